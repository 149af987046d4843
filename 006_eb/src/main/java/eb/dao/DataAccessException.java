/*
 * Checked exception for data-access failures that carries an optional integer error code alongside
 * the usual message and cause.
 */
package eb.dao;

import eb.io.Serializable;

public class DataAccessException extends Exception implements Serializable{
	private static final long serialVersionUID = 1L;
    /**
     * Set only by the two constructors that take errorCode; every other constructor leaves it at
     * 0.
     */
    private int errorCode;
    
    public int getErrorCode(){
    	return errorCode;
    }
    
	public DataAccessException() {
		super();
	}
	
	public DataAccessException(String msg){
		super(msg);
	}
	
	public DataAccessException(Throwable cause){
		super(cause);
	}
	
	public DataAccessException(int errorCode,String msg){
		super(msg);
		this.errorCode=errorCode;
	}
	
	public DataAccessException(String msg,Throwable cause){
		super(msg,cause);
	}
	
	public DataAccessException(int errorCode,String msg,Throwable cause){
		super(msg,cause);
		this.errorCode=errorCode;
	}
}
