/*
 * Bean for one published information item, with one field per column of a table whose layout the
 * field comments record. It also holds lmmc, which has no column comment. hashCode and equals
 * compare all the column fields but leave out lmmc, so two items that differ only in lmmc are
 * equal; toString leaves lmmc out too. The short constants list the codes stored in the smallint
 * columns.
 */
package com.dortavo.cms.shared.model;

import eb.io.Serializable;

import java.sql.Timestamp;

public class T_Cms_Info implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * None of these constants is checked inside this class, so each setter accepts any short
	 * value, including 0 when a field is never set.
	 */
	public static final short TYPE_Y = 1;
	public static final short TYPE_N = 2;
	//发布状态
	public static final short FBZT_FB = 1;
	public static final short FBZT_WFB = 2;
	//发布类型
	public static final short FBLX_GG = 1;
	public static final short FBLX_ZDJSR = 2;
	//内容格式
	public static final short NRGS_TEXT = 1;
	public static final short NRGS_HTML = 2;
	//处理类型
	public static final short CLLX_ACTIVITY = 1;
	public static final short CLLX_URL = 2;
    //id            varchar(50)  not null,
    private String id;
    //bt            varchar(100) not null,
    private String bt;
    //gy            varchar(500) not null,
    private String gy;
    //nr            text         not null,
    private String nr;
    //nrgs          smallint     not null,  				1-纯文本；2-html
    private short nrgs;
    //lmh           varchar(50)  not null,
    private String lmh;
    //picUrl        varchar(250) null,
    private String picUrl;
    //cllx          smallint     not null,				  1-门户活动；2-URL 
    private short cllx;
    //yxj           smallint     not null,
    private short yxj;
    //sfts          smallint     not null,
    private short sfts;
    //sfzd          smallint     not null,
    private short sfzd;
    //zt            smallint     not null,				1-已发布 2-未发布
    private short zt;
    //	fblx		  smallint     not null,				1-公告；2-指定接收人
    private short fblx;
    //cjr           varchar(50)  null,
    private String cjr;
    //cjsj          timestamp    null,
    private Timestamp cjsj;
    //xgr           varchar(50)  null,
    private String xgr;
    //xgsj          timestamp    null
    private Timestamp xgsj;
    
    /**
     * Not one of the listed table columns; it is left out of hashCode, equals and toString.
     */
    private String lmmc;

	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBt() {
		return bt;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public String getGy() {
		return gy;
	}

	public void setGy(String gy) {
		this.gy = gy;
	}

	public String getNr() {
		return nr;
	}

	public void setNr(String nr) {
		this.nr = nr;
	}

	public short getNrgs() {
		return nrgs;
	}

	public void setNrgs(short nrgs) {
		this.nrgs = nrgs;
	}

	public String getLmh() {
		return lmh;
	}

	public void setLmh(String lmh) {
		this.lmh = lmh;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public short getCllx() {
		return cllx;
	}

	public void setCllx(short cllx) {
		this.cllx = cllx;
	}

	public short getYxj() {
		return yxj;
	}

	public void setYxj(short yxj) {
		this.yxj = yxj;
	}

	public short getSfts() {
		return sfts;
	}

	public void setSfts(short sfts) {
		this.sfts = sfts;
	}

	public short getSfzd() {
		return sfzd;
	}

	public void setSfzd(short sfzd) {
		this.sfzd = sfzd;
	}

	public short getZt() {
		return zt;
	}

	public void setZt(short zt) {
		this.zt = zt;
	}

	public short getFblx() {
		return fblx;
	}

	public void setFblx(short fblx) {
		this.fblx = fblx;
	}

	public String getCjr() {
		return cjr;
	}

	public void setCjr(String cjr) {
		this.cjr = cjr;
	}

	public Timestamp getCjsj() {
		return cjsj;
	}

	public void setCjsj(Timestamp cjsj) {
		this.cjsj = cjsj;
	}

	public String getXgr() {
		return xgr;
	}

	public void setXgr(String xgr) {
		this.xgr = xgr;
	}

	public Timestamp getXgsj() {
		return xgsj;
	}

	public void setXgsj(Timestamp xgsj) {
		this.xgsj = xgsj;
	}

	public String getLmmc() {
		return lmmc;
	}

	public void setLmmc(String lmmc) {
		this.lmmc = lmmc;
	}

	/**
	 * Combines every field except lmmc using the 31-multiplier pattern: a null string or timestamp
	 * adds 0, and a short adds its own value. The full body nr is hashed too, so long content
	 * makes hashing costlier. Any setter call on a hashed field changes the result, so an instance
	 * must not be changed while it is a key in a HashMap or a member of a HashSet.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bt == null) ? 0 : bt.hashCode());
		result = prime * result + ((cjr == null) ? 0 : cjr.hashCode());
		result = prime * result + ((cjsj == null) ? 0 : cjsj.hashCode());
		result = prime * result + cllx;
		result = prime * result + fblx;
		result = prime * result + ((gy == null) ? 0 : gy.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((lmh == null) ? 0 : lmh.hashCode());
		result = prime * result + ((nr == null) ? 0 : nr.hashCode());
		result = prime * result + (nrgs);
		result = prime * result + ((picUrl == null) ? 0 : picUrl.hashCode());
		result = prime * result + sfts;
		result = prime * result + sfzd;
		result = prime * result + ((xgr == null) ? 0 : xgr.hashCode());
		result = prime * result + ((xgsj == null) ? 0 : xgsj.hashCode());
		result = prime * result + yxj;
		result = prime * result + zt;
		return result;
	}

	/**
	 * Field-by-field equality over the same fields hashCode uses, which keeps the two consistent.
	 * Two items with the same id but different zt are not equal, so this is full value equality
	 * rather than identity by id. The getClass() test means an instance of a subclass never equals
	 * a plain T_Cms_Info.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		T_Cms_Info other = (T_Cms_Info) obj;
		// Null-safe string comparison: two nulls count as equal, and a null never equals a
		// non-null value.
		if (bt == null) {
			if (other.bt != null)
				return false;
		} else if (!bt.equals(other.bt))
			return false;
		if (cjr == null) {
			if (other.cjr != null)
				return false;
		} else if (!cjr.equals(other.cjr))
			return false;
		if (cjsj == null) {
			if (other.cjsj != null)
				return false;
		} else if (!cjsj.equals(other.cjsj))
			return false;
		// Short fields are compared by value; an unset short is 0 on both sides and so compares
		// equal.
		if (cllx != other.cllx)
			return false;
		if (fblx != other.fblx)
			return false;
		if (gy == null) {
			if (other.gy != null)
				return false;
		} else if (!gy.equals(other.gy))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (lmh == null) {
			if (other.lmh != null)
				return false;
		} else if (!lmh.equals(other.lmh))
			return false;
		if (nr == null) {
			if (other.nr != null)
				return false;
		} else if (!nr.equals(other.nr))
			return false;
		if (nrgs != other.nrgs)
			return false;
		if (picUrl == null) {
			if (other.picUrl != null)
				return false;
		} else if (!picUrl.equals(other.picUrl))
			return false;
		if (sfts != other.sfts)
			return false;
		if (sfzd != other.sfzd)
			return false;
		if (xgr == null) {
			if (other.xgr != null)
				return false;
		} else if (!xgr.equals(other.xgr))
			return false;
		if (xgsj == null) {
			if (other.xgsj != null)
				return false;
		} else if (!xgsj.equals(other.xgsj))
			return false;
		if (yxj != other.yxj)
			return false;
		if (zt != other.zt)
			return false;
		return true;
	}

	/**
	 * Prints nr in full and leaves out lmmc, so logging an item writes its entire body.
	 */
	@Override
	public String toString() {
		return "T_Cms_Info [id=" + id + ", bt=" + bt + ", gy=" + gy + ", nr="
				+ nr + ", nrgs=" + nrgs + ", lmh=" + lmh
				+ ", picUrl=" + picUrl + ", cllx=" + cllx + ", yxj=" + yxj
				+ ", sfts=" + sfts + ", sfzd=" + sfzd + ", zt=" + zt
				+ ", fblx=" + fblx + ", cjr=" + cjr + ", cjsj=" + cjsj
				+ ", xgr=" + xgr + ", xgsj=" + xgsj + "]";
	}

}
