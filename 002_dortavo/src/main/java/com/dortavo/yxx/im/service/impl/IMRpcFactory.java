/*
 * RPC client factory for the IM server, built from the system parameters in the im/rpc section,
 * plus static helpers that map application user ids to IM ids and addresses and back. The shared
 * instance is created when the class loads, so the parameters are read at that time. getImUserid
 * adds the app prefix, getImUserUrl adds @domain taken from im/app/domain, and getUserid strips
 * the prefix.
 */
package com.dortavo.yxx.im.service.impl;

import eb.cache.server.ServerSysparamCache;
import eb.client.AppUrlRpcFactory;

public class IMRpcFactory extends AppUrlRpcFactory {
	public static final IMRpcFactory rpc = new IMRpcFactory();

	private static final String PARAM_SYSID = "im";
	private static final String PARAM_SECTION = "rpc";
	private static final String PARAM_ITEM_URL = "url";
	private static final String PARAM_ITEM_KEY = "key";
	private static final String PARAM_ITEM_USER = "user";
	private static final String PARAM_ITEM_PWD = "pwd";

	private static final String HEADER_KEY = "key";

	public IMRpcFactory() {
		// The URL falls back to a fixed address when the url parameter is missing. The key, user
		// and pwd are passed on as read, and any of them may be null.
		super(getUrl());
		this.addRequestHeader(HEADER_KEY, getKey());
		this.addRequestUser(getUser(), getPwd());
	}

	private static String getParam(String item) {
		return ServerSysparamCache.cache.getValue(PARAM_SYSID, PARAM_SECTION,
				item);
	}

	private static String getUrl() {
		String url = getParam(PARAM_ITEM_URL);
		if (url == null) {
			url = "http://demo1.im-server.example:8001/jsxx_admin";
		}
		return url;
	}

	private static String getKey() {
		return getParam(PARAM_ITEM_KEY);
	}

	private static String getUser() {
		return getParam(PARAM_ITEM_USER);
	}

	private static String getPwd() {
		return getParam(PARAM_ITEM_PWD);
	}

	public static String getAppPrefix(){
		return "ssoyxxgd_";
	}
	
	public static String getImDomain(){
		return ServerSysparamCache.cache.getValue("im", "app", "domain");
	}
	
	public static String getImUserid(String appUserid){
		if(appUserid==null) return null;
		String prefix = getAppPrefix();
		// The prefix is added only once: "ssoyxxgd_u1" is returned unchanged, while "u1" becomes
		// "ssoyxxgd_u1".
		if(prefix==null||appUserid.startsWith(prefix)) return appUserid;
		return prefix+appUserid;
	}
	
	public static String getImUserUrl(String appUserid){
		String imUserid = getImUserid(appUserid);
		if(imUserid==null) return null;
		String domain = IMRpcFactory.getImDomain();
		// With domain dom, "u1" yields "ssoyxxgd_u1@dom". An id that already ends with the domain
		// is returned as is, and a missing domain leaves the bare prefixed id.
		if(domain==null||imUserid.endsWith(domain)) return imUserid;
		return imUserid + "@" + domain;
	}

	public static String getUserid(String imUserid) {
		String prefix = getAppPrefix();
		String appUserid = imUserid;
		// Undoes only the prefix part of getImUserid: "ssoyxxgd_u1" gives "u1", ids without the
		// prefix come back unchanged, and any @domain suffix is kept.
		if(prefix!=null&&imUserid.startsWith(prefix)){
			appUserid = imUserid.substring(prefix.length());
		}
		return appUserid;
	}
}
