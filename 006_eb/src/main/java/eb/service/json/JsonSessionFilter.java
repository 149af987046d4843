/*
 * Serves requests with the ".jseb" suffix, reading a JSON-RPC body for each service name listed in
 * the "request" init parameter. That body becomes an RpcParam stored on the SessionManager, and
 * the method returns an encoded service name; any other name is passed to the superclass. Errors
 * are written back to the client as a JSON-RPC response whose error code comes from the HTTP
 * status.
 */
package eb.service.json;

import eb.session.RpcParam;
import eb.session.SessionFilter;
import eb.session.SessionManager;
import eb.session.SessionUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 1.通过json的序列化方式调用请求处理<br/>
 * 2.如果配置了相应的request,则对于服务调用,不使用参数直接将json结果复制到自定义的参数中,通过自己的方法实现参数的序列化<br/>
 * 
 */
public class JsonSessionFilter extends SessionFilter {

	private static final Log log = LogFactory.getLog(JsonSessionFilter.class);
	
	/**
	 * Keys are the trimmed names from the "request" init parameter, and the untrimmed entries are
	 * the values; doRpcParam only checks the keys.
	 */
	private final Map<String, String> mRequest = new HashMap<String, String>();

	@Override
	public void init(FilterConfig fc) throws ServletException {
		super.init(fc);
		String str = fc.getInitParameter("request");

		if (str != null && !"".equals(str)) {
			str = str.trim();
			// The list is split on commas, so "a, b" gives the keys "a" and "b".
			String[] ss = str.split("[,]");
			if (ss != null) {
				for (String s : ss) {
					mRequest.put(s.trim(), s);
				}
			}
		}
	}

	@Override
	protected String getFilterSuffix() {
		return ".jseb";
	}

	@Override
	protected void processError(ServletRequest request, ServletResponse response, int status, String name, String msg, Exception e)
			throws IOException {
		if(log.isDebugEnabled()) {
			log.debug(msg, e);
		}
				
		JsonRpcError error;
		if(status==HttpServletResponse.SC_FORBIDDEN) {
			// Forbidden and unauthorized errors start from clones of shared constants, so the
			// messages appended below go onto the clone.
			error = JsonRpcError.FORBIT.clone();
		} else if(status==HttpServletResponse.SC_UNAUTHORIZED) {
			error = JsonRpcError.UNAUTHORIZED.clone();
		} else {
			error = new JsonRpcError();
			// Any other status becomes a negative code, so 500 gives "-500".
			error.setCode(String.valueOf(-status));
		}
		error.appendMessage(msg);
		if (e != null) {
			error.appendMessage(e.getMessage());
		}
		JsonRpcResponse jrr = new JsonRpcResponse();
		jrr.setError(error);
		// The error travels in the body; processResponse always sets status 200.
		JsonUtils.processResponse((HttpServletResponse) response, jrr);
	}

	@Override
	protected String doRpcParam(String name, HttpServletRequest request) throws Exception {
		if (mRequest.containsKey(name)) {
			// The timestamp on the RpcParam covers the time spent reading and converting the body,
			// in milliseconds.
			long t=System.currentTimeMillis();
			
			JsonRpcRequest req = JsonUtils.processRequest(request);
			RpcParam rp = JsonUtils.toRpcParam(req);

			rp.setTs(System.currentTimeMillis()-t);
			
			SessionManager.getInstance().setRpcParam(rp);
			// The returned name is built from the class and method resolved from the JSON method
			// field, with the ".jseb" suffix.
			return SessionUtils.encodeServiceName(rp.getClassName(), rp.getMethodName(), getFilterSuffix());
		}
		return super.doRpcParam(name, request);
	}

}
