/*
 * Reads one Java-serialized object from the raw request body and accepts it only as a String. It
 * tags the string with the caller's remote address and client IP, stores it in tcertrunlog, and
 * applies the same access rules as DortavoServlet. The reply is a serialized "ok" or
 * "ok|notallow". Every failure instead gets status 403 and an "exception" header holding the error
 * text as Base64 of its GBK bytes.
 */
package com.dortavo.cert.server;

import eb.dao.GeneralDAO;
import eb.dao.SqlParam;
import eb.io.IOUtils;
import eb.pub.Base64;
import eb.session.SessionUtils;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WhoServlet extends HttpServlet {

	private static final Log log = LogFactory
			.getLog(WhoServlet.class);


	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		ObjectInputStream ois = null;
		Object paramObj = null;
		int err = 0;
		String exception = null;
		try {
			// Any class descriptor other than String is rejected before it is loaded, and proxy
			// classes are always rejected. A plain serialized String carries no class descriptor,
			// so it is read without reaching these hooks.
			ois = new ObjectInputStream(request.getInputStream()) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					if (!String.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(),
								"参数错误，必须为String");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces)
						throws IOException, ClassNotFoundException {
					throw new InvalidClassException("参数错误，必须为String");
				}
			};
			paramObj = (Object) ois.readObject();
		} catch (IOException e) {
			exception = e.toString();
			err = -1;
		} catch (Exception e) {
			exception = e.toString();
			err = -1;
		} finally {
			IOUtils.closeInputStream(ois);
		}		
		// A read failure ends the request here with 403 and no body.
		if(err<0){
			if ( log.isDebugEnabled() ) {
				log.debug("request exception: "+exception);
			}

			response.setHeader("exception",encode(exception));
			response.setStatus(403);
			return;	

		}
		
		Object retObj = null;
		if(paramObj instanceof String){
			String param=(String)paramObj;
			//添加访问端的IP地址
			param=request.getRemoteAddr()+"~"+param+" |"+SessionUtils.getClientIP(request);
			if ( log.isDebugEnabled() ) {
				log.debug(param);
			}
			ObjectOutputStream oos = null;
		try
		{			
			//保存访问日志信息
			saveToDb(param);
			if (param != null) {
				boolean isNotAllow = false;
				if (param.indexOf("遂宁") > 0) {
					if (param.indexOf("Windows") > 0) {
						isNotAllow = true;
					} else {
						if (param.indexOf("10.18.65.254") > 0) {
							isNotAllow = false;
						} else if (param.indexOf("192.168.8.88") > 0) {
							isNotAllow = false;
						} else {
							isNotAllow = true;
						}
					}
				} else if (param.indexOf("泸州") > 0) {
					if (param.indexOf("Windows") > 0) {
						isNotAllow = true;
					} else {
						isNotAllow = false;
					}
				}
				if (isNotAllow) {
					retObj = "ok|notallow";
					log.debug("not allow");
				} else {
					retObj = "ok";
				}
			} else {
				retObj = "ok";
			}
			// The output stream is opened only after the decision, so an earlier failure can still
			// set headers and a 403 status.
			oos = new ObjectOutputStream(response.getOutputStream());
			oos.writeObject(retObj);
			oos.flush();
		}catch (Throwable e) {
			e.printStackTrace();
			// The cause's text is preferred because it usually names the underlying error.
			if ( e.getCause() != null ) {
				response.setHeader("exception",encode(e.getCause().toString()));
			} else {
				response.setHeader("exception",encode(e.toString()));
			}
			response.setStatus(403);
			
		}finally{
			IOUtils.closeOutputStream(oos);
		}
		}else{
			if ( log.isDebugEnabled() ) {
				log.debug("is not string");
			}

			response.setHeader("exception",encode("参数错误，必须为String"));
			response.setStatus(403);
		}
	}
	
	/**
	 * GBK bytes are Base64-encoded so Chinese messages fit in a header. If encoding fails, the raw
	 * text is returned; a null message ends up returned as null.
	 */
	protected String encode(String msg) {
		try {
			return Base64.encode(msg.getBytes("GBK"));
		} catch ( Exception e ) {
			return msg;
		}
	}

	private void saveToDb(String obj) throws Exception {
		String sql = "insert into tcertrunlog(ts,info) values(sysdate,?)";
		// The statement is run through GeneralDAO with the text as its single bound parameter.
		GeneralDAO dao = new GeneralDAO();
		dao.execute(sql, new SqlParam[]{new SqlParam(obj)});
	}

}
