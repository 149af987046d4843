/*
 * Runs QR-code login in two steps that must share one HTTP session. An act=gen request makes a
 * random id, stores it in the session under "barcode", encrypts the id plus the current time with
 * the DESede secret, Base64-encodes that, and writes it as a PNG code. A later act=login request
 * reads the stored id and asks barcodeLoginService which user it is bound to. If there is one, it
 * starts a session and runs single-sign-on login, which puts the user object and profiles into the
 * SessionManager session and sets the cookie.
 */
package eb.service.web;

import eb.pub.Base64;
import eb.pub.Secret;
import eb.pub.UIDUtils;
import eb.service.ServiceFactory;
import eb.service.barcode.BarcodeGener;
import eb.service.barcode.BarcodeLoginService;
import eb.service.barcode.impl.BarcodeLoginServiceImpl;
import eb.session.SessionManager;
import eb.user.LoginService;
import eb.user.LoginUser;
import eb.user.UserService;
import eb.user.model.TUserProfile;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class BarcodeLoginServlet extends LoginServlet {
	private static final long serialVersionUID = 1L;
	static final  String BAR_CODE = "barcode";
	//二维码只在本服务器加密、解密，密钥每次启动随机生成
	public static final String SECRET_KEY = UIDUtils.genUID32().substring(8);
	static final Secret secret = Secret.getDESedeSecret(SECRET_KEY);
	private static BarcodeLoginService barcodeLoginService = new BarcodeLoginServiceImpl();

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) 
	throws ServletException, IOException{
		// Any other act value, or none at all, leaves the response empty.
		String act = request.getParameter("act");
		if ("gen".equals(act)){
			// The content type is set before genBarcode writes to the output stream; if generation
			// fails, no image follows.
			response.setContentType("image/png");
			genBarcode(request, response);
		}
		else if ("login".equals(act)){
			doLogin(request, response);
		}
	}
	
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) 
	throws ServletException, IOException{
		doGet(request, response);
	}
	
	
	public void doLogin(HttpServletRequest request, HttpServletResponse response) 
	throws ServletException, IOException{
		// The id is only present if this same session made an earlier act=gen request.
		String uuid = (String)request.getSession().getAttribute(BAR_CODE);
		boolean logined = false;
		if (uuid != null){
			try {
				// A null userid means the id is not yet bound to a user, so the answer is
				// "nologin".
				String userid = barcodeLoginService.getBcodeLoginUser(uuid);
				if (userid != null){
					//session只有登录时才生成
					this.initSession(request);
					if (this.login(userid, request, response))
						logined = true;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (logined)
			JsonUtils.jsonOkResponse("logined", request, response);
		else
			JsonUtils.jsonFailResponse("nologin", request, response);
		
	}



	/**
	 * Returns true only for a logged-in status; every other status throws, except forced logout,
	 * which cleans up and calls itself again.
	 */
	protected  boolean login(String userid, HttpServletRequest request, HttpServletResponse response) 
	throws Exception {
		LoginService ls = ServiceFactory.createService(LoginService.class);
		LoginUser lu = ls.ssoLogin(userid);
		
		if (lu == null)
			throw new Exception("登录失败，返回空");
		
		if (lu.getStatus() == LoginUser.STATUS_LOGINED){
			if (umParser != null)
				umParser.parseUserMsg(lu.getSid(), lu.getUserObject());
			
			//放入userObject
			Object userObject = lu.getUserObject();
			if (userObject != null)
				SessionManager.getInstance().setValueToSession("userObject",
						userObject);
			
			//放入userProfile 
			List<TUserProfile> vProfile = lu.getvUserProfile();
			if (vProfile != null && !vProfile.isEmpty())
				SessionManager.getInstance().setValueToSession("userProfile", vProfile);
			
			//write cookie to client
			setCookie(response, SessionManager.getInstance().getThreadSessionId());
			
			return true;
		}
		else if (lu.getStatus() == LoginUser.STATUS_MAXUSERLIMITED)
			throw new Exception("登录失败，已达到最大用户数, 请与管理员");	
		else if (lu.getStatus() == LoginUser.STATUS_FOURCELOGOUT){
			//处理非正常退出的session, 清理
			String sessionid = lu.getSessionId();
			if (log.isDebugEnabled()) log.debug("旧SessionID:" + sessionid);
			
			// Removes the 11-character prefix, for example "JSESSIONID=abc" becomes "abc", so the
			// value matches SessionManager's keys.
			if (sessionid != null && sessionid.startsWith("JSESSIONID=")){
				//去掉JSESSIONID=前缀
				sessionid = sessionid.substring(11);
				if (log.isDebugEnabled()) log.debug("新SessionID:" + sessionid);
			}
			HttpSession session = SessionManager.getInstance().getSession(sessionid);
			// If the old session is still alive, it is made the thread's session and the user is
			// forced out. Otherwise only the stored login flag is changed.
			if (session != null){
				SessionManager.getInstance().setThreadSessionId(sessionid);
					
				UserService us = ServiceFactory.createService(UserService.class);
				us.fourceLogout(lu.getSid());
				
				if (log.isDebugEnabled())
					log.debug("旧session存在,强制退出:" + lu.getSid());
			}
			else{
				UserService us = ServiceFactory.createService(UserService.class);
				us.setLoginUserFoceLogout(lu.getSid(), lu.getSid());
				
				if (log.isDebugEnabled())
					log.debug("旧Session不存在,更改数据库标志,允许登录: " + lu.getSid());
			}
			
			if (log.isDebugEnabled())
				log.debug("强制用户退出,重新登录: " + lu.getSid());
			
			//and recall!
			this.initSession(request);
			// The retry relies on ssoLogin no longer returning the forced-logout status; if it
			// still does, the recursion repeats.
			return this.login(userid, request, response);
		}
		else if (lu.getStatus() == LoginUser.STATUS_REPEATLOGIN)
			throw new Exception("你已登录,不允许重复登录");	
		else
			throw new Exception("登录失败，未知登录状态:" + lu.getStatus());
	}
	
	private void genBarcode(HttpServletRequest request, HttpServletResponse response){
		BarcodeGener gener = BarcodeGener.getInstance();
		String uuid = UIDUtils.genUID32();
		long now = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder(64);
		// The id and the millisecond time are joined with no separator, so each code's content
		// differs even for the same id.
		sb.append(uuid).append(now);
		
		try {
			
			byte[] ba = secret.encode(sb.toString().getBytes());
			String content = Base64.encode(ba);
			//保存到session
			request.getSession().setAttribute(BAR_CODE, uuid);
			OutputStream os = response.getOutputStream();
			gener.genAppBcode(content, os);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
