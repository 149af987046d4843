/*
 * Checked exception for failed server calls, carrying an optional numeric error code. Constructors
 * without a code leave it at the int default, and the code can also be set later.
 */
package eb.http;

import eb.io.Serializable;

/**
 * 调用服务器出错; errorCode 取 eb.pub.ErrorMsg 中的值, 未指定时为 0
 */
public class HttpException extends Exception implements Serializable {
	private static final long serialVersionUID = 1L;
	private int errorCode;

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public HttpException(int errorCode, String msg) {
		super(msg);
		this.errorCode = errorCode;
	}

	public HttpException(int errorCode, String msg, Throwable cause) {
		super(msg, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
