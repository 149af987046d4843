/*
 * Gates RPC requests by service name: init loads four lists of service names from filter
 * parameters, and doFilterService picks a mode from the list that holds the name, throwing for a
 * name in none of them. Each allowed mode first binds any existing HTTP session id to the current
 * thread. Except in the no-check mode, it then records an RPC user id on the SessionManager
 * singleton: the client IP or a userid whose password matched.
 */
package eb.session;

import eb.pub.Base64;
import eb.pub.Secret;
import eb.service.rpc.RpcUser;
import eb.service.rpc.servercache.RpcUserServerCache;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RpcSessionFilter extends SessionFilter {

	private static final Log log = LogFactory.getLog(RpcSessionFilter.class);
	
	/**
	 * Shared cipher that decrypts the userid and pwd headers in both credential branches.
	 */
	private static final Secret SC = Secret.getDESedeSecret("REPLACE_WITH_24BYTE_KEY!");
	
	/**
	 * The four maps are keyed by service name and filled only in init; doFilterService reads only
	 * their keys.
	 */
	private static final Map<String, String> mIp = new HashMap<String, String>();
	private static final Map<String, String> mUser = new HashMap<String, String>();
	private static final Map<String, String> mIpUser = new HashMap<String, String>();
	private static final Map<String, String> mNone = new HashMap<String, String>();
	
	protected String getFilterSuffix() {
		return ".rpceb";
	}

	public void init(FilterConfig fc) throws ServletException {
		initAppName(fc);
		
		String str = fc.getInitParameter("AUTH_IP");
		processServiceParam(str, mIp);
		
		str = fc.getInitParameter("AUTH_USER");
		processServiceParam(str, mUser);
		
		str = fc.getInitParameter("AUTH_IP_USER");
		processServiceParam(str, mIpUser);
		
		str = fc.getInitParameter("AUTH_NONE");
		processServiceParam(str, mNone);
	}

	/**
	 * The maps are checked in a fixed order, so a name listed in more than one parameter gets the
	 * first match: none, then IP, then user, then IP plus user.
	 */
	protected void doFilterService(HttpServletRequest request, String name) throws Exception {
		if(mNone.containsKey(name)){
			if(log.isDebugEnabled()) log.debug(getAppName()+"is none rpc");
			
			processSession(request);
		
		} else if(mIp.containsKey(name)){
			String clientIp = SessionUtils.getClientIP(request);

			if(log.isDebugEnabled()) log.debug(getAppName()+"is ip rpc, ip: "+clientIp);
			
			processSession(request);
			
			SessionManager.getInstance().setRpcUserid(clientIp);
		
		} else if(mUser.containsKey(name)){
			processSession(request);
			
			String userid = request.getHeader("eb_userid");
			String pwd = request.getHeader("eb_pwd");
			if(userid == null || pwd == null) throw new Exception("用户名或密码为空");
			// Each header is URL-safe Base64 decoded, decrypted with SC, then read as UTF-8. The
			// plain password is compared with the one cached for that userid, and an unknown user
			// fails the same way as a wrong password.
			userid = new String(SC.decode(Base64.decodeURL(userid)), "UTF-8");
			pwd = new String(SC.decode(Base64.decodeURL(pwd)), "UTF-8");
			RpcUser ru = RpcUserServerCache.cache.get(userid);
			if(ru == null || !pwd.equals(ru.getPwd())) throw new Exception("用户验证失败:" + userid);
			
			SessionManager.getInstance().setRpcUserid(userid);
			
			if(log.isDebugEnabled()) log.debug(getAppName()+"is user rpc, userid: "+userid);
		
		} else if(mIpUser.containsKey(name)){
			processSession(request);
			
			// The client IP is only logged here; the recorded RPC user id is the userid.
			String clientIp = SessionUtils.getClientIP(request);
			
			String userid = request.getHeader("eb_userid");
			String pwd = request.getHeader("eb_pwd");
			if(userid == null || pwd == null) throw new Exception("用户名或密码为空");
			userid = new String(SC.decode(Base64.decodeURL(userid)), "UTF-8");
			pwd = new String(SC.decode(Base64.decodeURL(pwd)), "UTF-8");
			RpcUser ru = RpcUserServerCache.cache.get(userid);
			if(ru == null || !pwd.equals(ru.getPwd())) throw new Exception("用户验证失败:" + userid);
			
			SessionManager.getInstance().setRpcUserid(userid);
			
			if(log.isDebugEnabled()) {
				log.debug(getAppName()+"is ip+user rpc, ip: "+clientIp+", userid: "+userid);
			}
		} else {
			if(log.isDebugEnabled()) {
				// The service name is decoded only for this debug message; if decoding gives null,
				// the raw name is logged.
				RpcParam rp = SessionUtils.decodeServiceName(name, getFilterSuffix());
				log.debug(getAppName()+"禁止访问的远程接口:"+(rp == null ? name : rp.getClassName()+"~"+rp.getMethodName()));
			}
			throw new Exception("禁止访问的远程接口");
		}
	}

	protected void processSession(HttpServletRequest request){
		// Passing false creates no session, so without an existing session the thread session id
		// is left unset.
		HttpSession session = request.getSession(false);
		if(session != null){
			SessionManager.getInstance().setThreadSessionId(session.getId());
		}
	}
	
}
