/*
 * Serves one serialized command per HTTP request: the body is read as a TBasicCmdData, run through
 * TLDAServerApp.executeCmd, and the result is written back as a serialized object. Before that, an
 * optional session check can refuse the request with 401, and a status field filled by background
 * CertCheck.check threads can refuse it with 403. The runTimes counter decides when a new check is
 * started. init reads the configuration flags and the names used in debug log lines.
 */
package com.dortavo.lda.server;

import com.dortavo.lda.TBasicCmdData;
import com.dortavo.pub.TPub;
import com.dortavo.pub.server.TAppServerInit;
import com.dortavo.user.server.LogoutServlet;
import com.dortavo.usersession.Session;
import com.dortavo.usersession.spi.UserSessionFactory;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title: S试卷分析平台－LDA</p>
 *
 * <p>Description: 在客户端处发起服务器连接，用于客户端和服务器端的通讯。</p>
 *
 */

public class TLDAServlet extends HttpServlet {
    /**
     * When true, service answers 401 to any request without a user session; init sets it from
     * "usesession", which defaults to false.
     */
    private boolean useSession=false;//是否使用session判断用户登录
	/**
	 * Holds the last CertCheck.check result, written from background threads. Any value of 10 or
	 * more makes service answer 403, and a check that throws sets it to 10.
	 */
	protected int checkStatus=0;
	/**
	 * Counts requests that pass the session gate. It is taken modulo 80 while blocked and modulo
	 * 2000 otherwise, so the very first request (count 0) starts a check.
	 */
	protected long runTimes=0;
    protected String servletName=null;
    protected String appName=null;
    
    /**
     * Falls back to the container's servlet name until init has stored one.
     */
    public String getName(){
    	if(servletName==null){
    		return getServletName();
    	}else{
    		return servletName;
    	}
    }
    /**
     * Gives a log prefix such as "[exam] " with a trailing space, or an empty string when init
     * found no directory name.
     */
    public String getAppName(){
    	if(appName==null){
    		return "";
    	}else{
    		return "["+appName+"] ";
    	}
    }

    public void service(HttpServletRequest request,
                 HttpServletResponse response
                 )
                  throws ServletException, IOException{
    	if(useSession) {
	    	//检验Session
			Session session=null;
			try{
				// A failed lookup is treated the same as a missing session.
				session=UserSessionFactory.getUserSessionManager().getSessionManager().getSession(null, null, request);
			}catch(Exception e){
				//忽略
			}
	        if(session==null){
				if(TPub.isDebugOn){
					String clientip=null;
					try {
						clientip=this.getClientIP(request);
					}catch(Exception e) {
						clientip=request.getRemoteAddr();
					}
					Timestamp now=new Timestamp(System.currentTimeMillis());
					System.out.println(this.getAppName()+"<"+TPub.myLogTimestampFormatter.format(now)+"> "+"<"+clientip+"> <MyServlet cmd="+this.getServletName()+"> < session is null>");
				}
				// The reason goes only in an "error" header; no body is written.
				response.setHeader("error","Session is null");
				response.setStatus(401);
	            return;
	    	}
    	}
		if(checkStatus>=10){//服务器是否合法还未确定
			// A new check starts on every 80th refused request, for example at counts 80 and 160.
			// The current request is still refused, and only later requests see the new status.
			if(runTimes%80==0){//重新检测服务器是否合法
				Thread thread=new Thread(){ 
					public void run(){ 
						try{
							checkStatus=CertCheck.check();					
						}catch(Exception e){
							checkStatus=10;
						}
					} 
				}; 
				thread.start();
			}
			runTimes++;
			response.setHeader("error","check faild:"+checkStatus);
			response.setStatus(403);
	        return;
		}

		//若服务器合法，则每执行一定次数的操作，即2000次检测一次服务器合法性。
		if(runTimes%2000==0){ 
			Thread thread=new Thread(){ 
				public void run(){ 
					try{
						checkStatus=CertCheck.check();					
					}catch(Exception e){
						checkStatus=10;
					}
				} 
			}; 
			thread.start();
		}
		runTimes++;
		
    	Timestamp now=null;
        long t1=0,t2=0,t3=0,t4=0;
        ObjectOutputStream dbStreamOut = null;
        ObjectInputStream dbStreamIn = null;
        TBasicCmdData bcd=null,bcd1=null;
        String sid=null;

        if(TPub.isDebugOn){
        	t1=System.currentTimeMillis();
        	now=new Timestamp(t1);
        }
        int err=0;
        try{
        	// If reading or casting the body fails, the error is logged, err becomes -1 and the
        	// method returns without writing a response.
        	dbStreamIn = LogoutServlet.newRequestInputStream(request.getInputStream(), "eb.dao.SqlParam");
            bcd = (TBasicCmdData) dbStreamIn.readObject();
            sid=bcd.sid;
        }catch(IOException e){
            System.err.println(e.toString());
            e.printStackTrace(System.err);
            err=-1;
        }catch(Exception e){
        	System.err.println(e.toString());
        	e.printStackTrace(System.err);
        	err=-1;
        } finally {
            if (dbStreamIn != null){
            	dbStreamIn.close();
            }
        }

        if(TPub.isDebugOn){
        	t2=System.currentTimeMillis();
        }
        if(err<0) return;
        // The result is serialized back even when it is null.
        bcd1=TLDAServerApp.executeCmd(bcd);
        if(TPub.isDebugOn){
        	t3=System.currentTimeMillis();
        }

        try {
            dbStreamOut = new ObjectOutputStream(response.getOutputStream());
            dbStreamOut.writeObject(bcd1);
            dbStreamOut.flush();
            if(TPub.isDebugOn){
            	t4=System.currentTimeMillis();
            	StringBuffer sb=new StringBuffer(64);
            	sb.append(this.getAppName());
            	sb.append("<").append(TPub.myLogTimestampFormatter.format(now)).append("> ");
        		sb.append("<").append(sid).append("> <cmd=").append(this.getName());
        		// The three figures are read, execute and write times in ms. For example, t1=1000,
        		// t2=1005, t3=1045 and t4=1050 log "t=5,40,5" and "time=40ms".
        		sb.append(" t=").append(t2-t1).append(",").append(t3-t2).append(",").append(t4-t3);
        		sb.append("> <time=").append((t3-t2)).append("ms> ");
        		System.out.println(sb.toString());
            }
        }catch(IOException e){
            System.err.println(e.toString());
            e.printStackTrace(System.err);
            return;
        }catch(Exception e){
        	System.err.println(e.toString());
        	e.printStackTrace(System.err);
        	return;
        } finally {
        	if (dbStreamOut != null){
        		dbStreamOut.close();
        	}
        }       
    }
  
    public void init(ServletConfig config) throws ServletException {
    	super.init(config);
    	servletName=config.getServletName();
    	
    	// The last segment of the web app's real directory becomes appName: "/srv/webapps/exam/"
    	// is trimmed to "/srv/webapps/exam", then gives "exam". When the last separator is at
    	// index 0 or absent, appName stays null.
    	String path=config.getServletContext().getRealPath("/");
    	
    	if(path.endsWith(File.separator))path=path.substring(0,path.length()-1);
    	int idx=path.lastIndexOf(File.separator);
    	if(idx<=0){
    	}else{
    		appName=path.substring(idx+1);
    	}

    	// TPub.isDebugOn is shared through TPub. Since DebugLevel defaults to "1", logging is on
    	// unless the setting says otherwise.
    	TPub.isDebugOn = "1".equalsIgnoreCase(TAppServerInit.getString("DebugLevel", "1"));
    	useSession = "true".equalsIgnoreCase(TAppServerInit.getString("usesession", "false"));

    }
    
	/**
	 * 获得用户的真实IP地址
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public String getClientIP(HttpServletRequest request) throws Exception {
		String ip=null;
		if(request==null)return null;
		// ip starts as null, so this first test always passes. Each source is then tried in order
		// until one gives a value that is non-empty and not "unknown". With no proxy headers, the
		// result is getRemoteAddr.
		if(ip==null||ip.length()==0||"unknown".equalsIgnoreCase(ip)){
			ip=request.getHeader("x-forwarded-for");
		}
		if(ip==null||ip.length()==0||"unknown".equalsIgnoreCase(ip)){
			ip=request.getHeader("Proxy-Client-IP");
		}
		if(ip==null||ip.length()==0||"unknown".equalsIgnoreCase(ip)){
			ip=request.getHeader("WL-Proxy-Client-IP");
		}
		if(ip==null||ip.length()==0||"unknown".equalsIgnoreCase(ip)){
			ip=request.getRemoteAddr();
		}
		return ip;
	}    
    
}
