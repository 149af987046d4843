package eb.dao;

import eb.service.ServiceFactory;

import java.sql.Timestamp;

/**
 * 服务器端数据库.
 */
public class ServerDatabase {

	private static ServerDatabase instance = new ServerDatabase();
	
	private DBMetaData cacheMeta = null;

	private final Object lock = new Object();

	private ServerDatabase() {
		super();
	}
	
	public static ServerDatabase getInstance(){
		return instance;
	}
	
	/**
	 * Double-checked lazy load. cacheMeta is not volatile, and a failed lookup returns an empty
	 * DBMetaData without caching it, so a later call tries again.
	 */
	public DBMetaData getDatabaseMetaData(){
		if(cacheMeta == null){
			synchronized (lock) {
				if(cacheMeta == null){
					try{
						DatabaseService service = ServiceFactory.createService(DatabaseService.class);
						cacheMeta = service.getDatabaseMetaData();
					}catch (Exception e) {
						e.printStackTrace();
						return new DBMetaData();
					}
					return cacheMeta;
				}else{
					return cacheMeta;
				}
			}
		}else{
			return cacheMeta;
		}
	}
	
	/**
	 * 得到数据库时间
	 * @return Timestamp
	 */
	public Timestamp getDatabaseTimestamp(){
		try{
			DatabaseService service = ServiceFactory.createService(DatabaseService.class);
			return service.getDatabaseTimestamp();
		}catch (Exception e) {
			e.printStackTrace();
			// On failure the local clock is used, which may differ from database time.
			return new Timestamp(System.currentTimeMillis());
		}		
	}

	/**
	 * 是否 oracle
	 */
	public boolean isOracle() {
		DBMetaData meta = getDatabaseMetaData();
		// With no meta this returns true; the other checks return false.
		if(meta == null) return true;//默认为oracle
		return meta.isOracle();
	}

	/**
	 * 是否 mysql
	 */
	public boolean isMySql() {
		DBMetaData meta = getDatabaseMetaData();
		if(meta == null) return false;
		return meta.isMySql();
	}

	/**
	 * 是否 DB2
	 */
	public boolean isDB2() {
		DBMetaData meta = getDatabaseMetaData();
		if(meta == null) return false;
		return meta.isDB2();
	}

	/**
	 * 是否SQL Server
	 */
	public boolean isMSSQL() {
		DBMetaData meta = getDatabaseMetaData();
		if(meta == null) return false;
		return meta.isMSSQL();
	}

	/**
	 * 是否 Sysbase
	 */
	public boolean isSysbase() {
		DBMetaData meta = getDatabaseMetaData();
		if(meta == null) return false;
		return meta.isSysbase();
	}

}
