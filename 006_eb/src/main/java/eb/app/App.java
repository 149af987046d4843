/*
 * Bootstraps a client application from a JNLP-style descriptor, downloads any changed jars, and
 * then launches it. `start` fetches the descriptor over HTTP and parses it into an AppParam. It
 * hands that object to the `processAppParam` hook, then posts the local MD5 signatures of all jars
 * to the server's "diff" endpoint. The reply lists the jars to fetch with their sizes; each is
 * downloaded to its local path, and native jars also have their DLLs extracted. Progress goes to
 * an AppStartMonitor throughout, and `AppParam.execute` finally spawns the application in its own
 * process.
 */
package eb.app;

import eb.io.FileUtils;
import eb.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public class App {
	private AppStartMonitor monitor;

	private HttpClient hc = new MyHttpClient();

	/**
	 * Running totals for one update: totalLen is the sum of sizes reported by the server, and
	 * processLen grows as bytes are written. The monitor's maximum is switched to totalLen, so the
	 * two together drive the progress bar.
	 */
	private long totalLen = 0;
	private long processLen = 0;
	private int packNum;

	public void setMonitor(AppStartMonitor monitor) {
		this.monitor = monitor;
	}

	/**
	 * Falls back to a SplashWindow when no monitor was injected, so callers can always call
	 * refresh/close without a null check.
	 */
	public AppStartMonitor getMonitor() {
		if (this.monitor == null) {
			this.monitor = new SplashWindow();
		}
		return this.monitor;
	}

	/**
	 * Builds one "href:sign" string joined by ';' and posts it as the "param" form field. For
	 * example, {a.jar=x, b.jar=null} becomes "a.jar:x;b.jar:null", because StringBuilder appends a
	 * null sign as the text "null". A null map skips the request and returns an empty list.
	 */
	private List<String[]> getNeedDownload(String codebase, Map<String, String> mSign) throws Exception {
		List<String[]> vJar = new ArrayList<String[]>();
		if (mSign != null) {
			StringBuilder sb = new StringBuilder();
			boolean has = false;
            Iterator<String> iter = mSign.keySet().iterator();
            while (iter.hasNext()) {
            	String href = iter.next();
				String sign = mSign.get(href);
				if (has) {
					sb.append(";");
				} else {
					has = true;
				}
				sb.append(href).append(":").append(sign);
			}
			// Overriding the request charset makes the form parameter go out UTF-8 encoded rather
			// than in the client's default charset.
			PostMethod pm = new PostMethod(codebase + "diff") {
				@Override
				public String getRequestCharSet() {
					return "UTF-8";
				}
			};
			pm.addRequestHeader("EBKEY", "YOUR_EBKEY");
			pm.addParameter("param", sb.toString());
			int code = this.getClient().executeMethod(pm);
			// For any non-200 status, the value of each response header named "error" is appended
			// to the exception message before throwing.
			if (code != 200) {
				StringBuilder sbMsg = new StringBuilder();
				sbMsg.append("访问地址:").append(codebase).append("出错\r\n返回值:").append(code);
				Header[] hs = pm.getResponseHeaders();
				if (hs != null) {
					for (Header h : hs) {
						if ("error".equals(h.getName())) {
							sbMsg.append(":").append(h.getValue());
						}
					}
				}
				throw new Exception(sbMsg.toString());
			}
			//读取
			InputStream is = pm.getResponseBodyAsStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] DATAS = new byte[1024];
			int len = is.read(DATAS);
			while (len > 0) {
				bos.write(DATAS, 0, len);
				len = is.read(DATAS);
			}
			//UTF-8解码
			byte[] datas = bos.toByteArray();
			String str = new String(datas, "UTF-8");
			if (str != null) {
				str = str.trim();
				if (!"".equals(str)) {
					// The reply is parsed back into [href, size] pairs: "a.jar:2048;b.jar:1024"
					// yields [["a.jar","2048"],["b.jar","1024"]]. A blank body yields an empty
					// list, which means nothing needs updating.
					String[] jars = str.split(";");
					for (String jar : jars) {
						vJar.add(jar.split(":"));
					}
				}
			}
		}
		return vJar;
	}

	private HttpClient getClient() {
		return hc;
	}

	/**
	 * Streams the GET response into file fn, creating parent directories first. After every chunk
	 * it advances processLen and reports the remaining kilobytes. Streams and the pooled
	 * connection are released in finally, even if the status check or a write fails.
	 */
	private void download(String url, String fn) throws Exception {
		GetMethod gm = new GetMethod(url);
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			int code = this.getClient().executeMethod(gm);
			if (code != 200) {
				throw new Exception("获取远程文件失败,\n返回值:" + code + "\n地址为:" + url);
			}
			//判断缓存目录
			String path = FileUtils.format(fn);
			// Only a separator after position 0 yields a directory to create; a bare file name is
			// written relative to the working directory.
			int idx = path.lastIndexOf(File.separator);
			if (idx > 0) {
				String dir = path.substring(0, idx);
				FileUtils.makeDir(dir);
			}
			//下载
			fos = new FileOutputStream(fn);
			byte[] buffer = new byte[4096];
			is = gm.getResponseBodyAsStream();
			int size = is.read(buffer);
			while (size > 0) {
				byte[] datas = new byte[size];
				System.arraycopy(buffer, 0, datas, 0, size);
				fos.write(datas);
				this.processLen += size;
				getMonitor().refresh(processLen, "正在下载更新包, 剩余:" + (totalLen-processLen)/1024 + "K");
				size = is.read(buffer);     //读取读下一块
			}
			fos.flush();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {}
			}
			gm.releaseConnection();
		}
	}

	private byte[] getFile(String url) throws Exception {
		GetMethod gm = new GetMethod(url);
		try {
			int code = this.hc.executeMethod(gm);
			if (code != 200) {
				throw new Exception("获取远程文件失败,\n返回值:" + code + "\n地址为:" + url);
			}
			return gm.getResponseBody();
		} finally {
			gm.releaseConnection();
		}
	}

	/**
	 * 参数设置，用于定制扩展
	 * 
	 * @param param
	 */
	public void processAppParam(AppParam param) {
		// NOTHING
	}

	/**
	 * jnlp: jnlp文件的http url isCommon: 为"true"时使用公共目录
	 * 
	 * @param jnlp
	 * @param isCommon
	 * @throws Exception
	 */
	protected void start(String jnlp, String isCommon) throws Exception {
		// The first phase uses a fixed maximum of 3 steps (init, check, done). The maximum is
		// replaced by the byte total once downloads are known.
		getMonitor().setMaxNum(3);
		getMonitor().refresh(0, "正在初始化...");
		String xml;
		// A ".xml" descriptor URL is mapped to its ".jnlp" counterpart. String.replace rewrites
		// every occurrence of ".xml", not just the suffix.
		if (jnlp.endsWith(".xml")) {
			xml = jnlp.replace(".xml", ".jnlp");
		} else {
			xml = jnlp;
		}
		byte[] datas = this.getFile(xml);

		AppParam param = JnlpClient.loadJnlp(datas);
		param.setCommon("true".equalsIgnoreCase(isCommon));
		//外部参数处理
		processAppParam(param);

		Map<String, String> mSign = param.getSign();

		getMonitor().refresh(1, "正在检查更新...");
		List<String[]> vJar = getNeedDownload(param.getCodeBase(), mSign);
		if (vJar != null) {
			packNum = vJar.size();
			for (String[] jar : vJar) {
				// Each entry needs a numeric size as its second field; a missing or non-numeric
				// value throws here and aborts the start. With sizes 2048 and 1024, totalLen is
				// 3072 and the message shows 3K.
				totalLen += Long.parseLong(jar[1]);
			}
		}
		if (totalLen == 0) {
			getMonitor().refresh(3, "不需要更新，正在启动程序");
		} else {
			getMonitor().setMaxNum(totalLen);
			getMonitor().refresh(0, "需要更新的包有: " + packNum + ",大小有:" + totalLen / 1024 + "K");
			if (vJar != null) {
				for (String[] jar : vJar) {
					String url = param.getJarUrl(jar[0]);
					String path = param.getJarPath(jar[0]);
					download(url, path);
					// Native jars are unpacked after download so their ".dll" entries land in the
					// directory that execute passes as java.library.path.
					if (param.isNativeJar(jar[0])) {
						IOUtils.extractJar(path, param.getNativeDir(), ".dll");
					}
				}
			}
			getMonitor().refresh(totalLen, "更新完成");
		}
		// The monitor is closed before launching, because execute returns as soon as the child
		// process is spawned.
		getMonitor().close();
		param.execute();
	}

	private class MyHttpConnectionManager extends MultiThreadedHttpConnectionManager {
		public MyHttpConnectionManager() {
			// Connect timeout of 4000 ms, at most 48 connections per host and 255 in total, shared
			// by every request this App makes.
			this.getParams().setConnectionTimeout(4000);
			this.getParams().setMaxConnectionsPerHost(HostConfiguration.ANY_HOST_CONFIGURATION, 48);
			this.getParams().setMaxTotalConnections(255);
		}
	}

	private class MyHttpClient extends HttpClient {
		public MyHttpClient() {
			super(new MyHttpConnectionManager());
		}
	}

	/**
	 * On any failure, the monitor shows the error with progress -1 and stays visible for 2 seconds
	 * before closing.
	 */
	public static void main(String[] args) {
		App app = new App();
		try {
			String common = "true";
			String jnlp = "http://launcher.example/client/imclient.jnlp";
			app.start(jnlp, common);
		} catch (Exception e) {
			e.printStackTrace();
			app.getMonitor().refresh(-1, "出错:" + e.getMessage());
			try {
				Thread.sleep(2000);
			} catch (Exception ee) {
			}
			app.getMonitor().close();
		}
	}
}
