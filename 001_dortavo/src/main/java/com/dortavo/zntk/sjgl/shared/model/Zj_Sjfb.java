/*
 * Represents one publishing target of a paper: it ties a database id and a paper id to a user id,
 * with a free-text ms. Zj_Sj keeps a list of these objects and joins their user ids in getSjfbsCn.
 */
package com.dortavo.zntk.sjgl.shared.model;

import eb.io.Serializable;

public class Zj_Sjfb implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	private String					sjk_id;
	private String					sjid;
	/**
	 * This is the only field that Zj_Sj.getSjfbsCn reads.
	 */
	private String					userid;
	private String					ms;

	public Zj_Sjfb()
	{

	}

	public String getSjk_id()
	{
		return sjk_id;
	}

	public void setSjk_id(String sjkId)
	{
		sjk_id = sjkId;
	}

	public String getSjid()
	{
		return sjid;
	}

	public void setSjid(String sjid)
	{
		this.sjid = sjid;
	}

	public String getUserid()
	{
		return userid;
	}

	public void setUserid(String userid)
	{
		this.userid = userid;
	}

	public String getMs()
	{
		return ms;
	}

	public void setMs(String ms)
	{
		this.ms = ms;
	}

}
