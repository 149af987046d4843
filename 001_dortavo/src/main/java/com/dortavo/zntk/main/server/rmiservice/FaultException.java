/*
 * Checked exception that carries an optional string code and a separate message, and both stay
 * readable after a catch. The two-argument constructor sets the exception's own message to
 * "code:message", for example "101:..." when given GENERSJBYZBMB_CODE_STS_NULL.
 */
package com.dortavo.zntk.main.server.rmiservice;

public class FaultException extends Exception {
	
	private static final long serialVersionUID = -3643320023232370152L;
	
	private String code;
	
	private String faultMessage;
	
	public static final String GENERSJBYZBMB_CODE_STS_NULL = "101";
	
	public static final String GENERSJBYZBMB_CODE_STS_LT = "103";
	
	public static final String GENERSJBYZBMB_CODE_STS_GT = "105";
	
	public static final String GENERSJBYZBMB_CODE_ZBMB_ERROR = "107";

	public FaultException(String code, String faultMessage){
		super(code + ":" + faultMessage);
		this.code = code;
		this.faultMessage = faultMessage;
	}
	
	/**
	 * code stays null here, so callers of getCode must handle a missing code.
	 */
	public FaultException(String faultMessage){
		super(faultMessage);
		this.faultMessage = faultMessage;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFaultMessage() {
		return faultMessage;
	}

	public void setFaultMessage(String faultMessage) {
		this.faultMessage = faultMessage;
	}

}
