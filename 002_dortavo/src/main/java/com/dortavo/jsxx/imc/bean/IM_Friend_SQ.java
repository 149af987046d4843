/*
 * Plain bean for one application record keyed by sqid, holding the applicant and target, their
 * notes, the request and review times, and a short zt status. The status codes form two families:
 * 0, 1 and 9 for the request itself, and 10, 11 and 19 for dissolving, each being the matching
 * request code plus 10. Identity rests on sqid alone.
 */
package com.dortavo.jsxx.imc.bean;

import eb.io.Serializable;

import java.sql.Timestamp;

public class IM_Friend_SQ extends Object implements Serializable
{
	private static final long serialVersionUID = 1L;

	//Fields
	public final static short ZT_SQ=0;    //申请
	public final static short ZT_TG=1;    //接受
	public final static short ZT_JJ=9;    //拒绝
	
	public final static short ZT_JS = 10;  //解散
	public final static short ZT_JSTG = 11;  //接受解散申请
	public final static short ZT_JSJJ = 19;  //拒绝解散
	
	private String sqid;/** 申请编号 */
	private String sqdx;/** 被申请人 */
	private String friendid;/** 申请加入组编号 */
	private String sqsm;/** 申请说明 */
	private String sqr;/** 申请人 */
	private Timestamp sqsj;/** 申请时间 */
	private short zt;/** 状态 */
	private String shsm;/** 审核说明 */
	private Timestamp shsj;/** 审核时间 */
	

	//Constructors
	public IM_Friend_SQ()
	{
		
	}


	public void setSqid(String sqid)
	{
		this.sqid = sqid;
	}
	
	public String getSqid()
	{
		return sqid;
	}
		
	public void setSqdx(String sqdx)
	{
		this.sqdx = sqdx;
	}
	
	public String getSqdx()
	{
		return sqdx;
	}
		
	public void setFriendid(String friendid)
	{
		this.friendid = friendid;
	}
	
	public String getFriendid()
	{
		return friendid;
	}
		
	public void setSqsm(String sqsm)
	{
		this.sqsm = sqsm;
	}
	
	public String getSqsm()
	{
		return sqsm;
	}
		
	public void setSqr(String sqr)
	{
		this.sqr = sqr;
	}
	
	public String getSqr()
	{
		return sqr;
	}
		
	public void setSqsj(Timestamp sqsj)
	{
		this.sqsj = sqsj;
	}
	
	public Timestamp getSqsj()
	{
		return sqsj;
	}
		
	public void setZt(short zt)
	{
		this.zt = zt;
	}
	
	public short getZt()
	{
		return zt;
	}
		
	public void setShsm(String shsm)
	{
		this.shsm = shsm;
	}
	
	public String getShsm()
	{
		return shsm;
	}
		
	public void setShsj(Timestamp shsj)
	{
		this.shsj = shsj;
	}
	
	public Timestamp getShsj()
	{
		return shsj;
	}
	

	/**
	 * hashCode and equals use only sqid; equals returns false whenever this sqid is null, and such
	 * an instance hashes to 0.
	 */
	public int hashCode()
	{
		return sqid==null?0:sqid.hashCode();
	}
	
	public boolean equals(Object obj)
	{
		if(obj instanceof IM_Friend_SQ)
		{
			IM_Friend_SQ entity = (IM_Friend_SQ)obj;
			return sqid!=null && sqid.equals(entity.getSqid());
		}
		return false;
	}
}
