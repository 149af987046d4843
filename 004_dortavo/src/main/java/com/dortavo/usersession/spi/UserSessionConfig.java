/*
 * Loads the UserSession resource bundle into one shared instance and reads three settings from it:
 * the provider class name, the inactivity timeout in seconds and whether repeated login is
 * allowed. Each getter checks a JVM system property with the same key first and reads the bundle
 * only when that property is absent.
 */
package com.dortavo.usersession.spi;

import java.io.IOException;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class UserSessionConfig {
	private static final String CFGFILE = "UserSession";
	//设置session实现类
	private static final String PROVIDER = "UserSession_Provider";
	//设置session过期时间（单位：秒）
	private static final String MAX_INACTIVE_INTERVAL = "UserSession_MaxInactiveInterval";
	//是否允许重复登录
	private static final String MULTI_LOGIN = "UserSession_MultiLogin";

	private static UserSessionConfig config;
	
	private ResourceBundle propResBundle;

	/**
	 * If both lookups fail, the stack trace is printed and propResBundle stays null, so every
	 * later getString call throws NullPointerException.
	 */
	private UserSessionConfig() throws IOException {
		try {
			propResBundle = PropertyResourceBundle.getBundle(CFGFILE,
					Locale.getDefault());
		} catch (Exception e) {
			try {
				propResBundle = PropertyResourceBundle.getBundle(CFGFILE);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	public synchronized static UserSessionConfig getConfig() throws IOException {
		if (config == null) {
			config = new UserSessionConfig();
		}
		return config;
	}

	public String getString(String szKey) throws Exception {
		if (propResBundle == null) {
			throw new NullPointerException("configuration resource is null");
		}
		return propResBundle.getString(szKey);
	}

	public String getProvider() throws Exception {
		if(System.getProperty(PROVIDER)!=null){
			return System.getProperty(PROVIDER);
		}else{
			return getString(PROVIDER);
		}
	}

	public int getMaxInactiveInterval() throws Exception {
		String nMaxInactiveInterval=System.getProperty(MAX_INACTIVE_INTERVAL);
		if(nMaxInactiveInterval==null){
			nMaxInactiveInterval=getString(MAX_INACTIVE_INTERVAL);
		}
		// A value that is not an integer makes parseInt throw NumberFormatException.
		return Integer.parseInt(nMaxInactiveInterval);
	}

	public boolean getMultiLogin() throws Exception {
		String multiLogin=System.getProperty(MULTI_LOGIN);
		if(multiLogin==null){
			multiLogin=getString(MULTI_LOGIN);
		}
		// Only the text true, in any letter case, allows multiple login; any other value gives
		// false.
		if(multiLogin.equalsIgnoreCase("true"))
			return true;
		else
			return false;
	}

}
