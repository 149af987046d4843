/*
 * Extends User with login-time data: a status from the STATUS_ constants, the server time, a
 * session id, an arbitrary serializable user object and a list of profile rows.
 * LoginUser_CustomFieldSerializer writes and reads an explicit field list for GWT RPC, so a field
 * added here does not cross the wire unless it is added there too.
 */
package eb.user;

import eb.user.model.TUserProfile;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

/**
 * 用户登录时生成的一个登录对象，一般包含在User中或继承自User，但不放在session中，放在SSO中<br/>
 * 用户一般在当次登录时使用id和密码会话创建时使用，将用户的会话ID储存在此
 */
public class LoginUser extends User {
	private static final long serialVersionUID = 1L;
	
	public static final short STATUS_LOGINED = 0; //登录成功
	public static final short STATUS_MAXUSERLIMITED = 1; //超过最大用户数
	public static final short STATUS_FOURCELOGOUT = 2; //强制退出
	public static final short STATUS_REPEATLOGIN = 3; //重复登录
	public static final short STATUS_MULTIUSER = 4; //多用户登录
	
	private short status;
	
	private Timestamp serverTime; //服务器当前时间
	private Serializable userObject;
	/**
	 * A first login means the inherited flag is 0, which is its default value.
	 */
	public boolean isFirstLogin(){
		return getFlag()==0;
	}
	
	private List<TUserProfile> vUserProfile;

	public Timestamp getServerTime() {
		return serverTime;
	}

	public void setServerTime(Timestamp serverTime) {
		this.serverTime = serverTime;
	}

	public Object getUserObject() {
		return userObject;
	}

	/**
	 * The cast throws ClassCastException when the value is not Serializable; null passes through
	 * unchanged.
	 */
	public void setUserObject(Object userObject) {
		this.userObject = (Serializable)userObject;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	private String sessionId;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public List<TUserProfile> getvUserProfile() {
		return vUserProfile;
	}

	public void setvUserProfile(List<TUserProfile> vUserProfile) {
		this.vUserProfile = vUserProfile;
	}

}
