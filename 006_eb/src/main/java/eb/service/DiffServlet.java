/*
 * Answers POST requests that list resource paths with client-side MD5 signatures, replying with
 * the paths whose server copy differs, each with its file size. A request without the expected
 * EBKEY header gets 401 and an error header holding Base64 of GBK text. init records the webapp's
 * real directory and app name. diff hashes each file once and caches its MD5 and length in a
 * shared static map, and a reset=true request clears that map so changed files are hashed again.
 */
package eb.service;

import eb.pub.Base64;
import eb.pub.MD5;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DiffServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final Log log = LogFactory.getLog(DiffServlet.class);
	/**
	 * The EBKEY request header must equal this value exactly; a missing header fails too.
	 */
	private static final String KEY="YOUR_EBKEY";
	private static final String HEADER_ERROR="error";
	private static String realpath=null;
	private static String appName=null;
	/**
	 * Maps a relative href to {MD5, length as text}; only files inside realpath are stored.
	 */
	private static final Map<String, String[]> mRes=new ConcurrentHashMap<String, String[]>();
	
	/**
	 * Returns "[app] " as a log prefix, or an empty string before init has found a name.
	 */
	public static String getAppName(){
		if(appName==null)return "";
		return "["+appName+"] ";
	}

	private static String toLog(String msg){
		return getAppName()+msg;
	}
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		String key=req.getHeader("EBKEY");
		if(!KEY.equals(key)){
			String msg="非法请求: "+key;
			if(log.isDebugEnabled()){
				log.debug(toLog(msg));
			}
			resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			// The message goes out in a header as Base64 of its GBK bytes, since it contains
			// non-ASCII text.
			resp.setHeader(HEADER_ERROR, encode(msg));
			return;
		}
		String reset = req.getParameter("reset");
		// reset is checked before param, and clearing empties the cache for all clients at once.
		if (reset != null && "true".equalsIgnoreCase(reset)) {
			mRes.clear();
			resp.getWriter().println("刷新成功");
			return;
		}
		String param=req.getParameter("param");
		if(param==null||"".equals(param)){
			String msg="没有设置参数";
			if(log.isDebugEnabled()){
				log.debug(toLog(msg));
			}
			resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			resp.setHeader(HEADER_ERROR, encode(msg));
			return;
		}
		long t1=0;
		if(log.isDebugEnabled()){
			t1=System.currentTimeMillis();
		}
		StringBuilder sb=new StringBuilder();
		int updateNum=0;
		// param format: href:sign;href:sign;...
		String[] params=param.split(";");
		for(String p:params){
			String[] pp=p.split(":");
			long len=diff(pp[0], pp[1]);
			if(len>0){
				// The separator goes before every entry but the first, so the reply has no
				// trailing ";".
				if(updateNum>=1){
					sb.append(";");
				}
				sb.append(pp[0]).append(":").append(len);
				updateNum++;
			}
		}
		if(log.isDebugEnabled()){
			StringBuilder sbLog=new StringBuilder();
			sbLog.append(getAppName());
			sbLog.append("<cmd=diff> <num=").append(updateNum).append("> <time=")
			.append((System.currentTimeMillis()-t1)).append("ms> ");
			log.debug(sbLog.toString());
		}
		resp.setCharacterEncoding("UTF-8");
		resp.getWriter().println(sb.toString());
	}
	
	/**
	 * Returns 0 when sign equals the cached MD5 or when href is unknown or outside realpath, and
	 * the cached byte length otherwise. Cached hrefs skip the lock because the map is checked
	 * first. Two threads may still both hash a new file, and the later put replaces the earlier
	 * one.
	 */
	private static long diff(String href,String sign){
		if(!mRes.containsKey(href)){
			synchronized(DiffServlet.class){
				if(realpath!=null){
					// After init, realpath ends with a separator, so href is appended directly:
					// "/srv/app/" + "js/a.js".
					String fn=realpath+href;
					File f=new File(fn);
					try {
						// Canonical paths resolve ".." segments, so an href such as "../x" that
						// leaves the webapp directory is never hashed or cached.
						if(isUnderRealpath(f)){
							long len=f.length();
							String s = MD5.fileMD5(fn);
							mRes.put(href, new String[]{s,String.valueOf(len)});
						}
					} catch (Exception e) {
					}
				}else{
					log.error(toLog("路径为空"));
				}
			}
		}
		String[] ss=mRes.get(href);
		if(ss!=null){
			if(sign!=null&&sign.equals(ss[0])){
				return 0;
			}else{
				return Long.parseLong(ss[1]);
			}
		}
		return 0;
	}
	
	private static boolean isUnderRealpath(File f) throws IOException {
		String base=new File(realpath).getCanonicalPath();
		String p=f.getCanonicalPath();
		// Adding the separator stops a sibling such as "/srv/app2" from matching the base
		// "/srv/app".
		String prefix=base.endsWith(File.separator)?base:base+File.separator;
		return p.equals(base)||p.startsWith(prefix);
	}
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// getRealPath can return null when the application is not deployed as a directory; diff
		// then logs an error and reports 0 for every file.
		realpath = config.getServletContext().getRealPath(File.separator);
		String path = realpath;
		if (path != null) {
			// Strips up to two trailing separators so the last segment is the directory name;
			// "/srv/shop/" gives appName "shop".
			if (path.endsWith(File.separator)) {
				path = path.substring(0, path.length() - 1);
				if (path.endsWith(File.separator)) {
					path = path.substring(0, path.length() - 1);
				}
			}
			int idx = path.lastIndexOf(File.separator);
			if (idx > 0) {
				appName = path.substring(idx + 1);
			}
		}
		if(realpath!=null&&!realpath.endsWith(File.separator)){
			realpath+=File.separator;
		}
	}

	/**
	 * Falls back to the raw message if GBK encoding fails.
	 */
	protected String encode(String msg) {
		try {
			return Base64.encode(msg.getBytes("GBK"));
		} catch (Exception e) {
			return msg;
		}
	}
	
	

}
