/*
 * RpcFactory for JSON-RPC with the .jseb suffix. When the param provider reports local mode it
 * hands out a local handler. Otherwise it hands out a remote JSON handler whose URL, token, HTTP
 * client, suffix and auto-login setting are all read from this factory.
 */
package eb.service.json;

import eb.client.LocalInvocationHandler;
import eb.client.ParamProviderFactory;
import eb.client.RpcFactory;
import eb.http.HttpClient;

import java.lang.reflect.InvocationHandler;

public class JsonRpcFactory extends RpcFactory {

	@Override
	protected InvocationHandler getInvocationHandler(String invokeClassName) {
    	// Local mode is checked each time a handler is created, not once per factory.
    	if(ParamProviderFactory.getParamProvider().isLocal()){
    		return new LocalInvocationHandler(invokeClassName);
    	}else{
    		return new JsonRpcInvocationHandler(invokeClassName);
    	}
	}

	@Override
	protected String getRpcSuffix() {
		return ".jseb";
	}

	/**
	 * A non-static inner class, so each override can read the enclosing factory's current settings
	 * through JsonRpcFactory.this.
	 */
	private class JsonRpcInvocationHandler extends JsonInvocationHandler {

		public JsonRpcInvocationHandler(String invokeClassName) {
			super(invokeClassName);
		}

		public JsonRpcInvocationHandler(String invokeClassName,
				String implServiceName) {
			super(invokeClassName, implServiceName);
		}

		@Override
		protected String getAppURL() {
			return JsonRpcFactory.this.getAppUrl();
		}

		@Override
		protected String getUserToken() {
			return JsonRpcFactory.this.getUserToken();
		}

		@Override
		protected HttpClient getHttpClient() {
			return JsonRpcFactory.this.getHttpClient();
		}

		@Override
		protected String getUrlSuffix() {
			return JsonRpcFactory.this.getRpcSuffix();
		}

		@Override
		protected boolean isSessionOutAutoLogin() {
			return JsonRpcFactory.this.isSessionOutAutoLogin();
		}
	}
}
