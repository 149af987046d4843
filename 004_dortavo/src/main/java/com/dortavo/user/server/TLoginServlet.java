/*
 * Handles login and password-change commands sent as a serialized TBasicCmdData, runs them through
 * TLoginServerApp.executeCmd and applies admission checks to successful logins before replying. A
 * successful non-password command goes through several steps in order: the repeat-login check
 * (skipped for AT_MULTI_LOGIN), the licensed online-user limit, an optional certificate check,
 * session creation when sessions are enabled, and client-address recording. The sid is then
 * registered with OnlineUser and the server and client IPs are filled into the reply array. Most
 * refusals end with an HTTP status plus a Base64 "error" header and no body, while a repeat login
 * comes back in the reply object with attr USER_REPEAT_LOGIN. Settings and the license limit are
 * read once in init.
 */
package com.dortavo.user.server;

import com.dortavo.lda.TBasicCmdData;
import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.pub.Base64;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.TPub;
import com.dortavo.pub.server.TAppServerInit;
import com.dortavo.user.session.OnlineUser;
import com.dortavo.usersession.Session;
import com.dortavo.usersession.spi.UserSessionFactory;
import com.dortavo.usersession.spi.UserSessionProviderException;

import eb.lic.BaseLicense;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TLoginServlet extends HttpServlet{
    /** 是否使用会话 */
    private boolean useSession = false;

    /** 是否强制登出用户 */
    private boolean forceLogoutUser = true;

    /** 是否校验证书 */
    private boolean checkCert = false;

    /** 服务器ip */
    private String serverIp = null;

    /** 是否进行登录用户数验证 */
    private boolean checkLoginNum = false;

	/**
	 * Last directory name of the web application's real path, derived in init the same way as in
	 * LogoutServlet.
	 */
	private String appName = null;
	/**
	 * Prefix for the success log line: "[name] " or "" when no name was derived.
	 */
	public String getAppName(){
		if (appName == null){
			return "";
		}else{
			return "[" + appName +"] ";
		}
	}
	
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
  	
    	ObjectOutputStream dbStreamOut = null;
    	ObjectInputStream dbStreamIn = null;
    	TBasicCmdData bcd = null;
    	int err = 0;
    	try{
    		// Uses the same class filter as LogoutServlet; a body of another type fails the cast
    		// below, is caught and ends the request with no reply.
    		dbStreamIn = LogoutServlet.newRequestInputStream(request.getInputStream());
    		bcd = (TBasicCmdData)dbStreamIn.readObject();
    	}catch(IOException e){
    		System.err.println(e.toString());
    		e.printStackTrace(System.err);
    		err = -1;
    	}catch(Exception e){
    		System.err.println(e.toString());
    		e.printStackTrace(System.err);
    		err = -1;
    	}finally{
    		if (dbStreamIn!=null){
    			dbStreamIn.close();
    		}
    	}
    	if (err<0) return;
    	
    	// With sessions enabled, a password change needs an existing container session; without
    	// one it gets 401 and a "Session is null" header.
    	if (bcd.attr==TPub.AT_CHANGEPWD && useSession){		// 修改密码时要检查session是否有效
    		Session session = null;
    		try
            {
                session = UserSessionFactory.getUserSessionManager().getSessionManager().getSession(null, null, request);
            }
            catch (Exception e)
            {

            }
    		
    		if (session==null){
    			response.setHeader("error", encode("Session is null"));
    			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);		// sid丢失
    			return;
    		}
    	}
    	
    	// Start time used for the durations in the login log lines.
    	long t2 = System.currentTimeMillis();
    	// A result attr of 0 is treated as success, and the code then expects obj to be an array
    	// whose element 0 is the new sid.
    	TBasicCmdData bcd1 = TLoginServerApp.executeCmd(bcd);	
    	if (bcd.attr!=TPub.AT_CHANGEPWD && bcd1.attr==0){
    		String sid = (String)((Object[])bcd1.obj)[0];
    		// Request arguments: element 0 is the user id and, when present, element 2 is the
    		// certificate number.
    		Object objs[] = (Object[])bcd.obj;
    		String userid = (String)objs[0];
    		
    		String rets[] = null;
    		if (bcd.attr!=TPub.AT_MULTI_LOGIN){
    			rets = checkAllowLogin(userid,sid);
    		}
    		if (rets!=null){
                Date now = new Date();
          	    System.out.println(new StringBuilder().append("<").append(TPub.myLogTimestampFormatter.format(now))
                    .append("> ").append("<").append(sid).append("> ").append("<Login Faild(不允许重复登录)> ")
                    .append("<time=").append(now.getTime()-t2).append("ms>").toString());
          	    // The repeat-login refusal is still written as a normal reply body, unlike the
          	    // status-code refusals below.
          	    bcd1.attr = TErrorMsg.USER_REPEAT_LOGIN;
          	    if (forceLogoutUser){
              	    // Holds {old sid, old session id} from checkAllowLogin so the client can act
              	    // on the earlier login.
              	    bcd1.obj = rets;		// 返回老的sid和老的session
          	    }else{
              	    bcd1.obj = "您已在别的地方登录,系统不允许重复登录.\n如果有问题请联系系统管理员";
          	    }
    		}else{//验证允许登录以后才增加
    			// Runs only after the repeat-login check passes and before addUser, so the new sid
    			// is not yet counted.
    			if (!checkMaxLogin(userid,sid)){
                    Date now = new Date();
              	    System.out.println(new StringBuilder().append("<").append(TPub.myLogTimestampFormatter.format(now))
                        .append("> ").append("<").append(sid).append("> ").append("<达到版本限制的最大登录数> ")
                        .append("<time=").append(now.getTime()-t2).append("ms>").toString());
              	    response.setHeader("error", encode("max login num limited"));
          			response.setStatus(HttpServletResponse.SC_FORBIDDEN);		// 不允许登录
          			return;
    			}
    			String sysid = null;
    			String certno = null;
        		// ADM skips the certificate check; certno stays null when fewer than three
        		// arguments were sent.
        		if (checkCert && !"ADM".equals(userid)){
          	  		try{
          	  			if (objs.length>=3){
          	  				certno = (String)objs[2];
          	  			}
          	  			sysid = TLoginServerApp.checkUserCert(userid,certno);
          	  		}catch(Exception e){
          	  			String errmsg = e.getMessage();
          	  			if (TPub.isDebugOn){
          	  				e.printStackTrace();
          	  				System.out.println("用户:"+userid+"证书检查失败:"+errmsg);
          	  			}
          	  			try{
          	  				// Any failure of the certificate check ends this login through
          	  				// certCheckFaildLogout, and a failure of that call is ignored before
          	  				// the 403 is sent.
          	  				TLoginServerApp.certCheckFaildLogout(sid, errmsg);
          	  			}catch(Exception e1){}
          	  			response.setHeader("error", encode("certcheckfaild:"+errmsg));
          	  			response.setStatus(HttpServletResponse.SC_FORBIDDEN);		// 不允许登录
          	  			return;
          	  		}
        		}

        		if (useSession){
                    try
                    {
                        // The container session id goes back in bcd1.sid and the login sid is
                        // stored as "sid", which LogoutServlet reads on logout.
                        Session session = UserSessionFactory.getUserSessionManager().getSessionManager().createSession("", request);
                        bcd1.sid = session.getId(); // 将session ID返回给客户端，供客户端验证登录是否失效。
                        session.setAttribute("sid", sid);
                    }
                    catch (UserSessionProviderException e)
                    {
                        e.printStackTrace();
            			response.setHeader("error", encode(e.getMessage()));
            			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);		// 会话生产失败
            			return;
                    }
        		}
        		String clientIp = null;
        		try {
        			clientIp = getClientIP(request);
    				TLoginServerApp.updateClientInfo(sid,clientIp+"["+serverIp+"]",(short)0,null,"JSESSIONID="+bcd1.sid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Registered sids count toward getOnlineCount in later checkMaxLogin calls.
				OnlineUser.getInstance().addUser(sid);

				objs = (Object[])bcd1.obj;
				// Slots 4 and 5 are filled only when the reply array has at least six elements,
				// and slot 6 only with seven or more.
				if (objs.length>=6){
					objs[4] = serverIp;
					objs[5] = clientIp;
				}
				if (objs.length>=7){
				    objs[6] = sysid;
				}
        		Date now = new Date();
    	    	
          	    System.out.println(new StringBuilder().append(getAppName()).append("<").append(TPub.myLogTimestampFormatter.format(now))
                    .append("> ").append("<").append(sid).append("> ").append("<Login Success> ")
                    .append("<time=").append(now.getTime()-t2).append("ms>").toString());

    		}
    	}

		try{
			// Reached for successful logins, repeat-login refusals, password changes and commands
			// whose attr is not 0.
			dbStreamOut = new ObjectOutputStream(response.getOutputStream());			
			dbStreamOut.writeObject(bcd1);
			dbStreamOut.flush();
		}catch(IOException e){
			System.err.println(e.toString());
			e.printStackTrace(System.err);
		}catch(Exception e){
			System.err.println(e.toString());
			e.printStackTrace(System.err);
		}finally{
			if (dbStreamOut!=null){
				dbStreamOut.close();
			}
		}
    }

	public void init(ServletConfig config) throws ServletException {
        super.init(config);
		String path = config.getServletContext().getRealPath("/");
		if (path.endsWith(File.separator)){
			path = path.substring(0,path.length()-1);
		}
		int idx =path.lastIndexOf(File.separator);
		if (idx > 0){
			appName = path.substring(idx+1);
		}

		useSession = "true".equalsIgnoreCase(TAppServerInit.getString("usesession", "false"));
		// Defaults to true, so a repeat login returns the old ids unless set to anything other
		// than "true".
		forceLogoutUser = "true".equalsIgnoreCase(TAppServerInit.getString("forceLogoutUser", "true"));
		checkCert = "true".equalsIgnoreCase(TAppServerInit.getString("checkCert", "false"));
		try {
			// serverIp stays null if the local host address cannot be resolved, and then appears
			// as "null" in the recorded client info.
			serverIp = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
        //初始化最大登录数
        BaseLicense bl = new BaseLicense();
        // If the license cannot be loaded, checkLoginNum keeps its false default and the
        // online-user limit is not enforced.
        try {
            bl.initFromLicenseFile();
            checkLoginNum = bl.needCheckUserNum();
            OnlineUser.getInstance().setMaxUserNum(bl.getUsernum());
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
     * 验证是否允许继续登录
     * @param userId
     * @param sid
     * @return false 不允许
     */
    private boolean checkMaxLogin(String userId,String sid){
        // Returns true when the limit is disabled or the user is ADM; otherwise, for example, with
        // a limit of 10 and 10 sids online, it logs out the new sid and returns false.
        if (!checkLoginNum)
            return true;
        if (!"ADM".equals(userId)){
            if (OnlineUser.getInstance().getOnlineCount()>=OnlineUser.getInstance().getMaxUserNum()){
                try {
                    TLoginServerApp.maxLimitedLogout(sid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 检查该用户是否已在别处登录。
     * 检查时，从TLoginUser表中提取出同名的用户的登录sid用于返回。
     * 
     * @param userid
     *            登录用户id
     * @param sid
     *            登录用户新生成的sid
     * @return 已在别处登录:老的sid和sessionid<br>
     *         允许登录:null
     */
    public String[] checkAllowLogin(String userid, String sid)
    {
        // Returns null to allow the login, or the old sid and session id when another active login
        // exists.
        if ("ADM".equals(userid))
            return null;    // 系统管理员允许重复登录
        try
        {
            // Allowed when the session manager permits multiple logins, or when that manager
            // cannot be obtained.
            if (UserSessionFactory.getUserSessionManager().getAllowMultiLogin())
            {
                return null;
            }
        }
        catch (UserSessionProviderException e)
        {
            return null;
        }

        String oldsid = null;
        String sessionid = null;

        // Finds the newest other login of the user with status 0, a non-null session id and
        // msgtype other than 1; only the first row is used.
        String sql = "select sid, sessionid from TLoginUser where userid=? and sid <> ? and status=? and sessionid is not null "
                + "and msgtype<>1 order by logintime desc";

        Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try
        {
            conn = TJDBCConn.getConnection();
            if (conn == null)
                throw new SQLException("Connection is null");

            pst = conn.prepareStatement(sql);
            pst.setString(1, userid);
            pst.setString(2, sid);
            pst.setShort(3, (short)0);
            rs = pst.executeQuery();
            if (!rs.next())
                return null;

            oldsid = rs.getString("sid");
            sessionid = rs.getString("sessionid");
            rs.close();
            pst.close();

            // Marks the new sid, not the old one, with status 5 and appends a note, so the new
            // login is ended while the old login's ids are returned.
            pst = conn.prepareStatement("update TLoginUser set status=?, note=note||? where sid=?");
            pst.setShort(1, (short)5);
            pst.setString(2, ";重复登录,自己强制退出");
            pst.setString(3, sid);
            pst.executeUpdate();
        }
        catch (SQLException e)
        {
            // Database errors allow the login, because null is returned.
            e.printStackTrace();
            return null;
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception e)
                {
                }
            }
            if (pst != null)
            {
                try
                {
                    pst.close();
                }
                catch (Exception e)
                {
                }
            }
            if (conn != null)
            {
                try
                {
                    conn.close();
                }
                catch (Exception e)
                {
                }
            }

        }
        // Reached only when a matching row was found and the update ran.
        return new String[] { oldsid, sessionid };
    }
    
    /** 获取用户的远程地址 		  
	  * @param request servlet请求
	 * @return IP地址*/
	public String getClientIP(HttpServletRequest request) throws Exception {
		// Headers are tried in order and the first one that is non-empty and not "unknown" wins;
		// an x-forwarded-for value is returned as sent, possibly a comma-separated list, and
		// getRemoteAddr is the last fallback.
		if (request==null){
			return null;
		}

		String ip = request.getHeader("x-forwarded-for");
		if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("Proxy-Client-IP");
		}
		if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("WL-Proxy-Client-IP");
		}
		if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("iv-remote-address");
		}

		if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getRemoteAddr();
        }
		return ip;
	}
	/**
	 * Encodes the header text as GBK bytes in Base64, and falls back to the raw message if
	 * encoding throws.
	 */
	private String encode(String msg){
		try{
			return Base64.encode(msg.getBytes("GBK"));
		}catch(Exception e){
			e.printStackTrace();
			return msg;
		}
	}

}
