/*
 * Decides whether HttpClient re-sends a request after an I/O failure: a missing response is never
 * retried, and any other failure goes to the default policy.
 */
package eb.http.httpclient;

import java.io.IOException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * 最多重试3次, 服务器无响应时不重试
 */
public class MyHttpRequestRetryHandler extends DefaultHttpRequestRetryHandler {

	public MyHttpRequestRetryHandler() {
		// Limit 3 attempts; false means a request already sent in full is resent only if the
		// default handler treats it as idempotent.
		super(3, false);
	}

	@Override
	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		if (exception instanceof NoHttpResponseException) {
			return false;
		}
		return super.retryRequest(exception, executionCount, context);
	}
}
