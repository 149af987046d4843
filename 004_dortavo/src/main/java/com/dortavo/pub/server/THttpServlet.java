/*
 * Base servlet for a binary object protocol. service reads one serialized Java object from the
 * request body and passes it to the subclass's executeCmd. It then writes the returned object back
 * as the serialized response body. init only delegates to HttpServlet.
 */
package com.dortavo.pub.server;

import com.dortavo.user.server.LogoutServlet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class THttpServlet extends HttpServlet {
	public THttpServlet() {
	}

	public void service(HttpServletRequest request,
						HttpServletResponse response) throws ServletException,
		IOException {
		ObjectOutputStream dbStreamOut = null;
		ObjectInputStream dbStreamIn = null;
		Object bcd = null;

		int err=0;
		try {
			dbStreamIn = LogoutServlet.newRequestInputStream(request.getInputStream());
			bcd = dbStreamIn.readObject();
		} catch (IOException e) {
			System.err.println(e.toString());
			e.printStackTrace(System.err);
			err=-1;
		} catch (Exception e) {
			System.err.println(e.toString());
			e.printStackTrace(System.err);
			err=-1;
		} finally {
			if( dbStreamIn != null ) dbStreamIn.close();
		}

		// If the read failed, the response gets no body and keeps the container's default status,
		// and executeCmd is not called.
		if (err<0) return;

		Object bcd1=executeCmd(bcd);

		try {
			dbStreamOut = new ObjectOutputStream(response.getOutputStream());
			dbStreamOut.writeObject(bcd1);
			dbStreamOut.flush();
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
	}

	/**
	 * Receives the deserialized request object, which is null if the client serialized a null.
	 * Whatever it returns, null included, is written back as the reply.
	 */
	public abstract  Object  executeCmd(Object o);
}
