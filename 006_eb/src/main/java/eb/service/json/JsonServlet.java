/*
 * Servlet endpoint for JSON-RPC calls. Each request takes its parameters from the per-thread
 * RpcParam in SessionManager, and reads the body only when that RpcParam has no id yet. It then
 * builds a JsonMethodEntity, finds the service and invokes it. Finally it writes a response that
 * carries either the result or a JsonRpcError. A failure at any stage becomes an error in the
 * response rather than a thrown exception. Read, execute and write times are logged at debug
 * level, and a finally block resets the thread-local session state.
 */
package eb.service.json;

import eb.service.IService;
import eb.service.MethodEntity;
import eb.service.ServiceFactory;
import eb.session.RpcParam;
import eb.session.SessionManager;
import eb.session.SessionUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Json RPC
 */
public class JsonServlet extends HttpServlet {
	private static final Log log = LogFactory.getLog(JsonServlet.class);
	/**
	 * Set from the config in init; until then getName falls back to the container's servlet name.
	 */
	private String servletName;
	private String appName;

	public String getName() {
		if (servletName == null) {
			return this.getServletName();
		}
		return servletName;
	}

	public String getAppName() {
		if (appName == null) {
			return "";
		}
		// Prefix for log lines: an app named "shop" gives "[shop] ", and with no name the prefix
		// is empty.
		return "[" + appName + "] ";
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		servletName = config.getServletName();
		// getRealPath returns null when the container cannot map the path, and appName then stays
		// null.
		String path = config.getServletContext().getRealPath(File.separator);
		if (path != null) {
			appName = SessionUtils.getAppName(path);
		}

		log.info(getAppName() + "JsonRpcServlet Init");
	}

	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {


		long t = System.currentTimeMillis();
		// All durations are in ms and start at t. tsExe also counts reading when the body was read
		// here. After a successful execution t moves forward so that tsWrite covers only writing.
		// After a failure t stays put and tsWrite spans everything.
		long tsRead = 0, tsExe = 0, tsWrite = 0;
		JsonRpcResponse res = new JsonRpcResponse();
		RpcParam rp = SessionManager.getInstance().getRpcParam();
		String id = null;
		String params = null;
		String sid = SessionManager.getInstance().getUserSid();
		
		// Without an RpcParam no call is attempted and a PARSE error is returned.
		if (rp == null) {
			JsonRpcError error = JsonRpcError.PARSE.clone();
			error.appendMessage("远程调用参数为空");
			res.setError(error);
		} else if (rp.getId() == null) {//HttpSession，上面参数未设置，还需要读一次
			try {
				// 初始化请求
				JsonRpcRequest req = JsonUtils.processRequest(request);
				// Only id and params come from the body; the class and method names used below
				// still come from rp.
				RpcParam rp0 = JsonUtils.toRpcParam(req);
				
				id = rp0.getId();
				params = rp0.getParams();

				tsRead = System.currentTimeMillis() - t;
			} catch (Throwable te) {
				if (log.isDebugEnabled()) {
					log.debug(getAppName() + "Read Error", te);
				}
				JsonRpcError error = JsonRpcError.PARSE.clone();
				error.appendMessage(te.getMessage());
				res.setError(error);
			}
		}else{
			// The parameters were read earlier and stored in rp, together with the time that read
			// took.
			id = rp.getId();
			params = rp.getParams();
			
			tsRead = rp.getTs();
		}

		// Any error set above skips execution, but the response is still written.
		if (res.getError() == null) {

			try {
				// 执行方法，并获得调用后返回的结果
				MethodEntity me = new JsonMethodEntity(rp.getClassName(),
						rp.getMethodName(), params);

				IService service;
				// A null or empty implementation name looks the service up by the declaring class
				// alone; otherwise the named implementation is requested.
				if (me.getImplClassName() == null
						|| "".equals(me.getImplClassName())) {
					service = ServiceFactory.getServiceFactory().getService(
							me.getDeclaringClassName());
				} else {
					service = ServiceFactory
							.getServiceFactory()
							.getService(me.getDeclaringClassName(),
									me.getImplClassName());
				}

				Object retObj = service.invokeMethod(me);

				res.setResult(JsonUtils.processResult(
						me.getDeclaringClassName(), me.getMethodName(), retObj));
				
				long t0 = System.currentTimeMillis();
				tsExe = t0 - t;
				t = t0;
			} catch (InvocationTargetException e) {
				// Unwraps the invoked method's own exception. The reported message comes from that
				// exception's cause when it has one, which is one level deeper.
				Throwable tr = e.getCause();
				if (log.isDebugEnabled()) {
					log.debug(getAppName() + "调用异常", tr == null ? e : tr);
				}

				JsonRpcError error = JsonRpcError.METHOD_EXCEPTION.clone();
				String msg = tr.getMessage();
				if (tr.getCause() != null) {
					msg = tr.getCause().getMessage();
				}
				error.appendMessage(msg);
				res.setError(error);
				if (log.isDebugEnabled()) {
					log.debug(getAppName() + "执行错误", e);
				}
			} catch (Throwable e) {
				// Every other failure, including a missing method or a bad argument from
				// JsonMethodEntity, becomes the same METHOD_EXCEPTION error, again preferring the
				// cause's message.
				JsonRpcError error = JsonRpcError.METHOD_EXCEPTION.clone();
				String msg = e.getMessage();
				if (e.getCause() != null) {
					msg = e.getCause().getMessage();
				}
				error.appendMessage(msg);
				res.setError(error);
				if (log.isDebugEnabled()) {
					log.debug(getAppName() + "执行错误", e);
				}
			}
		}

		try {
		// Echoes the request id, which is null if reading failed or rp was absent.
		res.setId(id);
		JsonUtils.processResponse(response, res);
		
		tsWrite = System.currentTimeMillis() - t;

		if (log.isDebugEnabled()) {
			String serviceName;
			// A call without an RpcParam is logged under a fixed label instead of a class and
			// method name.
			if (rp != null) {
				serviceName = rp.getClassName() + "." + rp.getMethodName();
			} else {
				serviceName = "非法调用";
			}
			
			// For the log line the user falls back first to the sid read again after the call,
			// then to the RPC user id.
			if(sid == null){
				sid = SessionManager.getInstance().getUserSid();
			}
			
			if(sid == null){
				sid = SessionManager.getInstance().getRpcUserid();
			}

			StringBuilder sb = new StringBuilder(128);
			sb.append(getAppName()).append("[js] ");
			sb.append("<").append(sid).append("> <cmd=").append(serviceName);
			sb.append(" t=").append(tsRead).append(",").append(tsExe).append(",").append(tsWrite);
			sb.append("> <time=").append(tsExe).append("ms> ");
			log.debug(sb.toString());
			
		} 
		
		} finally {
			// Clears the per-thread session state so a pooled thread does not carry it into the next
			// request. It runs even if anything above throws.
			SessionManager.getInstance().resetThreadLocal();
		}
	}
}
