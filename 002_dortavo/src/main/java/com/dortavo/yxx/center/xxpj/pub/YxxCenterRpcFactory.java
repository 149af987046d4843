/*
 * Client-side RPC factory for the center service; the url, userid, pwd and khid come from
 * SysparamCache under the yxxcenter and rpc keys. The shared RPC instance is built when the class
 * loads, so the url and credentials are fixed at that point. getKhid and isFwzx read their
 * parameters again on every call.
 */
package com.dortavo.yxx.center.xxpj.pub;

import com.dortavo.yxx.center.rpc.YxxCenterService;

import eb.cache.client.SysparamCache;
import eb.client.AppUrlRpcFactory;

public class YxxCenterRpcFactory extends AppUrlRpcFactory {
public static final YxxCenterRpcFactory RPC = new YxxCenterRpcFactory();
	
	public YxxCenterRpcFactory() {
		super(getUrl());
		init();
	}

	private void init() {
		addRequestHeader("key", "key");
		addRequestUser(getUserid(), getPwd());
	}

	public static YxxCenterService getCenterService() {
		return RPC.createService(YxxCenterService.class);	
	}

	private static String getUrl() {
		return SysparamCache.cache.getValue("yxxcenter", "rpc", "url");
	}

	private static String getKey() {
		return SysparamCache.cache.getValue("yxxcenter", "rpc", "key");
	}

	private static String getUserid() {
		return SysparamCache.cache.getValue("yxxcenter", "rpc", "userid");
	}

	private static String getPwd() {
		return SysparamCache.cache.getValue("yxxcenter", "rpc", "pwd");
	}
	
	public static String getKhid() {
		return SysparamCache.cache.getValue("yxxcenter", "rpc", "khid");
	}
	
	public static boolean isFwzx() {
		// True only when iscenter is exactly "1"; a null or any other value gives false.
		return "1".equals(SysparamCache.cache.getValue("yxxcenter", "rpc", "iscenter"));
	}

}
