/*
 * Wraps one MongoClient built from a MongoConfig, which comes from a given host and port, from the
 * properties file, or from the caller. Every constructor goes through init. init maps the config
 * values onto client options and requires at least one address. It adds a credential only when
 * user, database name and password are all set. getDb and getClient expose the client for direct
 * driver use. main is a manual check that lists the databases and collections, prints the
 * documents of one collection and inserts one document.
 */
package eb.mongo;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;

import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.dao.FindSqlParamGener;
import eb.pub.Utils;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MongoDB {
	
	private MongoClient mongo;
	private MongoConfig config;
	
	public MongoDB(String host,int port) throws UnknownHostException{
		init(MongoConfig.defaultConfig(host, port));
	}
	
	public MongoDB() throws UnknownHostException {
		
		try {
			init(MongoConfig.load());
		} catch (IOException e) {
			// A missing or unreadable properties file is rethrown as UnknownHostException, so all
			// three constructors declare the same exception.
			throw new UnknownHostException("配置文件不存在:"+e.getMessage());
		}
	}
	
	public MongoDB(MongoConfig config) throws UnknownHostException{
		init(config);
	}
	
	private void init(MongoConfig conf) throws UnknownHostException{
		this.config=conf;
		// blockNum becomes the driver's multiplier for threads allowed to wait for a connection;
		// connectTimeout and maxWaitTime are passed in milliseconds.
		MongoClientOptions options=MongoClientOptions.builder()
		.connectionsPerHost(config.getConnectionsPerHost())
		.connectTimeout(config.getConnectTimeout())
		.maxWaitTime(config.getMaxWaitTime())
		.threadsAllowedToBlockForConnectionMultiplier(config.getBlockNum())
		.build();
		
		List<ServerAddress> vAddr=config.listAddrs();
		if(Utils.isEmpty(vAddr))throw new UnknownHostException("地址为空");
		
		List<MongoCredential> vAuth=null;
		// If any of the three values is empty, the credential list stays null and the client
		// connects without authentication.
		if(!Utils.isEmpty(config.getDbUser()) && !Utils.isEmpty(config.getDbName())
				&& !Utils.isEmpty(config.getDbPwd())){
			vAuth = new ArrayList<MongoCredential>();
		    vAuth.add(MongoCredential.createCredential(config.getDbUser(), config.getDbName(), config.getDbPwd().toCharArray()));
		}
		// One address uses the single-server constructor; two or more use the list constructor.
		if(vAddr.size()==1){
			mongo=new MongoClient(vAddr.get(0),vAuth,options);
		}else{
			mongo=new MongoClient(vAddr,vAuth,options);
		}
	}
	
	public DB getDb(String dbName){
		return mongo.getDB(dbName);
	}
	
	public MongoClient getClient(){
		return mongo;
	}
	
	public BaseRowSet find(String collection,String[] keys,FindSqlParamGener gener) throws DataAccessException{
		return null;
	}
	
	public static void main(String[] args){
		try {
			MongoDB mongo=new MongoDB();
			List<String> vDb=mongo.getClient().getDatabaseNames();
			for(String name:vDb){
				System.out.println(name);
			}
			DB db = mongo.getDb("test");
			Set<String> mDb = db.getCollectionNames();
			for(String name:mDb){
				System.out.println(name);
			}
			DBCollection co=db.getCollection("foo");
			DBCursor cursor=co.find();
			DBObject dbo;
			Object value;
			while(cursor.hasNext()){
				dbo=cursor.next();
				value=dbo.get("A");
				System.out.println(dbo);
				System.out.println(value.getClass()+":"+value);
			}
			cursor.close();
			dbo=new BasicDBObject();
			dbo.put("A", 5.0);
			co.insert(dbo);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
