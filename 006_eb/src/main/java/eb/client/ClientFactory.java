/*
 * Static entry point that creates service proxies through one shared RpcFactory and holds the
 * user's SSO token.
 */
package eb.client;

public class ClientFactory {
	private final static RpcFactory factory = new RpcFactory();
	private static String userToken = null;//用户sso认证的token
	
	/**
	 * The first token is stored as is. A different later token, including null, replaces it and
	 * clears the cached URLs in ClientInvocationHandler. Passing the same token changes nothing.
	 */
	public static void setUserToken(String token) {
		if(userToken == null) userToken = token;
		else if(!userToken.equals(token))
		{
			userToken = token;
			ClientInvocationHandler.resetUrl();
		}
	}
	
	public static String getUserToken() {
		return userToken;
	}
	
	public static <T> T createService(Class<T> serviceClass) {
		return factory.createService(serviceClass);
	}
	
	public static <T> T createSSLService(Class<T> serviceClass) {
		return factory.createSSLService(serviceClass);
	}
	
	public static <T> T createService(Class<T> serviceClass, String implServiceName) {
		return factory.createService(serviceClass, implServiceName);
	}
}
