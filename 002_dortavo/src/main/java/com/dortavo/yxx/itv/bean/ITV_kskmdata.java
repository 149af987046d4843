/*
 * Serializable bean that pairs an exam's ksid, ksmc, ksrq and string timestamps with its list of
 * ITV_kmdata subjects. Identity rests on ksid alone, and toString returns ksmc.
 */
package com.dortavo.yxx.itv.bean;

import eb.io.Serializable;

import java.util.List;

public class ITV_kskmdata implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String ksid;
	private String ksmc;
	private String ksrq;
	private String create_time;
	private String modify_time;

	private List<ITV_kmdata> km_data;
	
	public ITV_kskmdata(){
	}

	public void setKsid(String ksid){
        this.ksid=ksid;
	}

	public String getKsid(){
		return this.ksid;
	}

	public void setKsmc(String ksmc){
        this.ksmc=ksmc;
	}

	public String getKsmc(){
		return this.ksmc;
	}

	public void setKsrq(String ksrq){
        this.ksrq=ksrq;
	}

	public String getKsrq(){
		return this.ksrq;
	}

	public void setCreate_time(String create_time){
        this.create_time=create_time;
	}

	public String getCreate_time(){
		return this.create_time;
	}

	public void setModify_time(String modify_time){
        this.modify_time=modify_time;
	}

	public String getModify_time(){
		return this.modify_time;
	}

	public List<ITV_kmdata> getKm_data() {
		return km_data;
	}

	/**
	 * The list is kept by reference. Each ITV_kmdata entry carries its own ksid, which this bean
	 * does not check against its own.
	 */
	public void setKm_data(List<ITV_kmdata> km_data) {
		this.km_data = km_data;
	}
    @Override
    public String toString(){
        return this.ksmc;
    }

	@Override
	public int hashCode() {
		// A null ksid hashes to 0.
		return ksid == null ? 0 : ksid.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof ITV_kskmdata) {
			final ITV_kskmdata entity = (ITV_kskmdata) obj;
			// A null ksid on this side gives false for every argument, this instance included. The
			// class test uses instanceof, so a subclass can match.
			return ksid != null && ksid.equals(entity.getKsid());
		}
		return false;
	}
}
