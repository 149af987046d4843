/*
 * Serves a file download by picking a DownloadService class from the request, letting it read and
 * check the parameters, and then streaming its bytes with name, type and length headers. Setup
 * errors come back as a text message before any output is sent. Write errors produce a message
 * only while the response is still uncommitted. Every exit clears the thread's session id in
 * SessionManager. init records the web application's real directory once, in a static field shared
 * by all download services.
 */
package eb.service.web;

import eb.cache.server.ServerSysparamCache;
import eb.io.IOUtils;
import eb.service.ServletUtils;
import eb.session.SessionManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 文件下载(download.do)<br/>
 * 参数impl为下载服务(DownloadService)的实现类; 没有impl时按参数ty取tsysparam中DownloadService/impl/ty设置的实现类<br/>
 * 其余参数交给实现类的initParam; 出错时以文本返回错误信息
 */
public class DownloadServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final Log log = LogFactory.getLog(DownloadServlet.class);

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// Only the first servlet instance to initialise sets the shared directory; for example, a
		// real path of "/app/" is stored as "/app", and a null path is stored as null.
		if (AbstractDownloadService.AppRealDir == null) {
			String path = config.getServletContext().getRealPath(File.separator);
			if (path != null && path.endsWith(File.separator)) {
				path = path.substring(0, path.length() - 1);
			}
			AbstractDownloadService.AppRealDir = path;
		}
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// The encoding must be set before any parameter is read, or values would be decoded with
		// the container's default.
		request.setCharacterEncoding("UTF-8");
		Map<String, String> mParam = new HashMap<String, String>();
		Enumeration<?> en = request.getParameterNames();
		while (en.hasMoreElements()) {
			String name = (String) en.nextElement();
			// getParameter yields only the first value, so a repeated parameter reaches the
			// service once.
			mParam.put(name, request.getParameter(name));
		}

		DownloadService service;
		try {
			service = getService(mParam);
			service.initParam(mParam);
			service.checkParam();
		} catch (Exception e) {
			if (log.isDebugEnabled()) log.debug("下载失败", e);
			// This early return bypasses the finally below, so this path clears the session id
			// itself.
			SessionManager.getInstance().setThreadSessionId(null);
			ServletUtils.responseHtmlMsg(e.getMessage(), response);
			return;
		}

		try {
			String name = service.getDownloadName();
			response.setContentType(service.getContentType());
			int len = service.getContentLength();
			// A length of zero or less leaves Content-Length unset.
			if (len > 0) {
				response.setContentLength(len);
			}
			if (name != null) {
				response.setHeader("Content-Disposition",
						"attachment; filename=\"" + URLEncoder.encode(name, "UTF-8").replace("+", "%20") + "\"");
			}
			OutputStream os = response.getOutputStream();
			service.write(os);
			os.flush();
			if (service.logEnable() && log.isInfoEnabled()) {
				log.info("下载[" + SessionManager.getInstance().getUserid() + "]: " + name);
			}
		} catch (Exception e) {
			if (log.isDebugEnabled()) log.debug("下载失败", e);
			// Once bytes have been committed the partial download stands, and the error only
			// reaches the debug log.
			if (!response.isCommitted()) {
				response.reset();
				ServletUtils.responseHtmlMsg(e.getMessage(), response);
			}
		} finally {
			SessionManager.getInstance().setThreadSessionId(null);
		}
	}

	protected DownloadService getService(Map<String, String> mParam) throws Exception {
		String impl = mParam.get("impl");
		// A non-empty impl wins; otherwise ty is looked up in the system parameter cache. If
		// neither yields a name, the request fails.
		if (impl == null || "".equals(impl)) {
			String ty = mParam.get("ty");
			if (ty != null) {
				impl = ServerSysparamCache.cache.getDownloadServiceImpl(ty);
			}
		}
		if (impl == null || "".equals(impl)) {
			throw new Exception("没有设置实现类");
		}
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = DownloadServlet.class.getClassLoader();
		}
		// 检查前不初始化类
		Class<?> cls = Class.forName(impl, false, loader);
		// The class is loaded without running its static initialiser, so a name that is not a
		// DownloadService is rejected before any of its code executes.
		if (!DownloadService.class.isAssignableFrom(cls)) {
			throw new IllegalArgumentException("实现类无效");
		}
		return (DownloadService) IOUtils.newInstance(impl);
	}
}
