/*
 * Helpers that guard remote service calls, with checkRight as the entry point: it strips the
 * request suffix, reads the access type cached in RpcServerCache, then tries IP, IP-plus-user and
 * user authentication in that order. Those checks read static caches of IP entries, users and
 * groups that are shared across calls. They pass a key built by toKey to RpcGroupServerCache to
 * ask whether a group grants the call. Credentials come from two request headers and, in secure
 * mode, are decrypted by decode, the inverse of encode. toRpcService and decodeIP expand
 * configuration strings into lists of service keys and addresses.
 */
package eb.service.rpc;

import eb.pub.Base64;
import eb.pub.Secret;
import eb.service.rpc.servercache.RpcGroupServerCache;
import eb.service.rpc.servercache.RpcIpServerCache;
import eb.service.rpc.servercache.RpcServerCache;
import eb.service.rpc.servercache.RpcUserServerCache;
import eb.session.RpcParam;
import eb.session.SessionManager;
import eb.session.SessionUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RpcUtils {
	private static final Log log = LogFactory.getLog(RpcUtils.class);
	
	/**
	 * Request headers that carry the caller's user id and password; getRpcUserid and
	 * getRpcPassword return null when a header is absent.
	 */
	private static final String HEADER_USER = "eb_userid";
	private static final String HEADER_PWD = "eb_pwd";
	
	/**
	 * One cipher shared by encode and decode, so decode can only read values that were produced
	 * with this same key.
	 */
	private static final Secret SC = Secret.getDESedeSecret("REPLACE_WITH_24BYTE_KEY!");


    /**
     * Builds the lookup key for a class and method with an empty suffix, the form that
     * checkClientIp and checkUserRight hand to RpcGroupServerCache.checkGroup.
     */
    public static String toKey(String className, String name) throws Exception {
        return SessionUtils.encodeServiceName(className, name, "");
    }
    
    public static RpcParam decodeKey(String key) throws Exception {
        return SessionUtils.decodeServiceName(key, "");
    }
    
    public static String getRpcUserid(HttpServletRequest req) {
    	return req.getHeader(HEADER_USER);
    }
    
    public static String getRpcPassword(HttpServletRequest req) {
    	return req.getHeader(HEADER_PWD);
    }
    
    /**
     * Reverses encode: URL-safe Base64 text is turned into bytes, decrypted with SC and read as
     * UTF-8; checkRight applies it to header values when isSecurityUser is set.
     */
    public static String decode(String str) throws Exception {
    	return new String(SC.decode(Base64.decodeURL(str)), "UTF-8");
    }
    
    public static String encode(String str) throws Exception {
    	return Base64.encodeURL(SC.encode(str.getBytes("UTF-8")));
    }
    
    /**
     * @Title: toRpcService
     * @Description: 方法名为空或为*时，取类的所有方法编码，否则只编码该方法
     * @param @param className
     * @param @param methodName
     * @param @return
     * @param @throws Exception 设定文件
     * @return List<String> 返回类型
     * @throws
     */
	public static List<String> toRpcService(String className, String methodName) throws Exception {
		List<String> v = new ArrayList<String>();
		// A null, empty or "*" method name expands to every method declared on the class itself,
		// non-public ones included and inherited ones not; overloaded methods give one key per
		// declaration, so the list can hold duplicates.
		if(methodName == null || "".equals(methodName) || "*".equals(methodName)) {
			// Throws ClassNotFoundException when className cannot be loaded.
			Class c = Class.forName(className);
	        Method[] ms = c.getDeclaredMethods();
	        if(ms != null) {
		        for (Method m : ms) {
		        	v.add(SessionUtils.encodeServiceName(className, m.getName(), ""));
		        }
	        }
		}
		else {
			v.add(SessionUtils.encodeServiceName(className, methodName, ""));
		}
		
		return v;
	}
	

	
	/**
	 * @Title: decodeIP
	 * @Description: 转换IP
	 * @param @param ips
	 * @param @return 设定文件
	 * @return List<String> 返回类型
	 * @throws
	 */
	public static List<String> decodeIP(String ips) {
		// Null or empty input returns null, not an empty list, so callers must check for null.
		if(ips == null || "".equals(ips)) return null;
		
		List<String> v = new ArrayList<String>();
		String[] ss = ips.split("[;]");
		for (String s : ss) {
			int idx = s.lastIndexOf(".");
			// An entry with no dot at all is skipped without notice.
			if(idx >= 0) {
				String ip0 = s.substring(0, idx + 1);
				String ip2 = s.substring(idx + 1);
				int idx2 = ip2.indexOf("-");
				if(idx2 < 0) v.add(s);
				else {
					// A non-numeric range end throws NumberFormatException; when num0 is greater
					// than num1 the loop adds nothing.
					int num0 = Integer.parseInt(ip2.substring(0, idx2));
					int num1 = Integer.parseInt(ip2.substring(idx2 + 1));
					for (int i = num0; i <= num1; i++) {
						v.add(ip0 + i);
					}
				}
			}
		}
		
		return v;
	}
	
	/**
	 * Each test masks lx with one RpcGroup flag, so a single type value can turn on several kinds
	 * of check at once.
	 */
	public static boolean isNoneRpc(int lx) {
		return (lx & RpcGroup.LX_NONE.getIntKey()) != 0;
	}
	
	public static boolean isIpRpc(int lx) {
		return (lx & RpcGroup.LX_IP.getIntKey()) != 0;
	}
	
	public static boolean isUserRpc(int lx) {
		return (lx & RpcGroup.LX_USER.getIntKey()) != 0;
	}
	
	public static boolean isIpUserRpc(int lx) {
		return (lx & RpcGroup.LX_IP_USER.getIntKey()) != 0;
	}
	
	/**
	 * @Title: checkClientIp
	 * @Description: IP 认证
	 * @param @param clientIp
	 * @param @param className
	 * @param @param methodName
	 * @param @return
	 * @param @throws Exception 设定文件
	 * @return boolean 返回类型
	 * @throws
	 */
	public static boolean checkClientIp(String clientIp, String className, String methodName) throws Exception {
        // Grants access if any cached IP entry that matches clientIp belongs to a group allowing
        // the call; a null cache gives false.
        List<RpcIP> vIp = RpcIpServerCache.cache.values();
        if(vIp == null) return false;
        
        String rpcName = RpcUtils.toKey(className, methodName);
        for (RpcIP ip : vIp) {
        	if(ip.checkIp(clientIp)) {
        		List<String> vGroup = ip.getGroup();
        		if(vGroup != null) {
	        		for (String gid : vGroup) {
	        			if(RpcGroupServerCache.cache.checkGroup(gid, rpcName)) {
	        				return true;
	        			}
					}
        		}
        	}
		}
        
        return false;
	}
	
	/**
	 * @Title: checkUserRight
	 * @Description: 用户认证
	 * @param @param userid
	 * @param @param pwd
	 * @param @param className
	 * @param @param methodName
	 * @param @return
	 * @param @throws Exception 设定文件
	 * @return boolean 返回类型
	 * @throws
	 */
	public static boolean checkUserRight(String userid, String pwd, String className, String methodName) throws Exception {
		return checkUserRight(userid, pwd, className, methodName, null);
	}
	
	/**
	 * @Title: checkUserRight
	 * @Description: 用户认证和IP认证
	 * @param @param userid
	 * @param @param pwd
	 * @param @param className
	 * @param @param methodName
	 * @param @param ip
	 * @param @return
	 * @param @throws Exception 设定文件
	 * @return boolean 返回类型
	 * @throws
	 */
	public static boolean checkUserRight(String userid, String pwd, String className, String methodName, String ip) throws Exception {
		// An unknown user or a wrong password raises an exception instead of returning false,
		// while a user with no groups is refused with false.
		RpcUser ru = RpcUserServerCache.cache.get(userid);
		if(ru == null) throw new Exception("用户不存在:" + userid);
		if(!pwd.equals(ru.getPwd())) throw new Exception("用户验证失败:" + userid);

		List<String> vGroup = ru.getvGroup();
		if(vGroup == null || vGroup.isEmpty()) return false;
		
	    String rpcName = RpcUtils.toKey(className, methodName);
		for (String gid : vGroup) {
			if(RpcGroupServerCache.cache.checkGroup(gid, rpcName)) {
				// The first group that grants the call decides the result. When an ip is given,
				// the result is the user's own IP check, so later groups are not tried.
				if(ip != null) return ru.checkIp(ip);
				else return true;
			}
		}
		return false;
	}
	
	/**
	 * @Title: checkRight
	 * @Description: RPC请求验证
	 * @param @param name
	 * @param @param request
	 * @param @param isSecurityUser
	 * @param @throws Exception 设定文件
	 * @return void 返回类型
	 * @throws
	 */
	public static void checkRight(String name, HttpServletRequest request, String suffix, boolean isSecurityUser) throws Exception {
        // name must end with suffix. The stripped part is the key into RpcServerCache, and a
        // missing key means the interface is closed to remote access.
        String requestName = name.substring(0, name.length() - suffix.length());
	    Integer lx = RpcServerCache.cache.get(requestName);
	    if (lx == null) {
	        if (log.isDebugEnabled()) {
	        	RpcParam rp = SessionUtils.decodeServiceName(name, suffix);
	            log.debug("禁止访问的远程接口:" + rp.getClassName() + "~" + rp.getMethodName());
	        }
	        throw new Exception("禁止访问的远程接口");
	    }

	    // With the none flag set, the call passes without any check and no rpc user id is
	    // recorded.
	    if(RpcUtils.isNoneRpc(lx)) {
	    	if(log.isDebugEnabled()) {
	    		log.debug("is none rpc");
	    	}
	    	return;
	    }
	    
	    // isChecked lets the first method that succeeds win, so IP, then IP-plus-user, then user
	    // are tried in that order; only the IP step fills errmsg.
	    boolean isChecked = false;
	    String errmsg = "";
	    
	    if(RpcUtils.isIpRpc(lx)) {
	        String clientIp = SessionUtils.getClientIP(request);
	        RpcParam rp = SessionUtils.decodeServiceName(name, suffix);
	        if(!RpcUtils.checkClientIp(clientIp, rp.getClassName(), rp.getMethodName())) {
	            if (log.isDebugEnabled()) {
	                log.debug("IP验证不通过: " + clientIp + ", " + rp.getClassName() + "~" + rp.getMethodName());
	            }
	            errmsg += "IP验证不通过";
	        }
	        else {
	            // For IP-only access the client address is recorded as the rpc user id.
	            SessionManager.getInstance().setRpcUserid(clientIp);
	            isChecked = true;
	        }
	    }
	    
	    if(!isChecked && RpcUtils.isIpUserRpc(lx)) {
	        String clientIp = SessionUtils.getClientIP(request);
	        String userid = RpcUtils.getRpcUserid(request);
	        String pwd = RpcUtils.getRpcPassword(request);
	        // Both headers are required; in secure mode they are decrypted before the password
	        // comparison.
	        if(userid == null || pwd == null) throw new Exception("用户名或密码为空");
	        if(isSecurityUser) {
	        	userid = RpcUtils.decode(userid);
	        	pwd = RpcUtils.decode(pwd);
	        }
	        
	        RpcParam rp = SessionUtils.decodeServiceName(name, suffix);
	        if(!RpcUtils.checkUserRight(userid, pwd,
	            rp.getClassName(), rp.getMethodName(),
	            clientIp)) {
	            if (log.isDebugEnabled()) {
	                throw new Exception("用户验证失败:" + userid + ", IP: " + clientIp);
	            }
	        }
	        else {
	        	// On success the decoded user id, not the address, is recorded for the rest of the
	        	// request.
	        	SessionManager.getInstance().setRpcUserid(userid);
	            isChecked = true;
	        }
	    }
	    
	    if(!isChecked && RpcUtils.isUserRpc(lx)) {
	        String userid = RpcUtils.getRpcUserid(request);
	        String pwd = RpcUtils.getRpcPassword(request);
	        if(userid == null || pwd == null) throw new Exception("用户名或密码为空");
	        if(isSecurityUser) {
	        	userid = RpcUtils.decode(userid);
	        	pwd = RpcUtils.decode(pwd);
	        }
	        
	        RpcParam rp = SessionUtils.decodeServiceName(name, suffix);
	        if(!RpcUtils.checkUserRight(userid, pwd,
	            rp.getClassName(), rp.getMethodName()) ) {
	            if (log.isDebugEnabled()) {
	                throw new Exception("用户验证失败:" + userid);
	            }
	        }
	        else {
	        	SessionManager.getInstance().setRpcUserid(userid);
	            isChecked = true;
	        }
	    }

	    // Reached when no enabled method succeeded. For example, lx with only the IP flag and a
	    // refused address throws with the IP failure text.
	    if(!isChecked) {
	        if(log.isDebugEnabled()) {
	    	    log.debug(errmsg + ": " + lx);
	        }
	        throw new Exception(errmsg);
	    }
	}

}
