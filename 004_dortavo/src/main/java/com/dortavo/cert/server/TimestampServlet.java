/*
 * Returns the server's current time as a string with millisecond precision, in the JVM default
 * time zone, for clients to compare against. Sessions are disabled in init.
 */
package com.dortavo.cert.server;

import com.dortavo.pub.server.TMyServlet;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * 为客户端提供服务器当前时间
 */
public class TimestampServlet extends TMyServlet {

	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS");

	@Override
	public Object executeCmd(Object obj, String sid) {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// SimpleDateFormat is not thread-safe
		synchronized (TIME_FORMAT) {
			return TIME_FORMAT.format(now);
		}
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		this.useSession = false;
	}
}
