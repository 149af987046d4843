/*
 * Supplies the login user cache under the express subcontext, passing itself as the IAppCache.
 * initAppCacheName chooses a cluster or single cache, and getLoginUserAppCache reads the stored
 * LoginUserAppCacheObject from it. The static isCluster flag is shared by all instances and
 * decides which cache kind is used.
 */
package com.dortavo.user.server;

import com.dortavo.pub.IAppCache;
import com.dortavo.pub.TAppCacheBase;
import com.dortavo.pub.TAppCacheCluster;
import com.dortavo.pub.TAppCacheSingle;

public class LoginUserTable implements IAppCache
{
	public static boolean isCluster = false;
	public static String SUBCONTEXT_NAME = "express";
	public static String loginUserAppCacheName = "loginuser";
	public TAppCacheBase loginUserAppCache = null;
	public static String getUid()
	{
		return "******";
	}

	public LoginUserTable(){
		
	}
	
	/**
	 * Writes the static flag, so the chosen mode applies to every instance and every later lookup.
	 */
	public LoginUserTable(boolean isCluster) {
		LoginUserTable.isCluster = isCluster;
	}

	/**
	 * Returns a new LoginUserAppCacheObject after passing it to initLoginUserTable.
	 */
	public Object initAppCache()
	{
		LoginUserAppCacheObject po = new LoginUserAppCacheObject();
		LoginUserTable.initLoginUserTable(po);
		return po;
	}
	
	public void initAppCacheName(String cacheName) {
		if (isCluster){//以集群模式获取cache
			loginUserAppCache = new TAppCacheCluster(SUBCONTEXT_NAME,cacheName, this);	
		}else{
			loginUserAppCache = new TAppCacheSingle(SUBCONTEXT_NAME,cacheName, this);				
		}
	}

	/**
	 * Builds a fresh table on each call and returns the cached object, or null when no cache was
	 * set or the read or cast fails.
	 */
	public static LoginUserAppCacheObject getLoginUserAppCache() {
		LoginUserTable pct = new LoginUserTable(isCluster);
		pct.initAppCacheName(loginUserAppCacheName);
		if (pct.loginUserAppCache == null)
			return null;
			try
			{
				return (LoginUserAppCacheObject)pct.loginUserAppCache.get();
			}
			catch (Exception e)
			{
				System.out.println("LoginUserTable get from hashtable : " + e.toString());
				return null;
			}
	}
	public static int initLoginUserTable(LoginUserAppCacheObject ht){
		

		return 0;
	}

}
