/*
 * Checked exception for DBF read and write errors, carrying a message, a cause or both.
 */
package com.dortavo.dbf;

/**
 * DBF文件读写错误
 */
public class JDBFException extends Exception {
	private static final long serialVersionUID = 1L;

	public JDBFException(String msg) {
		super(msg);
	}

	public JDBFException(Throwable cause) {
		super(cause);
	}

	public JDBFException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
