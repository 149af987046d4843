/*
 * Represents one row linking a paper (sjid) to a question (sth). The row records the question's
 * order pxh, its type tx and its score fs, and Zj_Sj holds a list of these rows as sjsts.
 */
package com.dortavo.zntk.sjgl.shared.model;

import eb.io.Serializable;

/**
 * -- 试卷包含试题
 */
public class Zj_Sjst implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	private String					sjid;
	private String					sth;
	private Short					pxh;
	private Short					tx;
	private Double					fs;
	private String					txmc;																				// 题型名称

	/**
	 * sfzmt and xts are primitive shorts, so a new row reads 0 for both until their setters are
	 * called.
	 */
	private short					sfzmt;
	private short					xts;														// 结构题子题关联

	public Zj_Sjst()
	{
	}

	/**
	 * Sets only the five linking fields. txmc stays null, and sfzmt and xts stay 0.
	 */
	public Zj_Sjst(String sjid, String sth, Short pxh, Short tx, Double fs)
	{
		this.sjid = sjid;
		this.sth = sth;
		this.pxh = pxh;
		this.tx = tx;
		this.fs = fs;
	}

	public String getSjid()
	{
		return sjid;
	}

	public void setSjid(String sjid)
	{
		this.sjid = sjid;
	}

	public String getSth()
	{
		return sth;
	}

	public void setSth(String sth)
	{
		this.sth = sth;
	}

	public Short getPxh()
	{
		return pxh;
	}

	public void setPxh(Short pxh)
	{
		this.pxh = pxh;
	}

	public String getTxmc()
	{
		return txmc;
	}

	public void setTxmc(String txmc)
	{
		this.txmc = txmc;
	}

	public Short getTx()
	{
		return tx;
	}

	public void setTx(Short tx)
	{
		this.tx = tx;
	}

	public Double getFs()
	{
		return fs;
	}

	public void setFs(Double fs)
	{
		this.fs = fs;
	}

	public short getSfzmt()
	{
		return sfzmt;
	}

	public void setSfzmt(short sfzmt)
	{
		this.sfzmt = sfzmt;
	}

	public short getXts()
	{
		return xts;
	}

	public void setXts(short xts)
	{
		this.xts = xts;
	}

	

}
