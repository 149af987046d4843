/*
 * Sends requests through one shared commons-httpclient instance and turns HTTP outcomes into
 * HttpException. execServlet posts a serialized object or a MethodEntity, adds gzip and stored
 * headers, and reads a Java object back from the body. jsonPost posts a JSON string and returns
 * the UTF-8 body. Both methods map 401 and 403 header messages, which are Base64 and GBK encoded,
 * to session or server errors, and both follow 300–307 Location redirects by calling themselves
 * again. getUrlFile and downloadFile fetch by GET, and initSSL registers a client-certificate
 * https protocol for the whole JVM.
 */
package eb.http.apache;

import eb.client.ParamProviderFactory;
import eb.entity.ConstantEntity;
import eb.http.DownloadProcess;
import eb.http.DownloadProcessMonitor;
import eb.http.HttpClient;
import eb.http.HttpException;
import eb.http.ResponseHeaderHandler;
import eb.io.IOUtils;
import eb.pub.Base64;
import eb.pub.ErrorMsg;
import eb.service.MethodEntity;
import eb.service.multipart.MultipartInputStream;
import eb.service.multipart.MultipartResponseClient;
import eb.ssl.KeystoreEntity;
import eb.ssl.KeystoreProvider;
import eb.ssl.KeystoreProviderFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

public class ApacheHttpClient implements HttpClient {
	
	/**
	 * Name/value pairs added to every execServlet and jsonPost request until clearRequestHeader is
	 * called.
	 */
	private Vector<String[]> vRequestHeader = new Vector<>();
	
	/**
	 * Given to each EBPostMethod in execServlet; jsonPost does not use it.
	 */
	private ResponseHeaderHandler handler = null;
	
	private org.apache.commons.httpclient.HttpClient hc = null;
	
	private MyHttpMethodRetryHandler rh = null;
	
	public ApacheHttpClient() {
		// One client and connection manager serve every call, so cookies kept in its state carry
		// across requests and are what getCookies reads.
		hc = new org.apache.commons.httpclient.HttpClient(new MyHttpConnectionManager());
		rh = new MyHttpMethodRetryHandler();
	}
	
	public void addRequestHeader(String header, String value) {
		vRequestHeader.add(new String[] {header, value});
	}
	
	public void clearRequestHeader() {
		vRequestHeader.clear();
	}
	
	public void setResponseHeaderHandler(ResponseHeaderHandler handler) {
		this.handler = handler;
	}
	
	public Object execServlet(URL servletURL, Object requestEntity) throws HttpException {
		EBPostMethod pm = new EBPostMethod(servletURL.toString());
		pm.setResponseHeaderHandler(handler);
        try {        	
        	// Starts from the global setting; a multipart request forces it to false.
        	boolean useZip = ParamProviderFactory.getParamProvider().isUseZip();
        	pm.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, rh);
        	RequestEntity entity = null;
        	MultipartResponseClient responseClient = null;
        	// Server gzip is requested only when there is no response client and the entity is not
        	// multipart. For example, a MethodEntity with isUseMultipart() true gets no server
        	// header, but it may still send a gzipped body unless isUseMultipartRequest() is also
        	// true.
        	boolean supportServerZip = true;
        	if (requestEntity instanceof MethodEntity) {
        		MethodEntity me = (MethodEntity)requestEntity;
        		boolean isMultipartRequest = me.isUseMultipartRequest();
				responseClient = me.getResponseClient();
				if (isMultipartRequest) {
					useZip = false;
				}
        		if (responseClient != null) {
        			supportServerZip = false;
        		} else {
        			if (me.isUseMultipart()) {
        				supportServerZip = false;
        			} else {
        				supportServerZip = true;
        			}
        		}
        		entity = new MethodRequestEntity(me, useZip);
        	} else {
        		entity = new ObjectRequestEntity(requestEntity, useZip);
        	}
        	pm.setRequestEntity(entity);
        	if (supportServerZip) {
        		pm.addRequestHeader("Dortavo-Server-Encoding", "gzip");
        	}
        	if (useZip) {
        		pm.addRequestHeader("Dortavo-Client-Encoding", "gzip");
        	}
    		// Stored headers are added after the encoding headers.
    		if (!vRequestHeader.isEmpty()) {
    			Iterator<String[]> iter = vRequestHeader.iterator();
    			while (iter.hasNext()) {
    				String[] hs = iter.next();
    				pm.addRequestHeader(hs[0], hs[1]);
    			}
    		}
    		int code = hc.executeMethod(pm);
    		// Response headers go to the handler only on success, before the body is read.
    		if (code == 200) {
    			 pm.processResponseHeader();
    		} 
			if (code == 200) {
				ObjectInputStream  ois = null;
				try {
					ois = pm.getObjectInputStream();
					 // The response client reads its multipart parts from the same stream first.
					 // readObject then reads the object that follows, so this order must hold.
					 if (responseClient != null) {
		        		 responseClient.process(new MultipartInputStream(ois));
		        	 }
					return ois.readObject();
				} finally {
					IOUtils.closeInputStream(ois);
				}
			} else if (code == 401) {
				// The error header is decoded. A value of "Session is null", or no header at all,
				// is replaced by the fixed session-lost text, and the code is always SESSION_NULL.
				Header h = pm.getResponseHeader("error");
				String errmsg = null;
    			if (h != null) {
    				errmsg = decode(h.getValue());
    				if ("Session is null".equalsIgnoreCase(errmsg)) errmsg = "\n会话丢失,\n请退出系统重新登录";
    			} else {
    				errmsg = "\n会话丢失,\n请退出系统重新登录";
    			}
    			throw new HttpException(ErrorMsg.SESSION_NULL, errmsg);
			} else if (code == 403) {
				// Checked in this order: session null; the "check faild" prefix; the exact text
				// "max login num limited"; the "certcheckfaild" prefix, which appends the text
				// from its first colon onward. Any other value is decoded again and thrown as
				// SESSION_NULL.
				Header h = pm.getResponseHeader("error");
    			if (h != null) {
    				String hvalue = decode(h.getValue());
    				if ("Session is null".equalsIgnoreCase(hvalue)) {
    					throw new HttpException(ErrorMsg.SESSION_NULL, "\n会话丢失,\n请退出系统重新登录");
    				} else if (hvalue.startsWith("check faild")) {
    					throw new HttpException(ErrorMsg.OTHER_ERROR, "\n系统严重错误!\n错误号:-9999,\n请与系统管理员联系");
    				} else if (hvalue.equals("max login num limited")) {
    					throw new HttpException(ErrorMsg.OTHER_ERROR, "\n您的登录数已超过系统能支持的登录数,\n请与系统管理员联系");
    				} else if (hvalue.startsWith("certcheckfaild")) {
    					throw new HttpException(ErrorMsg.OTHER_ERROR, "\n证书检查失败:"+hvalue.substring(hvalue.indexOf(":")));
    				} else {
    					throw new HttpException(ErrorMsg.SESSION_NULL, new String(Base64.decode(h.getValue()),"GBK"));
    				}
    			} else {
    				// Without an error header, an exception header gives the message, and an
    				// optional exception_code header gives the code. A non-numeric code makes
    				// parseInt throw NumberFormatException, which the IOException handler below
    				// does not catch.
    				h = pm.getResponseHeader("exception");
    				if (h != null) {
    					String hvalue = decode(h.getValue());
    					int errorCode = ErrorMsg.OTHER_ERROR;
    					Header h0 = pm.getResponseHeader("exception_code");
    					if (h0 != null) {
    						errorCode = Integer.parseInt(h0.getValue());
    					}
    					throw new HttpException(errorCode, hvalue);
    				} else {
    					throw new HttpException("未知错误, 返回值："+code);
    				}
    			}
			} else if (code >= 300 && code <= 307) {
				 // The same entity is resent to the Location target. A redirect without that
				 // header is an error.
				 Header locationHeader  =  pm.getResponseHeader("location");
				 if  (locationHeader  ==  null) {
					  throw new HttpException("执行Servlet出错,\n返回值:"+code+"\n地址为:"+servletURL.toString());
				 }
				 // A relative Location makes the URL constructor throw MalformedURLException,
				 // which is an IOException and is handled below.
				 URL newurl = new URL(locationHeader.getValue());
				 return execServlet(newurl, requestEntity);
			} else {
				throw new HttpException("执行Servlet出错,\n返回值:"+code+"\n地址为:"+servletURL.toString());
			}
    	} catch (java.lang.ClassNotFoundException e) {
    		// readObject could not resolve the class of the returned object.
    		throw new HttpException(e.getMessage());
    	} catch (java.io.IOException e) {
    		String emsg = e.getMessage();
    		// The timeout is recognised only by this prefix of the exception message.
    		if (emsg != null && emsg.startsWith("The host did not accept the connection within timeout")) {
    			throw new HttpException(ErrorMsg.NET_TIMEOUT, "网络不稳定，与服务器连接超时，请重试");
    		}
    		e.printStackTrace();
    		// Other I/O failures reuse the 403 error-header mapping, but the last branch passes
    		// the raw header value. With no error header, NET_TIMEOUT is thrown with the
    		// exception's message.
    		Header h = pm.getResponseHeader("error");
			if (h != null) {
				String hvalue = decode(h.getValue());
				if ("Session is null".equalsIgnoreCase(hvalue)) {
					throw new HttpException(ErrorMsg.SESSION_NULL, "\n会话丢失,\n请退出系统重新登录");
				} else if (hvalue.startsWith("check faild")) {
					throw new HttpException(ErrorMsg.OTHER_ERROR, "\n系统严重错误!\n错误号:-9999,\n请与系统管理员联系");
				} else if (hvalue.equals("max login num limited")) {
					throw new HttpException(ErrorMsg.OTHER_ERROR, "\n您的登录数已超过系统能支持的登录数,\n请与系统管理员联系");
				} else if (hvalue.startsWith("certcheckfaild")) {
					throw new HttpException(ErrorMsg.OTHER_ERROR, "\n证书检查失败:"+hvalue.substring(hvalue.indexOf(":")));
				} else {
					throw new HttpException(ErrorMsg.SESSION_NULL, h.getValue());
				}
			}
    		throw new HttpException(ErrorMsg.NET_TIMEOUT, e.getMessage());
    	} finally {
	        // Runs on every path. A redirected call releases its own method inside the recursion,
	        // and this one is released afterwards.
	        pm.releaseConnection();
        }
	}
	
	/**
	 * Buffers the whole body in memory. Redirects are left to the library, and any final status
	 * other than 200 is an error.
	 */
	public byte[] getUrlFile(String url) throws HttpException {
		GetMethod gm = new GetMethod(url);
		try {
			gm.setFollowRedirects(true);
			int code = hc.executeMethod(gm);
			if (code != 200) throw new HttpException("获取远程文件失败,\n返回值:"+code+"\n地址为:"+url);
			InputStream bis = gm.getResponseBodyAsStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			IOUtils.streamCopy(bis, bos, true, false);
			byte[] datas = bos.toByteArray();
			bos.close();
			return datas;
		} catch (java.io.IOException e) {
			throw new HttpException(ErrorMsg.NET_TIMEOUT, e.getMessage());
    	} finally {
	        gm.releaseConnection();
        }
	}

	/**
	 * Copies the shared state's cookies as name/value entities with the flag false. The list is
	 * empty when there are no cookies.
	 */
	public List<ConstantEntity> getCookies() {
		Vector<ConstantEntity> vCookie = new Vector<ConstantEntity>();
		Cookie[] cs = hc.getState().getCookies();
		if (cs != null && cs.length > 0) {
			for (int i = 0; i < cs.length; i++) {
				vCookie.add(new ConstantEntity(cs[i].getName(), cs[i].getValue(), false));
			}
		}
		return vCookie;
	}
	
	public void setProxy(String proxyHost, int port) {
		// Set on the shared host configuration, so it applies to every later request.
		hc.getHostConfiguration().setProxy(proxyHost, port);
	}
	
	/**
	 * Does nothing when there is no provider or when either keystore is missing. registerProtocol
	 * is static, so the https scheme with default port 443 changes for all commons-httpclient use
	 * in the JVM.
	 */
	public void initSSL() throws Exception {
        KeystoreProvider kp = KeystoreProviderFactory.getInstance().getProvider();
        if (kp == null) return;
        KeystoreEntity uks = kp.getUserKeyStore();
        KeystoreEntity tks = kp.getTrustKeyStore();
        if (tks != null && uks != null) {
			ProtocolSocketFactory factory = new AuthSSLProtocolSocketFactory(uks.getInputStream(),
					uks.getKeypass(), tks.getInputStream(), tks.getKeypass());
			Protocol authhttps = new Protocol("https", factory, 443);
			Protocol.registerProtocol("https", authhttps);
        }
	}
	
	/**
	 * Base64-decodes the value and reads the bytes as GBK. On any failure it returns the input
	 * unchanged, so plain-text headers pass through.
	 */
	private String decode(String msg) {
		try {
			return new String(Base64.decode(msg), "GBK");
		} catch (Exception e) {
			e.printStackTrace();
			return msg;
		}
	}

	/**
	 * Streams the body to the processor. Calls go in this order: start(len), one process per read
	 * with the running total, then finish(total); the monitor is told about each of these steps.
	 */
	public void downloadFile(String url, DownloadProcess dp) throws HttpException {
		if (dp == null) throw new HttpException("没有指定下载处理器");
		GetMethod gm = new GetMethod(url);
		InputStream is = null;
		try {
			int code = hc.executeMethod(gm);
			if (code != 200) throw new HttpException("获取远程文件失败,\n返回值:"+code+"\n地址为:"+url);
			
			DownloadProcessMonitor monitor = dp.getMonitor();
			// getResponseContentLength gives -1 when the length is unknown, and that value is
			// passed on as is.
			long len = gm.getResponseContentLength();
			dp.start(len);
			
			if (monitor != null) monitor.fireTotalLen(len);
			
			// The 4 KB buffer is reused, so each read is copied into its own exact-size array
			// before it is handed on.
			byte[] buffer = new byte[1024*4];
			is = gm.getResponseBodyAsStream();
			long processLen = 0;
			// Reads of 4096, 4096 and 1808 bytes give processLen values of 4096, 8192 and 10000.
			// The loop ends when read returns 0 or -1.
			for (int size=is.read(buffer); size>0; size=is.read(buffer)) {
				byte[] datas = new byte[size];
				System.arraycopy(buffer, 0, datas, 0, size);
				processLen += size;
				dp.process(datas, processLen);
				
				if (monitor != null) monitor.fireProcessLen(processLen);
			}
			dp.finish(processLen);
			
			if (monitor != null) monitor.fireFinish(processLen);
		} catch (java.io.IOException e) {
			throw new HttpException(ErrorMsg.NET_TIMEOUT, e.getMessage());
    	} finally {
    		IOUtils.closeInputStream(is);
	        gm.releaseConnection();
        }
	}

	/**
	 * Same status handling as execServlet, but the body is JSON sent as UTF-8. This method adds no
	 * gzip headers and no response header handler.
	 */
	@Override
	public String jsonPost(String url, Map<String, String> mHead, String params) throws HttpException {
		PostMethod pm = new PostMethod(url);
        try {        			
        	pm.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, rh);
        	RequestEntity entity = new StringRequestEntity(params, "application/json", "UTF-8");
    		
        	pm.setRequestEntity(entity);
    		if (!vRequestHeader.isEmpty()) {
    			Iterator<String[]> iter = vRequestHeader.iterator();
    			while (iter.hasNext()) {
    				String[] hs = iter.next();
    				pm.addRequestHeader(hs[0], hs[1]);
    			}
    		}
    		// Per-call headers are added after the stored ones. addRequestHeader appends, so a
    		// name present in both sources is sent twice.
    		if (mHead != null && !mHead.isEmpty()) {
    			Iterator<String> iter = mHead.keySet().iterator();
    			while (iter.hasNext()) {
    				String k = iter.next();
    				String v = mHead.get(k);
    				pm.addRequestHeader(k, v);
    			}
    		}
    		
    		int code = hc.executeMethod(pm);
    		if (code == 200) {
				InputStream is = null;
				try {
					is = pm.getResponseBodyAsStream();
					byte[] datas = IOUtils.toBytes(is);
					// The body is decoded as UTF-8 whatever charset the response declares.
					return new String(datas, "UTF-8");
				} finally {
					IOUtils.close(is);
				}
			} else if (code == 401) {
				Header h = pm.getResponseHeader("error");
				String errmsg = null;
    			if (h != null) {
    				errmsg = decode(h.getValue());
    				if ("Session is null".equalsIgnoreCase(errmsg)) errmsg = "\n会话丢失,\n请退出系统重新登录";
    			} else {
    				errmsg = "\n会话丢失,\n请退出系统重新登录";
    			}
    			throw new HttpException(ErrorMsg.SESSION_NULL, errmsg);
			} else if (code == 403) {
				Header h = pm.getResponseHeader("error");
    			if (h != null) {
    				String hvalue = decode(h.getValue());
    				if ("Session is null".equalsIgnoreCase(hvalue)) {
    					throw new HttpException(ErrorMsg.SESSION_NULL, "\n会话丢失,\n请退出系统重新登录");
    				} else if (hvalue.startsWith("check faild")) {
    					throw new HttpException(ErrorMsg.OTHER_ERROR, "\n系统严重错误!\n错误号:-9999,\n请与系统管理员联系");
    				} else if (hvalue.equals("max login num limited")) {
    					throw new HttpException(ErrorMsg.OTHER_ERROR, "\n您的登录数已超过系统能支持的登录数,\n请与系统管理员联系");
    				} else if (hvalue.startsWith("certcheckfaild")) {
    					throw new HttpException(ErrorMsg.OTHER_ERROR, "\n证书检查失败:"+hvalue.substring(hvalue.indexOf(":")));
    				} else {
    					throw new HttpException(ErrorMsg.SESSION_NULL, new String(Base64.decode(h.getValue()),"GBK"));
    				}
    			} else {
    				h = pm.getResponseHeader("exception");
    				if (h != null) {
    					String hvalue = decode(h.getValue());
    					int errorCode = ErrorMsg.OTHER_ERROR;
    					Header h0 = pm.getResponseHeader("exception_code");
    					if (h0 != null) {
    						errorCode = Integer.parseInt(h0.getValue());
    					}
    					throw new HttpException(errorCode, hvalue);
    				} else {
    					throw new HttpException("未知错误, 返回值："+code);
    				}
    			}
			} else if (code >= 300 && code <= 307) {
				 // The Location value is used as given, and the same params and headers are posted
				 // again.
				 Header locationHeader  =  pm.getResponseHeader("location");
				 if  (locationHeader  ==  null) {
					  throw new HttpException("执行Servlet出错,\n返回值:"+code+"\n地址为:"+url);
				 }
				 String newurl = locationHeader.getValue();
				 return jsonPost(newurl, mHead, params);
			} else {
				throw new HttpException("执行Servlet出错,\n返回值:"+code+"\n地址为:"+url);
			}
    	} catch (java.io.IOException e) {
    		String emsg = e.getMessage();
    		if (emsg != null && emsg.startsWith("The host did not accept the connection within timeout")) {
    			throw new HttpException(ErrorMsg.NET_TIMEOUT, "网络不稳定，与服务器连接超时，请重试");
    		}
    		e.printStackTrace();
    		Header h = pm.getResponseHeader("error");
			if (h != null) {
				String hvalue = decode(h.getValue());
				if ("Session is null".equalsIgnoreCase(hvalue)) {
					throw new HttpException(ErrorMsg.SESSION_NULL, "\n会话丢失,\n请退出系统重新登录");
				} else if (hvalue.startsWith("check faild")) {
					throw new HttpException(ErrorMsg.OTHER_ERROR, "\n系统严重错误!\n错误号:-9999,\n请与系统管理员联系");
				} else if (hvalue.equals("max login num limited")) {
					throw new HttpException(ErrorMsg.OTHER_ERROR, "\n您的登录数已超过系统能支持的登录数,\n请与系统管理员联系");
				} else if (hvalue.startsWith("certcheckfaild")) {
					throw new HttpException(ErrorMsg.OTHER_ERROR, "\n证书检查失败:"+hvalue.substring(hvalue.indexOf(":")));
				} else {
					throw new HttpException(ErrorMsg.SESSION_NULL, h.getValue());
				}
			}
    		throw new HttpException(ErrorMsg.NET_TIMEOUT, e.getMessage());
    	} finally {
	        pm.releaseConnection();
        }
	}

}
