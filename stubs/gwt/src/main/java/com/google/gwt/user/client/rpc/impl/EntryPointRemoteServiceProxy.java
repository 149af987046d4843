// Stand-in for the maker's patched GWT RemoteServiceProxy: each call goes to its method's own entry point, and
// @SynchronizedRpcRequest methods are sent synchronously (the callback has run when the call returns).
package com.google.gwt.user.client.rpc.impl;

import com.google.gwt.core.client.GWT;
import com.google.gwt.http.client.Header;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.InvocationException;
import com.google.gwt.user.client.rpc.RpcRequestBuilder;
import com.google.gwt.user.client.rpc.impl.RequestCallbackAdapter.ResponseReader;
import com.google.gwt.xhr.client.XMLHttpRequest;

import java.util.ArrayList;
import java.util.List;

public abstract class EntryPointRemoteServiceProxy extends RemoteServiceProxy {

	private static final String CONTENT_TYPE = "text/x-gwt-rpc; charset=utf-8";

	protected EntryPointRemoteServiceProxy(String moduleBaseURL, String remoteServiceRelativePath,
			String serializationPolicyName, Serializer serializer) {
		super(moduleBaseURL, remoteServiceRelativePath, serializationPolicyName, serializer);
	}

	/** Written by the generator: the method's entry point file name. */
	protected abstract String getMethodEntryPoint(String methodName);

	/** Written by the generator: whether the async method is annotated @SynchronizedRpcRequest. */
	protected abstract boolean isSynchronized(String methodName);

	/** The method's URL: its entry point in the folder of the service entry point (the module base by default). */
	protected String getMethodUrl(String methodName) {
		String base = getServiceEntryPoint();
		// GWT's RemoteServiceProxy throws NoServiceEntryPointSpecifiedException when no entry
		// point is set; this falls back to the module base URL.
		if (base == null) {
			base = GWT.getModuleBaseURL();
		}
		return base.substring(0, base.lastIndexOf('/') + 1) + getMethodEntryPoint(methodName);
	}

	private static String simpleName(String methodName) {
		// the helper passes "ProxyName.method"
		return methodName.substring(methodName.lastIndexOf('.') + 1);
	}

	@Override
	protected <T> Request doInvoke(ResponseReader responseReader, String methodName, RpcStatsContext statsContext,
			String requestData, AsyncCallback<T> callback) {
		String method = simpleName(methodName);
		if (isSynchronized(method)) {
			RequestCallback rc = doCreateRequestCallback(responseReader, methodName, statsContext, callback);
			sendSynchronously(getMethodUrl(method), requestData, rc);
			return null;
		}
		// Unlike GWT's proxy, no requestSent stats event is recorded after sending.
		RequestBuilder rb = doPrepareRequestBuilder(responseReader, methodName, statsContext, requestData, callback);
		try {
			return rb.send();
		} catch (RequestException ex) {
			callback.onFailure(new InvocationException("Unable to initiate the asynchronous service invocation ("
					+ methodName + ") -- check the network connection", ex));
		}
		return null;
	}

	@Override
	protected <T> RequestBuilder doPrepareRequestBuilder(ResponseReader responseReader, String methodName,
			RpcStatsContext statsContext, String requestData, AsyncCallback<T> callback) {
		// A new builder per call, so one given to setRpcRequestBuilder is ignored, unlike GWT.
		RpcRequestBuilder builder = new RpcRequestBuilder();
		builder.create(getMethodUrl(simpleName(methodName)));
		builder.setCallback(doCreateRequestCallback(responseReader, methodName, statsContext, callback));
		builder.setContentType(CONTENT_TYPE);
		builder.setRequestData(requestData);
		builder.setRequestId(statsContext.getRequestId());
		return builder.finish();
	}

	private static void sendSynchronously(String url, String requestData, RequestCallback rc) {
		final XMLHttpRequest xhr = XMLHttpRequest.create();
		try {
			openSync(xhr, url);
			xhr.setRequestHeader(RpcRequestBuilder.CONTENT_TYPE_HEADER, CONTENT_TYPE);
			xhr.setRequestHeader(RpcRequestBuilder.STRONG_NAME_HEADER, GWT.getPermutationStrongName());
			xhr.setRequestHeader(RpcRequestBuilder.MODULE_BASE_HEADER, GWT.getModuleBaseURL());
			xhr.send(requestData);
		} catch (Throwable e) {
			rc.onError(null, new InvocationException("Unable to send the synchronous call to " + url, e));
			return;
		}
		rc.onResponseReceived(null, new Response() {
			@Override
			public String getHeader(String header) {
				return xhr.getResponseHeader(header);
			}

			@Override
			public Header[] getHeaders() {
				List<Header> headers = new ArrayList<Header>();
				String all = xhr.getAllResponseHeaders();
				if (all != null) {
					for (String line : all.split("\r?\n")) {
						int idx = line.indexOf(':');
						if (idx > 0) {
							final String name = line.substring(0, idx).trim();
							final String value = line.substring(idx + 1).trim();
							headers.add(new Header() {
								@Override
								public String getName() {
									return name;
								}

								@Override
								public String getValue() {
									return value;
								}
							});
						}
					}
				}
				return headers.toArray(new Header[headers.size()]);
			}

			@Override
			public String getHeadersAsString() {
				return xhr.getAllResponseHeaders();
			}

			@Override
			public int getStatusCode() {
				return xhr.getStatus();
			}

			@Override
			public String getStatusText() {
				return xhr.getStatusText();
			}

			@Override
			public String getText() {
				return xhr.getResponseText();
			}
		});
	}

	private static native void openSync(XMLHttpRequest xhr, String url) /*-{
		xhr.open("POST", url, false);
	}-*/;
}
