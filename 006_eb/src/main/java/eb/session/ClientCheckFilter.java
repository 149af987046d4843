/*
 * Runs the ClientCheck named by the "impl" init parameter on each request. If the check throws,
 * the client IP is logged and the browser is redirected to the forbidden page instead of
 * continuing the chain. When "impl" is not set, every request passes.
 */
package eb.session;

import eb.io.IOUtils;
import eb.pub.Utils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClientCheckFilter implements Filter {

	private static final Log log = LogFactory.getLog(ClientCheckFilter.class);
	private static String appName = null;

	/**
	 * Relative redirect target, replaced by the "forbit_page" init parameter when one is given. It
	 * is static, so the last init call sets it for all instances.
	 */
	private static String FORBIT_PAGE = "forbit.html";
	
	private static ClientCheck checker = null;
	
	public void destroy() {

	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		try {
			if(checker != null) checker.checkClient((HttpServletRequest) request);
		} catch (Exception e) {
			if(log.isInfoEnabled()) log.info("非法客户端: "+SessionUtils.getClientIP((HttpServletRequest) request), e);
			((HttpServletResponse) response).sendRedirect(FORBIT_PAGE);
			return;
		}
		chain.doFilter(request, response);

	}

	public void init(FilterConfig fc) throws ServletException {
		String param = fc.getInitParameter("forbit_page");
		if(param != null) FORBIT_PAGE = param;
		
		param = fc.getInitParameter("impl");
		if(!Utils.isEmpty(param)){
			try {
				checker = (ClientCheck) IOUtils.newInstance(param);
			} catch (Exception e) {
				if(log.isInfoEnabled()) log.info("实例化实现类"+param+"失败", e);
				// A failing init keeps the container from putting the filter into service.
				throw new ServletException("实例化实现类失败");
			} 
		}
	}

	protected String getAppName(){
		if(appName == null) return "";
		else return "["+appName+"] ";
	}

}
