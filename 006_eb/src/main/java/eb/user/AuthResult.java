/*
 * Carries the outcome of a login check: a success flag kept as an int, a failure message, the
 * account type that matched and the matched user row set. The two static factories build the
 * failure and success forms so that callers do not set these fields one by one.
 */
package eb.user;

import eb.dao.BaseRowSet;
import eb.io.Serializable;

public class AuthResult implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Holds 1 for success and 0 for failure; isLoginSuccess compares against 1, so any other value
	 * reads as failure.
	 */
	private int ret;
	private String faildMsg;
	private short accountType;
	
	private BaseRowSet rsUser;
	
	public static AuthResult faild(String msg){
		AuthResult result = new AuthResult();
		result.setLoginSuccess(false);
		result.setFaildMsg(msg);
		return result;
	}
	
	public static AuthResult success(short accountType, BaseRowSet brs){
		AuthResult result = new AuthResult();
		result.setLoginSuccess(true);
		result.setAccountType(accountType);
		result.setRsUser(brs);
		return result;
	}
	
	public boolean isLoginSuccess() {
		return ret==1;
	}
	public void setLoginSuccess(boolean loginSuccess) {
		ret = loginSuccess?1:0;
	}
	public String getFaildMsg() {
		return faildMsg;
	}
	public void setFaildMsg(String faildMsg) {
		this.faildMsg = faildMsg;
	}

	public BaseRowSet getRsUser() {
		return rsUser;
	}

	public void setRsUser(BaseRowSet rsUser) {
		this.rsUser = rsUser;
	}

	public short getAccountType() {
		return accountType;
	}

	public void setAccountType(short accountType) {
		this.accountType = accountType;
	}
}
