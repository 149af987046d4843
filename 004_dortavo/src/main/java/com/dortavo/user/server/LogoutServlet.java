/*
 * Ends a user's login on request, in one of two modes chosen in init from the "usesession"
 * setting. In session mode it looks up the container session and takes the login sid from the
 * session's "sid" attribute, or from a TTranUnitData read from the request body when that
 * attribute is missing. It then logs that sid out through TLoginServerApp, invalidates the session
 * and replies "OK". Otherwise it requires a serialized TTranUnitData in the body, logs out its sid
 * and replies with null, or with a PARAM_ERROR TAck for any other type. Bodies are read through
 * newRequestInputStream, which TLoginServlet also uses, and init also sets the shared
 * TPub.isDebugOn flag.
 */
package com.dortavo.user.server;

import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.TPub;
import com.dortavo.pub.TTranUnitData;
import com.dortavo.pub.server.TAppServerInit;
import com.dortavo.usersession.Session;
import com.dortavo.usersession.spi.UserSessionFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.util.Arrays;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 处理用户注销请求。
 * 
 */
public class LogoutServlet extends HttpServlet
{
    /** 是否使用会话 */
    private boolean useSession = false;

	/**
	 * Set in init from the config, and getName falls back to getServletName while it is still
	 * null.
	 */
	protected String servletName = null;
	/**
	 * Last directory name of the web application's real path, set in init only when a separator is
	 * found after index 0.
	 */
	protected String appName = null;

    /**
	 * 取得正在服务的servlet的名字，以便打印log。
	 * 
	 * @return 返回正在服务的servlet的名字
	 */
	public String getName()
	{
		if (servletName == null)
			return this.getServletName();
		else
			return servletName;
	}
	/**
	 * Prefix for log lines, for example "[app] " when appName is "app", or "" when init derived no
	 * name.
	 */
	public String getAppName(){
		if (appName == null){
			return "";
		}else{
			return "[" + appName +"] ";
		}
	}

    public void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        // Reply object, which stays null unless the session path finds a session ("OK") or the
        // non-session path reads a non-TTranUnitData (a TAck).
        Object bcd1 = null;
        ObjectOutputStream dbStreamOut = null;
        if (useSession)
        {
            Session session = null;
            try
            {
                // Lookup exceptions are swallowed, so a failure is treated like a missing session:
                // nothing is logged out and a null reply is written.
                session = UserSessionFactory.getUserSessionManager().getSessionManager().getSession(null, null, request);
            }
            catch (Exception e)
            {

            }
            if (session != null)
            {
                String sid = (String) session.getAttribute("sid");
                if (sid == null)
                {
                    ObjectInputStream dbStreamIn = null;
                    Object bcd = null;
                    try
                    {
                        // Read errors are only printed here; bcd then stays null, the instanceof
                        // test fails, sid stays null and the session is still invalidated below.
                        dbStreamIn = newRequestInputStream(request.getInputStream());
                        bcd = dbStreamIn.readObject();
                    }
                    catch (IOException e)
                    {
                        System.err.println(e.toString());
                        e.printStackTrace(System.err);
                    }
                    catch (Exception e)
                    {
                        System.err.println(e.toString());
                        e.printStackTrace(System.err);
                    }
                    finally
                    {
                        if (dbStreamIn != null)
                        {
                            dbStreamIn.close();
                        }
                    }
                    if (bcd instanceof TTranUnitData)
                    {
                        sid = ((TTranUnitData) bcd).sid;
                    }
                }

                if (sid != null)
                {
                    if (TPub.isDebugOn)
                        System.out.println(getAppName()+"<"
                                + TPub.myLogTimestampFormatter.format(new Timestamp(System.currentTimeMillis())) + "> <"
                                + sid + "> <Logout>");
                    try
                    {
                        // A failed logout is only printed, so session invalidation below still
                        // happens.
                        TLoginServerApp.logout(sid);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                // Invalidated whether or not any sid was found, so a second logout call with the
                // same session finds none.
                session.invalidate();

                bcd1 = "OK";
            }
        }
        else
        {
            long t1, t2;
            ObjectInputStream dbStreamIn = null;
            Object bcd = null;
            int err = 0;
            try
            {
                dbStreamIn = newRequestInputStream(request.getInputStream());
                bcd = dbStreamIn.readObject();
            }
            catch (IOException e)
            {
                System.err.println(e.toString());
                e.printStackTrace(System.err);
                err = -1;
            }
            catch (Exception e)
            {
                System.err.println(e.toString());
                e.printStackTrace(System.err);
                err = -1;
            }
            finally
            {
                if (dbStreamIn != null)
                {
                    dbStreamIn.close();
                }
            }

            // A body that cannot be read or whose class is refused ends the request here, without
            // writing any reply object.
            if (err < 0)
            {
                return;
            }

            if (bcd instanceof TTranUnitData)
            {
                // t1 is taken before the logout call, so the logged time covers it.
                t1 = System.currentTimeMillis();
                String sid = ((TTranUnitData) bcd).sid;
                try
                {
                    TLoginServerApp.logout(sid);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (TPub.isDebugOn)
                {
                    t2 = System.currentTimeMillis();
                    System.out.println(new StringBuilder().append(getAppName()).append("<").append(TPub.myLogTimestampFormatter.format(new Timestamp(t1)))
                            .append("> ").append("<").append(sid).append("> ").append("<MyServlet cmd=").append(getName())
                            .append("> ").append("<time=").append(t2 - t1).append("ms>").toString());
                }
            }
            else
            {
                // This branch also handles a body that deserialized to null, since instanceof is
                // false for null.
                bcd1 = new TAck(TErrorMsg.PARAM_ERROR, "TMyServlet service: not instanceof TTranUnitData");
            }

        }
        try
        {
            // Every path that reaches here writes exactly one serialized object, which is null
            // after a plain successful logout.
            dbStreamOut = new ObjectOutputStream(response.getOutputStream());
            dbStreamOut.writeObject(bcd1);
            dbStreamOut.flush();
            dbStreamOut.close();
        }
        catch (IOException e)
        {
            System.err.println(e.toString());
            e.printStackTrace(System.err);
        }
        catch (Exception e)
        {
            System.err.println(e.toString());
            e.printStackTrace(System.err);
        }
        finally
        {
            if (dbStreamOut != null)
            {
                dbStreamOut.close();
            }
        }
    }

    /** 只解析允许的类; allowed: 调用者的客户端另外发送的类 */
    public static ObjectInputStream newRequestInputStream(InputStream in, final String... allowed) throws IOException
    {
        // Restricts which classes the stream will load; a refused class raises
        // InvalidClassException, which callers catch as an IOException.
        return new ObjectInputStream(in)
        {
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
                String name = desc.getName();
                // Strips leading array brackets and an optional 'L' so the element class is
                // checked, for example "[Ljava.lang.String;" becomes "java.lang.String;" and "[[I"
                // becomes "I".
                String n = name.replaceFirst("^\\[+L?", "");
                // A one-character remainder after brackets means a primitive array; names in
                // allowed are compared after the trailing ';' is dropped.
                if ((name.startsWith("[") && n.length() == 1) || n.startsWith("com.dortavo.") || n.startsWith("java.lang.")
                        || n.startsWith("java.util.") || n.startsWith("java.math.") || n.startsWith("java.sql.")
                        || Arrays.asList(allowed).contains(n.replaceFirst(";$", "")))
                    return super.resolveClass(desc);
                throw new InvalidClassException(name, "class not allowed");
            }
        };
    }

    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
		servletName = config.getServletName();

		// For example, a real path ending in "/webapps/app/" loses its trailing separator and
		// yields appName "app".
		String path = config.getServletContext().getRealPath("/");
		if (path.endsWith(File.separator)){
			path = path.substring(0,path.length()-1);
		}
		int idx =path.lastIndexOf(File.separator);
		if (idx > 0){
			appName = path.substring(idx+1);
		}
        
        
        // Compared case-insensitively with "true", so any other value, including the default
        // "false", disables session mode.
        useSession = "true".equalsIgnoreCase(TAppServerInit.getString("usesession", "false"));
        
        // Sets a static flag shared with every other reader of TPub.isDebugOn; the default "1"
        // turns debug logging on unless DebugLevel is set otherwise.
        TPub.isDebugOn = ("1".equalsIgnoreCase(TAppServerInit.getString("DebugLevel", "1")));
    }
}
