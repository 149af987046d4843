/*
 * Holds what YxxLoginService.login returns: an rpcid string, a url string and a LoginUser, each
 * kept in a field with a plain getter and setter, serializable through eb.io.Serializable.
 */
package com.dortavo.yxx.datacenter;

import eb.io.Serializable;
import eb.user.LoginUser;

public class LoginResult implements Serializable{
	private static final long serialVersionUID = 1L;
	private String rpcid;
	private String url;
	private LoginUser lu;
	public String getRpcid() {
		return rpcid;
	}
	public void setRpcid(String rpcid) {
		this.rpcid = rpcid;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public LoginUser getLu() {
		return lu;
	}
	public void setLu(LoginUser lu) {
		this.lu = lu;
	}

}
