/*
 * A value holder keyed by the short xdh, with two names and two timestamps. equals, hashCode and
 * the cache key read only xdh. The cache name is jc, while toString gives mc.
 */
package com.dortavo.znfx.xscx.shared.model;

import eb.cache.CacheValue;
import eb.io.Serializable;

import java.sql.Timestamp;

public class Txdcode implements Serializable,CacheValue {
	private static final long serialVersionUID = 1L;


  private short xdh;


  private String mc;


  private String jc;


  private Timestamp kssj;


  private Timestamp jssj;


  public Txdcode() {
  }


  public void setXdh(short xdh) {
      this.xdh = xdh;
  }

  public short getXdh() {
      return this.xdh;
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


  public void setKssj(Timestamp kssj) {
      this.kssj = kssj;
  }

  public Timestamp getKssj() {
      return this.kssj;
  }


  public void setJssj(Timestamp jssj) {
      this.jssj = jssj;
  }

  public Timestamp getJssj() {
      return this.jssj;
  }

  public String toString() {
        return mc;
  }


  @Override
	public int hashCode() {
		// The short widens to int, so xdh 2 hashes to 2.
		return this.xdh;
	}


	@Override
	public boolean equals(Object obj) {
		// Accepts subclasses, rejects null, and compares only xdh. Names and timestamps are
		// ignored.
		if(obj instanceof Txdcode){
			Txdcode target = (Txdcode)obj;
			if(this.xdh==target.getXdh()){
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
		// Autoboxes to a Short. This key equals another Short of the same value, but not an
		// Integer holding the same number.
		return this.xdh;
	}


	/* (non-Javadoc)
	 * @see eb.cache.CacheValue#getValueName()
	 */
	@Override
	public String getValueName() {
		// Uses jc, not mc, so the cache name and toString can differ.
		return this.jc;
	}


	/* (non-Javadoc)
	 * @see eb.cache.CacheValue#isDefaultValue()
	 */
	@Override
	public boolean isDefaultValue() {
		return false;
	}

}
