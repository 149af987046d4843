/*
 * Serializable bean for one serial-number counter row, identified by unit number and type and
 * holding the last number handed out.
 */
package com.dortavo.zntk.stgl.shared.model;

import eb.io.Serializable;

/**
 * 序号发生器：tk_genserialno 表，每个 (compno, type) 一行，lastno 为最后发出的序号。
 */
public class Tk_Genserialno implements Serializable {
	private static final long serialVersionUID = 1L;
	private String compno;//单位号
	private String type;//序号类型
	private int lastno;//最后序号

	public Tk_Genserialno() {
	}

	/**
	 * Sets only the key; lastno keeps the int default 0 until setLastno is called.
	 */
	public Tk_Genserialno(String compno, String type) {
		this.compno = compno;
		this.type = type;
	}

	public String getCompno() {
		return compno;
	}

	public void setCompno(String compno) {
		this.compno = compno;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getLastno() {
		return lastno;
	}

	public void setLastno(int lastno) {
		this.lastno = lastno;
	}
}
