/*
 * Keeps the logged-in user's profile object in one static field and answers role questions by its
 * runtime type: student, teacher, parent or JyjUser. Until setUserObject is called, every is-check
 * returns false and every role getter returns null. getName prefers the friend cache entry and
 * falls back to the role object.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.swing.pub.cache.FriendCache;
import com.dortavo.main.MainPub;
import com.dortavo.znpc.userParam.shared.model.JyjUser;
import com.dortavo.znpc.userParam.shared.model.Parent;
import com.dortavo.znpc.userParam.shared.model.Student;
import com.dortavo.znpc.userParam.shared.model.TTeacher;

public class LoginUser extends MainPub{
	private static Object userObj;
	
	public static void setUserObject(Object obj) {
		userObj = obj;
	}
	public static String getLowerCaseUserid() {
		String userid = MainPub.getUserid();
		if(userid!=null)
			userid =userid.toLowerCase();
		return userid;
	}
	public static boolean isStudent() {
		return userObj instanceof Student;
	}
	public static boolean isTeacher() {
		return userObj instanceof TTeacher;
	}
	public static boolean isBzr() {
		if(userObj instanceof TTeacher) {
			TTeacher teacher = (TTeacher)userObj;
			return teacher.isBzr();
		}
		return false;
	}
	public static boolean isParent() {
		return userObj instanceof Parent;
	}
	public static boolean isJyjUser(){ return userObj instanceof JyjUser;}
	public static Student getStudent() {
		if(userObj instanceof Student) {
			return (Student)userObj;
		}
		return null;
	}
	public static TTeacher getTeacher() {
		if(userObj instanceof TTeacher) {
			return (TTeacher)userObj;
		}
		return null;
	}
	public static Parent getParent() {
		if(userObj instanceof Parent) {
			return (Parent)userObj;
		}
		return null;
	}


	public static JyjUser getJyjUser(){
		if (userObj instanceof JyjUser){
			return (JyjUser) userObj;
		}
		return null;
	}
	public static String getName() {
		// The friend cache lookup uses the userid as given, not getLowerCaseUserid. The isBzr test
		// is already covered by isTeacher, because isBzr requires a TTeacher. With no known role,
		// the userid itself is returned.
		IM_Friend f = FriendCache.cache.getFriend(getUserid());
		if(f!=null) {
			return f.getXm();
		}else {
			if (isBzr()||isTeacher()) {
				return getTeacher().getXm();
			} else if(isStudent()){
				return getStudent().getName();
			} else if(isParent()){
				return getParent().getName();
			} else if(isJyjUser()){
				return getJyjUser().getSxmc();
			}
			else {
				return getUserid();
			}
		}
	}
	public static short getXdh(){
		// Returns the fixed value 31 whatever the user.
		return (short) 31;

	}
	
}
