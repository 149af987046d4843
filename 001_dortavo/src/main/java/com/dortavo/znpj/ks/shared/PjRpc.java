/*
 * Keeps one shared PjRpc per URL and creates a new one whenever a different URL is requested.
 */
package com.dortavo.znpj.ks.shared;

import eb.client.AppUrlRpcFactory;

public class PjRpc extends AppUrlRpcFactory{
	public static String appUrl;
	public static PjRpc rpc;
	/**
	 * Reads the static appUrl, so getRpc must set appUrl before calling this constructor.
	 */
	private PjRpc(){
		super(appUrl);
	}
	public static PjRpc getRpc(String url){
		// A null rpc short-circuits before appUrl is read, so the first call never touches a null
		// appUrl.
		if(rpc==null||!appUrl.equals(url)){
			appUrl=url;
			rpc=new PjRpc();
		}
		return rpc;
	}
}
