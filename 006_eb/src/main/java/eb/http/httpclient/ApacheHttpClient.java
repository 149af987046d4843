/*
 * Sends HTTP requests through one lazily built Apache DefaultHttpClient per instance and turns
 * status codes into HttpException errors. execServlet posts a serialized request, with optional
 * gzip in either direction, and reads a Java object back. jsonPost posts JSON and returns UTF-8
 * text. getUrlFile and downloadFile fetch bytes with GET. The stored request headers are added to
 * every execServlet and jsonPost call, and the response-header handler sees the headers of each
 * successful execServlet reply. initSSL and setProxy change the shared client, so they affect
 * every later request.
 */
package eb.http.httpclient;

import eb.client.ParamProviderFactory;
import eb.entity.ConstantEntity;
import eb.http.DefaultResponseHeaderHandler;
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

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 客户端发送http请求的工具类，使用Client模式
 */
public class ApacheHttpClient implements HttpClient {
	// 客户端httpclient
	private DefaultHttpClient hc = null;
	// 监听服务器端返回的头信息，如session，cookie等
	private ResponseHeaderHandler handler = new DefaultResponseHeaderHandler();
	// 设置请求头的值
	private List<String[]> vRequestHeader = new ArrayList<String[]>();

	/**
	 * 构造方法
	 *
	 */
	public ApacheHttpClient() {
	}

	/**
	 * 获取一个httpclient
	 * @return DefaultHttpClient
	 */
	private DefaultHttpClient getHttpClient() {
		// 验证client是否已经初始化
		if (hc != null)
			return hc;
		// 同步
		synchronized (ApacheHttpClient.class) {
			//创建默认Conn管理器
			DefaultHttpClient cl = new DefaultHttpClient(new MyClientConnManager()) {
			};
			//设置连接重试机制
			cl.setHttpRequestRetryHandler(new MyHttpRequestRetryHandler());
			//赋值给全局httpclient变量
			hc = cl;
			// Every later call returns this same client, so its cookie store, scheme registry and
			// proxy parameter are shared by all request methods of this instance.
			return hc;
		}
	}

	/**
	 * 添加请求的http头信息
	 * @param header 头名称
	 * @param value 头的值
	 * @return void
	 */
	@Override
	public void addRequestHeader(String header, String value) {
		//设置请求头
		vRequestHeader.add(new String[]{header, value});
	}

	/**
	 * 删除设置的http头信息
	 * @return void
	 */
	@Override
	public void clearRequestHeader() {
		// Clears only the extra headers; cookies in the client's store, the handler and any proxy
		// stay in place.
		vRequestHeader.clear();
	}

	/**
	 * 设置实现ResponseHeaderHandler接口的实例，用于处理服务器端返回的头数据
	 * @param ResponseHeaderHandler
	 * @return void
	 */
	@Override
	public void setResponseHeaderHandler(ResponseHeaderHandler handler) {
		// A null handler switches off header delivery, and it also stops execServlet from
		// detecting a gzipped reply, because that check runs only inside the handler block.
		this.handler = handler;
	}

	/**
	 * 获取客户端Cookie
	 * @return List<ConstantEntity>
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<ConstantEntity> getCookies() {
		//定义返回值
		List<ConstantEntity> vCookie = new ArrayList<ConstantEntity>();
		//获取所有Cookies
		List<Cookie> vCo = getHttpClient().getCookieStore().getCookies();
		//判断cookie是否为空
		if (vCo == null || vCo.isEmpty()) {
			// An empty list, never null, is returned when the store holds no cookies.
			return vCookie;
		}
		int size = vCo.size();
		//遍历Cookie列表
		for (int i = 0; i < size; i++) {
			// Only name and value are copied, with the flag false for every cookie; domain, path
			// and expiry are not carried over.
			Cookie co = vCo.get(i);
			//设置返回值实体
			vCookie.add(new ConstantEntity(co.getName(), co.getValue(), false));
		}
		//返回客户端可以接受的Cookie
		return vCookie;
	}

	/**
	 * 执行服务
	 *
	 * @param servletURL
	 *            服务地址
	 * @param requestEntity
	 *            服务参数
	 * @return Object 服务端返回的数据
	 * @throws HttpException
	 */
	@Override
	public Object execServlet(URL servletURL, Object requestEntity) throws HttpException {
		// 创建post请求
		HttpPost pm = new HttpPost(servletURL.toString()) {
		};
		// The flow is: build the body from the argument, add compression markers and the stored
		// headers, post, then branch on the status code; IOExceptions are mapped to HttpException
		// and the finally block releases the request in every case.
		try {
			//定义是否使用gzip压缩标志
			boolean isgzip = ParamProviderFactory.getParamProvider().isUseZip();
			//定义服务是否支持zip压缩
			boolean isSGzip = true;
			//异步回调客户端实例默认值为空
			MultipartResponseClient res = null;
			// 创建HttpEntity实例
			AbstractHttpEntity entity = null;
			//判断传入的参数是否为MethodEntity
			if (requestEntity instanceof MethodEntity) {
				//对象转型
				MethodEntity me = (MethodEntity) requestEntity;
				//获取多路返回回调函数
				res = me.getResponseClient();
				//是否支持多路请请求和多路响应
				if (me.isUseMultipart() || me.isUseMultipartRequest() || me.isUseMultipartResponse()) {
					// Any multipart mode switches off both compression directions, whatever the
					// global zip setting says, so the body and the reply travel as plain streams.
					isgzip = false;
					isSGzip = false;
				} else {
					// For a plain method call the server may compress its reply even when the
					// client does not compress the request.
					isSGzip = true;
				}
				//创建实例
				entity = new MethodHttpEntity(me, isgzip);
			} else {
				//其他类型参数
				entity = new ObjectHttpEntity(requestEntity, isgzip);
			}
			//设置请求体
			pm.setEntity(entity);
			// 当服务端支持该压缩方式时将在响应头中增加此项
			if (isSGzip) {
				// Announces that a gzipped reply is acceptable; the reply is only unzipped when
				// the response carries the matching content-encoding header checked below.
				pm.addHeader("Dortavo-Server-Encoding", "gzip");
			}
			//如果支持gzip压缩
			if (isgzip) {
				//在请求头中增加
				pm.addHeader("Dortavo-Client-Encoding", "gzip");
			}
			//如果请求头不为空
			if (!vRequestHeader.isEmpty()) {
				//定义迭代器
				Iterator<String[]> iter = vRequestHeader.iterator();
				//迭代请求头
				while (iter.hasNext()) {
					// Each stored pair is added, not replaced, so a name stored twice is sent
					// twice.
					String[] hs = iter.next();
					//重新按照N=V形式设置到请求头
					pm.addHeader(hs[0], hs[1]);
				}
			}
			//创建响应实例
			HttpResponse hr = getHttpClient().execute(pm);
			//获取响应状态码
			int code = hr.getStatusLine().getStatusCode();
			// Only 200 yields a result; 401 and 403 become session or server errors, 300 to 307
			// are followed as redirects, and any other code throws.
			if (code == HttpStatus.SC_OK) {
				//定义是否使用gzip解压缩变量
				boolean isHeaderGzip = false;
				// With a null handler the headers are never scanned, so isHeaderGzip stays false
				// and the body is read as uncompressed.
				if (this.handler != null) {
					//获取所有响应头
					Header[] hs = hr.getAllHeaders();
					// An empty header array also leaves the gzip flag false and skips the handler
					// call.
					if (hs != null && hs.length != 0) {
						//定义头信息变量
						Vector<ConstantEntity> vHeader = new Vector<ConstantEntity>();
						//遍历响应头列表
						for (int i = 0; i < hs.length; i++) {
							// Every header is forwarded, the encoding marker included; the marker
							// counts when its value contains gzip in any letter case, e.g. X-GZIP
							// lowercases to x-gzip and matches.
							vHeader.add(new ConstantEntity(hs[i].getName(), hs[i].getValue(), false));
							//如果服务器响应包体压缩，则开始设置响应头
							if (hs[i].getName().equalsIgnoreCase("Dortavo-Content-Encoding") && hs[i].getValue().toLowerCase().indexOf("gzip") >= 0) {
								//设置gzip解压缩完成
								isHeaderGzip = true;
							}
						}
						//传入ResponseHeaderHandler
						handler.handleHeader(vHeader);
					}
				}
				//定义流
				ObjectInputStream ois = null;
				try {
					// 获取请求返回值
					InputStream is = hr.getEntity().getContent();
					//针对gzip解压处理
					if (isHeaderGzip) {
						// The reply is unzipped before the object stream reads it.
						ois = IOUtils.newAllowedObjectInputStream(new GZIPInputStream(is));
					} else {
						ois = IOUtils.newAllowedObjectInputStream(is);
					}
					//支持多路响应
					if (res != null) {
						// The callback gets the same object stream before the final readObject, so
						// whatever it reads is consumed before the returned object is read.
						res.process(new MultipartInputStream(ois));
					}
					//读取返回的对象
					return ois.readObject();
				} finally {
					// Runs whether readObject returns or throws.
					IOUtils.closeInputStream(ois);
				}
			} else if (code == HttpStatus.SC_UNAUTHORIZED) { // 会话过期
				//读取错误头
				Header h = hr.getFirstHeader("error");
				//设置错误信息
				String errmsg = "";
				// A missing error header and a decoded Session is null (any case) both give the
				// lost-session text; any other decoded value is shown as it is.
				if (h != null) {
					errmsg = decode(h.getValue());
					if ("Session is null".equalsIgnoreCase(errmsg)) {
						errmsg = "\n会话丢失,\n请退出系统重新登录";
					}
				} else {
					errmsg = "\n会话丢失,\n请退出系统重新登录";
				}
				//异常处理
				throw new HttpException(ErrorMsg.SESSION_NULL, errmsg);
			} else if (code == HttpStatus.SC_FORBIDDEN) { // 禁止访问
				// The error header is Base64-decoded and matched: exact session text in any case,
				// the prefixes check faild and certcheckfaild, and the exact login-limit text each
				// map to a fixed message.
				Header h = hr.getFirstHeader("error");
				if (h != null) {
					String hvalue = decode(h.getValue());
					if ("Session is null".equalsIgnoreCase(hvalue)) {
						throw new HttpException(ErrorMsg.SESSION_NULL, "\n会话丢失,\n请退出系统重新登录");
					} else if (hvalue.startsWith("check faild")) {
						throw new HttpException(ErrorMsg.OTHER_ERROR, "\n系统严重错误!\n错误号:-9999,\n请与系统管理员联系");
					} else if (hvalue.equals("max login num limited")) {
						throw new HttpException(ErrorMsg.OTHER_ERROR, "\n您的登录数已超过系统能支持的登录数,\n请与系统管理员联系");
					} else if (hvalue.startsWith("certcheckfaild")) {
						// Keeps the decoded value from its first colon onward, colon included;
						// e.g. certcheckfaild:expired yields :expired.
						throw new HttpException(ErrorMsg.OTHER_ERROR, "\n证书检查失败:" + hvalue.substring(hvalue.indexOf(":")));
					} else {
						throw new HttpException(ErrorMsg.SESSION_NULL, new String(Base64.decode(h.getValue()), "GBK"));
					}
				} else {
					// Without an error header, an exception header carries a Base64 message and an
					// optional exception_code header supplies the numeric code, defaulting to
					// OTHER_ERROR.
					h = hr.getFirstHeader("exception");
					if (h != null) {
						String hvalue = decode(h.getValue());
						int errorCode = ErrorMsg.OTHER_ERROR;
						Header h0 = hr.getFirstHeader("exception_code");
						if (h0 != null) {
							errorCode = Integer.parseInt(h0.getValue());
						}
						throw new HttpException(errorCode, hvalue);
					}
				}
				// Reached when a 403 carries neither an error nor an exception header.
				throw new HttpException("未知错误, 返回值：" + code);
			} else if (code >= HttpStatus.SC_MULTIPLE_CHOICES && code <= HttpStatus.SC_TEMPORARY_REDIRECT) {
				// Any status from 300 to 307 counts as a redirect, and the same request entity is
				// posted again to the location header's URL.
				Header locationHeader = hr.getFirstHeader("location");
				if (locationHeader == null) {
					throw new HttpException("执行Servlet出错,\n返回值:" + code + "\n地址为:" + servletURL.toString());
				}
				// new URL needs an absolute address; a relative one throws MalformedURLException,
				// which the IOException handler below reports.
				URL newurl = new URL(locationHeader.getValue());
				// The nested call has its own finally, so the redirected request is released first
				// and this one afterwards.
				return execServlet(newurl, requestEntity);
			} else {
				throw new HttpException("执行Servlet出错,\n返回值:" + code + "\n地址为:" + servletURL.toString());
			}
		} catch (ClassNotFoundException e) {
			// readObject throws this when the reply names a class that cannot be loaded.
			throw new HttpException(e.getMessage());
		} catch (IOException e) {
			String emsg = e.getMessage();
			// A timeout is recognised only by this message prefix; other IOExceptions fall through
			// to the header checks below.
			if (emsg != null && emsg.startsWith("The host did not accept the connection within timeout")) {
				throw new HttpException(ErrorMsg.NET_TIMEOUT, "网络不稳定，与服务器连接超时，请重试");
			}
			e.printStackTrace();
			// Looks up the error header on the outgoing request and applies the 403 mapping,
			// except that the fallback keeps the raw, undecoded value.
			Header h = pm.getFirstHeader("error");
			if (h != null) {
				String hvalue = decode(h.getValue());
				if ("Session is null".equalsIgnoreCase(hvalue)) {
					throw new HttpException(ErrorMsg.SESSION_NULL, "\n会话丢失,\n请退出系统重新登录");
				} else if (hvalue.startsWith("check faild")) {
					throw new HttpException(ErrorMsg.OTHER_ERROR, "\n系统严重错误!\n错误号:-9999,\n请与系统管理员联系");
				} else if (hvalue.equals("max login num limited")) {
					throw new HttpException(ErrorMsg.OTHER_ERROR, "\n您的登录数已超过系统能支持的登录数,\n请与系统管理员联系");
				} else if (hvalue.startsWith("certcheckfaild")) {
					throw new HttpException(ErrorMsg.OTHER_ERROR, "\n证书检查失败:" + hvalue.substring(hvalue.indexOf(":")));
				} else {
					throw new HttpException(ErrorMsg.SESSION_NULL, h.getValue());
				}
			}
			// Any remaining I/O failure is reported as NET_TIMEOUT with the original message.
			throw new HttpException(ErrorMsg.NET_TIMEOUT, e.getMessage());
		} finally {
			// abort releases the connection whether or not the body was fully read, then expired
			// connections are pruned from the shared manager.
			pm.abort();
			getHttpClient().getConnectionManager().closeExpiredConnections();
		}
	}

	/**
	 * 从URL上获取文件
	 * @param URL: String
	 * @return byte[]
	 * @throws HttpException
	 */
	@Override
	public byte[] getUrlFile(String url) throws HttpException {
		//创建HttpGet请求
		HttpGet gm = new HttpGet(url);
		// Unlike downloadFile, the whole body is held in memory before it is returned.
		try {
			//执行请求任务
			HttpResponse hr = getHttpClient().execute(gm);
			//获取状态码
			int code = hr.getStatusLine().getStatusCode();
			//响应码是否200
			if (code != HttpStatus.SC_OK) {
				//异常处理
				throw new HttpException("获取远程文件失败,\n返回值:" + code + "\n地址为:" + url);
			}
			//返回Content_Byte数组
			try {
				return IOUtils.toBytes(hr.getEntity().getContent());
			} catch (Exception e) {
				// Failures while reading the body are wrapped here with their cause kept, so they
				// are not reported as network timeouts.
				throw new HttpException(e.getMessage(), e);
			}
		} catch (IOException e) {
			// Failures of the request itself are reported as NET_TIMEOUT.
			throw new HttpException(ErrorMsg.NET_TIMEOUT, e.getMessage());
		} finally {
			// Releases the connection in every case, as execServlet does.
			gm.abort();
			getHttpClient().getConnectionManager().closeExpiredConnections();
		}
	}

	/**
	 * 初始化SSL
	 * @return void
	 * @throws Exception
	 */
	@Override
	public void initSSL() throws Exception {
		//获取密钥库工厂类中的证书信任仓库
		KeystoreProvider kp = KeystoreProviderFactory.getInstance().getProvider();
		//验证证书仓库是否为空
		if (kp == null) {
			// Without a provider the scheme registry is left unchanged.
			return;
		}
		//用户证书仓库
		KeystoreEntity uks = kp.getUserKeyStore();
		//信任证书仓库
		KeystoreEntity tks = kp.getTrustKeyStore();
		//用户证书验证仓库是否为空
		if (tks == null || uks == null) {
			// Both the user key store and the trust store are needed to build the SSL socket
			// factory; if either is missing, nothing is registered.
			return;
		}
		//取得https协议类型SSLSocketFactory对象用于创建sockets对象
		SSLSchemeSocketFactory factory = new SSLSchemeSocketFactory(uks.getInputStream(), uks.getKeypass(), tks.getInputStream(), tks.getKeypass());
		//设置到https协议客户端
		getHttpClient().getConnectionManager().getSchemeRegistry().register(new Scheme("https", 443, factory));
	}

	/**
	 * 设置代理服务器
	 * @param proxyHost：代理服务器IP
	 * @param port：代理服务器端口号
	 * @return void
	 */
	@Override
	public void setProxy(String proxyHost, int port) {
		// The proxy goes into the shared client's parameters, so it applies to every later request
		// from this instance.
		final HttpHost proxy = new HttpHost(proxyHost, port, "http");
		getHttpClient().getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	}

	/**
	 * base64解码
	 * @param msg
	 */
	private String decode(String msg) {
		// Falls back to the undecoded text when Base64 or GBK decoding throws, so plain-text
		// headers still reach the string checks.
		String value = "";
		try {
			value = new String(Base64.decode(msg), "GBK");
		} catch (Exception ex) {
			ex.printStackTrace();
			value = msg;
		}
		return value;
	}

	/**
	 * Streams the body in chunks: start gets the declared length (getContentLength gives -1 when
	 * unknown), process gets each chunk with the running total, and finish gets the final count;
	 * the monitor, when present, mirrors each step.
	 */
	@Override
	public void downloadFile(String url, DownloadProcess dp) throws HttpException {
		//验证下载处理器是否为空
		if (dp == null) {
			// A missing processor is rejected before any request is sent.
			throw new HttpException("没有指定下载处理器");
		}
		//创建HttpGet请求
		HttpGet gm = new HttpGet(url);
		//定义输入流
		InputStream is = null;
		try {
			//执行任务
			HttpResponse hr = getHttpClient().execute(gm);
			//获取响应码
			int code = hr.getStatusLine().getStatusCode();
			//验证返回值是否为200
			if (code != HttpStatus.SC_OK) {
				//异常处理
				throw new HttpException("获取远程文件失败,\n返回值:" + code + "\n地址为:" + url);
			}
			//响应消息体
			HttpEntity he = hr.getEntity();
			//下载处理器监听
			DownloadProcessMonitor monitor = dp.getMonitor();
			//获取Entity消息体总长度
			long len = he.getContentLength();
			//设置下载总长度
			dp.start(len);
			//通知下载总长度
			if (monitor != null) {
				monitor.fireTotalLen(len);
			}
			//定义字节数组缓冲
			byte[] buffer = new byte[4096];
			is = he.getContent();
			long processLen = 0;
			// Each chunk is copied into a new array of exactly the bytes read, so the processor
			// can keep it after the buffer is reused; e.g. a 10000-byte body read in full buffers
			// gives 4096, 4096 and 1808.
			for (int size = is.read(buffer); size > 0; size = is.read(buffer)) {
				//定义字节数组
				byte[] datas = new byte[size];
				//拷贝内容
				System.arraycopy(buffer, 0, datas, 0, size);
				//下载长度
				processLen += size;
				//执行下载处理器
				dp.process(datas, processLen);
				if (monitor != null) {
					monitor.fireProcessLen(processLen);
				}
			}
			// finish receives the bytes actually counted, which can differ from the length passed
			// to start.
			dp.finish(processLen);
			if (monitor != null) {
				monitor.fireFinish(processLen);
			}
		} catch (IOException e) {
			throw new HttpException(ErrorMsg.NET_TIMEOUT, e.getMessage());
		} finally {
			// Closes the content stream, then releases the connection as the other methods do.
			IOUtils.closeInputStream(is);
			gm.abort();
			getHttpClient().getConnectionManager().closeExpiredConnections();
		}
	}

	/**
	 * json请求
	 */
	@Override
	public String jsonPost(String url, Map<String, String> mHead, String params) throws HttpException {

		// 创建post请求
		HttpPost pm = new HttpPost(url);
		// Follows execServlet's status handling but sends params as JSON and returns the reply as
		// text.
		try {

			// 创建HttpEntity实例
			HttpEntity entity = null;

			// The body is encoded as UTF-8 with an application/json content type.
			entity = new StringEntity(params, "application/json", "UTF-8");

			pm.setEntity(entity);

			// 如果请求头不为空
			if (!vRequestHeader.isEmpty()) {
				// 定义迭代器
				Iterator<String[]> iter = vRequestHeader.iterator();
				// 迭代请求头
				while (iter.hasNext()) {
					String[] hs = iter.next();
					// 重新按照N=V形式设置到请求头
					pm.addHeader(hs[0], hs[1]);
				}
			}

			// 设置自定义请求头
			if (null != mHead && !mHead.isEmpty()) {

				// 定义迭代器
				Iterator<String> iter = mHead.keySet().iterator();
				// 迭代请求头
				while (iter.hasNext()) {
					// Entries from mHead are added after the stored headers, so a name present in
					// both is sent twice.
					String k = iter.next();
					String v = mHead.get(k);
					// 重新按照N=V形式设置到请求头
					pm.addHeader(k, v);
				}
			}

			// 创建响应实例
			HttpResponse hr = getHttpClient().execute(pm);
			// 获取响应状态码
			int code = hr.getStatusLine().getStatusCode();
			if (code == HttpStatus.SC_OK) {
				InputStream is = null;
				try {
					// 获取请求返回值
					is = hr.getEntity().getContent();
					// The reply is decoded as UTF-8 whatever charset the server declares.
					byte[] datas = IOUtils.toBytes(is);
					return new String(datas, "UTF-8");
				} finally {
					IOUtils.close(is);
				}
			} else if (code == HttpStatus.SC_UNAUTHORIZED) { // 会话过期
				// 读取错误头
				Header h = hr.getFirstHeader("error");
				// 设置错误信息
				String errmsg = "";
				if (h != null) {
					errmsg = decode(h.getValue());
					if ("Session is null".equalsIgnoreCase(errmsg)) {
						errmsg = "\n会话丢失,\n请退出系统重新登录";
					}
				} else {
					errmsg = "\n会话丢失,\n请退出系统重新登录";
				}
				// 异常处理
				throw new HttpException(ErrorMsg.SESSION_NULL, errmsg);
			} else if (code == HttpStatus.SC_FORBIDDEN) { // 禁止访问
				Header h = hr.getFirstHeader("error");
				if (h != null) {
					String hvalue = decode(h.getValue());
					if ("Session is null".equalsIgnoreCase(hvalue)) {
						throw new HttpException(ErrorMsg.SESSION_NULL, "\n会话丢失,\n请退出系统重新登录");
					} else if (hvalue.startsWith("check faild")) {
						throw new HttpException(ErrorMsg.OTHER_ERROR, "\n系统严重错误!\n错误号:-9999,\n请与系统管理员联系");
					} else if (hvalue.equals("max login num limited")) {
						throw new HttpException(ErrorMsg.OTHER_ERROR, "\n您的登录数已超过系统能支持的登录数,\n请与系统管理员联系");
					} else if (hvalue.startsWith("certcheckfaild")) {
						throw new HttpException(ErrorMsg.OTHER_ERROR, "\n证书检查失败:" + hvalue.substring(hvalue.indexOf(":")));
					} else {
						throw new HttpException(ErrorMsg.SESSION_NULL, new String(Base64.decode(h.getValue()), "GBK"));
					}
				} else {
					h = hr.getFirstHeader("exception");
					if (h != null) {
						String hvalue = decode(h.getValue());
						int errorCode = ErrorMsg.OTHER_ERROR;
						Header h0 = hr.getFirstHeader("exception_code");
						if (h0 != null) {
							errorCode = Integer.parseInt(h0.getValue());
						}
						throw new HttpException(errorCode, hvalue);
					}
				}
				throw new HttpException("未知错误, 返回值：" + code);
			} else if (code >= HttpStatus.SC_MULTIPLE_CHOICES && code <= HttpStatus.SC_TEMPORARY_REDIRECT) {
				Header locationHeader = hr.getFirstHeader("location");
				if (locationHeader == null) {
					throw new HttpException("执行Servlet出错,\n返回值:" + code + "\n地址为:" + url);
				}

				String newurl = locationHeader.getValue();
				// The redirect reposts the same JSON and headers to the location string, which is
				// passed on as given.
				return jsonPost(newurl, mHead, params);
			} else {
				throw new HttpException("执行Servlet出错,\n返回值:" + code + "\n地址为:" + url);
			}
		} catch (IOException e) {
			String emsg = e.getMessage();
			if (emsg != null && emsg.startsWith("The host did not accept the connection within timeout")) {
				throw new HttpException(ErrorMsg.NET_TIMEOUT, "网络不稳定，与服务器连接超时，请重试");
			}
			e.printStackTrace();
			// Same mapping as the catch in execServlet, including the lookup on the outgoing
			// request.
			Header h = pm.getFirstHeader("error");
			if (h != null) {
				String hvalue = decode(h.getValue());
				if ("Session is null".equalsIgnoreCase(hvalue)) {
					throw new HttpException(ErrorMsg.SESSION_NULL, "\n会话丢失,\n请退出系统重新登录");
				} else if (hvalue.startsWith("check faild")) {
					throw new HttpException(ErrorMsg.OTHER_ERROR, "\n系统严重错误!\n错误号:-9999,\n请与系统管理员联系");
				} else if (hvalue.equals("max login num limited")) {
					throw new HttpException(ErrorMsg.OTHER_ERROR, "\n您的登录数已超过系统能支持的登录数,\n请与系统管理员联系");
				} else if (hvalue.startsWith("certcheckfaild")) {
					throw new HttpException(ErrorMsg.OTHER_ERROR, "\n证书检查失败:" + hvalue.substring(hvalue.indexOf(":")));
				} else {
					throw new HttpException(ErrorMsg.SESSION_NULL, h.getValue());
				}
			}
			throw new HttpException(ErrorMsg.NET_TIMEOUT, e.getMessage());
		} finally {
			// Releases the connection in every case, as execServlet does.
			pm.abort();
			getHttpClient().getConnectionManager().closeExpiredConnections();
		}

	}
}
