/*
 * Reads server settings from a property bundle, loading it lazily on first use and then keeping it
 * in the static res. Each getter calls getString with a setting name. The no-argument getters
 * supply their own built-in defaults, while the overloads take the default from the caller.
 */
package com.dortavo.pub.server;

import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class TAppServerInit {
	public static ResourceBundle res=null;
	/**
	 * Read only while res is null, so a change after the first successful load has no effect.
	 */
	public static String resourceFileName="server";
	
	public static String getString(String name,String deft){
		// If the bundle cannot be found, the default is returned and res stays null, so the next
		// call tries to load it again.
		if(res==null){
			try{
				res=PropertyResourceBundle.getBundle(resourceFileName);
			}
			catch(Exception ee){
				System.out.println(resourceFileName+"不存在，采用缺省参数. "+ee.toString());
				return deft;
			}
		}
		// ResourceBundle.getString throws MissingResourceException for an absent key; the catch
		// turns that into the default.
		try{
			String s=res.getString(name);
			if(s==null) s=deft;
			return s;	
		}
		catch(Exception ee){
			System.out.println("配置项"+name+"不存在，采用缺省参数 ");
			return deft;
		}			
	}
	
	/**
	 * Returns null when the setting is missing.
	 */
	public static String getString(String name) {
		return getString(name,null);
	}
	
	public static String getDataSource(){
		return getString("DataSource","jdbc/exp4");
	}
	
	public static String getAppServerUser(){
		return getString("AppServerUser","system");
	}

	public static String getAppServerPassword(){
		return getString("AppServerPassword","PASSWORD_PLACEHOLDER");
	}

	public static String getAppServerName(){
		return getString("AppServerName","app1");
	}
	
	public static String getAppServerAddr(){
		return getString("AppServerAddr","203.0.113.10");
	}
	
	public static String getDataCenterAppServerAddr(){
		return getString("DataCenterAppServerAddr","203.0.113.10");
	}
	
	
	
	/**
	 * Same keys as the getters above, but the caller picks the fallback value.
	 */
	public static String getDataSource(String deft){
		return getString("DataSource",deft);
	}
	
	public static String getAppServerUser(String deft){
		return getString("AppServerUser",deft);
	}

	public static String getAppServerPassword(String deft){
		return getString("AppServerPassword",deft);
	}

	public static String getAppServerName(String deft){
		return getString("AppServerName",deft);
	}
	
	public static String getAppServerAddr(String deft){
		return getString("AppServerAddr",deft);
	}
	
	public static String getDataCenterAppServerAddr(String deft){
		return getString("DataCenterAppServerAddr",deft);		
	}
	
	public static String getSQLExceptionResClassName(String deft){
		return getString("SQLExceptionResClassName",deft);		
	}

	public static String getDefaultWebAppPath(){
		return getString("DefaultWebAppPath","");		
	}
	
	/**
	 * The property key is OpCodeImplClassName, with a capital C; property keys are case-sensitive,
	 * so the entry must use that exact spelling.
	 */
	public static String getOpcodeImplClassName(String deft){
		return getString("OpCodeImplClassName",deft);		
	}
	
	public static String getBillCodeImplClassName(String deft){
		return getString("BillCodeImplClassName",deft);				
	}
	
	public static String getZoneCodeImplClassName(String deft){
		return getString("ZoneCodeImplClassName",deft);						
	}
	
	public static String getUserCodeImplClassName(String deft){
		return getString("UserCodeImplClassName",deft);								
	}
	
	//应用服务器初始化实现类的设置
	public static String getAppInitImplClassName(String deft){
		return getString("AppInitImplClassName",deft);										
	}
	
}
