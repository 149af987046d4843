/*
 * Runs a named task class with a parameter, either in-process through GenericServletTask when
 * TPub.IS_LOCAL is set or by posting a ServletTaskData to the /GenericServlet endpoint through
 * TMyCall.
 */
package com.dortavo.servlet;

import com.dortavo.pub.TIOException;
import com.dortavo.pub.TMyCall;
import com.dortavo.pub.TPub;

public class GenericCall {

	public static Object execute(final Object param, final String execClassName)
			throws Exception {
		if (TPub.IS_LOCAL) {
			ServletTaskData servletTaskData = new ServletTaskData(param,
					execClassName);
			// Local calls pass an empty user id.
			return GenericServletTask.executeCmd(servletTaskData, "");
		} else {
			return execServlet(param, execClassName);
		}
	}

	public static Object execServlet(final Object param,
			final String execClassName) throws TIOException {
		ServletTaskData servletTaskData = new ServletTaskData(param,
				execClassName);

		try {
			Object obj = TMyCall.execServlet(null, "/GenericServlet",
					servletTaskData);
			return obj;
		} catch (TIOException ex) {
			throw ex;
		}
	}
}
