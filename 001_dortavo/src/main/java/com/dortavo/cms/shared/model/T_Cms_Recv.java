package com.dortavo.cms.shared.model;

import eb.io.Serializable;

/**
 * 信息接收人：t_cms_recv 表（id 为信息 id，jsr 为接收人，mobi 为其手机）。
 */
public class T_Cms_Recv implements Serializable {
	private static final long serialVersionUID = 1L;
	//id    varchar(50) 信息id
	private String id;
	//jsr   varchar(50) 接收人
	private String jsr;
	//mobi  varchar(20) 手机
	private String mobi;

	/**
	 * This is the info's id, not the receiver's; jsr identifies the receiver.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJsr() {
		return jsr;
	}

	public void setJsr(String jsr) {
		this.jsr = jsr;
	}

	public String getMobi() {
		return mobi;
	}

	public void setMobi(String mobi) {
		this.mobi = mobi;
	}
}
