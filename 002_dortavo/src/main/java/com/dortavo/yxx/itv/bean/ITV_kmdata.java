/*
 * Serializable bean for a subject within an exam, identified by the pair ksid and kmid, whose
 * toString shows kmmc.
 */
package com.dortavo.yxx.itv.bean;

import eb.io.Serializable;

public class ITV_kmdata implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String ksid;
	private String kmid;
	private String kmmc;
	private double mf;
	
	public ITV_kmdata(){
	}

	public void setKsid(String ksid){
        this.ksid=ksid;
	}

	public String getKsid(){
		return this.ksid;
	}

	public void setKmid(String kmid){
        this.kmid=kmid;
	}

	public String getKmid(){
		return this.kmid;
	}

	public void setKmmc(String kmmc){
        this.kmmc=kmmc;
	}

	public String getKmmc(){
		return this.kmmc;
	}

	public void setMf(double mf){
        this.mf=mf;
	}

	public double getMf(){
		return this.mf;
	}
    @Override
    public String toString(){
        return this.kmmc;
    }

	@Override
	public int hashCode() {
		// Joins the two keys with "~", so kmid "a" and ksid "b" hash as the string "a~b". Null
		// keys become the text "null".
		return (this.kmid + "~" + this.ksid).hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof ITV_kmdata) {
			final ITV_kmdata entity = (ITV_kmdata) obj;
			// Both keys must be non-null and equal, so a bean missing either key equals nothing.
			return this.kmid != null && this.kmid.equals(entity.getKmid()) && 
				this.ksid != null && this.ksid.equals(entity.getKsid());
		}
		return false;
	}
}
