/*
 * Reads the AppServer property source once, in the constructor, into fields that the getters then
 * return, and setters let callers override any of them afterwards. The application URL is either
 * given directly or built from a server URL and a web app name. Raw lookups through getValue,
 * getUpdateVersionURL and getUpdateApkURL go back to the reader on each call instead of to cached
 * fields.
 */
package eb.client;

import eb.io.PropertyReader;

public class PropertiesParamProvider implements ParamProvider {
	/**
	 * Stays null when the AppServer source could not be opened, in which case getValue returns
	 * null.
	 */
	private PropertyReader pr;
	
	private String appURL,appServerURL,webAppName;
	private boolean useSecurityPwd,useUpperUserid;
	private int useridLength;
	private int useSSLMode;
	private int sslPort;
	private boolean useZip,modifyLocalTime;
	private short theme;
	
	private String httpClientImplClass;
	private String userMsgParserImplClass;
	
	private boolean isLocal;
	private boolean isDebugOn;

	private String dbServerURL,dbServerDrv,dbServerUser,dbServerPwd;
	private String updateURL;
	private String imDomain;
	private String imAppID;
	
	public PropertiesParamProvider(){
		init();
	}
	private void init(){
		try{
			// If opening the source fails, only the three flags below are set and everything else
			// keeps Java defaults, so getUseSSLMode returns 0 (SSL_MODE_NOTUSE), getSSLPort
			// returns 0 rather than 443 and getAppURL returns null.
			pr=new PropertyReader("AppServer");
		}
		catch(Exception ee){
			useZip=false;
			isLocal=false;
			isDebugOn=false;
			return;
		}
		setAppServerURL(pr.getString("AppServerURL"));
		setWebAppName(pr.getString("WebAppName"));
		String value=pr.getString("AppURL");
		if(value==null){
			if(appServerURL!=null&&webAppName!=null){
				if(appServerURL.endsWith("/"))
					setAppServerURL(appServerURL.substring(0,appServerURL.length()-1));
				
				if(!webAppName.startsWith("/"))
					setWebAppName("/"+webAppName);
				
				setAppURL(appServerURL+webAppName);
			}
			else
				setAppURL(null);
		}
		else
			setAppURL(value);
		
		// Second arguments are the fallbacks passed to the reader: useUpperUserid true,
		// useridLength 32, SSL mode 0 (not used), port 443, modifyLocalTime true, theme 0.
		setUseSecurityPwd(pr.getBoolean("useSecurityPwd",false));
		setUseUpperUserid(pr.getBoolean("useUpperUserid",true));
		setUseridLength(pr.getInt("useridLength",32));
		setUseSSLMode(pr.getInt("useSSLMode",SSL_MODE_NOTUSE));
		setSslPort(pr.getInt("sslPort",443));
		setUseZip(pr.getBoolean("useZip",false));
		setModifyLocalTime(pr.getBoolean("modifyLocalTime",true));
		setTheme(pr.getShort("theme",(short)0));
		
		setHttpClientImplClass(pr.getString("HttpClientImplClass"));
		setUserMsgParserImplClass(pr.getString("UserMsgParserImplClass"));
		
		// These two keys are upper-case, unlike the other keys.
		setIsLocal(pr.getBoolean("ISLOCAL",false));
		setIsDebugOn(pr.getBoolean("DEBUG",false));
		
		updateURL = pr.getString("UpdateURL");
		
		imDomain=pr.getString("ImDomain");
		
		imAppID=pr.getString("ImAppID");
		
		setDbServerURL(pr.getString("DBServerURL"));
		setDbServerDrv(pr.getString("DBServerDrv"));
		setDbServerUser(pr.getString("DBServerUser"));
		setDbServerPwd(pr.getString("DBServerPwd"));
	}
	public void setAppURL( String serverURL, String appName ) {
		if(serverURL==null||appName==null)
			return;
		if(serverURL.endsWith("/")) {
			setAppServerURL(serverURL.substring(0, serverURL.length()-1)) ;
		}
		else {
			setAppServerURL(serverURL) ;
		}
		if(!appName.startsWith("/")) {
			setWebAppName("/" + appName) ;
		}
		else {
			setWebAppName(appName) ;
		}
		setAppURL(appServerURL+webAppName) ;
	}
	public boolean isUseSecurityPwd(){return useSecurityPwd;}
	public boolean isUseUpperUserid(){return useUpperUserid;}
	public int getUseridLength(){return useridLength;}
	public int getUseSSLMode(){return useSSLMode;}
	public int getSSLPort(){return sslPort;}
	public boolean isUseZip(){return useZip;}
	public String getAppURL(){return appURL;}
	public boolean canModifyLocalTime(){return modifyLocalTime;}
	public boolean isLocal(){return isLocal;}
	public boolean isDebugOn(){return isDebugOn;}
	public String getDBServerURL(){return dbServerURL;}
	public String getDBServerDrv(){return dbServerDrv;}
	public String getDBServerUser(){return dbServerUser;}
	public String getDBServerPwd(){return dbServerPwd;}
	
	public void setAppURL(String appURL) { this.appURL = appURL; }
	public void setAppServerURL(String appServerURL) { this.appServerURL = appServerURL; }
	public void setWebAppName(String webAppName) { this.webAppName = webAppName; }
	public void setUseSecurityPwd(boolean useSecurityPwd) { this.useSecurityPwd = useSecurityPwd; }
	public void setUseUpperUserid(boolean useUpperUserid) { this.useUpperUserid = useUpperUserid; }
	public void setUseridLength(int useridLength) { this.useridLength = useridLength; }
	public void setUseSSLMode(int useSSLMode) { this.useSSLMode = useSSLMode; }
	public void setSslPort(int sslPort) { this.sslPort = sslPort; }
	public void setUseZip(boolean useZip) { this.useZip = useZip; }
	public void setModifyLocalTime(boolean modifyLocalTime) { this.modifyLocalTime = modifyLocalTime; }
	public void setIsLocal(boolean isLocal) { this.isLocal = isLocal; }
	public void setIsDebugOn(boolean isDebugOn) { this.isDebugOn = isDebugOn; }
	public void setDbServerURL(String dbServerURL) { this.dbServerURL = dbServerURL; }
	public void setDbServerDrv(String dbServerDrv) { this.dbServerDrv = dbServerDrv; }
	public void setDbServerUser(String dbServerUser) { this.dbServerUser = dbServerUser; }
	public void setDbServerPwd(String dbServerPwd) { this.dbServerPwd = dbServerPwd; }
	public String getHttpClientImplClass() {return httpClientImplClass;}
	public void setHttpClientImplClass(String httpClientImplClass) {this.httpClientImplClass = httpClientImplClass;}
	public void setUserMsgParserImplClass(String userMsgParserImplClass) {this.userMsgParserImplClass = userMsgParserImplClass;}
	public String getUserMsgParserImplClass() {return userMsgParserImplClass;}
	/**
	 * Raw lookup of any key in the AppServer source, bypassing the cached fields.
	 */
	public String getValue(String key) {
		if(pr==null)
			return null;
		return pr.getString(key);
	}
	public void setTheme(short theme) { this.theme = theme; }
	@Override
	public short getTheme() {
		return theme;
	}
	@Override
	public String getImDomain() {
		return imDomain;
	}
	@Override
	public void setImDomain(String domain) {
		this.imDomain = domain;
	}
	
	@Override
	public String getImAppID() {
		return imAppID;
	}
	@Override
	public String getUpdateVersionURL(){
		// Read from the source on every call rather than stored at construction.
		return pr.getString("UpdateVersionURL");
	}
	@Override
	public String getUpdateApkURL(){
		return pr.getString("UpdateApkURL");
	}
	@Override
	public void setImAppID(String imAppID) {
		this.imAppID = imAppID;
	}
	@Override
	public String getUpdateUrl() {
		return updateURL;
	}
}
