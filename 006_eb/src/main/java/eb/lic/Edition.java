/*
 * Plain data bean of six string fields with paired accessors; nothing here validates or fills
 * them, so each field stays null until its setter is called.
 */
package eb.lic;

import eb.io.Serializable;

/**
 * 版本信息: 序列号、产品、版本号、授权用户(由许可证文件初始化, 存于 tsysparam 的 dortavo/edition 节)
 */
public class Edition implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sn;
	private String productid;
	private String productname;
	/**
	 * Version is free text; no format check or comparison is done here.
	 */
	private String ver;
	private String userid;
	/**
	 * Name and id of the licensed user are kept separately and never cross-checked.
	 */
	private String username;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
