/*
 * Holds a textbook edition record and serves it as a CacheValue whose key is kmh and bbh joined by
 * an underscore and whose name is mc.
 */
package com.dortavo.zntk.jbzl.shared.model;

import eb.cache.CacheValue;
import eb.io.Serializable;

public class B_Jcbb implements Serializable,CacheValue{
    private static final long serialVersionUID = 1L;
    private String kmh;
    private String bbh;
    private String mc;
    private String jc;
    private Short lb;

    public B_Jcbb() {
    }
    public B_Jcbb(String kmh, String bbh) {
        this.kmh = kmh;
        this.bbh = bbh;
    } 

    public B_Jcbb(String kmh, String bbh, String mc, String jc) {
		super();
		this.kmh = kmh;
		this.bbh = bbh;
		this.mc = mc;
		this.jc = jc;
	}

	public String getKmh() {
        return kmh;
    }

    public void setKmh(String kmh) {
        this.kmh = kmh;
    }

    public String getBbh() {
        return bbh;
    }

    public void setBbh(String bbh) {
        this.bbh = bbh;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getJc() {
        return jc;
    }

    public void setJc(String jc) {
        this.jc = jc;
    }

    public Short getLb() {
        return lb;
    }

    public void setLb(Short lb) {
        this.lb = lb;
    }

    /**
     * Uses bbh alone, which matches equals.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (bbh != null ? bbh.hashCode() : 0);
        return hash;
    }

    /**
     * Equality looks only at bbh, so two records with the same bbh under different kmh are equal
     * even though their getValueKey results differ. Two null bbh values count as equal.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof B_Jcbb)) {
            return false;
        }
        B_Jcbb other = (B_Jcbb) object;
        if ((this.bbh == null && other.bbh != null) || (this.bbh != null && !this.bbh.equals(other.bbh))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dortavo.zntk.jbzl.shared.model.BJcbb[ bbh=" + bbh + " ]";
    }

	/**
	 * Example: kmh "02" and bbh "05" give "02_05"; null fields appear as the text null.
	 */
	@Override
	public Object getValueKey() {		
		return getKmh()+"_"+getBbh();
	}

	@Override
	public String getValueName() {
		// Returns null when mc was never set, as after the two-argument constructor.
		return getMc();
	}


	@Override
	public boolean isDefaultValue() {
		return false;
	}

}
