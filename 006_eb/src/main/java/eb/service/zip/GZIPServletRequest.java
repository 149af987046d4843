/*
 * Wraps an HTTP request so its body is read through a GZIPServletInputStream, created on the first
 * getInputStream call and reused after that.
 */
package eb.service.zip;

import java.io.IOException;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class GZIPServletRequest extends HttpServletRequestWrapper {
	private GZIPServletInputStream zis;
	public GZIPServletRequest(HttpServletRequest request) {
		super(request);
	}

	public ServletInputStream getInputStream() throws IOException {
		if(zis == null){
			ServletInputStream sis = super.getInputStream();
			zis = new GZIPServletInputStream(sis);
		}
		return zis;
	}
	
	/**
	 * Reports 0 instead of the wrapped request's length.
	 */
	public int getContentLength(){
		return 0;
	}

}
