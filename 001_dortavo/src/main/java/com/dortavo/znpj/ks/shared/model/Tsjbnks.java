/*
 * Holds one scoring record for a ksh within a testh, kmh, dth and bh. The record carries status
 * codes, timestamps, a score, selection strings and two scorer slots, all read and written through
 * plain getters and setters that check nothing. Identity in hash-based collections comes only from
 * bh, dth, kmh, ksh and testh. The other fields can therefore change while the object sits in a
 * set or map without moving it. The PgxsXt constructor leaves bh at 0, and that 0 still takes part
 * in equality and hashing until setBh is called.
 */
package com.dortavo.znpj.ks.shared.model;

import eb.io.Serializable;

import java.sql.Timestamp;

public class Tsjbnks implements Serializable
{
 private static final long serialVersionUID = 1L;
 // 属性属性
 private int testh;
 /**
  * kmh, dth, bh and ksh, together with testh, form the only key that equals and hashCode read; no
  * other field affects equality.
  */
 private String kmh;
 private String dth;
 private int bh;
 private String ksh;
 // 扩展属性
 private short zwh;		//考生座位号
 // 默认属性
 private short pjstatus;	//评卷状态;0:未评完，1:待复核(1,2阅都完0分)，2：已待遇复核(流出)，3:已复核结束
 private short pytype;		//评阅类型;0：正常评阅，1：事故评阅，3：原评，4：复核
 private Timestamp yddtime;	//一评时分配的阅读题目时间
 private Timestamp tjtime;	//提交时间
 private short iszf;		//是否作废：0：不作废；1：作废；-1：已处理作废的题目
 private double dtval;		//得分
 private String xtvals;		//上次选题的值，多题时逗号分隔，用于恢复上次切题的情形
 private int jfmode;		//积分模式：0：不积分；1：积分
 private String note;		//备注信息（暂时用于阅读题目存在未阅的题目，用于复核时，统计未阅题目数）
 private int ddh1;			//第1阅ID
 private int ddh2;			//第2阅ID
 private String pjy1;		//第1阅评卷人ID
 private String pjy2;		//第2阅评卷人ID
 private String pjz;		//评卷组ID
 private short ddstatus;	//定档状态;0:未定档，1：已定档
 private short qkflag;		//缺卡标志；0：正常；1：缺卡
 private short isxtok;		//成绩是否问题成绩，0:否，>0:是
 private int flag;			//识别标记0:不识别，1 :识别
 private String xzt;		//选中的题
 private short sel;
 private short wcddtimes;	//未处理定档次数
 
 public Tsjbnks()
 {
  super();
 }
 
 /**
  * Copies testh, kmh, dth and ksh from the PgxsXt. bh is not copied and stays 0, and every status,
  * score and timestamp field keeps its Java default of 0 or null.
  */
 public Tsjbnks(PgxsXt xsxt){
  this.testh=xsxt.getTesth();
  this.kmh=xsxt.getKmh();
  this.dth=xsxt.getDth();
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
	public void setYddtime(Timestamp value) 
	{
			this.yddtime = value;
	}
	
	public Timestamp getYddtime() 
	{
			return this.yddtime;
	}
	public void setTjtime(Timestamp value) 
	{
			this.tjtime = value;
	}
	
	public Timestamp getTjtime() 
	{
			return this.tjtime;
	}
	public void setIszf(short value) 
	{
			this.iszf = value;
	}
	
	public short getIszf() 
	{
			return this.iszf;
	}
	public void setDtval(double value) 
	{
			this.dtval = value;
	}
	
	public double getDtval() 
	{
			return this.dtval;
	}
	public void setXtvals(String value) 
	{
			this.xtvals = value;
	}
	
	public String getXtvals() 
	{
			return this.xtvals;
	}
	public void setJfmode(int value) 
	{
			this.jfmode = value;
	}
	
	public int getJfmode() 
	{
			return this.jfmode;
	}
	public void setNote(String value) 
	{
			this.note = value;
	}
	
	public String getNote() 
	{
			return this.note;
	}
	public void setDdh1(int value) 
	{
			this.ddh1 = value;
	}
	
	public int getDdh1() 
	{
			return this.ddh1;
	}
	public void setDdh2(int value) 
	{
			this.ddh2 = value;
	}
	
	public int getDdh2() 
	{
			return this.ddh2;
	}
	public void setPjy1(String value) 
	{
			this.pjy1 = value;
	}
	
	public String getPjy1() 
	{
			return this.pjy1;
	}
	public void setPjy2(String value) 
	{
			this.pjy2 = value;
	}
	
	public String getPjy2() 
	{
			return this.pjy2;
	}
	public void setPjz(String value) 
	{
			this.pjz = value;
	}
	
	public String getPjz() 
	{
			return this.pjz;
	}
	public void setDdstatus(short value) 
	{
			this.ddstatus = value;
	}
	
	public short getDdstatus() 
	{
			return this.ddstatus;
	}
	public void setQkflag(short value) 
	{
			this.qkflag = value;
	}
	
	public short getQkflag() 
	{
			return this.qkflag;
	}
	public void setIsxtok(short value) 
	{
			this.isxtok = value;
	}
	
	public short getIsxtok() 
	{
			return this.isxtok;
	}
	public void setFlag(int value) 
	{
			this.flag = value;
	}
	
	public int getFlag() 
	{
			return this.flag;
	}
	public void setXzt(String value) 
	{
			this.xzt = value;
	}
	
	public String getXzt() 
	{
			return this.xzt;
	}
	public void setSel(short value) 
	{
			this.sel = value;
	}
	
	public short getSel() 
	{
			return this.sel;
	}
	public void setWcddtimes(short value) 
	{
			this.wcddtimes = value;
	}
	
	public short getWcddtimes() 
	{
			return this.wcddtimes;
	}
	
	/**
	 * Hashes a "~"-joined string of the key in the order bh, dth, kmh, ksh, testh; for bh=3,
	 * dth="01", kmh="SX", ksh="1001", testh=7 the string is 3~01~SX~1001~7. A null String field is
	 * appended as the text null, so hashing does not throw on nulls, and objects that are equal
	 * always build the same string.
	 */
	public int hashCode(){
		StringBuilder sb = new StringBuilder();
		sb.append(bh).append("~").append(dth)
		  .append("~").append(kmh).append("~").append(ksh).append("~").append(testh);
		return sb.toString().hashCode();
	}
	
	/**
	 * True only for another Tsjbnks whose five key fields all match. dth, kmh and ksh must be
	 * non-null on this object, so a record with any of them null equals no object, itself
	 * included. A null on the other object just makes String.equals return false.
	 */
	public boolean equals(Object obj){
		if(obj instanceof Tsjbnks){
			Tsjbnks entity = (Tsjbnks)obj;
			if(bh ==entity.getBh() && dth!=null && dth.equals(entity.getDth()) 
					&& kmh!=null && kmh.equals(entity.getKmh()) 
					&& ksh!=null && ksh.equals(entity.getKsh())
					&& testh==entity.getTesth()
			){
				return true;
			}
		}
		
		return false;
		}
}
