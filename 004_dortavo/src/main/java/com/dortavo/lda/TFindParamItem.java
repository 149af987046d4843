/*
 * Holds one search condition: a parameter, an operator or SQL text in oprt, and a type code that
 * TLDA's condition builders use to decide whether the condition binds a placeholder, inserts raw
 * SQL or writes the value into the text.
 */
package com.dortavo.lda;

import eb.io.Serializable;

public class TFindParamItem  implements Serializable{
	/**
	 * Defaults type to 0, so the condition binds p through a "?" placeholder.
	 */
	public TFindParamItem(TSQLParamData p,String oprt){
		this.p = p;
		this.oprt = oprt;
		this.type = 0;
	}
	public TFindParamItem(TSQLParamData p,String oprt, int type){
		this.p = p;
		this.oprt = oprt;
		this.type = type;
	}
	private static final long serialVersionUID = 1L;
	private TSQLParamData p;
	private String oprt; // operator <,>,=,like
	private int type; // 0 param, 1 sql, 2 literal value
	public TSQLParamData getP() {
		return p;
	}
	public void setP(TSQLParamData p) {
		this.p = p;
	}
	public String getOprt() {
		return oprt;
	}
	public void setOprt(String oprt) {
		this.oprt = oprt;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
