/*
 * Holds one record that ties a paper id (sjid) to a storage database id (sjk_id), along with its
 * lock state, its 精版 lock state and its publishing fields. Static constants list the allowed sdzt
 * codes, and getSdztCn turns a code into its Chinese label. The codes and the label array share
 * one order, so each code works directly as an index into SDZT_CN.
 */
package com.dortavo.zntk.sjgl.shared.model;

import eb.io.Serializable;

import java.sql.Date;

/**
 * @ClassName 题库余存数据表 *
 */
public class Tk_Sjk_Sj implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	private String				sjid;												// 余存数据id
	private String				sjk_id;											// 余存数据库id
	private Short				sdzt;												// 锁定状态
	private String				sdr;												// 锁定人
	private Date				sdsj;												// 锁定时间
	private Short				jpsdzt;											// 精版锁定状态
	private String				jpshr;											// 精版锁定人
	private Date				jpshsj;											// 精版锁定时间
	private Short				fbzt;												// 发布状态
	private String				fbz;												// 发布者
	private Date				fbsj;												// 发布时间
	private Short				fbfw;												// 发布范围
	/**
	 * The sdzt codes 0, 1 and 2 are positions in SDZT_CN, so SDZT_SHTG (1) displays as SDZT_CN[1].
	 * Adding or reordering a code requires the same change to the array.
	 */
	public static final Short	SDZT_DSH				= (short) 0;
	public static final Short	SDZT_SHTG			= (short) 1;
	public static final Short	SDZT_SHWTG			= (short) 2;
	public static final String[]	SDZT_CN				= new String[] { "待审核", "审核通过", "审核未通过" };

	/**
	 * Range-checked lookup: 1 gives "审核通过", while -1 or 3 gives "" and does not throw. The
	 * parameter is a primitive short, so passing the result of getSdzt() while sdzt is still null
	 * throws NullPointerException during unboxing.
	 */
	public static String getSdztCn(short zt)
	{
		if (zt >= 0 && zt < SDZT_CN.length)
			return SDZT_CN[zt];
		return "";
	}

	/**
	 * Values for the jpsdzt field, 0 and 1.
	 */
	public static final Short	JPSDZT_FJP			= (short) 0;
	public static final Short	JPSDZT_JP			= (short) 1;

	/**
	 * Leaves every field null; callers fill in the fields through the setters.
	 */
	public Tk_Sjk_Sj()
	{

	}

	/**
	 * The database id comes first and the paper id second, which is the reverse of the field order
	 * above. Swapping the arguments still compiles, because both are String.
	 */
	public Tk_Sjk_Sj(String sjkid, String sjid)
	{
		sjk_id = sjkid;
		this.sjid = sjid;
	}

	public String getSjid()
	{
		return sjid;
	}

	public void setSjid(String sjid)
	{
		this.sjid = sjid;
	}

	public String getSjk_id()
	{
		return sjk_id;
	}

	public void setSjk_id(String sjkId)
	{
		sjk_id = sjkId;
	}

	public Short getSdzt()
	{
		return sdzt;
	}

	public void setSdzt(Short sdzt)
	{
		this.sdzt = sdzt;
	}

	public String getSdr()
	{
		return sdr;
	}

	public void setSdr(String sdr)
	{
		this.sdr = sdr;
	}

	public Date getSdsj()
	{
		return sdsj;
	}

	public void setSdsj(Date sdsj)
	{
		this.sdsj = sdsj;
	}

	public Short getJpsdzt()
	{
		return jpsdzt;
	}

	public void setJpsdzt(Short jpsdzt)
	{
		this.jpsdzt = jpsdzt;
	}

	public String getJpshr()
	{
		return jpshr;
	}

	public void setJpshr(String jpshr)
	{
		this.jpshr = jpshr;
	}

	public Date getJpshsj()
	{
		return jpshsj;
	}

	public void setJpshsj(Date jpshsj)
	{
		this.jpshsj = jpshsj;
	}

	public Short getFbzt()
	{
		return fbzt;
	}

	public void setFbzt(Short fbzt)
	{
		this.fbzt = fbzt;
	}

	public String getFbz()
	{
		return fbz;
	}

	public void setFbz(String fbz)
	{
		this.fbz = fbz;
	}

	public Date getFbsj()
	{
		return fbsj;
	}

	public void setFbsj(Date fbsj)
	{
		this.fbsj = fbsj;
	}

	public Short getFbfw()
	{
		return fbfw;
	}

	public void setFbfw(Short fbfw)
	{
		this.fbfw = fbfw;
	}

}
