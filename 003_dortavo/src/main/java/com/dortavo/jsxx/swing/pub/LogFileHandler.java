/*
 * A FileHandler that ignores any pattern argument and writes to a file under the user's home,
 * named from the current time. Every constructor passes createPatten's result on, keeping its
 * limit, count and append arguments.
 */
package com.dortavo.jsxx.swing.pub;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;

public class LogFileHandler extends FileHandler {
	public LogFileHandler() throws IOException, SecurityException {
		super(createPatten());
	}
	public LogFileHandler(String pattern) throws IOException, SecurityException {
		super(createPatten());
	}
	public LogFileHandler(String pattern, boolean append) throws IOException, SecurityException {
		super(createPatten(), append);
	}
	public LogFileHandler(String pattern, int limit, int count) throws IOException, SecurityException {
		super(createPatten(), limit, count);
	}
	public LogFileHandler(String pattern, int limit, int count, boolean append) throws IOException, SecurityException {
		super(createPatten(), limit, count, append);
	}

	/**
	 * The format yyyyMM/dd_HHmmss puts each month in its own folder and names the file by day and
	 * time. The folder is created first so the handler can open the file there; %h is
	 * FileHandler's token for the user's home directory.
	 */
	private static String createPatten() {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMM/dd_HHmmss");
		String name = f.format(new Date());
		new File(System.getProperty("user.home"), "im/logs/" + name).getParentFile().mkdirs();
		return "%h/im/logs/"+name+".log";
	}

}
