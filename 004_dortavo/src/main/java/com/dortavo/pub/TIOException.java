/*
 * Exception carrying an error code for network and URL failures; convertFromHttpException copies
 * an HttpException's message, cause and code into this type.
 */
package com.dortavo.pub;

import eb.http.HttpException;

public class TIOException extends HttpException {

    private static final long serialVersionUID = 1L;
    public TIOException(String s,Throwable cause) {
        super(s,cause);
    }
    public TIOException(int errorCode, String s) {
        super(errorCode,s);
    }
    public TIOException(int errorCode, String s,Throwable cause) {
        super(errorCode,s,cause);
    }
    public static TIOException convertFromHttpException(HttpException he){
    	TIOException ioe = new TIOException(he.getMessage(),he.getCause());
    	ioe.setErrorCode(he.getErrorCode());
    	return ioe;
    }
}
