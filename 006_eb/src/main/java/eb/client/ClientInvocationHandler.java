/*
 * Turns calls on a service proxy into MethodEntity objects and sends them over HTTP to a URL built
 * from the encrypted method name. Built URLs are cached in a static map shared by every handler.
 * When a call fails with an HttpException, the handler may log in once more with stored
 * credentials and retry. Otherwise the error becomes an exception type that the called method
 * declares.
 */
package eb.client;

import eb.dao.DataAccessException;
import eb.http.HttpClient;
import eb.http.HttpClientManager;
import eb.http.HttpException;
import eb.pub.Base64;
import eb.pub.ClassUtils;
import eb.pub.Secret;
import eb.pub.Utils;
import eb.service.MethodEntity;
import eb.user.LoginService;
import eb.user.LoginUser;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ClientInvocationHandler implements InvocationHandler {
	private final static Map<String, URL> htServletName = new HashMap<String, URL>();
	private static final Secret SC = Secret.getDESedeSecret("REPLACE_WITH_24BYTE_KEY!");

	protected String invokeClassName;
	protected String implServiceName;
	/**
	 * Nonzero only while a retry after re-login is running, so a retried call is never retried
	 * again.
	 */
	private int sessionRetryNum;

	public ClientInvocationHandler(String invokeClassName) {
		this(invokeClassName, null);
	}

	public ClientInvocationHandler(String invokeClassName, String implServiceName) {
		this.invokeClassName = invokeClassName;
		this.implServiceName = implServiceName;
	}

	protected Secret getSecret() {
		return SC;
	}

	protected String getAppURL() {
		return ParamProviderFactory.getParamProvider().getAppURL();
	}
	
	protected String getUserToken() {
		return null;
	}

	protected HttpClient getHttpClient() {
		return HttpClientManager.getInstance().getHttpClient();
	}

	protected URL getURL(String rpcMethodName) {
		String appUrl = getAppURL();
		String key = rpcMethodName + "~~~" + appUrl;
		if (htServletName.containsKey(key)) {
			return htServletName.get(key);
		}
		synchronized (ClientInvocationHandler.class) {
			try {
				byte[] datas = getSecret().encode(rpcMethodName.getBytes());
				String rpcUrl = Base64.encodeURL(datas);
				rpcUrl = appUrl + "/" + rpcUrl + getUrlSuffix();
				String userToken = getUserToken();
				if(userToken != null) {
					rpcUrl = Utils.genSsoUrl(rpcUrl, userToken);
				}
				URL url = new URL(rpcUrl);
				htServletName.put(key, url);
				return url;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	
	protected String getUrlSuffix() {
		return ".eb";
	}
	
	protected URL toSSLURL(URL url) throws Exception {
		String surl = url.toString();
		if(surl.startsWith("https")) return url;
		int idx = surl.indexOf(":");
		surl = "https" + surl.substring(idx);
		int sslPort = ParamProviderFactory.getParamProvider().getSSLPort();
		if(sslPort == 443) return new URL(surl);
		idx = surl.lastIndexOf(":");
		if(idx > 5) {
			String app = surl.substring(idx);
			return new URL(surl.substring(0, idx)+":"+sslPort+app.substring(app.indexOf("/")));
	    } else {
	    	idx = surl.indexOf("/", 10);
	    	if(idx > 0) {
			    return new URL(surl.substring(0, idx)+":"+sslPort+surl.substring(idx));
	    	} else {
	    		return new URL(surl);
	    	}
	    }
	}
	
	protected boolean isSessionOutAutoLogin() {
		return LoginStore.getInstance().isRemember();
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

		MethodEntity me = genMethodEntity(method, args);
		String key = me.getKey();
		String methodName = me.getMethodName();
		// Any one-argument equals on the proxy answers true without a remote call, and hashCode
		// comes from the method entity key.
		if ("equals".equals(methodName) && args != null && args.length == 1) {
			return true;
		}
		if ("hashCode".equals(methodName)) {
			return new Integer(key.hashCode());
		}
		try {
			return execute(me);
		} catch (HttpException e) {
			if (isSessionOutAutoLogin() && !"logout".equals(methodName)) {
				String msg = e.getMessage();
				// Re-login is tried only on the first attempt, and only when the message contains
				// one of the two session markers.
				if (sessionRetryNum == 0 && msg != null && (msg.indexOf("会话") >= 0 || msg.indexOf("Session") >= 0)) {
					try {
						// The old sid and token are cleared before logging in, and replaced only
						// when the login status is STATUS_LOGINED.
						if (ClientLoginUser.user != null) {
							ClientLoginUser.user.setSid(null);
							ClientLoginUser.user.setToken(null);
						}
						LoginService service = ClientFactory.createService(LoginService.class);
						LoginUser lu = service.login(LoginStore.getInstance().getUserid(), LoginStore.getInstance().getPwd());
						if (lu.getStatus() == LoginUser.STATUS_LOGINED) {
							if (ClientLoginUser.user != null) {
								ClientLoginUser.user.setSid(lu.getSid());
								ClientLoginUser.user.setToken(lu.getToken());
							}
							// The retry runs with the counter at 1, so a second session failure
							// falls through to the exception mapping. The finally block resets the
							// counter.
							sessionRetryNum++;
							try {
								return invoke(proxy, method, args);
							} finally {
								sessionRetryNum = 0;
							}
						}
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}
			}
			// With no declared exceptions, the HttpException itself is thrown. If a declared type
			// is DataAccessException or a supertype of it, a DataAccessException is thrown that
			// keeps the error code. Otherwise the first declared type is built from the message,
			// so a method declaring only IOException gets an IOException.
			Class<?>[] exs = method.getExceptionTypes();
			if (exs == null || exs.length == 0)
				throw e;
			for (int i = 0; i < exs.length; i++) {
				if (exs[i].isAssignableFrom(DataAccessException.class)) {
					throw new DataAccessException(e.getErrorCode(), e.getMessage(), e);
				}
			}
			Constructor<?> cons = exs[0].getConstructor(new Class[] { String.class });
			if (cons == null)
				throw e;
			Object obj = cons.newInstance(new Object[] { e.getMessage() });
			if (obj instanceof Throwable)
				throw (Throwable) obj;
			throw new Exception(obj.getClass().getName() + ":" + e.getMessage());
		}
		
	}

	protected MethodEntity genMethodEntity(Method method, Object[] args) {
		MethodEntity me = ClassUtils.toMethodEntity(method, args);
		if(invokeClassName != null)me.setDeclaringClassName(invokeClassName);
		me.setImplClassName(implServiceName);
		return me;
	}

	protected Object execute(MethodEntity me) throws HttpException {
		URL url = getURL(me.getName());
		return getHttpClient().execServlet(url, me);
	}

	public static void resetUrl() {
		htServletName.clear();
	}
}
