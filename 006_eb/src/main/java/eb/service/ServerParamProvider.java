/*
 * Loads server settings from the "server" property source when constructed, and getInstance
 * returns the instance that SingletonFactory gives for this class. Missing keys take the defaults
 * in init: UseWeblogic true, logUser false, and a fixed name for unit and org. A read failure
 * surfaces as IllegalArgumentException. getProperty reads any other key from the same reader.
 */
package eb.service;

import eb.io.PropertyReader;

import java.io.IOException;

public class ServerParamProvider {
	private String userMsgGetter;
	private String dataSource;
	private boolean useWeblogic;
	private String unit;
	private String org;
	private boolean logUser;
	private String loginAuth;
	PropertyReader pr;
	public static ServerParamProvider getInstance(){
		return SingletonFactory.getInstance(ServerParamProvider.class);
	}
	
	public ServerParamProvider(){
		init();
	}
	
	private void init(){
		try {
			pr = new PropertyReader("server");
		} catch (IOException e) {
			// Wraps the checked IOException so the constructor can fail without declaring it.
			throw new IllegalArgumentException(e);
		}
		userMsgGetter=pr.getString("UserMsgGetter");
		dataSource=pr.getString("DataSource");
		useWeblogic=pr.getBoolean("UseWeblogic", true);
		unit=pr.getString("unit", "vendor");
		org=pr.getString("org", "vendor");
		logUser=pr.getBoolean("logUser", false);
		loginAuth=pr.getString("LoginAuth");
	}
	
	public String getProperty(String key,String defaultValue){
		return pr.getString(key, defaultValue);
	}

	public String getUserMsgGetter() {
		return userMsgGetter;
	}

	public String getDataSource() {
		return dataSource;
	}

	public boolean isUseWeblogic() {
		return useWeblogic;
	}

	public String getUnit() {
		return unit;
	}

	public String getOrg() {
		return org;
	}

	public boolean isLogUser() {
		return logUser;
	}

	public String getLoginAuth() {
		return loginAuth;
	}
	
}
