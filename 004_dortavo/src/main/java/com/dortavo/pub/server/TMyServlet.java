/*
 * Base servlet for session-checked object calls. service answers 401 when sessions are enabled and
 * none is found, and 403 while checkStatus is 10 or more. Otherwise it deserializes a TranUnitData
 * or TTranUnitData envelope, passes its payload and sid to the subclass's executeCmd, and
 * serializes the result back. Errors are sent as Base64 headers named error or exception, not in
 * the body. runTimes and checkStatus are shared by all requests to the instance, and checkStatus
 * is written by background threads.
 */
package com.dortavo.pub.server;

import com.dortavo.pub.Base64;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.TPub;
import com.dortavo.pub.TTranUnitData;
import com.dortavo.user.server.LogoutServlet;
import com.dortavo.usersession.Session;
import com.dortavo.usersession.spi.UserSessionFactory;

import eb.service.TranUnitData;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.sql.Timestamp;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class TMyServlet extends HttpServlet {
	private static final Log log=LogFactory.getLog(TMyServlet.class);
	protected boolean useSession=false;
	/**
	 * Holds the result of CertCheck.check(). Any value of 10 or more refuses every request, and a
	 * check that throws stores 10.
	 */
	protected  int checkStatus=0;
	protected  long runTimes=0;

	protected String servletName=null;
	protected String appName=null;
	public TMyServlet() {
	}
	public String getName()
	{
		if (servletName==null)
		{
		   return this.getServletName();
		}
		else return servletName;
	}
	/**
	 * Returns the prefix used in debug lines, such as "[shop] ", or an empty string when init
	 * found no name.
	 */
	public String getAppName()
	{
		if (appName==null)
		{
           return "";
		}
		else return "["+appName+"] ";
	}

	public void service(HttpServletRequest request,
						HttpServletResponse response) throws ServletException,
		IOException {
		if (useSession)
		{
		    Session session = null;
		    // A failed lookup is treated the same as a missing session.
		    try {
		    	session=UserSessionFactory.getUserSessionManager().getSessionManager().getSession(null,null,request);
		    } catch (Exception e) {
		    }
		    if (session==null)
		    {
				boolean useDebug=log.isDebugEnabled();
				if (useDebug)
				{
					Timestamp now=new Timestamp(System.currentTimeMillis());
					String clientip=null;
					try {clientip=getClientIP(request);}
					catch(Exception e){clientip=request.getRemoteAddr();}
					StringBuilder sb=new StringBuilder();
					sb.append(getAppName()).append( "<").append(clientip).append(
					   "> <MyServlet cmd=").append(getName()).append("> <session is null>");
					log.debug(sb);
				}
				response.setHeader("error",encode("Session is null"));
				response.setStatus(HttpURLConnection.HTTP_UNAUTHORIZED); //401
				return;
		    }
		}
		if (checkStatus>=10) {
		    // While requests are refused, a re-check thread starts when runTimes is 0, 80, 160 and
		    // so on. The request that starts it still gets 403, because the thread finishes later.
		    if (runTimes%80==0)
		    {
		    	Thread thread=new Thread(){
		    		public void run(){
		    			try {checkStatus=CertCheck.check();
		    			} catch(Exception e){checkStatus=10;}
		    		}
		    	};
				thread.start();
		    }
		    runTimes++;
		    response.setHeader("error",encode("check faild:"+checkStatus));
			response.setStatus(HttpURLConnection.HTTP_FORBIDDEN); //403
     		return;
		}
	    // On the normal path a re-check starts every 2000 requests. runTimes starts at 0, so the
	    // first request also starts one.
	    if (runTimes%2000==0)
	    {
	    	Thread thread=new Thread(){
	    		public void run(){
	    			try{checkStatus=CertCheck.check();
	    			} catch(Exception e){checkStatus=10;}
	    		}
	    	};
			thread.start();
	    }
	    runTimes++;

	    Timestamp now=null;
	    long t1=0L,t2=0,t3=0,t4=0;
		ObjectOutputStream dbStreamOut = null;
		ObjectInputStream dbStreamIn = null;
		Object bcd = null;
		// Timings are taken only with debug logging: t1 at the start, t2 after parsing, t3 after
		// executeCmd, t4 after writing.
		boolean useDebug=log.isDebugEnabled();
		if (useDebug)
		{
		    t1=System.currentTimeMillis();
		    now=new Timestamp(t1);
		}

		//继续反系列化
		int err=0;
        String exception=null;
		try {
			dbStreamIn = LogoutServlet.newRequestInputStream(request.getInputStream(), "eb.service.TranUnitData", "eb.dao.SqlParam",
					"java.awt.Rectangle");
			bcd = dbStreamIn.readObject();
		} catch (IOException e) {
		    exception=e.getMessage();
			err=-1;
		} catch (Exception e) {
			exception=e.getMessage();
			err=-1;
		} finally {
			if( dbStreamIn != null ) dbStreamIn.close();
		}

		if (useDebug) t2=System.currentTimeMillis();

		// An unreadable body gets 403, with the exception message in a header and no body.
		if (err<0)
		{
			response.setHeader("exception",encode(exception));
			response.setStatus(HttpURLConnection.HTTP_FORBIDDEN); //403
			return;
		}

		//开始执行命令
		String sid=null;
		Object bcd1=null;
		// Converts TranUnitData first, so both envelope types reach executeCmd the same way.
		if (bcd instanceof TranUnitData) bcd=TTranUnitData.genFromTranUnitData((TranUnitData)bcd);
		if (bcd instanceof TTranUnitData)
		{
			sid=((TTranUnitData)bcd).sid;
		    bcd1=executeCmd(((TTranUnitData)bcd).obj,sid);

			if (useDebug) t3=System.currentTimeMillis();
		}
		else
		{
		    bcd1=new TAck(TErrorMsg.PARAM_ERROR,"TMyServlet service: not instanceof TTranUnitData");
		}
		// An Exception returned by executeCmd is not serialized; only its message is sent, with
		// 403.
		if (bcd1 instanceof java.lang.Exception) {
		    Exception e=(Exception)bcd1;
		    response.setHeader("exception",encode(e.getMessage()));
			response.setStatus(HttpURLConnection.HTTP_FORBIDDEN); //403
			return;
		}
		try {
			dbStreamOut = new ObjectOutputStream(response.getOutputStream());
			dbStreamOut.writeObject(bcd1);
			dbStreamOut.flush();
			if (useDebug)
			{
				t4=System.currentTimeMillis();
				StringBuilder sb=new StringBuilder(64);
				sb.append(getAppName());
				sb.append( "<").append(sid).append("> <cmd=").append(getName());
				sb.append(" t=").append(t2-t1).append(",").append(t3-t2).append(",").append(t4-t3);
				sb.append("> <time=").append(t3-t2).append("ms> ");
				log.debug(sb);
			}
		} catch (IOException e) {
			System.err.println(e.toString());
			e.printStackTrace(System.err);
			return;
		} catch (Exception e) {
			System.err.println(e.toString());
			e.printStackTrace(System.err);
			return;
		} finally {
			if( dbStreamOut != null ) dbStreamOut.close();
		}
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		servletName=config.getServletName();
		// appName is the last segment of the app's real root: "/srv/web/shop/" becomes
		// "/srv/web/shop" and then "shop". It stays null when the only separator is at position 0.
		String path=config.getServletContext().getRealPath(File.separator);
		if (path.endsWith(File.separator)) path=path.substring(0,path.length()-1);
		int idx=path.lastIndexOf(File.separator);
		if (idx>0)
		{
			appName=path.substring(idx+1);
		}
		useSession="true".equalsIgnoreCase(TAppServerInit.getString("usesession","false"));
		// TPub.isDebugOn is static, so each servlet's init sets it again from DebugLevel, which
		// defaults to "1", meaning on.
		TPub.isDebugOn="1".equalsIgnoreCase(TAppServerInit.getString("DebugLevel","1"));
		// Subclass hook, called last so that servletName, appName and useSession are already set.
		myInit();
	}

	public abstract  Object  executeCmd(Object o,String sid);

	/**
	 * Tries x-forwarded-for, Proxy-Client-IP and WL-Proxy-Client-IP in turn, skipping empty or
	 * "unknown" values, then falls back to the socket address. The header value is returned as it
	 * stands.
	 */
	public String getClientIP(HttpServletRequest request) throws Exception {
	    if (request==null) return null;
	    String ip=request.getHeader("x-forwarded-for");
	    if (ip==null || ip.length()==0 || "unknown".equalsIgnoreCase(ip)) {
	       ip=request.getHeader("Proxy-Client-IP");
	   }
	   if (ip==null || ip.length()==0 || "unknown".equalsIgnoreCase(ip)) {
	       ip=request.getHeader("WL-Proxy-Client-IP");
	   }
	   if (ip==null || ip.length()==0 || "unknown".equalsIgnoreCase(ip)) {
	       ip=request.getRemoteAddr();
	   }
	   return ip;
	}

	protected void myInit()
	{
	    //do nothing
	}
	/**
	 * Header values are Base64 of the GBK bytes. On any failure, including a null msg, msg itself
	 * is returned.
	 */
	protected String encode(String msg) {
	    try {return Base64.encode(msg.getBytes("GBK"));}
	    catch(Exception e) {return msg;}
    }

}
