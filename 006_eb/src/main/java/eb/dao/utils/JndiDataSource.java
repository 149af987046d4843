/*
 * Resolves a javax.sql.DataSource from JNDI during construction and caches it for getDataSource. A
 * failed lookup is only logged, leaving the cached reference null. Each later getDataSource call
 * that finds it null repeats the lookup once, so callers must still check for null.
 */
package eb.dao.utils;

import eb.service.ServerParamProvider;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 获取数据库连接池的数据源
 */
public class JndiDataSource implements DataSourceProvider {
	
	private static final Log log = LogFactory.getLog(JndiDataSource.class);
	private boolean useEnv;   //是否使用java:comp/env/路径定位
	private String jndiName;  //jndi名称
	/**
	 * Result of the last successful lookup; null until one succeeds.
	 */
	private DataSource ds;  // 数据源

	/**
	 * 缺省构造函数,使用ServerParamProvider中配置的useWeblogic和dataSource
	 */
	public JndiDataSource(){
		// useEnv is the inverse of ServerParamProvider's isUseWeblogic flag, and the JNDI name is
		// its configured data source.
		this(!ServerParamProvider.getInstance().isUseWeblogic(),
				ServerParamProvider.getInstance().getDataSource());
	}
	
	/**
	 * 构造函数
	 * @param useEnv 是否使用java:comp/env/路径定位
	 * @param jnidName jndi名称
	 */
	public JndiDataSource(boolean useEnv,String jnidName){
		this.useEnv = useEnv;
		this.jndiName = jnidName;
		// The lookup runs inside the constructor, and because it only logs failures, construction
		// does not fail on a missing name.
		init();
	}

	
	/**
	 * 初始化数据源
	 *
	 */
	private synchronized void init(){
		Context ctx = null;
		Properties p = new Properties();
		try{
			// An empty Properties makes InitialContext take its settings from the environment's
			// defaults.
			ctx = new InitialContext(p);
			if(useEnv){				
				ds = (DataSource)ctx.lookup("java:comp/env/"+jndiName);
			}else{				
				ds = (DataSource)ctx.lookup(jndiName);
			}

		}catch(Exception e){
			if(log.isErrorEnabled()){
				log.error("获取数据源失败："+this.jndiName, e);
			}
		} finally{
			if(ctx != null){
				try {
					ctx.close();
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
		
	}
	
	
	/**
	 * 获取数据源
	 * @return 数据源,如果失败，则返回null
	 */
	@Override
	public DataSource getDataSource(){
		if(ds != null){
			return ds;
		}
		// 获取失败的尝试重新获取一次数据源
		init();
		return ds;
	}


}
