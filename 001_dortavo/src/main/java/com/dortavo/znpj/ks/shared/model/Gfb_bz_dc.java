/*
 * Describes one scoring point by its gfc string, a list of scores separated by ';'. fs1 and fs2
 * are derived from that string as its lowest and highest values. gen builds such a string by
 * stepping from one score toward another by an interval. isJf holds when spectype is 0, and
 * isDefault holds when isdefault is 1. serialize writes six fields separated by d, and deSerialize
 * passes gfc back through setGfc so that the bounds are recomputed.
 */
package com.dortavo.znpj.ks.shared.model;

import eb.io.Serializable;

public class Gfb_bz_dc implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private short dcid;
	private String mc;
	private double fs1; // 起始分数
	private double fs2; // 结束分数

	private String gfc; // 规范串
	private short spectype=0; // 给分点：0=给分
	private short gfmode=0; // 给分模式
	private short isdefault=0; // 是否缺省：1=是
	
	public Gfb_bz_dc() {	
		
	}
	
	public Gfb_bz_dc(String gfc) {
		this.setGfc(gfc);
	}
	
	public static Gfb_bz_dc gen(double fs1, double fs2, double jg) {
		boolean isInt = false;
		// isInt picks the number format. With integral inputs, gen(0, 5, 2) appends 0, 2 and 4,
		// then steps to 6, passes 5, and closes on 5 to give "0;2;4;5".
		if((fs1%1==0) && (fs2%1==0) && (jg%1==0)) isInt = true;
		StringBuilder sb=new StringBuilder();
		if(fs1<fs2) {
			for(double fs=fs1; fs<fs2; ) {
				if(isInt) {
					int i_fs = (int)fs;
					sb.append(i_fs).append(";");
				} else {
					sb.append(fs).append(";");
				}
				fs+=jg;
				if(fs>=fs2) {
					if(isInt) {
						int i_fs = (int)fs2;
						sb.append(i_fs);
					} else {
						sb.append(fs2);
					}
				}
			}
		} else {
			// This descending branch is also taken when fs1 equals fs2, which yields an empty
			// string. gen(3, 0, 1.5) is not integral and gives "3.0;1.5;0.0".
			for(double fs=fs1; fs>fs2; ) {
				if(isInt) {
					int i_fs = (int)fs;
					sb.append(i_fs).append(";");
				} else {
					sb.append(fs).append(";");
				}
				fs-=jg;
				if(fs<=fs2) {
					if(isInt) {
						int i_fs = (int)fs2;
						sb.append(i_fs);
					} else {
						sb.append(fs2);
					}
				}
			}
		}
		return new Gfb_bz_dc(sb.toString());
	}
	
	public static Gfb_bz_dc gen(double fs, double jg) {
		return Gfb_bz_dc.gen(0d ,fs, jg);
	}
	
	public boolean isJf() {
		if(this.spectype==0) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isDefault() {
		if(this.isdefault==1) {
			return true;
		} else {
			return false;
		}
	}
	
	public short getDcid() {
		return dcid;
	}
	
	public void setDcid(short dcid) {
		this.dcid = dcid;
	}
	
	public String getMc() {
		return mc;
	}
	
	public void setMc(String mc) {
		this.mc = mc;
	}
	
	public double getFs1() {
		return fs1;
	}
	
	public void setFs1(double fs1) {
		this.fs1 = fs1;
	}
	
	public double getFs2() {
		return fs2;
	}
	
	public void setFs2(double fs2) {
		this.fs2 = fs2;
	}
	
	public String getGfc() {
		return gfc;
	}

	public void setGfc(String gfc) {
		this.gfc = gfc;
		
		if(gfc!=null) {
			String[] ss=gfc.split(";");
			// Both bounds restart at 0 and only widen, so 0 always lies within [fs1, fs2]: for
			// example, "2;4" gives fs1 0 and fs2 4. A null gfc leaves the earlier bounds in place.
			this.fs1=0;
			this.fs2=0;
			for(String s: ss) {
				if(s==null || "".equals(s)) continue;
				double d = Double.parseDouble(s);
				if(this.fs1>d) this.fs1=d;
				if(this.fs2<d) this.fs2=d;
			}
		}
	}
	
	public short getSpectype() {
		return spectype;
	}
	
	public void setSpectype(short spectype) {
		this.spectype = spectype;
	}

	public short getGfmode() {
		return gfmode;
	}

	public void setGfmode(short gfmode) {
		this.gfmode = gfmode;
	}
	
	public short getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(short isdefault) {
		this.isdefault = isdefault;
	}

	public String serialize(){
		StringBuilder sb=new StringBuilder();
		
		sb.append(this.dcid).append("d");
		sb.append(this.mc==null? " " : this.mc).append("d");
		sb.append(this.gfc==null? " " : this.gfc).append("d");
		sb.append(this.spectype).append("d");
		sb.append(this.gfmode).append("d");
		sb.append(this.isdefault);
		
		return sb.toString();
	}

	public void deSerialize(String str){
		if(str==null) return;
		String[] ss=str.split("d");
		// Expects all six parts. An mc of exactly one space reads back as null. A one-space gfc
		// also becomes null, and then the earlier fs1 and fs2 are kept.
		this.dcid=Short.parseShort(ss[0]);
		this.mc= " ".equals(ss[1])? null : ss[1];
		this.setGfc(" ".equals(ss[2])? null : ss[2]);
		this.spectype=Short.parseShort(ss[3]);
		this.gfmode=Short.parseShort(ss[4]);
		this.isdefault=Short.parseShort(ss[5]);
	}

}
