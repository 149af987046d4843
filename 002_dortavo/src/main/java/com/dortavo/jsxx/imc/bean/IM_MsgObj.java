/*
 * Plain bean for one message object being sent: its name and extension, content length and object
 * size, a short zt state, creation and send start and end times, and who or what receives it
 * through jsty and jsobj. zt takes the ZT_ codes declared here, and a new instance starts at 0,
 * which is ZT_CREATE. Identity rests on objid alone and toString shows mc.
 */
package com.dortavo.jsxx.imc.bean;

import eb.io.Serializable;

import java.sql.Timestamp;

public class IM_MsgObj extends Object implements Serializable
{
	private static final long serialVersionUID = 1L;

	//Fields
	public final static short ZT_CREATE=0;    //新建
	/**
	 * The states run 0, 1, 2 from created through uploading to finished; the code here only stores
	 * them, setZt does not enforce any order.
	 */
	public final static short ZT_UPLOAD=1;    //上传
	public final static short ZT_FINISH=2;    //完成
	
	private String objid;/** 接收人事件对象编号 */
	private String mc;/** 名称 */
	private String ex;/** 扩展名 */
	private short zt;/** 状态 */
	/**
	 * len and objsize are separate ints with nothing here keeping them in step; each is set on its
	 * own by its setter.
	 */
	private int len;/** 内容长度 */
	private int objsize;/** 对象大小 */
	private Timestamp cjsj;/** 创建时间 */
	private String cjr;/** 创建人 */
	private Timestamp fskssj;/** 发送开始时间 */
	private Timestamp fsjssj;/** 发送结束时间 */
	private short jsty;/** 接受模式 */
	private String jsobj;/** 接受对象 */
	

	//Constructors
	public IM_MsgObj()
	{
		
	}


	public void setObjid(String objid)
	{
		this.objid = objid;
	}
	
	public String getObjid()
	{
		return objid;
	}
		
	public void setMc(String mc)
	{
		this.mc = mc;
	}
	
	public String getMc()
	{
		return mc;
	}
		
	public void setLen(int len)
	{
		this.len = len;
	}
	
	public int getLen()
	{
		return len;
	}
		
	public void setObjsize(int objsize)
	{
		this.objsize = objsize;
	}
	
	public int getObjsize()
	{
		return objsize;
	}
		
	public Timestamp getCjsj()
	{
		return cjsj;
	}
	
	public void setCjsj(Timestamp cjsj)
	{
		this.cjsj = cjsj;
	}
		
	public String getCjr()
	{
		return cjr;
	}
	
	public void setCjr(String cjr)
	{
		this.cjr = cjr;
	}
		
	public void setFskssj(Timestamp fskssj)
	{
		this.fskssj = fskssj;
	}
	
	public Timestamp getFskssj()
	{
		return fskssj;
	}
		
	public void setFsjssj(Timestamp fsjssj)
	{
		this.fsjssj = fsjssj;
	}
	
	public Timestamp getFsjssj()
	{
		return fsjssj;
	}
		
	public void setJsty(short jsty)
	{
		this.jsty = jsty;
	}
	
	public short getJsty()
	{
		return jsty;
	}
		
	public void setJsobj(String jsobj)
	{
		this.jsobj = jsobj;
	}
	
	public String getJsobj()
	{
		return jsobj;
	}
	
	public String getEx() {
		return ex;
	}


	public void setEx(String ex) {
		this.ex = ex;
	}


	public short getZt() {
		return zt;
	}


	public void setZt(short zt) {
		this.zt = zt;
	}


	/**
	 * Returns mc, so it gives null when no name has been set.
	 */
	public String toString()
	{
		return mc;
	}
	
	/**
	 * hashCode and equals use only objid; equals returns false whenever this objid is null, and
	 * such an instance hashes to 0.
	 */
	public int hashCode()
	{
		return objid==null?0:objid.hashCode();
	}
	
	public boolean equals(Object obj)
	{
		if(obj instanceof IM_MsgObj)
		{
			IM_MsgObj entity = (IM_MsgObj)obj;
			return objid!=null && objid.equals(entity.getObjid());
		}
		return false;
	}	
}
