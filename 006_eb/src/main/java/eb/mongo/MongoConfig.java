/*
 * Holds MongoDB connection settings: server addresses, connection pool values and optional
 * database credentials. load fills it from the properties file named by FN, reading numbered
 * address keys until the first empty one and using defaults for missing pool keys. defaultConfig
 * builds a config for one host with no credentials. listAddrs turns the stored addresses into
 * driver ServerAddress objects for the client that MongoDB builds from this config.
 */
package eb.mongo;

import com.mongodb.ServerAddress;

import eb.io.PropertyReader;
import eb.pub.Utils;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class MongoConfig {
	private static final String FN = "mongo-config-eb.properties";
	
	private List<Address> addrs;
	private int connectionsPerHost;
	private boolean autoConnectionRetry;
	private int blockNum;
	private int maxWaitTime;
	private int connectTimeout;
	
	private String dbName;
	private String dbUser;
	private String dbPwd;
	
	public static MongoConfig load() throws IOException {
		
		MongoConfig config = new MongoConfig();
		PropertyReader pr = new PropertyReader(FN);
		String key, value;
		// Address keys are numbered from 1 with no gaps: if addr2 is missing, the scan stops even
		// when addr3 is set.
		int xh=1;
		while(true){
			key="addr"+(xh++);
			value=pr.getString(key);
			if(Utils.isEmpty(value))break;
			
			String addr;
			int port;
			int idx=value.indexOf(":");
			// With a colon at index 0, or no colon at all, the whole value is the host and the
			// port is 27017; "db1:27018" gives host db1 and port 27018. A non-numeric port makes
			// parseInt throw NumberFormatException out of load.
			if(idx>0){
				addr=value.substring(0, idx);
				port=Integer.parseInt(value.substring(idx+1));
			}else{
				addr=value;
				port=27017;
			}
			config.addAddress(addr, port);
		}
		
		config.setConnectionsPerHost(pr.getInt("connectionsPerHost", 128));
		config.setAutoConnectionRetry(pr.getBoolean("autoConnectionRetry", true));
		config.setBlockNum(pr.getInt("blockNum", 64));
		// The defaults are 1000*60*2 = 120000 ms to wait for a pooled connection and 6000 ms to
		// connect; the timeout is read from the key connectionTimeout.
		config.setMaxWaitTime(pr.getInt("maxWaitTime", 1000*60*2));
		config.setConnectTimeout(pr.getInt("connectionTimeout", 1000*6));
		config.setDbName(pr.getString("dbName"));
		config.setDbUser(pr.getString("dbUser"));
		config.setDbPwd(pr.getString("dbPwd"));
		return config;
	}
	
	public static MongoConfig defaultConfig(String host,int port){
		MongoConfig config = new MongoConfig();
		config.addAddress(host, port);
		config.setConnectionsPerHost(128);
		config.setAutoConnectionRetry(true);
		config.setBlockNum(64);
		// The wait here is 60000 ms, half of the default that load applies.
		config.setMaxWaitTime(1000*60*1);
		config.setConnectTimeout(1000*6);
		return config;
	}
	
	public int getConnectionsPerHost() {
		return connectionsPerHost;
	}
	public void setConnectionsPerHost(int connectionsPerHost) {
		this.connectionsPerHost = connectionsPerHost;
	}
	public boolean isAutoConnectionRetry() {
		return autoConnectionRetry;
	}
	public void setAutoConnectionRetry(boolean autoConnectionRetry) {
		this.autoConnectionRetry = autoConnectionRetry;
	}

	public int getBlockNum() {
		return blockNum;
	}

	public void setBlockNum(int blockNum) {
		this.blockNum = blockNum;
	}

	public int getMaxWaitTime() {
		return maxWaitTime;
	}
	public void setMaxWaitTime(int maxWaitTime) {
		this.maxWaitTime = maxWaitTime;
	}
	public int getConnectTimeout() {
		return connectTimeout;
	}
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}
	public void addAddress(String host,int port){
		// The list is created on the first add, so it stays null in a config that has no
		// addresses.
		if(addrs==null)addrs=new ArrayList<Address>();
		addrs.add(new Address(host,port));
	}
	public List<ServerAddress> listAddrs() throws UnknownHostException{
		// Returns null, not an empty list, when no address was added; MongoDB.init treats that as
		// an error.
		if(Utils.isEmpty(addrs))return null;
		List<ServerAddress> vAddr=new ArrayList<ServerAddress>();
		for(Address addr:addrs){
			vAddr.add(new ServerAddress(addr.host,addr.port));
		}
		return vAddr;
	}
	
	private class Address{
		public String host;
		public int port;
		public Address(String host,int port){
			this.host=host;this.port=port;
		}
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getDbUser() {
		return dbUser;
	}

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}

	public String getDbPwd() {
		return dbPwd;
	}

	public void setDbPwd(String dbPwd) {
		this.dbPwd = dbPwd;
	}
}
