/*
 * Serializable record of one RPC single sign-on request. It holds the rpc id, the user to log in
 * and their name, the requesting user, client info and a status code. It also records who created
 * and checked the request, who logged in and when. LoginService creates, checks and marks these
 * records through createRpcSsoLogin, checkRpcSsoLogin and setRpcSsoLoginUsed.
 */
package eb.user;

import eb.io.Serializable;

import java.sql.Timestamp;

public class RpcSsoLogin implements Serializable {
	private static final long serialVersionUID = 1L;
	//状态值，0创建，1已登录，9登录失败
	public static final short ZT_CREATE = 0;
	public static final short ZT_LOGINED = 1;
	public static final short ZT_LOGINFAILD = 9;
	
	private String rpcid; //RPCID
	private String userid; //要登录的用户ID
	private String xm; //要登录的用户姓名
	private String loginuserid; //请求登录的用户ID
	private String cs;   //客户端信息
	/**
	 * A new instance starts at 0, which equals ZT_CREATE, because short fields default to zero.
	 */
	private short zt;   //状态值，0创建，1已登录，9登录失败
	
	private Timestamp cjsj;   //创建时间
	private String cjr;   //创建人
	private String cjrsid;   //创建人sessionid
	private Timestamp jcsj;   //检查时间
	private String jcr;   //检查人
	
	private Timestamp dlsj; //登录时间
	/**
	 * setRpcSsoLoginUsed takes zt, sid and dlmsg values that match this field and its neighbours.
	 */
	private String sid; //登录对象sid
	
	
	private String dlmsg; //登录提示信息
	
	public String getRpcid() {
		return rpcid;
	}
	public void setRpcid(String rpcid) {
		this.rpcid = rpcid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getXm() {
		return xm;
	}
	public void setXm(String xm) {
		this.xm = xm;
	}
	public String getLoginuserid() {
		return loginuserid;
	}
	public void setLoginuserid(String loginuserid) {
		this.loginuserid = loginuserid;
	}
	public String getCs() {
		return cs;
	}
	public void setCs(String cs) {
		this.cs = cs;
	}
	public short getZt() {
		return zt;
	}
	public void setZt(short zt) {
		this.zt = zt;
	}
	public Timestamp getCjsj() {
		return cjsj;
	}
	public void setCjsj(Timestamp cjsj) {
		this.cjsj = cjsj;
	}
	public Timestamp getDlsj() {
		return dlsj;
	}
	public void setDlsj(Timestamp dlsj) {
		this.dlsj = dlsj;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getDlmsg() {
		return dlmsg;
	}
	public void setDlmsg(String dlmsg) {
		this.dlmsg = dlmsg;
	}
	public String getCjr() {
		return cjr;
	}
	public void setCjr(String cjr) {
		this.cjr = cjr;
	}
	public String getCjrsid() {
		return cjrsid;
	}
	public void setCjrsid(String cjrsid) {
		this.cjrsid = cjrsid;
	}
	public Timestamp getJcsj() {
		return jcsj;
	}
	public void setJcsj(Timestamp jcsj) {
		this.jcsj = jcsj;
	}
	public String getJcr() {
		return jcr;
	}
	public void setJcr(String jcr) {
		this.jcr = jcr;
	}
}
