/*
 * Gates Swing actions on user permissions. userMod supplies the current user id and the module id,
 * which by default is the component's name, and checkUserFunc decides whether that user may run a
 * function id in that module. Every overload funnels into the six-argument checkModFunc, which can
 * show a refusal dialog and, when TPub.logUser is set, logs the outcome through UserService. Both
 * hooks are public static fields that can be swapped; setting either one to null makes the checks
 * that depend on it pass.
 */
package com.dortavo.right;

import com.dortavo.main.MainPub;
import com.dortavo.pub.TPub;

import eb.client.ClientFactory;
import eb.user.UserService;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ModFuncUtil {
	/**
	 * Standard function ids passed as fid. RIGHT_FUNC_ADD, RIGHT_FUNC_DEL and RIGHT_FUNC_UPDATE
	 * hold the same values as FUNC_ADD, FUNC_DEL and FUNC_UPDATE.
	 */
	public static final String FUNC_ALL = "all";
	public static final String FUNC_FIND = "find";
	public static final String FUNC_ADD = "add";
	public static final String FUNC_UPDATE = "update";
	public static final String FUNC_DEL = "delete";
	public static final String FUNC_SAVE = "save";
	public static final String FUNC_PRINT = "print";
	public static final String FUNC_PRINTPREVIEW = "preview";
	public static final String FUNC_EXPORT = "export";
	public static final String FUNC_ADMIN = "admin";
	public static final String FUNC_VIEW = "view";
	
	public static final String USER_FUNC_ADDUSER="adduser";
	public static final String USER_FUNC_UPDATEUSER="updateuser";
	public static final String USER_FUNC_DELUSER="deluser";
	public static final String USER_FUNC_ADDDEPT="adddept";
	public static final String USER_FUNC_UPDATEDEPT="updatedept";
	public static final String USER_FUNC_DELDEPT="deldept";
	public static final String USER_ROLE_SAVEROLE="saverole";
	public static final String USER_ROLE_ADDROLE="addrole";
	public static final String USER_ROLE_DELROLE="delrole";
	public static final String USER_BASE_UPDATE="updatebase";
	public static final String USER_BASE_GENCERT="gencert";
	public static final String USER_DEPT_ADMIN="admindept";
	
	public static final String RIGHT_FUNC_ADD="add";
	public static final String RIGHT_FUNC_DEL="delete";
	public static final String RIGHT_FUNC_UPDATE="update";
	public static final String RIGHT_FUNC_MODIFYMOD="modifymod";
	public static final String RIGHT_FUNC_MODIFYFUNC="modifyfunc";
	
	public interface IUserModGetter {
		String getUserId();
		String getMid(Component parent);
	}
	public static class DefaultUserModGetter implements IUserModGetter {
		public String getUserId() {
			// Returns null when no user is logged in.
			return MainPub.user == null ? null : MainPub.user.userid;
		}
		public String getMid(Component parent) {
			return parent.getName();
		}
	}
	public static IUserModGetter userMod = new DefaultUserModGetter();
	public static ICheckUserFunc checkUserFunc=new DefaultCheckUserFunc();
	public static String getUserId() {
		if(userMod==null)return null;
		return userMod.getUserId();
	}
	public static boolean checkModFunc(Component parent,String userid,String mid,
			String fid,String msg,boolean showDlg) {
		
		// With no checker installed, every function is allowed and nothing is logged.
		if(checkUserFunc==null)return true;
		boolean isCheck=checkUserFunc.checkFunc(userid, mid, fid);
		// The dialog appears only on refusal, showing msg or a default no-permission text.
		if (showDlg&&(!isCheck)) {
			JOptionPane.showMessageDialog(parent,
					msg == null ? "你没有权限执行该功能!" : msg);
		}
		if(TPub.logUser){//如果记录用户日志
			try {
				UserService service=ClientFactory.createService(UserService.class);
				// The log names the logged-in user from MainPub rather than the userid argument.
				// Logging failures are swallowed, so they never change the returned result.
				service.log(MainPub.user.getUserid(), (short) 2, mid,
						fid, isCheck?"执行":"没有权限", null, null);
			} catch (Exception e) {
			}
		}
		return isCheck;
	}
	public static boolean checkModFuncWithDlg(Component parent,String userid, String mid,
			String fid) {
		return checkModFunc(parent,userid, mid, fid,null,true);
	}
	public static boolean checkModFunc(Component parent,String userid, String mid,
			String fid) {
		return checkModFunc(parent,userid, mid, fid,null,false);
	}
	/**
	 * mid comes from userMod for the given component. For example, a panel named "UserMgr" checks
	 * fid against module "UserMgr".
	 */
	public static boolean checkModFuncWithDlg(Component parent, String fid,
			String msg){
			if(userMod==null)return true;
			return checkModFunc(parent,userMod.getUserId(), userMod.getMid(parent), fid,msg,true);
		}
	public static boolean checkModFunc(Component parent, String fid,
			String msg) {
		if(userMod==null)return true;
		return checkModFunc(parent,userMod.getUserId(), userMod.getMid(parent), fid,msg,false);
	}
	public static boolean checkModFuncWithDlg(Component parent, String fid) {
		return checkModFuncWithDlg(parent, fid, null);
	}
	public static boolean checkModFunc(Component parent, String fid) {
		return checkModFunc(parent, fid, null);
	}

}
