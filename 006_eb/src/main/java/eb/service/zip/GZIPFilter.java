/*
 * Decides per request whether to gzip the response and whether to un-gzip the request body, based
 * on two custom request headers named by SERVER_ENCODING and CLIENT_ENCODING. A header value
 * containing "gzip" anywhere turns on the matching side. The response side is turned off again
 * when the servlet path, without its leading slash, is in the exclude set read from the "exclude"
 * init parameter. The request is then wrapped in GZIPServletRequest and the response in
 * GZIPServletResponse as chosen, and the chain continues. Non-HTTP requests pass through
 * unchanged.
 */
package eb.service.zip;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GZIPFilter implements Filter {

	public static final String SERVER_ENCODING = "Dortavo-Server-Encoding";
	public static final String CLIENT_ENCODING = "Dortavo-Client-Encoding";
	public static final String CONTENT_ENCODING = "Dortavo-Content-Encoding";
	public static final String CONTENT_ENCODING0 = "Content-Encoding";
	public static final String ENCODING = "gzip";
	
	/**
	 * Static, so every instance shares it. Tokens are stored exactly as split, so "a, b" stores "
	 * b" with its leading space.
	 */
	private static Map<String, String> htExclude = new HashMap<String, String>();

	public void init(FilterConfig config) throws ServletException {
		String exs = config.getInitParameter("exclude");
		if(exs != null){
			StringTokenizer st = new StringTokenizer(exs, ",");
			while(st.hasMoreElements()){
				String ex = st.nextToken();
				htExclude.put(ex, ex);
			}
		}
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		boolean useServerZip = false;
		boolean useClientZip = false;
		if(request instanceof HttpServletRequest){
			HttpServletRequest httpRequest = (HttpServletRequest) request;
			Enumeration<?> headers = httpRequest.getHeaders(SERVER_ENCODING);
			while(headers.hasMoreElements()){
				String value = (String) headers.nextElement();
				// This is a substring match, so values such as "x-gzip" or "gzip, deflate" also
				// count.
				if(value.indexOf(ENCODING) != -1){
					useServerZip = true;
					break;
				}
			}
			if(useServerZip && !htExclude.isEmpty()){
				String sp = httpRequest.getServletPath().substring(1);
				if(htExclude.containsKey(sp)) useServerZip = false;
			}
			
			headers = httpRequest.getHeaders(CLIENT_ENCODING);
			while(headers.hasMoreElements()){
				String value = (String) headers.nextElement();
				if(value.indexOf(ENCODING) != -1){
					useClientZip = true;
					break;
				}
			}
		}
		
		Object filteredRequest = null;
		if(useClientZip){
			filteredRequest = new GZIPServletRequest((HttpServletRequest) request);
		} else {
			filteredRequest = request;
		}
		if(useServerZip){
			HttpServletResponse hres = (HttpServletResponse) response;
			// Added before the chain runs so the header is set before any of the body is written.
			hres.addHeader(CONTENT_ENCODING, ENCODING);
			GZIPServletResponse cres = new GZIPServletResponse(hres);
			chain.doFilter((ServletRequest) filteredRequest, cres);
		} else {
			chain.doFilter((ServletRequest) filteredRequest, response);
		}
	}

	public void destroy() {
		htExclude.clear();
	}

}
