/*
 * Static login front end over LoginService and UserService proxies, with a new proxy from
 * ClientFactory on each call. The full login method picks the service call from loginType and then
 * acts on the returned status. On success it may set the local clock, passes the user object to
 * iUserMsgParser, and fills the shared MainPub.user. The already-logged-in-elsewhere status forces
 * the other session out and retries. forceLogout briefly swaps the shared HTTP client to act under
 * another session's cookie. saveCookieToServer stores the current cookies under the user's sid.
 */
package com.dortavo.login;

import com.dortavo.main.MainPub;
import com.dortavo.pub.ConstantEntity;
import com.dortavo.pub.TPub;
import com.dortavo.user.IUserMsgParser;
import com.dortavo.user.TUser;
import com.dortavo.user.User;

import eb.client.ClientFactory;
import eb.http.HttpClient;
import eb.http.HttpClientManager;
import eb.io.IOUtils;
import eb.user.LoginService;
import eb.user.LoginUser;
import eb.user.UserService;

import java.awt.Component;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Timer;

import javax.swing.JOptionPane;

/**
 * 登录服务
 */
public class Login {

	public static final int LOGIN_TYPE_NORMAL=0;
	public static final int LOGIN_TYPE_MULTI=1;
	public static final int LOGIN_TYPE_CERTNO=2;
	public static final int LOGIN_TYPE_CERT=3;
	public static final int LOGIN_TYPE_SSO=4;
	public static final int LOGIN_TYPE_RPC=5;
	/**
	 * Loaded when the class initialises, so a missing bundle makes the class unusable.
	 */
	public static ResourceBundle res = ResourceBundle.getBundle(
	"com.dortavo.login.ResUserCHI");
	/**
	 * 用来指定登录成功后的语言环境
	 */
	public static String[] langIds = {"CHI", "CHI", "BIG5", "ENG"};
	public static Timer aliveTimer = null;
	public static int maxIdleSecond = 300000;
	public static boolean isUseAliveTimer = false;

	/**
	 * Optional hook; when it is null the server's user object is not parsed.
	 */
	public static IUserMsgParser iUserMsgParser=null;
	public static ICurrentUser iCurrentUser=null; 
	public Login() {
	}
	/**
	 * 获得LoginService代理
	 */
	private static LoginService getLoginService(){
		return ClientFactory.createService(LoginService.class);
	}
	private static UserService getUserService(){
		return ClientFactory.createService(UserService.class);
	}
	/**
	 * logout
	 */
	public static void logout(String sid) {
		// Exceptions are swallowed, so logout never fails its callers, including login's takeover
		// path, which passes a null sid.
		UserService us=getUserService();
		

		try {
			us.logout(sid);

		} catch (Exception ex) {
			// Do nothing
		}
	}
	public static int login(String uid, String pwd)
			throws Exception {
		return login(uid, pwd,null, null, LOGIN_TYPE_NORMAL, null);
	}
	public static int login(String uid, String pwd,Component owner)
			throws Exception {
		return login(uid, pwd,null, null, LOGIN_TYPE_NORMAL, owner);
	}
	/**
	 * 用户登录，按登录类型调用相应的登录服务
	 * @param uid 用户名
	 * @param pwd 密码
	 * @param certno 证书号
	 * @param certdata 证书数据
	 * @param loginType 登录类型
	 * @param owner 提示框的父组件,为null时不提示
	 * @throws Exception
	 */
	public static int login(String uid, String pwd,String certno,byte[] certdata,int loginType,Component owner)
	throws Exception {
		LoginService ls=getLoginService();
		
		LoginUser user = null;
		if(loginType==LOGIN_TYPE_NORMAL){
			user = ls.login(uid,pwd);
		}
		else if(loginType==LOGIN_TYPE_MULTI){
			user = ls.multiLogin(uid,pwd);
		}
		else if (loginType == LOGIN_TYPE_CERTNO) {
			// When useSSLMode is 0, no certificate number is required and the plain proxy calls
			// securityLogin. In remote mode 1 an SSL proxy replaces the plain one.
			if(TPub.useSSLMode!=0){
				if (certno == null) {
					throw new Exception("个人证书不存在，请检查证书路径或USBKey是否正确!");
				}
				if(!TPub.IS_LOCAL && TPub.useSSLMode==1){
					ls = ClientFactory.createSSLService(LoginService.class);
				}
			}
			user = ls.securityLogin(uid,pwd,certno);
		}
		else if(loginType==LOGIN_TYPE_CERT){
			user = ls.certLogin(certdata);
		}
		else if(loginType==LOGIN_TYPE_SSO){
			user = ls.ssoLogin(uid);
		}
		else if(loginType==LOGIN_TYPE_RPC){
			user = ls.rpcSsoLogin(uid);
		}
		else{
			throw new Exception("未知的登录类型："+loginType);
		}
		// Status 0 is success, and 4 is handed back to the caller. Status 2 leads to takeover and
		// retry, and 1, 3 and anything else throw.
		if (user.getStatus() == 0) {
			if(TPub.modifyLocalTime){
				//同步客户端时间
				Timestamp serverTime = user.getServerTime();
				long clientTimeMillis=System.currentTimeMillis();
				long serverTimeMillis=serverTime.getTime();
				// The clock is only reset when it is more than 60 seconds off. For example, 90
				// seconds behind triggers setSysTime, and 30 seconds does not.
				if(Math.abs(serverTimeMillis-clientTimeMillis)>60*1000L){
					setSysTime(serverTime);
				}
			}			
			
			Object userMsg = user.getUserObject();
			if (iUserMsgParser!=null){
				iUserMsgParser.parseUserMsg(user.getSid(), userMsg);
			}
			
			// An existing User is reused, so only the six fields below are overwritten and any
			// other state persists across logins.
			if (MainPub.user==null){
				MainPub.user = new User();
			}
			MainPub.user.setSid(user.getSid());
			MainPub.user.setUserid(user.getUserid());
			MainPub.user.setClientIp(user.getClientIp());
			MainPub.user.setServerIp(user.getServerIp());
			MainPub.user.setLocalIp(IOUtils.getLocalIp());
			MainPub.user.setToken(user.getToken());
		} else if (user.getStatus() == 1) {
			throw new Exception("您的登录数已超过系统能支持的登录数,\n请与系统管理员联系!");
		} else if (user.getStatus() == 3) {
			throw new Exception("您已在别的地方登录,系统不允许重复登录.\n如果有问题请联系系统管理员！");
		} else if (user.getStatus() == 2) {
			// With a null owner there is no confirmation, and the other session is taken over
			// silently.
			if (owner!=null){
					int r=JOptionPane.showConfirmDialog(owner, "您已在别的地方登录,\n确实要重新登录吗?\n注意,重新登录后别的地方登录的用户将不能使用本系统",
										"警告", JOptionPane.YES_NO_OPTION);
					if (r!=JOptionPane.YES_OPTION){
						logout(null);
						throw new Exception("您已在别的地方登录,您选择了不重新登录");
					}
			}
			//强制退出
			String sessionid=user.getSessionId();
			forceLogout(uid,user.getSid(),sessionid);
			
			//注销
			logout(null);
			// The login is retried after the takeover. It recurses again if the server still
			// answers status 2.
			return login(uid,pwd,certno,certdata,loginType,owner);
		} else if (user.getStatus() == 4) {
			return 4;
		} else {
			throw new Exception("不支持的登录状态:" + user.getStatus());
		}

		return 0;
	}
	
	public static int multiLogoin(String uid, String pwd) throws Exception {
		return login(uid, pwd,null, null, LOGIN_TYPE_MULTI, null);
	}
	public static int multiLogoin(String uid, String pwd,Component owner) throws Exception {
		return login(uid, pwd,null, null, LOGIN_TYPE_MULTI, owner);
	}
	/**
	 * 用户修改密码
	 * @param uid 用户名
	 * @param pwd 原始密码
	 * @param newpwd 新密码
	 * @throws Exception
	 */
	public static int changePwd(String uid, String pwd, String newpwd) throws Exception {
		UserService us=getUserService();
		return us.changePassword(uid,pwd,newpwd);
	}
	public static void setSysTime(Timestamp serverTime) {
		Runtime rt = Runtime.getRuntime();
		String str = serverTime.toString();
		// Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f...", so the first ten characters are the
		// date and everything from index 11 is the time. These feed a Windows shell date and time
		// command, run through "command" when os.name contains 98 and "cmd" otherwise. Exec
		// failures are only printed, and the process is not waited on.
		String date = str.substring(0, 10);
		String time = str.substring(11);

		String string_Date = "";
		if (System.getProperty("os.name").indexOf("98") != -1) {
			string_Date += "command ";
		} else {
			string_Date += "cmd";
		}

		string_Date += " /c \"date " + date + "&& time " + time + " \"";
		System.out.println(serverTime);
		System.out.println(string_Date);
		try {
			rt.exec(string_Date);

		} catch (Exception ex) {
			System.out.println("Ex" + ex);
		}

	}
	public static int certLogin(byte[] certData)
		throws Exception {
		return login(null, null, null, certData, LOGIN_TYPE_CERT, null);
	}
	public static int certLogin(byte[] certData,Component owner)
	throws Exception {
	return login(null, null, null, certData, LOGIN_TYPE_CERT, owner);
	}
	public static int ssoLogin(String userid,Component owner) throws Exception{
		return login(userid, null,null, null, LOGIN_TYPE_SSO, owner);
	}
	public static int rpcSsoLogin(String rpcid,Component owner) throws Exception{
		return login(rpcid, null,null, null, LOGIN_TYPE_RPC, owner);
	}
	public static int certnoLogin(String userid, String userpwd,String certno,Component owner)
		throws Exception {
		return login(userid, userpwd, certno, null, LOGIN_TYPE_CERTNO, owner);
	}
	/**
	 * 强制退出别的地方登录的用户
	 * @param userid
	 * @param sid
	 * @param sessionid
	 * @throws Exception
	 */
	public static void forceLogout(String userid,String sid,String sessionid) throws Exception {
		// Without the other session's cookie there is nothing to force out.
		if(sessionid==null)return;
		// The current client is kept so it can be restored after the call. The reset client
		// carries the other session's cookie, so fourceLogout runs as that session.
		HttpClient hc = HttpClientManager.getInstance().getHttpClient();
		HttpClientManager.getInstance().resetHttpClient();
		HttpClientManager.getInstance().getHttpClient().addRequestHeader("Cookie", sessionid);
		
		UserService us=getUserService();
		
		boolean isSessionNull=false;
		try{
			us.fourceLogout(userid);
		}catch(Exception e){
			String msg = e.getMessage();
			// An error naming a session (会话 or Session) means that session is gone. The server is
			// then told by sid to mark the user force-logged-out, using the restored client.
			if(msg.indexOf("会话")>=0 || msg.indexOf("Session")>=0)isSessionNull=true;
		}
		// Restored whether or not fourceLogout threw, so later calls go back to this user's own
		// session.
		HttpClientManager.getInstance().setHttpClient(hc);
		
		if(isSessionNull){
			//强制退出
			us.setLoginUserFoceLogout(sid,userid);
		}		
	}
	/**
	 * 将当前连接的cookie保存到服务器
	 * @throws Exception
	 */
	public static void saveCookieToServer() throws Exception {
		
		// Each cookie is read as a ConstantEntity and joined as key=value with ";". For example,
		// cookies a=1 and b=2 give "a=1;b=2". Nothing is sent without cookies or a sid.
		List vCookie = HttpClientManager.getInstance().getHttpClient().getCookies();
		if((vCookie==null||vCookie.isEmpty()))return;
		String sid = TUser.getUserSid();
		if(sid==null)return;
		StringBuffer sb = new StringBuffer(); 
		Iterator iter = vCookie.iterator();			
		while(iter.hasNext()){
			ConstantEntity ce = (ConstantEntity)iter.next();
			sb.append(ce.getKey()).append("=").append(ce.getMc());
			if(iter.hasNext())sb.append(";");			
		}	
		if("".equals(sb.toString()))return;
		UserService us=getUserService();
		us.saveCookie(TUser.getUserSid(), sb.toString());
	}
}
