/*
 * Holds one friend's data as a serializable bean whose online state comes from status and whose
 * identity rests on friendid alone. hashCode and equals both use only friendid. Two instances with
 * the same ID but a different status or name therefore count as the same friend in hash-based
 * collections.
 */
package com.dortavo.jsxx.imc.bean;

import eb.io.Serializable;

/**
 * 好友（im_friend 表的一行，或按用户类型生成的组成员）。
 * status 为 1 表示在线、0 表示离线（见 IM_Group.setFriendOnline）。
 */
public class IM_Friend extends Object implements Serializable
{
	private static final long serialVersionUID = 1L;

	//Fields
	private String friendid;/** 好友编号 */
	private String xm;/** 姓名 */
	private String bz;/** 备注 */
	private short lx;/** 类型 */
	private String zid;/** 组ID */
	private String mobile;/** 手机 */
	private String key1;/** 附加值1 */
	private String key2;/** 附加值2 */
	private short status;/** 状态：1在线 0离线 */
	/**
	 * A plain counter that only setNewMsgNum changes.
	 */
	private int newMsgNum;/** 未读消息数 */
	

	//Constructors
	public IM_Friend()
	{
		
	}

	/**
	 * Only status 1 counts as online; any other value, not just 0, reads as offline.
	 */
	public boolean isOnline()
	{
		return status == 1;
	}

	public boolean isOffline()
	{
		return !isOnline();
	}

	public void setFriendid(String friendid)
	{
		this.friendid = friendid;
	}
	
	public String getFriendid()
	{
		return friendid;
	}
		
	public void setXm(String xm)
	{
		this.xm = xm;
	}
	
	public String getXm()
	{
		return xm;
	}
		
	public void setBz(String bz)
	{
		this.bz = bz;
	}
	
	public String getBz()
	{
		return bz;
	}
		
	public void setLx(short lx)
	{
		this.lx = lx;
	}
	
	public short getLx()
	{
		return lx;
	}
		
	public void setZid(String zid)
	{
		this.zid = zid;
	}
	
	public String getZid()
	{
		return zid;
	}
		
	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}
	
	public String getMobile()
	{
		return mobile;
	}
		
	public void setKey1(String key1)
	{
		this.key1 = key1;
	}
	
	public String getKey1()
	{
		return key1;
	}
		
	public void setKey2(String key2)
	{
		this.key2 = key2;
	}
	
	public String getKey2()
	{
		return key2;
	}
		
	public void setStatus(short status)
	{
		this.status = status;
	}
	
	public short getStatus()
	{
		return status;
	}
		
	public void setNewMsgNum(int newMsgNum)
	{
		this.newMsgNum = newMsgNum;
	}
	
	public int getNewMsgNum()
	{
		return newMsgNum;
	}
	

	/**
	 * 以 friendid 为标识。
	 */
	public int hashCode()
	{
		// Uses the same single field as equals, so friends that are equal always land in the same
		// hash bucket.
		return friendid==null?0:friendid.hashCode();
	}
	
	/**
	 * Because the check uses instanceof, a subclass instance with the same friendid also matches.
	 */
	public boolean equals(Object obj)
	{
		if(obj instanceof IM_Friend)
		{
			IM_Friend entity = (IM_Friend)obj;
			return friendid!=null && friendid.equals(entity.getFriendid());
		}
		return false;
	}
}
