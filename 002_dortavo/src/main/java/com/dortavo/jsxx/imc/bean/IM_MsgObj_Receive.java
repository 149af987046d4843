/*
 * Plain bean for one receiver's progress on one message object, keyed by the pair of receiver jsr
 * and objid, with a jszt state and receive start and finish times. A new instance starts at 0,
 * JSZT_START.
 */
package com.dortavo.jsxx.imc.bean;

import eb.io.Serializable;

import java.sql.Timestamp;

public class IM_MsgObj_Receive extends Object implements Serializable
{
	private static final long serialVersionUID = 1L;
	public final static short JSZT_START=0;//接收开始
	public final static short JSZT_FINISH=1;//接收完成
	
	//Fields
	private String objid;/** 事件对象编号 */
	private String jsr;/** 接收人 */
	private short jszt;/** 接收状态 */
	private Timestamp jskssj;/** 接收开始时间 */
	private Timestamp jsjssj;/** 接收完成时间 */
	

	//Constructors
	public IM_MsgObj_Receive()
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
		
	public void setJsr(String jsr)
	{
		this.jsr = jsr;
	}
	
	public String getJsr()
	{
		return jsr;
	}
		
	public void setJszt(short jszt)
	{
		this.jszt = jszt;
	}
	
	public short getJszt()
	{
		return jszt;
	}
		
	public void setJskssj(Timestamp jskssj)
	{
		this.jskssj = jskssj;
	}
	
	public Timestamp getJskssj()
	{
		return jskssj;
	}
		
	public void setJsjssj(Timestamp jsjssj)
	{
		this.jsjssj = jsjssj;
	}
	
	public Timestamp getJsjssj()
	{
		return jsjssj;
	}
	

	/**
	 * Hashes jsr + "~" + objid; a null part joins in as "null", while equals needs both parts
	 * non-null and equal, so records with a null part never compare equal.
	 */
	public int hashCode()
	{
		return (jsr + "~" + objid).hashCode();
	}
	
	public boolean equals(Object obj)
	{
		if(obj instanceof IM_MsgObj_Receive)
		{
			IM_MsgObj_Receive entity = (IM_MsgObj_Receive)obj;
			return jsr!=null && jsr.equals(entity.getJsr())
				&& objid!=null && objid.equals(entity.getObjid());
		}
		return false;
	}
}
