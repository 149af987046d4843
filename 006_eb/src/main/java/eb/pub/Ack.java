/*
 * Carries a call's outcome: an error code (0 from the no-argument constructor), message, level,
 * location and an optional payload. The last constructor casts the payload to
 * java.io.Serializable, so any other object throws ClassCastException.
 */
package eb.pub;

import eb.io.Serializable;

public class Ack implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int errcode;
	
	public String errmsg;
	
	public String errlevel;
	
	public String where;
	
	public java.io.Serializable obj;

	public Ack(){
		errcode = 0;
	}
	
	public Ack(int errcode,String errmsg){
		this.errcode = errcode;
		this.errmsg = errmsg;
	}
	
	public Ack(int errcode,String errlevel,String where,String errmsg){
		this.errcode = errcode;
		this.errmsg = errmsg;
		this.errlevel = errlevel;
		this.where = where;
	}
	
	public Ack(int errcode,String errmsg,Object obj){
		this.errcode = errcode;
		this.errmsg = errmsg;
		this.obj = (java.io.Serializable)obj;
	}
	
}
