/*
 * These are request-side helpers around SessionManager. They encrypt and decode RPC service names
 * of the form class~method, using a separate fixed DESede secret, URL-safe Base64 and an appended
 * suffix. They also pick the client IP from proxy headers and set up a session together with its
 * User. initSessionUser binds the session id to the current thread before calling addUser, because
 * SessionManager finds the session only through that thread value. processServiceParam builds a
 * map from encoded names back to their class~method text.
 */
package eb.session;

import eb.io.IOUtils;
import eb.pub.Base64;
import eb.pub.Secret;
import eb.user.User;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SessionUtils {
	private static final Log log = LogFactory.getLog(SessionUtils.class);
	private static final Secret secret = Secret.getDESedeSecret("REPLACE_WITH_24BYTE_KEY!");

	/**
	 * Headers are tried in this order, and getClientIP moves the first header that yields an
	 * address to the front. This array is static state shared by all requests.
	 */
	private static String[] clientIpHeader = new String[] { "X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP" };
	
	public static String encodeServiceName(String className, String methodName, String suffix) throws Exception {
		String rpc = className + "~" + methodName;
		return encodeServiceName(rpc, suffix);
	}

	public static String encodeServiceName(String rpc, String suffix) throws Exception {
		// getBytes uses the platform default charset, as does the decoding side, so encoder and
		// decoder need the same default.
		return Base64.encodeURL(secret.encode(rpc.getBytes())) + suffix;
	}

	public static RpcParam decodeServiceName(String name, String suffix) throws Exception {
		// Only the length of the suffix is cut off; the text itself is not checked. The method
		// splits at the first ~, and throws if ~ is missing or comes first.
		String name0 = name.substring(0, name.length() - suffix.length());
		byte[] datas = secret.decode(Base64.decodeURL(name0));
		String param = new String(datas);
		int idx = param.indexOf("~");
		if (idx <= 0) {
			throw new Exception("非法参数，没有分隔符");
		}
		
		String className = param.substring(0, idx);
		String methodName = param.substring(idx + 1);
		return new RpcParam(className, methodName);
	}

	/**
	 * For example, if X-Forwarded-For is empty and Proxy-Client-IP has a value, that value is
	 * returned and the two headers swap places. If every header is empty or "unknown",
	 * getRemoteAddr is used. The header value is returned whole, so X-Forwarded-For may hold
	 * several comma-separated addresses.
	 */
	public static String getClientIP(HttpServletRequest request) {
		String ip = null;
		for (int i=0; i<clientIpHeader.length; i++) {
			ip = request.getHeader(clientIpHeader[i]);
			if (ip == null || "".equals(ip) || "unknown".equalsIgnoreCase(ip)) {
				continue;
			}
			
			if (i != 0) {
				// 更改顺序
				String h0 = clientIpHeader[0];
				String hi = clientIpHeader[i];
				clientIpHeader[0] = hi;
				clientIpHeader[i] = h0;				
			}			
			break;
		}
		
		// This also covers the loop ending with its last header empty, because ip then keeps that
		// empty value.
		if (ip == null || "".equals(ip) || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getRemoteAddr();
		}
		
		return ip;
	}

	/**
	 * 设置session，初始化用户相关信息
	 * @param request
	 * @param timeout 秒
	 * @param user
	 * @return
	 */
	public static String initSessionUser(HttpServletRequest request, int timeout, User user) {
		// A null user is replaced by a fresh User so the session always gets one; a passed User is
		// changed in place.
		User su = null;
		if (user == null) {
			su = new User();
		} else {
			su = user;
		}
		su.setServerIp(IOUtils.getLocalIp());
		su.setClientIp(getClientIP(request));
		su.setServerPort(request.getServerPort());
		
		// Creates the session if the request has none; a timeout of 0 or less keeps the container
		// default.
		HttpSession session = request.getSession(true);
		if (timeout > 0) {
			session.setMaxInactiveInterval(timeout);
		}

		String sessionId = session.getId();
		// This must come before addUser, which finds the session through this thread's id.
		SessionManager.getInstance().setThreadSessionId(sessionId);
		SessionManager.getInstance().addSession(sessionId, session);
		SessionManager.getInstance().addUser(su);

		return sessionId;
	}

	public static HttpSession getSession(HttpServletRequest request) {
		// 有session，获取
		HttpSession session = request.getSession(false);

		// The fallback id comes from the ebcookie request attribute and finds only sessions
		// registered in SessionManager.
		if (session == null) {
			// 没session，依据sessionid
			String sessionid = (String) request.getAttribute("ebcookie");
			if (sessionid != null) {
				session = SessionManager.getInstance().getSession(sessionid);
			}
		}
		return session;
	}

	/**
	 * Strips up to two trailing separators and returns the last segment, so on Unix /opt/app/web/
	 * gives web. It returns null for null input, or when the only separator is at index 0, as in
	 * /web.
	 */
	public static String getAppName(String path) {		
		if (path != null) {
			if (path.endsWith(File.separator)) {
				path = path.substring(0, path.length() - 1);
				if (path.endsWith(File.separator)) {
					path = path.substring(0, path.length() - 1);
				}
			}
			int idx = path.lastIndexOf(File.separator);
			if (idx > 0) {
				return path.substring(idx + 1);
			}
		}		
		return null;
	}
	
	/**
	 * Parses a comma list such as a.B~run,a.C~*, logging and skipping entries that lack ~ or start
	 * with it. A * entry adds one key per public method of the class, inherited ones included, all
	 * mapped to the same class~* text, and overloads share one key. Load or encode errors are
	 * logged at debug level and that entry is skipped.
	 */
	public static void processServiceParam(String param, Map<String, String> mService, String suffix) {
		if (param == null) {
			return;
		}

		String str = param.trim();
		if ("".equals(str)) {
			return;
		}

		StringTokenizer st = new StringTokenizer(str, ",");
		while (st.hasMoreTokens()) {
			String ex = st.nextToken().trim();
			int idx = ex.indexOf("~");
			if (idx <= 0) {
				log.debug("非法结构：" + ex);
				continue;
			}
			
			String methodName = ex.substring(idx + 1);
			if ("*".equals(methodName)) {
				// 读取类的所有public方法
				String className = ex.substring(0, idx);
				
				try {
					Class<?> c = IOUtils.loadClass(className);
					Method[] ms = c.getMethods();
					if (ms != null) {
						for (int i=0; i<ms.length; i++) {
							mService.put(encodeServiceName(className, ms[i].getName(), suffix), ex);
						}
					}
				} catch (Throwable e) {
					log.debug("解析方法出错", e);
				}
				continue;
			}
			
			try {
				mService.put(encodeServiceName(ex, suffix), ex);
			} catch (Throwable e) {
				log.debug("解析方法出错", e);
			}
		}
	}
	
	/**
	 * Decodes three fixed sample names with their suffixes and prints class.method for each; the
	 * first failure stops the rest.
	 */
	public static void main(String[] args) {
		String name = "DX-2FxpwLrQBdqZGdFvUmF4ZdyUL_f4qSxGiAikhFBusQ1NW4EslK8fhy_Ta2dYShKR8iVxuJtWrcjTsiSpTjg==.gwteb";
		
		try {
			RpcParam rp = decodeServiceName(name, ".gwteb");
			System.out.println(rp.getClassName() + "." + rp.getMethodName());
			
			name = "DX-2FxpwLrQBdqZGdFvUmF4ZdyUL_f4qSxGiAikhFBusQ1NW4EslK8fhy_Ta2dYSI8wytBV-kNdVoWl1RIf47Q==.gwteb";
			rp = decodeServiceName(name, ".gwteb");
			System.out.println(rp.getClassName() + "." + rp.getMethodName());
			
			name = "DX-2FxpwLrQPW2-eNvGZolrskYAJtKMGSEWOyfAUDcHTvSk18JX5fAiH_KC53eHKx-HL9NrZ1hLcSkf_lC7RQlx_NH2JH32f.rpceb";
			rp = decodeServiceName(name, ".rpceb");
			System.out.println(rp.getClassName() + "." + rp.getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
