/*
 * Row holder for a user record with plain getters and setters. No field is validated or converted.
 * uty is boxed, so it can be null. pwd keeps whatever text the caller sets.
 */
package eb.user.model;

import eb.io.Serializable;
import java.util.Date;

/**
 * 用户(表 TUSER)
 */
public class TUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userid;
	private String name;
	private String pwd;
	private String dno;
	private Short uty;
	private String position;
	private String mobile;
	private String tel;
	private String email;
	private Date empdate;
	private String addr;

	public TUser() {
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getDno() {
		return dno;
	}

	public void setDno(String dno) {
		this.dno = dno;
	}

	public Short getUty() {
		return uty;
	}

	public void setUty(Short uty) {
		this.uty = uty;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Returns the stored Date itself, so changing the returned object changes this user's date
	 * too.
	 */
	public Date getEmpdate() {
		return empdate;
	}

	public void setEmpdate(Date empdate) {
		this.empdate = empdate;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
