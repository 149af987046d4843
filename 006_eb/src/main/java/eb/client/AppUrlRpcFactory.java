/*
 * An RpcFactory bound to one fixed application URL. It uses the .rpceb suffix, never logs in again
 * automatically on session loss, and can send a key request header set through addRequestKey.
 */
package eb.client;

import eb.http.HttpClient;
import eb.http.HttpClientManager;

import java.lang.reflect.InvocationHandler;

public class AppUrlRpcFactory extends RpcFactory {
	public static final String HEADER_KEY = "key";
	private String appUrl;
	private HttpClient client;
	
	public AppUrlRpcFactory(String appUrl) {
		this.appUrl = appUrl;
	}

	protected InvocationHandler getInvocationHandler(String invokeClassName) {
		return new RpcInvocationHandler(invokeClassName);
	}
	
	protected String getAppUrl()
	{
		return appUrl;
	}

	/**
	 * Created once per instance on first use. The lock is the class object, so instances also wait
	 * on each other while creating it.
	 */
	protected HttpClient getHttpClient() {
		if(client != null)return client;
		synchronized (AppUrlRpcFactory.class) {
			if(client == null) {
				client = HttpClientManager.getInstance().genHttpClient();
			}
		}		
		return client;
	}
	
	protected String getRpcSuffix() {
		return ".rpceb";
	}
	
	protected boolean isSessionOutAutoLogin() {
		return false;
	}
	
	public void addRequestKey(String rpcKey) {
		addRequestHeader(HEADER_KEY, rpcKey);
	}
}
