/*
 * Builds dynamic proxies for service interfaces and caches one per combination of SSL flag,
 * interface and implementation name, so repeated requests return the same proxy. Each proxy sends
 * calls to an invocation handler: a local one when the settings say local, otherwise an RPC
 * handler whose app URL, token, HTTP client, URL suffix and auto-login choice come from this
 * factory's protected hooks. The factory also adds request headers, including encrypted user
 * credentials, to the HTTP client.
 */
package eb.client;

import eb.http.HttpClient;
import eb.http.HttpClientManager;
import eb.pub.Base64;
import eb.pub.Secret;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class RpcFactory
{
	/**
	 * Proxy cache keyed by getServiceKey; entries are never removed.
	 */
	private final Map<String, Object> serviceMap=new HashMap<String, Object>();
	
	private Object getService(String key){
		return serviceMap.get(key);
	}
	private void putService(String key, Object service){
		serviceMap.put(key, service);
	}
	/**
	 * Key format is ssl~class~impl, and a null implementation name is appended as the text "null".
	 * For example, createService(Foo.class) with Foo in package a gives "false~a.Foo~null".
	 */
	private String getServiceKey(boolean useSSL,Class<?> serviceClass,String implServiceName){
		StringBuilder sb=new StringBuilder();
		sb.append(useSSL).append("~");
		sb.append(serviceClass.getName());
		sb.append("~").append(implServiceName);
		return sb.toString();
	}
	
	protected String getAppUrl(){
		return ParamProviderFactory.getParamProvider().getAppURL();
	}
	protected String getUserToken(){
		return ClientFactory.getUserToken();
	}
	protected HttpClient getHttpClient(){
		return HttpClientManager.getInstance().getHttpClient();
	}
	protected String getRpcSuffix(){
		return ".eb";//NON-NLS
	}
	protected boolean isSessionOutAutoLogin(){
		return LoginStore.getInstance().isRemember();
	}
	protected InvocationHandler getInvocationHandler(String invokeClassName){
		if (ParamProviderFactory.getParamProvider().isLocal())
			return new LocalInvocationHandler(invokeClassName);
		return new RpcInvocationHandler(invokeClassName);
	}
	protected InvocationHandler getSslInvocationHandler(String invokeClassName){
		// The SSL handler is always a remote RPC handler, even when the settings say local. It
		// turns each method URL into its SSL form and falls back to the plain URL if that
		// conversion throws.
		return new RpcInvocationHandler(invokeClassName) {
			public URL getURL(String rpcMethodName){
				URL url = super.getURL(rpcMethodName);
				try {
					return toSSLURL(url);
				}
				catch(Exception e){
					return url;
				}
			}
		};
	}
	
	@SuppressWarnings("unchecked")
	public <T> T createService(Class<T> serviceClass){
		String key=getServiceKey(false,serviceClass,null);
		Object service=getService(key);
		if(service==null){
            service=Proxy.newProxyInstance(serviceClass.getClassLoader(),new Class[]{serviceClass},getInvocationHandler(serviceClass.getName()));
            putService(key,service);
		}
        return (T)service;
	}

	@SuppressWarnings("unchecked")
	public <T> T createSSLService(Class<T> serviceClass){
		String key=getServiceKey(true,serviceClass,null);
		Object service=getService(key);
		if(service==null){
            service=Proxy.newProxyInstance(serviceClass.getClassLoader(),new Class[]{serviceClass},getSslInvocationHandler(serviceClass.getName()));
            putService(key,service);
		}
        return (T)service;
	}
	
	@SuppressWarnings({ "unchecked", "unused" })
	public <T> T createService(Class<T> serviceClass,String implServiceName){
		String key=getServiceKey(false,serviceClass,implServiceName);
		Object service=getService(key);
		if(service==null){
			// The handler is named after implServiceName rather than the interface, so one
			// interface can be bound to several implementations, each cached under its own key.
			InvocationHandler handler=getInvocationHandler(implServiceName);
            service=Proxy.newProxyInstance(serviceClass.getClassLoader(),new Class[]{serviceClass},handler);
            putService(key,service);
		}
        return (T)service;
	}
	
	public void addRequestHeader(String header,String value){
		// Headers go onto the client returned by getHttpClient, so they accompany later calls made
		// through that client.
		HttpClient hc=getHttpClient();
		hc.addRequestHeader(header,value);
	}
	
	public void addRequestUser(String userid,String pwd){
		final String h_userid="eb_userid";
		final String h_pwd="eb_pwd";
		// Both values are UTF-8 bytes encrypted with SC and then URL-safe Base64 encoded. Both are
		// encoded before either header is added, so a failure such as a null userid or pwd adds no
		// header and is only printed.
		try{
			String v_userid=Base64.encodeURL(SC.encode(userid.getBytes("UTF-8")));//NON-NLS
			String v_pwd=Base64.encodeURL(SC.encode(pwd.getBytes("UTF-8")));//NON-NLS
			addRequestHeader(h_userid,v_userid);
			addRequestHeader(h_pwd,v_pwd);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}
	}
	/**
	 * Triple-DES secret shared by all factories and used only for the credential headers.
	 */
	private static final Secret SC=Secret.getDESedeSecret("REPLACE_WITH_24BYTE_KEY!");

	/**
	 * Each hook delegates to the enclosing factory, so overriding a hook in a factory subclass
	 * changes every handler that factory creates.
	 */
	public class RpcInvocationHandler extends ClientInvocationHandler {
		public RpcInvocationHandler(String invokeClassName) {
			super(invokeClassName);
		}
		public RpcInvocationHandler(String invokeClassName,String implServiceName){
			super(invokeClassName,implServiceName);
		}
		protected String getAppURL(){
			return RpcFactory.this.getAppUrl();
		}
		protected String getUserToken(){
			return RpcFactory.this.getUserToken();
		}
		protected HttpClient getHttpClient(){
			return RpcFactory.this.getHttpClient();
		}
		protected String getUrlSuffix(){
			return RpcFactory.this.getRpcSuffix();
		}
		protected boolean isSessionOutAutoLogin(){
			return RpcFactory.this.isSessionOutAutoLogin();
		}
	}
}
