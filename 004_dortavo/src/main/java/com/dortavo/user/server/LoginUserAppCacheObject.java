/*
 * Cache value built by LoginUserTable.initAppCache, holding two public tables, htSid and htUid.
 */
package com.dortavo.user.server;

import java.util.Hashtable;

public class LoginUserAppCacheObject {
	public Hashtable htSid = new Hashtable();
	public Hashtable htUid = new Hashtable();
	public LoginUserAppCacheObject(){
		
	}
}
