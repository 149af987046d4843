/*
 * Plain bean for one entry with an id, a name, a shortcut key and a sort number; identity rests on
 * feelid alone and toString shows mc, which may be null.
 */
package com.dortavo.jsxx.imc.bean;

import eb.io.Serializable;

public class IM_Feel extends Object implements Serializable
{
	private static final long serialVersionUID = 1L;
	//Fields
	private String feelid;/** 表情编号 */
	private String mc;/** 表情名称 */
	private String kj;/** 快捷键 */
	private short pxh;/** 排序号 */
	

	//Constructors
	public IM_Feel()
	{
		
	}


	public void setFeelid(String feelid)
	{
		this.feelid = feelid;
	}
	
	public String getFeelid()
	{
		return feelid;
	}
		
	public void setMc(String mc)
	{
		this.mc = mc;
	}
	
	public String getMc()
	{
		return mc;
	}
		
	public void setKj(String kj)
	{
		this.kj = kj;
	}
	
	public String getKj()
	{
		return kj;
	}
		
	public void setPxh(short pxh)
	{
		this.pxh = pxh;
	}
	
	public short getPxh()
	{
		return pxh;
	}
	

	public String toString()
	{
		return mc;
	}
	
	/**
	 * hashCode and equals use only feelid; equals returns false whenever this instance's feelid is
	 * null, while hashCode gives 0 in that case.
	 */
	public int hashCode()
	{
		return feelid==null?0:feelid.hashCode();
	}
	
	public boolean equals(Object obj)
	{
		if(obj instanceof IM_Feel)
		{
			IM_Feel entity = (IM_Feel)obj;
			return feelid!=null && feelid.equals(entity.getFeelid());
		}
		return false;
	}
}
