/*
 * Holds one scoring record at the level of a single xth inside a dth, for one ksh in a testh, kmh
 * and bh. Status, score, detail-string and flag fields sit behind plain getters and setters.
 * Equality and hashing use the same key as Tsjbnks plus xth, so two records that differ only in
 * xth are distinct keys. The PgxsXt constructor copies every key field except bh, which stays 0.
 */
package com.dortavo.znpj.ks.shared.model;

import eb.io.Serializable;

public class Tsjbnksxt implements Serializable
{
 private static final long serialVersionUID = 1L;

 // 属性属性
 private int testh;
 private String kmh;
 private String dth;

 private int bh;
 private String ksh;
 /**
  * xth is the sixth key field, compared last in equals and appended last in hashCode.
  */
 private short xth;
 //针对考生的属性
 private short zwh;			//考生座位号
 //默认属性
 private short pjstatus;	//评卷状态
 private short pytype;		//评阅类型
 private double xtval;		//选题得分
 private String xtvalmx;	//选题分项得分明细

 private String note;		//备注信息（暂时用于阅读题目存在未阅的题目，用于复核时，统计未阅题目数）
 private short ismxok;		//是否明细录入完成
 private short qkflag;		//缺卡标志
 private int flag;			//失败标志
 private short sel;

 public Tsjbnksxt(){
  super();
 }
 
 
 /**
  * Unlike the Tsjbnks constructor, this also copies xth; pjstatus, xtval and the other non-key
  * fields keep their defaults of 0 or null.
  */
 public Tsjbnksxt(PgxsXt xsxt){
  this.testh=xsxt.getTesth();
  this.kmh=xsxt.getKmh();
  this.dth=xsxt.getDth();
  this.xth=xsxt.getXth();
  this.ksh=xsxt.getKsh();
 }
 

	public void setTesth(int value) 
	{
			this.testh = value;
	}
	
	public int getTesth() 
	{
			return this.testh;
	}
	public void setKmh(String value) 
	{
			this.kmh = value;
	}
	
	public String getKmh() 
	{
			return this.kmh;
	}
	public void setDth(String value) 
	{
			this.dth = value;
	}
	
	public String getDth() 
	{
			return this.dth;
	}
	public void setBh(int value) 
	{
			this.bh = value;
	}
	
	public int getBh() 
	{
			return this.bh;
	}
	public void setKsh(String value) 
	{
			this.ksh = value;
	}
	
	public String getKsh() 
	{
			return this.ksh;
	}
	public void setXth(short value) 
	{
			this.xth = value;
	}
	
	public short getXth() 
	{
			return this.xth;
	}
	public void setZwh(short value) 
	{
			this.zwh = value;
	}
	
	public short getZwh() 
	{
			return this.zwh;
	}
	public void setPjstatus(short value) 
	{
			this.pjstatus = value;
	}
	
	public short getPjstatus() 
	{
			return this.pjstatus;
	}
	public void setPytype(short value) 
	{
			this.pytype = value;
	}
	
	public short getPytype() 
	{
			return this.pytype;
	}
	public void setXtval(double value) 
	{
			this.xtval = value;
	}
	
	public double getXtval() 
	{
			return this.xtval;
	}
	public void setXtvalmx(String value) 
	{
			this.xtvalmx = value;
	}
	
	public String getXtvalmx() 
	{
			return this.xtvalmx;
	}
	public void setNote(String value) 
	{
			this.note = value;
	}
	
	public String getNote() 
	{
			return this.note;
	}
	public void setIsmxok(short value) 
	{
			this.ismxok = value;
	}
	
	public short getIsmxok() 
	{
			return this.ismxok;
	}
	public void setQkflag(short value) 
	{
			this.qkflag = value;
	}
	
	public short getQkflag() 
	{
			return this.qkflag;
	}
	public void setFlag(int value) 
	{
			this.flag = value;
	}
	
	public int getFlag() 
	{
			return this.flag;
	}
	public void setSel(short value) 
	{
			this.sel = value;
	}
	
	public short getSel() 
	{
			return this.sel;
	}
	
	/**
	 * Uses the Tsjbnks "~" scheme with xth appended last: bh=3, dth="01", kmh="SX", ksh="1001",
	 * testh=7, xth=2 hashes the string 3~01~SX~1001~7~2.
	 */
	public int hashCode(){
		StringBuilder sb = new StringBuilder();
		sb.append(bh).append("~").append(dth)
		  .append("~").append(kmh).append("~").append(ksh).append("~").append(testh).append("~").append(xth);
		return sb.toString().hashCode();
	}
	
	/**
	 * Adds the check xth==other.xth to the Tsjbnks rules; a null dth, kmh or ksh on this object
	 * still makes the result false.
	 */
	public boolean equals(Object obj){
		if(obj instanceof Tsjbnksxt){
			Tsjbnksxt entity = (Tsjbnksxt)obj;
			if(bh ==entity.getBh() && dth!=null && dth.equals(entity.getDth()) 
					&& kmh!=null && kmh.equals(entity.getKmh()) 
					&& ksh!=null && ksh.equals(entity.getKsh())
					&& testh==entity.getTesth()
					&& xth==entity.getXth()
			){
				return true;
			}
		}
		
		return false;
		}
}
