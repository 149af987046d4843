/*
 * SQL error type for this package. Each constructor passes its message, optional integer error
 * code and cause straight to DataAccessException, so callers can wrap a DAO failure or report a
 * server error code.
 */
package com.dortavo.lda;

import eb.dao.DataAccessException;

public class TSQLException extends DataAccessException {
	private static final long serialVersionUID = 1L;

    public TSQLException() {
    }

	public TSQLException(String msg) {
		super(msg);

	}

	public TSQLException(Throwable cause) {
		super(cause);

	}

	public TSQLException(int errorCode, String msg) {
		super(errorCode, msg);

	}

	public TSQLException(String msg, Throwable cause) {
		super(msg, cause);

	}

	public TSQLException(int errorCode, String msg, Throwable cause) {
		super(errorCode,msg,cause);

	}
}
