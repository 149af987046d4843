/*
 * A single process-wide manager holds a synchronized map from session id to HttpSession, the
 * login-limit settings and an online-user counter. Per-request context lives in three
 * ThreadLocals: the session id, the RPC target and the RPC user id. The methods that take no
 * session id read the id stored by setThreadSessionId, so that call must come first in the same
 * thread. resetThreadLocal must run afterwards, because a ThreadLocal value stays with its thread
 * until cleared. A token is the text userid~sessionId, encrypted with a fixed DESede secret and
 * URL-safe Base64 encoded; decodeToken reverses that.
 */
package eb.session;

import eb.pub.Base64;
import eb.pub.Secret;
import eb.user.User;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * 
 * 用户会话管理器
 */
public class SessionManager {
	public static final String KEY_CLIENT_USER = "client_user";
	public static final String KEY_USER = "ebuser";
	public static final String KEY_LOGOUT = "eblogout";
	public static final String KEY_TOKEN = "ebtoken";
	public static final String KEY_SSO = "ebsso"; // 是否sso登录
	
	/**
	 * These are public mutable statics and are not set anywhere in this class.
	 */
	public static String AppRealDir = null;
	public static String AppName = null;
	public static String serverIP = null;
	public static int serverPort = 8001;
	
	
	/**
	 * Holds the session id bound to the current thread; a non-null value is what useRpcSession
	 * reports as an RPC session.
	 */
	private static final ThreadLocal<String> threadMap = new ThreadLocal<String>();
	private static final ThreadLocal<RpcParam> rpcMap = new ThreadLocal<RpcParam>();
	private static final ThreadLocal<String> rpcUseridMap = new ThreadLocal<String>();
	private static final SessionManager instance = new SessionManager();
	private static final Secret secret = Secret.getDESedeSecret("PLACEHOLDER_DESEDE_KEY24");
	/**
	 * Keys are HttpSession ids, and each single get, put or remove is synchronized.
	 */
	private Map<String, HttpSession> sessionMap = Collections.synchronizedMap(new HashMap<String, HttpSession>());
	private boolean checkLoginNum = false;
	/**
	 * isMaxUserNumLimited treats 0 as no limit and compares every other value against the online
	 * count.
	 */
	private int maxUserNum = -1;
	private boolean allowMultiLogin = true; // 是否允许多用户登录
	private boolean useSession = true; // 是否启用session
	private boolean forceLogoutUser; // 是否强制注销用户
	private boolean checkCert = false; // 是否进行证书校验
	private int sessionTimeout;
	/**
	 * This counter changes only through incUserNum and desUserNum; SessionListener lowers it when
	 * a session times out.
	 */
	private int onlineUserNum;

	private SessionManager() {
	}

	public static SessionManager getInstance() {
		return instance;
	}
	
	public void incUserNum() {
		onlineUserNum++;
	}
	
	public void desUserNum() {
		onlineUserNum--;
	}
	
	public boolean isMaxUserNumLimited() {
		if (!isCheckLoginNum()) {
			return false;
		}
		
		if (getMaxUserNum() == 0) {
			return false;
		}
		// The limit is strict: with maxUserNum 100 and 101 users online this returns true, while
		// at exactly 100 it returns false.
		return getOnlineUserCount() > getMaxUserNum();
	}

	public void setThreadSessionId(String sessionId) {
		threadMap.set(sessionId);
	}

	public void setRpcUserid(String userid) {
		rpcUseridMap.set(userid);
	}
	
	public String getRpcUserid() {
		return rpcUseridMap.get();
	}
	
	public void setRpcParam(RpcParam rpc) {
		rpcMap.set(rpc);
	}

	public void setRpcParam(String className, String methodName) {
		rpcMap.set(new RpcParam(className, methodName));
	}

	/**
	 * Returns true once setThreadSessionId has stored a non-null id in this thread.
	 */
	public boolean useRpcSession() {
		return (threadMap.get() != null);
	}

	/**
	 * Clears all three per-thread values, so a reused thread does not carry over the previous
	 * request's session id, RPC target or RPC user.
	 */
	public void resetThreadLocal() {
		threadMap.set(null);
		rpcMap.set(null);
		rpcUseridMap.set(null);
	}
	
	public String getThreadSessionId() {
		return threadMap.get();
	}

	public RpcParam getRpcParam() {
		return rpcMap.get();
	}
	
	public HttpSession getSession() {
		String sessionId = getThreadSessionId();
		return getSession(sessionId);
	}

	/**
	 * Only sessions registered through addSession are found; a null id returns null without
	 * touching the map.
	 */
	public HttpSession getSession(String sessionId) {
		if (sessionId == null) {
			return null;
		}
		return sessionMap.get(sessionId);
	}

	public HttpSession addSession(String sessionId, HttpSession session) {
		return sessionMap.put(sessionId, session);
	}

	/**
	 * KEY_LOGOUT is set to "1" before invalidate so that SessionListener.sessionDestroyed skips
	 * its timeout-logout path for this session.
	 */
	public void removeSession(String sessionId) {
		HttpSession session = sessionMap.remove(sessionId);
		if (session != null) {
			session.setAttribute(KEY_LOGOUT, "1");
			session.invalidate();
		}
	}
	
	public void removeSession() {
		String sessionId = getThreadSessionId();
		if (sessionId != null) {
			removeSession(sessionId);
		}
	}
	
	public int getOnlineUserCount() {
		return onlineUserNum;
	}

	/**
	 * 在当前线程中，从session中取数据
	 * 
	 * @param key
	 * @return
	 */
	public Serializable getValueFromSession(String key) {
		HttpSession session = getSession();
		if (session != null) {
			// The cast throws ClassCastException if the stored attribute is not Serializable.
			return (Serializable) session.getAttribute(key);
		}
		return null;
	}

	/**
	 * 在当前线程中，把数据存到session中
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean setValueToSession(String key, Object value) {
		HttpSession session = getSession();
		if (session == null) {
			return false;
		}
		session.setAttribute(key, value);
		return true;
	}

	/**
	 * 在当前线程中，删除session中的对象
	 * 
	 * @param key
	 * @return
	 */
	public Object removeValueFromSession(String key) {
		HttpSession session = getSession();
		if (session == null) {
			return false;
		}
		Object obj = session.getAttribute(key);
		session.removeAttribute(key);
		return obj;
	}

	public User getUser(String sessionId) {
		HttpSession session = getSession(sessionId);
		if (session != null) {
			return (User) session.getAttribute(KEY_USER);
		}
		return null;
	}

	public User getUser() {
		HttpSession session = getSession();
		if (session != null) {
			return (User) session.getAttribute(KEY_USER);
		}
		return null;
	}

	/**
	 * When the thread has no session user, this falls back to the id stored by setRpcUserid, so it
	 * can return a value without any session.
	 */
	public String getUserid() {
		User user = getUser();
		if (user == null) {
			return rpcUseridMap.get();
		}
		return user.getUserid();
	}

	public String getUserSid() {
		User user = getUser();
		if (user == null) {
			return null;
		}
		return user.getSid();
	}
	
	/**
	 * Does nothing when the current thread has no registered session.
	 */
	public void addUser(User user) {
		HttpSession session = getSession();
		if (session != null) {
			session.setAttribute(KEY_USER, user);
		}
	}

	/**
	 * Returns the live map rather than a copy, and SessionListener removes entries through it.
	 */
	public Map<String, HttpSession> list() {
		return sessionMap;
	}

	// -----------------------------------------------------------------------
	// TOKEN
	public String genToken() throws Exception {
		// For example, user u1 in session ABC gives the plaintext u1~ABC, which is encrypted,
		// encoded and stored under KEY_TOKEN. A null user id becomes the text "null", and the
		// method returns null when the thread has no session.
		HttpSession session = getSession();
		if (session != null) {
			String userid = getUserid();
			String token = userid + "~" + session.getId();
			token = Base64.encodeURL(secret.encode(token.getBytes("UTF-8")));

			session.setAttribute(KEY_TOKEN, token);
			return token;
		}
		return null;
	}

	/**
	 * Reads the token kept on the User object, not the KEY_TOKEN attribute that genToken writes.
	 */
	public String getToken() {
		User user = getUser();
		if (user != null) {
			return user.getToken();
		}
		return null;
	}

	/**
	 * Splits at the first ~, so "u1~ABC" gives ["u1", "ABC"], and the part after the first ~ may
	 * itself contain ~. An empty user id (index 0), a missing separator, or any decode failure
	 * returns null.
	 */
	public static String[] decodeToken(String token) {
		if (token == null || "".equals(token) || "null".equals(token)) {
			return null;
		}

		try {
			String str = new String(secret.decode(Base64.decodeURL(token)), "UTF-8");
			int idx = str.indexOf("~");
			if (idx <= 0) {
				return null;
			}
			return new String[] { str.substring(0, idx), str.substring(idx + 1) };
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// ------------------------------------------------------------------------------
	public void setMaxUserNum(int maxUserNum) {
		this.maxUserNum = maxUserNum;
	}

	public int getMaxUserNum() {
		return maxUserNum;
	}

	public boolean isAllowMultiLogin() {
		return allowMultiLogin;
	}
	
	public void setAllowMultiLogin(boolean allowMultiLogin) {
		this.allowMultiLogin = allowMultiLogin;
	}
	
	public boolean isCheckLoginNum() {
		return checkLoginNum;
	}
	
	public void setCheckLoginNum(boolean checkLoginNum) {
		this.checkLoginNum = checkLoginNum;
	}
	
	public boolean isUseSession() {
		return useSession;
	}
	
	public void setUseSession(boolean useSession) {
		this.useSession = useSession;
	}
	
	public boolean isForceLogoutUser() {
		return forceLogoutUser;
	}
	
	public void setForceLogoutUser(boolean forceLogoutUser) {
		this.forceLogoutUser = forceLogoutUser;
	}
	
	public boolean isCheckCert() {
		return checkCert;
	}
	
	public void setCheckCert(boolean checkCert) {
		this.checkCert = checkCert;
	}
	
	public int getSessionTimeout() {
		return sessionTimeout;
	}
	
	public void setSessionTimeout(int sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	/**
	 * 设置是否启用sso登录
	 * 
	 * @param isSso
	 */
	public void setSsoLogin(boolean isSso) {
		// Stores a Boolean in the current thread's session; without a session the value is dropped
		// and isSsoLogin returns false.
		setValueToSession(SessionManager.KEY_SSO, isSso);
	}

	public boolean isSsoLogin() {
		return Boolean.TRUE.equals(getValueFromSession(SessionManager.KEY_SSO));
	}

	/**
	 * Decodes a fixed sample token with the class secret and prints each part with its index;
	 * nothing is printed if decoding fails.
	 */
	public static void main(String[] args) {
		String token = "-r8pp4927iXCp34HRZeoDllJdvvCmBXySSVh6b4TMz0tdKuiaQ1fUA0o81oqKOT1dq_TTXKdLb3Om1VNlbrpR_6FxUaFFWyp4XNwwIRb6UvaCmB-vWV3_A==";
		String[] ss = decodeToken(token);
		if (ss != null) {
			for (int i = 0; i < ss.length; i++) {
				System.out.println(i + "; " + ss[i]);
			}
		}
	}
}
