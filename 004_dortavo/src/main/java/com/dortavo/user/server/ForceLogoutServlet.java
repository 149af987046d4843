/*
 * Handles a forced logout request by reading one serialized object from the request body through a
 * class-filtered stream. If that object is a TTranUnitData, it logs the user out through the
 * current session's sid, or through abnormityLogout when there is no session. The serialized
 * string ok is written back in every case.
 */
package com.dortavo.user.server;

import com.dortavo.pub.TPub;
import com.dortavo.pub.TTranUnitData;
import com.dortavo.usersession.Session;
import com.dortavo.usersession.spi.UserSessionFactory;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ForceLogoutServlet extends HttpServlet{

	public void service(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException{
		ObjectInputStream dbStreamIn = null;
		Object bcd = null;
		try{
			dbStreamIn = new ObjectInputStream(request.getInputStream()){
				// Each class named in the stream is checked before it loads; a rejected name
				// throws InvalidClassException, which the catch below prints, leaving bcd null.
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException{
					if (!isAllowedClass(desc.getName()))
						throw new InvalidClassException(desc.getName(), "class not allowed");
					return super.resolveClass(desc);
				}
			};
			bcd = dbStreamIn.readObject();
		}catch(IOException e){
			System.err.println(e.toString());
			e.printStackTrace(System.err);
		}catch(Exception e){
			System.err.println(e.toString());
			e.printStackTrace(System.err);
		}finally{
			if (dbStreamIn!=null){
				dbStreamIn.close();
			}
		}
		
		// A null or other-typed object skips logout and only prints Param error, but the ok reply
		// is still written.
		if (bcd!=null && bcd instanceof TTranUnitData){
			TTranUnitData tud = (TTranUnitData)bcd;
			Session session = null;
			try{
				// Lookup failures are swallowed, so they lead into the no-session branch below.
				session = UserSessionFactory.getUserSessionManager().getSessionManager().getSession(null, null, request);
			}catch(Exception e){
				
			}
			if (session!=null){
				String sid = (String) session.getAttribute("sid");
				HttpSession s = null;
				if (sid!=null){
					if (TPub.isDebugOn)
						System.out.println("<"+TPub.myLogTimestampFormatter.format(new Date())+"> <"+sid+"> <force Logout>");
					try {
						// Passes the current session's sid together with the sid carried in the
						// request object.
						TLoginServerApp.forceLogout(sid, tud.sid);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					if (TPub.isDebugOn)
						System.out.println("session is not null,sid is null");
				}
				// Runs whether or not a sid was found.
				session.invalidate();
			}else{
				if (TPub.isDebugOn)
					System.out.println("session is null");
				// 该用户除常规登录方式外，可能也已登陆，但由于服务器会话过期，需要强制登出
				try {
					// tud.obj is cast to String, so a non-String obj throws ClassCastException,
					// which is caught and printed.
					TLoginServerApp.abnormityLogout((String)tud.obj,tud.sid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			System.out.println("Param error");
		}
		
		ObjectOutputStream os = new ObjectOutputStream(response.getOutputStream());
		os.writeObject("ok");
		os.flush();
		os.close();

	}

	private static boolean isAllowedClass(String name){
		String n = name;
		boolean isArray = false;
		while (n.startsWith("[")){
			n = n.substring(1);
			isArray = true;
		}
		if (isArray){
			if (n.length()==1)
				return true;
			if (n.startsWith("L") && n.endsWith(";"))
				n = n.substring(1, n.length()-1);
		}
		if (n.startsWith("java.lang."))
			return n.indexOf('.', "java.lang.".length()) < 0;
		return n.startsWith("com.dortavo.") || n.startsWith("java.util.") || n.startsWith("java.math.");
	}
}
