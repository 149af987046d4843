/*
 * Wraps a Smack presence with the application prefix used in user JIDs, exposing the sender, its
 * bare username and availability.
 */
package com.dortavo.jsxx.imc;

/** 用于描述某个用户的状态及出席信息 */
public class Presence {
	public static final String AVAILABLE = "available";
	public static final String UNAVAILABLE = "unavailable";

	private org.jivesoftware.smack.packet.Presence jivePresence;
	private String appId_;

	Presence(String appId, org.jivesoftware.smack.packet.Presence jivePresence) {
		this.appId_ = appId + "_";
		this.jivePresence = jivePresence;
	}

	public String getLowerUsername() {
		String username = getLowerJid();
		// E.g. from app1_bob@host/res, removing app1_ gives bob@host/res and cutting at @ gives
		// bob; replace removes every occurrence, not just a leading one.
		username = username.replace(appId_, "");
		if (username.contains("@")) {
			username = username.substring(0, username.indexOf("@"));
		}
		return username;
	}

	public String getLowerJid() {
		return jivePresence.getFrom();
	}

	/** 用户状态值 */
	public String getValue() {
		return jivePresence.getType().toString();
	}

	/**
	 * 用户在线状态，通过此方法判断用户是否在线
	 */
	public boolean isAvailable() {
		return jivePresence.isAvailable();
	}

}
