/*
 * A value holder keyed by the int xxh, with names, counts and a set of sxh variants. The three
 * constructors fill xxh alone, or xxh with mc and jc. equals, hashCode and the cache key read only
 * xxh, and mc serves as both the text form and the cache name. No code here keeps sxh, sxh0 and
 * sxhCn in step with one another.
 */
package com.dortavo.znfx.xscx.shared.model;

import eb.cache.CacheValue;
import eb.io.Serializable;

public class Txx implements Serializable,CacheValue {
private static final long serialVersionUID = 1L;


  private int xxh;


  private String mc;


  private String jc;


  private short sxh;


  private short ty;


  private short bjnum;


  private int ksnum;


  private short jb;


  private String directorid;


  private String directorname;

  
  /**
   * An Integer, so unlike the short sxh it can be null when unset.
   */
  private Integer sxh0;
  private String sxhCn;
 

  public Txx() {
  }

  /**
   * This is enough for a lookup probe, because equals and hashCode read only xxh.
   */
  public Txx(int xxh) {
      this.xxh = xxh;
  }


  /**
   * Also fills mc and jc, so toString and getValueName return the mc given here.
   */
  public Txx(int xxh, String mc, String jc) {
      this.xxh = xxh;
      this.mc = mc;
      this.jc = jc;
  }



  public void setXxh(int xxh) {
      this.xxh = xxh;
  }

  public int getXxh() {
      return this.xxh;
  }


  public void setMc(String mc) {
      this.mc = mc;
  }

  public String getMc() {
      return this.mc;
  }


  public void setJc(String jc) {
      this.jc = jc;
  }

  public String getJc() {
      return this.jc;
  }


  public void setSxh(short sxh) {
      this.sxh = sxh;
  }

  public short getSxh() {
      return this.sxh;
  }


  public void setTy(short ty) {
      this.ty = ty;
  }

  public short getTy() {
      return this.ty;
  }


  public void setBjnum(short bjnum) {
      this.bjnum = bjnum;
  }

  public short getBjnum() {
      return this.bjnum;
  }


  public void setKsnum(int ksnum) {
      this.ksnum = ksnum;
  }

  public int getKsnum() {
      return this.ksnum;
  }


  public void setJb(short jb) {
      this.jb = jb;
  }

  public short getJb() {
      return this.jb;
  }


  public void setDirectorid(String directorid) {
      this.directorid = directorid;
  }

  public String getDirectorid() {
      return this.directorid;
  }


  public void setDirectorname(String directorname) {
      this.directorname = directorname;
  }

  public String getDirectorname() {
      return this.directorname;
  }

public String getSxhCn() {
	return sxhCn;
}

public void setSxhCn(String sxhCn) {
	this.sxhCn = sxhCn;
}

public Integer getSxh0() {
	return sxh0;
}

public void setSxh0(Integer sxh0) {
	this.sxh0 = sxh0;
}


/**
 * Returns mc, which is null after the one-argument or no-argument constructor until setMc runs.
 */
public String toString() {
    return mc;
	
}


@Override
public int hashCode() {
	// The hash is xxh itself, so xxh 12 hashes to 12. This matches equals.
	return this.xxh;
}


@Override
public boolean equals(Object obj) {
	// Accepts subclasses, rejects null, and ignores every field but xxh.
	if(obj instanceof Txx){
		Txx target = (Txx)obj;
		if(this.xxh==target.getXxh()){
			return true;
		}
	}
	return false;
}


/* (non-Javadoc)
 * @see eb.cache.CacheValue#getValueKey()
 */
@Override
public Object getValueKey() {
	// Autoboxes to an Integer. A key from xxh 12 equals Integer.valueOf(12), but not a Short 12.
	return this.xxh;
}


/* (non-Javadoc)
 * @see eb.cache.CacheValue#getValueName()
 */
@Override
public String getValueName() {
	return this.mc;
}


/* (non-Javadoc)
 * @see eb.cache.CacheValue#isDefaultValue()
 */
@Override
public boolean isDefaultValue() {
	return false;
}
}
