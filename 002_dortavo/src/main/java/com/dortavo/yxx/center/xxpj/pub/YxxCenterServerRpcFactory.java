/*
 * Server-side counterpart of the client RPC factory. It reads the center url, key, userid, pwd and
 * khid from ServerSysparamCache. Every proxy it creates sends the key as a request header,
 * together with the user credentials. The shared RPC instance is built during class
 * initialization, so the url, key and credentials are taken once at that point.
 */
package com.dortavo.yxx.center.xxpj.pub;

import com.dortavo.pj.server.service.cache.TsysparamServerCache;
import com.dortavo.yxx.center.rpc.YxxCenterService;

import eb.cache.server.ServerSysparamCache;
import eb.client.AppUrlRpcFactory;

public class YxxCenterServerRpcFactory extends AppUrlRpcFactory {
	public static final YxxCenterServerRpcFactory RPC = new YxxCenterServerRpcFactory();
	
	public YxxCenterServerRpcFactory() {
		super(getUrl());
		init();
	}

	private void init() {
		addRequestHeader("key", getKey());
		addRequestUser(getUserid(), getPwd());
	}

	public static YxxCenterService getCenterService() {
		return RPC.createService(YxxCenterService.class);	
	}

	public static String getUrl() {
		return ServerSysparamCache.cache.getValue("yxxcenter", "rpc", "url");
	}

	public static String getKey() {
		return ServerSysparamCache.cache.getValue("yxxcenter", "rpc", "key");
	}

	public static String getUserid() {
		return ServerSysparamCache.cache.getValue("yxxcenter", "rpc", "userid");
	}

	public static String getPwd() {
		return ServerSysparamCache.cache.getValue("yxxcenter", "rpc", "pwd");
	}
	
	public static String getKhid() {
		return ServerSysparamCache.cache.getValue("yxxcenter", "rpc", "khid");
	}

	
	/**
	 * Reads iscenter from TsysparamServerCache rather than ServerSysparamCache; the result is true
	 * only for exactly "1".
	 */
	public static boolean isFwzx() {
		return "1".equals(TsysparamServerCache.cache.getValue("yxxcenter", "rpc", "iscenter"));
	}

}
