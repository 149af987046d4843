/*
 * Holds a record identified by id with kmh, xd, jch, sxc, zjh, z, mc and a js list of B_Zj_All,
 * and adds a GXT PropertyAccess interface. Unlike B_Zj it has no bbh and no parent link, and its z
 * is boxed, so z can be null. equals and hashCode still read only id.
 */
package com.dortavo.zntk.jbzl.shared.model;

import com.google.gwt.editor.client.Editor.Path;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.PropertyAccess;

import java.io.Serializable;
import java.util.List;

public class B_Zj_All implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Z_Z and Z_J are primitive short, while z is a boxed Short that stays null until set.
	 */
	public static short Z_Z=0;
	public static short Z_J=1;
	public static Short SC=0;//数学物化生
	public static Short XC=1;//其他科目

	private String id;
	private String kmh;
	private Short xd;
	private Short jch;
	private Short sxc;
	private String zjh;
	private Short z;
	private String mc;
	private List<B_Zj_All> js;

	public B_Zj_All() {
	}

	public B_Zj_All(String id) {
		this.id = id;
	}

	/**
	 * The primitive z argument is autoboxed into the Short field; xd, jch, sxc and mc stay null.
	 */
	public B_Zj_All(String id, String kmh,  String zjh, short z) {
		this.id = id;
		this.kmh = kmh;
		this.zjh = zjh;
		this.z = z;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKmh() {
		return kmh;
	}

	public void setKmh(String kmh) {
		this.kmh = kmh;
	}


	public Short getJch() {
		return jch;
	}

	public void setJch(Short jch) {
		this.jch = jch;
	}

	public Short getSxc() {
		return sxc;
	}

	public void setSxc(Short sxc) {
		this.sxc = sxc;
	}

	public String getZjh() {
		return zjh;
	}

	public void setZjh(String zjh) {
		this.zjh = zjh;
	}

	public Short getZ() {
		return z;
	}

	public void setZ(Short z) {
		this.z = z;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public Short getXd() {
		return xd;
	}

	public void setXd(Short xd) {
		this.xd = xd;
	}

	public List<B_Zj_All> getJs() {
		return js;
	}

	public void setJs(List<B_Zj_All> js) {
		this.js = js;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		hash += (id != null ? id.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof B_Zj_All)) {
			return false;
		}
		B_Zj_All other = (B_Zj_All) object;
		// Two null ids count as equal; one null id does not.
		if ((this.id == null && other.id != null)
				|| (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "com.dortavo.zntk.jbzl.shared.model.BZjAll[ id=" + id +
			   " kmh="+this.kmh+ "jch="+this.jch+"sxc="+this.sxc+"zjh="+this.zjh+"z="+this.z+"mc="+this.mc +"]";
	}
	
	 public interface ZzjProperties extends PropertyAccess<B_Zj_All> {
		    @Path("id")
		    ModelKeyProvider<B_Zj_All> key();
		 
		    /**
		     * Yields a ValueProvider that reads and writes mc, found by the method name.
		     */
		    ValueProvider<B_Zj_All, String> mc();
		  }
}
