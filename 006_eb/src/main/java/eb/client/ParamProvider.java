/*
 * Read-only view of client settings (server address, login and SSL options, compression, theme,
 * pluggable class names, database connection, update and IM settings) plus raw lookup by name.
 * Only the IM domain and app ID can be changed through it.
 */
package eb.client;

public interface ParamProvider {
	/**
	 * Values that getUseSSLMode can return.
	 */
	public static final int SSL_MODE_NOTUSE=0;
	public static final int SSL_MODE_LOGIN=1;
	public static final int SSL_MODE_ALL=2;
	public static final int SSL_MODE_PART=3;
	
	public String getAppURL();
	public boolean isLocal();
	public boolean isDebugOn();
	public boolean isUseSecurityPwd();
	public boolean isUseUpperUserid();
	public int getUseridLength();
	public int getUseSSLMode();
	public int getSSLPort();
	public boolean isUseZip();
	public boolean canModifyLocalTime();
	public short getTheme();
	
	public String getHttpClientImplClass();
	public String getUserMsgParserImplClass();
	
	public String getDBServerURL();
	public String getDBServerDrv();
	public String getDBServerUser();
	public String getDBServerPwd();
	
	public String getValue(String pName);
	public String getUpdateUrl();
	
	public String getImDomain();
	public void setImDomain(String domain);
	public String getImAppID();
	public void setImAppID(String appid);
	public String getUpdateVersionURL();
	public String getUpdateApkURL();
}
