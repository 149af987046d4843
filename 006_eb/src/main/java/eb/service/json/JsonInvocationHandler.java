/*
 * Turns a proxied client method call into a JSON-RPC HTTP POST to the method's URL with the .jseb
 * suffix. It returns the decoded result, or throws HttpException for an empty reply or an error
 * reply.
 */
package eb.service.json;

import eb.client.ClientInvocationHandler;
import eb.http.HttpException;
import eb.service.MethodEntity;

import java.net.URL;

public class JsonInvocationHandler extends ClientInvocationHandler {

	/**
	 * Shared by all instances; each call takes the current value as its request id, starting from
	 * 0.
	 */
	private static long invokeId = 0;

	public JsonInvocationHandler(String invokeClassName) {
		this(invokeClassName, null);
	}

	public JsonInvocationHandler(String invokeClassName, String implServiceName) {
		super(invokeClassName, implServiceName);
	}

	protected String getUrlSuffix() {
		return ".jseb";
	}

	private String genInvokeId() {
		return String.valueOf(invokeId++);
	}

	protected Object execute(MethodEntity me) throws HttpException {
		JsonRpcRequest request = new JsonRpcRequest();
		request.setId(genInvokeId());
		request.setParams(me.getArgs());
		String params = JsonUtils.toJson(request);

		URL url = getURL(me.getName());
		// The request carries the method's arguments as params and is posted as JSON to the URL
		// built from the method name.
		String ret = getHttpClient().jsonPost(url.toString(), null, params);

		JsonRpcResponse jr = JsonUtils.fromJson(ret, JsonRpcResponse.class);
		if (jr == null) {
			throw new HttpException("返回空");
		} else if (jr.getError() != null) {
			String code = jr.getError().getCode();
			// An error without a code is reported as -1000. Any other code must be numeric,
			// because it goes through Integer.parseInt.
			if (code == null) {
				code = "-1000";
			}
			throw new HttpException(Integer.parseInt(code), jr.getError()
					.getMessage());
		}

		// The result field is decoded into the method's declared return type.
		return JsonUtils.fromJson(jr.getResult(), me.getReturnType());
	}
}
