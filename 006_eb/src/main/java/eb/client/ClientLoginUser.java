/*
 * Static holder for the logged-in user on the client, with helpers for that user's sid, id, local
 * directories and SSO URLs.
 */
package eb.client;

import eb.io.FileUtils;
import eb.pub.Utils;
import eb.user.User;

import java.io.File;

public class ClientLoginUser {
	 public static String curDir= null;
	 public static User user = null;

	 public static String userDir = null;
	  
	 public static String getSid() {
		if(user == null) {
			return null;
		} else {
			return user.getSid();
		}
	 }
	 
	 public static String getUserid() {
		if(user == null) {
			return null;
		} else {
			return user.getUserid();
		}
	}
	 
	 public static String getCurDir() {
		if (curDir==null) {
            curDir =  System.getProperty("user.home")
                    +File.separator;
            FileUtils.makeDir(curDir);
        }
        return curDir; 
	 }
	 
	 /**
	  * Built once from the home directory and the user id. For example, home /home/a/ and user u1
	  * give /home/a//u1. The path is kept even if the user changes later.
	  */
	 public static String getUserDir() {
		if (userDir==null) {
            String dir = getCurDir();
            if(dir == null) return null;
            dir =  dir + File.separator + getUserid();
            FileUtils.makeDir(dir);
            userDir = dir ;
            return userDir;
        }
        return userDir; 
	 }
	 
	 public static String genSsoUrl(String url) {
		 return genSsoUrl(url, false);
	 }
	 
	 /**
	  * Without a logged-in user, the URL is returned unchanged.
	  */
	 public static String genSsoUrl(String url, boolean forceCreateSession) {
		 if(user != null) {
		     return Utils.genSsoUrl(url, user.getToken(), forceCreateSession);
		 }
		 return url;
	 }
}
