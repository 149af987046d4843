/*
 * Serves an RPC endpoint. Each request body is a Java serialization stream whose first object must
 * be a byte array. That array is decoded into a MethodEntity, bound to the class and method in
 * SessionManager's per-thread RpcParam, and invoked on a service from ServiceFactory; the return
 * value is written back as a serialized object. Failures become a 403 with Base64-encoded GBK
 * headers. A background CheckThread runs CertCheck when asked and stores the result in
 * checkStatus, which service tests first, refusing every call once it reaches 10; init also runs
 * the configured startup classes and records the shutdown classes for destroy.
 */
package eb.service;

import eb.cache.CacheManager;
import eb.dao.DataAccessException;
import eb.http.HttpException;
import eb.io.IOUtils;
import eb.pub.Base64;
import eb.service.impl.ServiceImpl;
import eb.session.RpcParam;
import eb.session.SessionManager;
import eb.user.User;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.InvalidClassException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final Log log = LogFactory.getLog(ServiceServlet.class);
	
	private static final String HEADER_EXCEPTION = "exception";

	private static final String HEADER_EXCEPTION_CODE = "exception_code";
	
	private static final String HEADER_ERROR = "error";

	/**
	 * Background poller shared by all requests; started in init and stopped in destroy.
	 */
	private final CheckThread checkThread = new CheckThread();
	/**
	 * Last CertCheck result, written by checkThread; a value of 10 or more makes service reject
	 * every request with 403.
	 */
	protected int checkStatus = 0;
	/**
	 * Request counter that paces rechecks: every 2000th normal request, or every 80th rejected
	 * one, raises checkThread's flag.
	 */
	protected long runTimes = 0;

	protected String servletName = null;
	/**
	 * Last directory segment of the webapp's real path, set in init; stays null when the container
	 * gives no real path.
	 */
	protected String appName = null;
	
	/**
	 * Class names from the destroy_N init parameters, kept in N order and run by destroy.
	 */
	private List<String> vDestroy = new ArrayList<String>();

	/**
	 * Falls back to the container's name when called before init has stored servletName.
	 */
	public String getName() {
		if (servletName == null)
			return this.getServletName();
		return servletName;
	}

	/**
	 * 返回应用名称，如单机版EB
	 */
	public String getAppName() {
		if (appName == null)
			return "";
		// Bracketed, with a trailing space, so it can prefix log messages directly, e.g. "[app] ".
		return "[" + appName + "] ";
	}

	@Override
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		// Failed-check path: the counter still advances, so rejected requests 0, 80, 160 and so on
		// ask the thread to check again, and a later success lets calls through.
		if (checkStatus >= 10) {
			/*
			 * 检查失败了
			 */
			if (runTimes % 80 == 0) {
				/*
				 * 触发正在检查
				 */
				checkThread.setTimeToCheck(true);
			}
			runTimes++;
			response.setHeader(HEADER_ERROR, encode("check faild:" + checkStatus));
			response.setStatus(403);
			// Each exit path of service clears SessionManager's thread-local state before
			// returning.
			SessionManager.getInstance().resetThreadLocal();
			return;
		}
		// With runTimes starting at 0, the very first request triggers a check, and so do requests
		// 2000, 4000 and so on.
		if (runTimes % 2000 == 0) {
			/*
			 * 每隔2000次检查一下
			 */
			checkThread.setTimeToCheck(true);
		}
		runTimes = runTimes + 1;

		// Restarts at 1 rather than 0, so the next modulo test does not fire at once.
		if (runTimes >= Long.MAX_VALUE) /* 不可能到达的值吧？ */
			runTimes = 1;

		// Each timestamp is only filled when the matching log level is on; they feed the timing
		// line written at the end.
		long t1 = 0, t2 = 0, t3 = 0;
		ObjectInputStream ois = null;
		ObjectOutputStream oos = null;
		if (log.isDebugEnabled())
			t1 = System.currentTimeMillis();

		MethodEntity me = null;
		IService service = null;
		
		/** 操作人ID */
		String sid = null;

		Object retObj = null;
		try {
			ServletInputStream sis = request.getInputStream();
			// An array, so the anonymous stream subclass can see a flag that the method clears
			// after the first object.
			final boolean[] firstRead = { true };
			// Only the first object is filtered: its class must be byte[] and no proxy class is
			// allowed, otherwise reading fails with InvalidClassException. Once the flag is
			// cleared, later reads from this same stream by invokeMethod on multipart requests
			// resolve classes normally.
			ois = new ObjectInputStream(sis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (firstRead[0] && !"[B".equals(desc.getName()))
						throw new InvalidClassException(desc.getName(), "unexpected class");
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					if (firstRead[0])
						throw new InvalidClassException("proxy", "unexpected class");
					return super.resolveProxyClass(interfaces);
				}
			};

			Object paramObj = ois.readObject();
			firstRead[0] = false;
			// A null first object also lands here, because instanceof is false for null.
			if (!(paramObj instanceof byte[])) {
				response.setHeader(HEADER_EXCEPTION, encode("参数错误，必须为MethodEntity"));
				response.setStatus(403);
				SessionManager.getInstance().resetThreadLocal();
				IOUtils.closeOutputStream(oos);
				return;
			}

			// The caller's sid is only looked up when info logging is on and RPC sessions are
			// used. If SessionManager has no user yet, the existing container session (none is
			// created) is registered and bound to this thread, and the lookup is retried.
			if (log.isInfoEnabled() && SessionManager.getInstance().useRpcSession()) {
				/*
				 * 获取当前操作人ID
				 */
				try {
					User user = SessionManager.getInstance().getUser();
					if (user != null) {
						sid = user.getSid();
					} else {
						HttpSession session = request.getSession(false);
						if (session != null) {
							String sessionId = session.getId();
							SessionManager.getInstance().addSession(sessionId, session);
							SessionManager.getInstance().setThreadSessionId(sessionId);
							user = SessionManager.getInstance().getUser();
							if (user != null) {
								sid = user.getSid();
								// Users whose userid is not ADM are added to SessionManager's user
								// count, but only on this path, where the user was found through
								// the HttpSession.
								if(!"ADM".equals(user.getUserid()))
									SessionManager.getInstance().incUserNum();
							}
						}
					}
				} catch (Throwable t) {
					// Failing to identify the caller only loses the sid for logging; the request
					// continues.
					log.debug(getAppName() + "从session获取用户失败", t);
				}
			}

			me = new MethodEntity();
			// The payload bytes fill the entity, then its declaring class and method are
			// overwritten from the per-thread RpcParam. RpcParam must already be set for this
			// request, otherwise the call fails through the catch below.
			me.deserialize((byte[]) paramObj);
			RpcParam rpcParam = SessionManager.getInstance().getRpcParam();
			if (rpcParam == null) {
				throw new Exception("非法的调用参数");
			}

			me.setDeclaringClassName(rpcParam.getClassName());
			me.setMethodName(rpcParam.getMethodName());

			// 寻找对应的处理对象
			if (me.getImplClassName() != null && !"".equals(me.getImplClassName())) {
				service = ServiceFactory.getServiceFactory().getService(me.getDeclaringClassName(),
						me.getImplClassName());
			} else {
				service = ServiceFactory.getServiceFactory().getService(me.getDeclaringClassName());
			}

			// Multipart requests are invoked here, while ois is still open, so the service can
			// keep reading from the same input stream. When the response is multipart too, the
			// status and stream header go out before invocation, so the service can write to oos
			// before the return value.
			if (me.isUseMultipartRequest()) {
				if (me.isUseMultipartResponse()) {
					// 返回结果要整合了文件，带给调用方
					response.setStatus(HttpServletResponse.SC_OK);
					oos = new ObjectOutputStream(response.getOutputStream());
					oos.flush();
					// 将文件参数写入out流，随retObj一起返回
					retObj = service.invokeMethod(me, ois, oos);
				} else {
					retObj = service.invokeMethod(me, ois);
				}
			}
		} catch (Throwable e) {
			// Any failure while reading or invoking becomes a 403 through processException; the
			// finally block then closes the input stream.
			if (log.isDebugEnabled())
				log.debug(getAppName() + "读数据失败", e);
			processException(e, response);
			IOUtils.closeOutputStream(oos);
			return;
		} finally {
			IOUtils.closeInputStream(ois);
		}

		if (log.isInfoEnabled())
			t2 = System.currentTimeMillis();

		try {
			// The two multipart flags decide what is left to do. Both set: already invoked, with
			// the stream open. Request only: already invoked, needs the stream. Response only:
			// invoke with the stream. Neither: invoke plainly, then open the stream.
			if (!(me.isUseMultipartRequest() && me.isUseMultipartResponse())) {
				if (me.isUseMultipartRequest()) {
					// 返回结果与参数无关，但需要对前台的多文件实施多文件上传
					response.setStatus(HttpServletResponse.SC_OK);
					oos = new ObjectOutputStream(response.getOutputStream());
				} else if (me.isUseMultipartResponse()) {
					// 返回结果要整合了文件，带给调用方
					response.setStatus(HttpServletResponse.SC_OK);
					oos = new ObjectOutputStream(response.getOutputStream());
					// 将文件参数写入out流，随retObj一起返回
					retObj = service.invokeMethod(me, oos);
				} else {
					// The plain call runs before the status is set, so an exception here can still
					// be reported as a 403 through the headers.
					retObj = service.invokeMethod(me);
					response.setStatus(HttpServletResponse.SC_OK);
					oos = new ObjectOutputStream(response.getOutputStream());
				}
			}
			if (log.isDebugEnabled())
				t3 = System.currentTimeMillis();
			// retObj follows anything the service already wrote to oos.
			oos.writeObject(retObj);
			oos.flush();
		} catch (Throwable e) {
			// Debug logging of the failure is skipped for one particular declaring class name.
			if (log.isDebugEnabled() && !"com.dortavo.jsxx.imp.rpc.XMPPUserService".equals(me.getDeclaringClassName()))
				log.debug(getAppName() + "调用[" + me.getDeclaringClassName() + "." + me.getMethodName()
						+ "]异常: ", e);
			processException(e, response);
			return;
		} finally {
			IOUtils.closeOutputStream(oos);
		}

		// Logs the simple class name, e.g. a.b.UserService with method find gives
		// UserService.find. It also logs three spans in ms: read, invoke and write; time repeats
		// the invoke span.
		if (log.isDebugEnabled()) {
			String cls = me.getDeclaringClassName();
			int idx = cls.lastIndexOf(".");
			if (idx > 0) {
				cls = cls.substring(idx + 1);
			}
			String serviceName = cls + "." + me.getMethodName();
			long t4 = System.currentTimeMillis();
			// Falls back to the session user, then to the RPC userid, when sid was not found
			// earlier.
			if (sid == null &&  SessionManager.getInstance().useRpcSession()) {
				User user = SessionManager.getInstance().getUser();
				
				if (user != null) {
					sid = user.getSid();
				}
			}
			if(sid==null)
				sid = SessionManager.getInstance().getRpcUserid();
			StringBuilder sb = new StringBuilder(128);
			sb.append(getAppName());
			sb.append("<").append(sid).append("> <cmd=").append(serviceName);
			sb.append(" t=").append((t2 - t1)).append(",").append((t3 - t2)).append(",").append((t4 - t3));
			sb.append("> <time=").append((t3 - t2)).append("ms> ");
			log.debug(sb.toString());
		}

		SessionManager.getInstance().resetThreadLocal();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		servletName = config.getServletName();
		// Up to two trailing separators are stripped, and AppRealDir is only set when at least one
		// was present. The last remaining segment becomes appName, e.g. /srv/web/app/ gives app.
		String path = config.getServletContext().getRealPath(File.separator);
		if (path != null) {
			if (path.endsWith(File.separator)) {
				path = path.substring(0, path.length() - 1);
				if (path.endsWith(File.separator))
					path = path.substring(0, path.length() - 1);
				SessionManager.AppRealDir = path;
			}
			int idx = path.lastIndexOf(File.separator);
			if (idx > 0)
				appName = path.substring(idx + 1);
		}
		SessionManager.AppName = appName;
		SessionManager.serverIP = IOUtils.getLocalIp();
		String value;
		{
			// Startup classes come from init parameters named 1, 2, 3 and so on, stopping at the
			// first missing or empty one. An optional N_param value goes to setParam before init,
			// and a failing class is logged while the next is still tried.
			int xh = 1;
			value = config.getInitParameter(String.valueOf(xh));
			while (value != null && !"".equals(value)) {
				try {
					StartInitService service = (StartInitService) IOUtils.newInstance(value);
					String param = config.getInitParameter(xh + "_param");
					if (param != null)
						service.setParam(param);
					service.init();
				} catch (Exception e) {
					log.error("StartInitService exception: " + value, e);
				}
				xh++;
				value = config.getInitParameter(String.valueOf(xh));
			}
		}
		{
			// Collects destroy_1, destroy_2 and so on until the first missing name; empty values
			// are still added.
			int xh = 1;
			String destroy;
			do {
				destroy = "destroy_" + xh;
				value = config.getInitParameter(destroy);
				if (value == null)
					break;
				log.info(destroy + "; " + value);
				vDestroy.add(value);
				xh++;
			} while (value != null);
		}
		// The checker starts before myInit, but no check runs until a request raises the flag.
		checkThread.start();
		myInit();
	}

	/**
	 * 这里做一些初始化的事情。该函数在{@link #init()}函数的默认操作执行完后执行。
	 */
	protected void myInit() {

	}

	/**
	 * Returns Base64 of the message's GBK bytes. On any failure, including a null msg, the input
	 * is returned unchanged, so null gives null.
	 */
	protected String encode(String msg) {
		try {
			return Base64.encode(msg.getBytes("GBK"));
		} catch (Exception e) {
			return msg;
		}
	}
	
	/**
	 * Unwraps one level of InvocationTargetException to report the service's own exception.
	 * DataAccessException and HttpException add their error code in exception_code, and a
	 * NullPointerException gets fixed text instead of its message. The method always ends with
	 * status 403 and clears the thread state.
	 */
	private void processException(Throwable tr, HttpServletResponse response){
		Throwable tr0 = tr;
		if (tr instanceof InvocationTargetException) {
			if (tr.getCause() != null)
				tr0 = tr.getCause();
			if (log.isDebugEnabled())
				log.debug(getAppName() + "调用异常");
		}
		if (tr0 instanceof DataAccessException) {
			DataAccessException da = (DataAccessException) tr0;
			response.setHeader(HEADER_EXCEPTION_CODE, String.valueOf(da.getErrorCode()));
		}else if (tr0 instanceof  HttpException) {
			HttpException he = (HttpException) tr0;
			response.setHeader(HEADER_EXCEPTION_CODE, String.valueOf(he.getErrorCode()));
		}
		if(tr0 instanceof NullPointerException)
			response.setHeader(HEADER_EXCEPTION, encode("空指针"));
		else
			response.setHeader(HEADER_EXCEPTION, encode(tr0.getMessage()));
		
		response.setStatus(403);
		SessionManager.getInstance().resetThreadLocal();
	}

	/**
	 * Stops the checker (it exits within about one sleep period), then the cache thread and
	 * ServiceImpl, then runs each collected destroy class in order. A failing class is logged at
	 * debug level, and the rest still run.
	 */
	public void destroy() {
		checkThread.destroyed();
		CacheManager.getInstance().stopThread();
		ServiceImpl.destroyed();
		String cls;
		if (!vDestroy.isEmpty())
			for (String c : vDestroy) {
				cls = c;
				try {
					DestroyService service = (DestroyService) IOUtils.newInstance(cls);
					service.destroy();
				} catch (Exception e) {
					if (log.isDebugEnabled())
						log.debug("destroy exception", e);
				}
			}
	}

	/**
	 * Polls once a second: requests only raise timeToCheck, and the check itself runs here, off
	 * the request thread.
	 */
	private class CheckThread extends Thread {

		private boolean timeToCheck = false;
		private boolean isDestroyed = false;

		public CheckThread() {
		}

		public void run() {
			do {
				if (timeToCheck) {
					try {
						// Any throwable counts as a failure by storing 10, the rejection
						// threshold.
						checkStatus = CertCheck.check();
					} catch (Throwable e) {
						// 不可预计的错误按检查失败处理
						checkStatus = 10;
					}
					timeToCheck = false;
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
				}
			} while (!isDestroyed);
		}

		public void setTimeToCheck(boolean isTime) {
			this.timeToCheck = isTime;
		}

		public void destroyed() {
			isDestroyed = true;
		}
	}
}
