/*
 * Converts between a flat list of eb.user.model.TUserProfile entries and this single object, which
 * has one typed field per key. Each entry holds a userid, pty, pitem, pkey and a string pvalue.
 * parserTkUpf reads entries into the fields, and parserUpfs writes the fields back out as entries,
 * building each one with parserUpf. Both directions match on the constants declared below. The
 * object also serves as a cache value keyed by userid, and sxh1Cn, sxh2Cn and sxh3Cn take no part
 * in either conversion.
 */
package com.dortavo.zntk.jbzl.shared.model;

import eb.cache.CacheValue;
import eb.io.Serializable;

import java.util.ArrayList;
import java.util.List;

public class TUserProfile implements Serializable, CacheValue {
	private static final long serialVersionUID = 1L;
	private String userid;
	private Integer sxh1;
	private Integer sxh2;
	private Integer sxh3;
	private String bbh;
	private String kmh;
	private Short xd;
	private Short jch;
	private Integer xxh;
	private String stsjk_id;
	private String kgnf;
	private String xs_kmh;
	private String xs_xdh;
	private String sxh1Cn;
	private String sxh2Cn;
	private String sxh3Cn;
	
	/**
	 * Two pty/pitem pairs group the entries: zntk with tkUpf covers most fields, and znzy with
	 * xszy covers only xs_kmh and xs_xdh.
	 */
	public static final String UPF_PTY="zntk";
	public static final String UPF_XS_PTY="znzy";
	public static final String UPF_PITEM="tkUpf";
	public static final String UPF_XS_PITEM="xszy";
	
	public static final String UPF_KEY_SXH1 = "sxh1";
	public static final String UPF_KEY_SXH2 = "sxh2";
	public static final String UPF_KEY_SXH3 = "sxh3";
	public static final String UPF_KEY_BBH = "bbh";
	public static final String UPF_KEY_KMH = "kmh";
	public static final String UPF_KEY_XD = "xd";
	public static final String UPF_KEY_JCH = "jch";	
	public static final String UPF_KEY_XXH = "xxh";
	public static final String UPF_KEY_STSJKID = "stsjk_id";
	public static final String UPF_KEY_KGNF = "kgnf";
	/**
	 * Same text as UPF_KEY_KMH; the two are told apart only by the pty and pitem they are paired
	 * with.
	 */
	public static final String UPF_XS_KEY_KMH = "kmh";
	public static final String UPF_XS_KEY_XDH = "xdh";
	
	/**
	 * Returns null for a null or empty list; otherwise it returns a new object, even when no entry
	 * matches. Entries are read in list order, so when two carry the same key the later value
	 * wins. Numeric keys go through Integer.parseInt or Short.parseShort, so a pvalue that is not
	 * a number throws NumberFormatException and ends the whole parse.
	 */
	public static TUserProfile parserTkUpf(List<eb.user.model.TUserProfile> upfs) {
		if(upfs==null||upfs.isEmpty()) return null;
		TUserProfile tkUpf = new TUserProfile();
		for (eb.user.model.TUserProfile upf : upfs) {
			if (UPF_PTY.equals(upf.getPty()) && UPF_PITEM.equals(upf.getPitem())) {
				if (UPF_KEY_SXH1.equals(upf.getPkey())) {
					tkUpf.setSxh1(upf.getPvalue() == null ? null : Integer.parseInt(upf.getPvalue()));
				} else if (UPF_KEY_SXH2.equals(upf.getPkey())) {
					tkUpf.setSxh2(upf.getPvalue() == null ? null : Integer.parseInt(upf.getPvalue()));
				}
				else if (UPF_KEY_SXH3.equals(upf.getPkey())) {
					tkUpf.setSxh3(upf.getPvalue() == null ? null : Integer.parseInt(upf.getPvalue()));
				}
				else if (UPF_KEY_BBH.equals(upf.getPkey())) {
					tkUpf.setBbh(upf.getPvalue());
				}
				else if (UPF_KEY_KMH.equals(upf.getPkey())) {
					tkUpf.setKmh(upf.getPvalue());
				}
				else if (UPF_KEY_XD.equals(upf.getPkey())) {
					tkUpf.setXd(upf.getPvalue() == null ? null : Short.parseShort(upf.getPvalue()));
				}
				else if (UPF_KEY_JCH.equals(upf.getPkey())) {
					tkUpf.setJch(upf.getPvalue() == null ? null : Short.parseShort(upf.getPvalue()));
				}
				else if (UPF_KEY_XXH.equals(upf.getPkey())) {
					// Unlike the other numeric keys this one skips the setter on null, which has
					// the same effect because a new object starts with null fields.
					if(upf.getPvalue()!=null) tkUpf.setXxh(Integer.valueOf(upf.getPvalue()));
				}
				else if (UPF_KEY_STSJKID.equals(upf.getPkey())) {
					tkUpf.setStsjk_id(upf.getPvalue());
				}
				else if (UPF_KEY_KGNF.equals(upf.getPkey())) {
					tkUpf.setKgnf(upf.getPvalue());
				}
			}else if(UPF_XS_PTY.equals(upf.getPty())&& UPF_XS_PITEM.equals(upf.getPitem())){
				if (UPF_XS_KEY_KMH.equals(upf.getPkey())) {
					tkUpf.setXs_kmh(upf.getPvalue());
				}
				else if (UPF_XS_KEY_XDH.equals(upf.getPkey())) {
					tkUpf.setXs_xdh(upf.getPvalue());
				}
			}
			// Runs for every entry, matched or not, so the result carries the userid of the last
			// entry in the list.
			tkUpf.setUserid(upf.getUserid());
		}
		return tkUpf;
	}
	
	public static eb.user.model.TUserProfile parserUpf(String userid,String pty,String pitem,String pkey,String pvalue){
		eb.user.model.TUserProfile ebUpf = new eb.user.model.TUserProfile();
		ebUpf.setUserid(userid);
		ebUpf.setPty(pty);
		ebUpf.setPitem(pitem);
		ebUpf.setPkey(pkey);
		ebUpf.setPvalue(pvalue);
		return ebUpf;
	}
	
	/**
	 * Emits entries in a fixed field order and skips fields that hold no value: null or 0 for the
	 * Integer and Short fields, null or "" for the strings. For example, sxh1 = 5 with every other
	 * field unset yields one entry (userid, zntk, tkUpf, sxh1, "5"). Passing null throws
	 * NullPointerException at the first getter.
	 */
	public static List<eb.user.model.TUserProfile> parserUpfs(TUserProfile upf){
		List<eb.user.model.TUserProfile> upfs = new ArrayList<eb.user.model.TUserProfile>();
		// Because 0 is dropped here, a stored 0 comes back from parserTkUpf as null.
		if (upf.getSxh1() != null && upf.getSxh1() != 0) {
			upfs.add(parserUpf(upf.getUserid(), UPF_PTY, UPF_PITEM, UPF_KEY_SXH1, upf.getSxh1().toString()));
		}
		if (upf.getSxh2() != null && upf.getSxh2() != 0) {
			upfs.add(parserUpf(upf.getUserid(), UPF_PTY, UPF_PITEM, UPF_KEY_SXH2, upf.getSxh2().toString()));
		}
		if (upf.getSxh3() != null && upf.getSxh3() != 0) {
			upfs.add(parserUpf(upf.getUserid(), UPF_PTY, UPF_PITEM, UPF_KEY_SXH3, upf.getSxh3().toString()));
		}
		if (upf.getBbh() != null && !"".equals(upf.getBbh())) {
			upfs.add(parserUpf(upf.getUserid(), UPF_PTY, UPF_PITEM, UPF_KEY_BBH, upf.getBbh()));
		}
		if (upf.getKmh() != null && !"".equals(upf.getKmh())) {
			upfs.add(parserUpf(upf.getUserid(), UPF_PTY, UPF_PITEM, UPF_KEY_KMH, upf.getKmh()));
		}
		if (upf.getXd() != null && upf.getXd() != 0) {
			upfs.add(parserUpf(upf.getUserid(), UPF_PTY, UPF_PITEM, UPF_KEY_XD, upf.getXd().toString()));
		}
		if (upf.getJch() != null && upf.getJch() != 0) {
			upfs.add(parserUpf(upf.getUserid(), UPF_PTY, UPF_PITEM, UPF_KEY_JCH, upf.getJch().toString()));
		}
		// Only null is skipped for xxh, so 0 is written out, unlike the other numeric fields.
		if (upf.getXxh() != null) {
			upfs.add(parserUpf(upf.getUserid(), UPF_PTY, UPF_PITEM, UPF_KEY_XXH, upf.getXxh().toString()));
		}
		if (upf.getStsjk_id() != null && !"".equals(upf.getStsjk_id())) {
			upfs.add(parserUpf(upf.getUserid(), UPF_PTY, UPF_PITEM, UPF_KEY_STSJKID, upf.getStsjk_id()));
		}
		if (upf.getKgnf() != null && !"".equals(upf.getKgnf())) {
			upfs.add(parserUpf(upf.getUserid(), UPF_PTY, UPF_PITEM, UPF_KEY_KGNF, upf.getKgnf()));
		}
		if (upf.getXs_kmh() != null && !"".equals(upf.getXs_kmh())) {
			upfs.add(parserUpf(upf.getUserid(), UPF_XS_PTY, UPF_XS_PITEM, UPF_XS_KEY_KMH, upf.getXs_kmh()));
		}
		if (upf.getXs_xdh() != null && !"".equals(upf.getXs_xdh())) {
			upfs.add(parserUpf(upf.getUserid(), UPF_XS_PTY, UPF_XS_PITEM, UPF_XS_KEY_XDH, upf.getXs_xdh()));
		}
		return upfs;
		
	}
	
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public Integer getSxh1() {
        return sxh1;
    }

    public void setSxh1(Integer sxh1) {
        this.sxh1 = sxh1;
    }

    public Integer getSxh2() {
        return sxh2;
    }

    public void setSxh2(Integer sxh2) {
        this.sxh2 = sxh2;
    }

    public Integer getSxh3() {
        return sxh3;
    }

    public void setSxh3(Integer sxh3) {
        this.sxh3 = sxh3;
    }

    public String getBbh() {
        return bbh;
    }

    public void setBbh(String bbh) {
        this.bbh = bbh;
    }

    /**
     * Joins kmh and bbh with an underscore, so kmh "A" and bbh "B" give "A_B"; a null part appears
     * as the text "null".
     */
    public String getKmbbh() {
        return kmh + "_" + getBbh();
    }

    /**
     * Keeps only the second underscore-separated part, so "A_B" sets bbh to "B" and leaves kmh
     * unchanged. Input with no underscore throws ArrayIndexOutOfBoundsException.
     */
    public void setKmbbh(String kmbbh) {
        this.bbh = kmbbh.split("_")[1];
    }

    public String getKmh() {
        return kmh;
    }

    public void setKmh(String kmh) {
        this.kmh = kmh;
    }

    public Short getXd() {
        return xd;
    }

    public void setXd(Short xd) {
        this.xd = xd;
    }

    /**
     * Passes kmh, xd, jch and bbh, in that order, to B_Jc.generValueKey and returns its result.
     */
    public String getKmxdjc() {
        return B_Jc.generValueKey(kmh, xd, jch, bbh);
    }

    /**
     * Parses the third underscore-separated part as a short into jch, so "x_y_3" sets jch to 3 and
     * no other field changes. Fewer than three parts, or a non-numeric third part, throws.
     */
    public void setKmxdjc(String kmjc) {
        this.jch = Short.parseShort(kmjc.split("_")[2]);
    }

    public Short getJch() {
        return jch;
    }

    public void setJch(Short jch) {
        this.jch = jch;
    }

	public Integer getXxh() {
		return xxh;
	}

	public void setXxh(Integer xxh) {
		this.xxh = xxh;
	}

	public String getStsjk_id() {
		return stsjk_id;
	}

	public void setStsjk_id(String stsjk_id) {
		this.stsjk_id = stsjk_id;
	}
	
    /**
     * The cache key is userid, and the value name below is the full toString text.
     */
    public Object getValueKey() {
        return userid;
    }

    public String getValueName() {
        return this.toString();
    }

	/**
	 * Always false, so no instance reports itself as a default value.
	 */
	@Override
	public boolean isDefaultValue() {
		return false;
	}

	public String getSxh1Cn() {
		return sxh1Cn;
	}

	public void setSxh1Cn(String sxh1Cn) {
		this.sxh1Cn = sxh1Cn;
	}

	public String getSxh2Cn() {
		return sxh2Cn;
	}

	public void setSxh2Cn(String sxh2Cn) {
		this.sxh2Cn = sxh2Cn;
	}

	public String getSxh3Cn() {
		return sxh3Cn;
	}

	public void setSxh3Cn(String sxh3Cn) {
		this.sxh3Cn = sxh3Cn;
	}

	public String getKgnf() {
		return kgnf;
	}

	public void setKgnf(String kgnf) {
		this.kgnf = kgnf;
	}

	public String getXs_kmh() {
		return xs_kmh;
	}

	public void setXs_kmh(String xs_kmh) {
		this.xs_kmh = xs_kmh;
	}

	public String getXs_xdh() {
		return xs_xdh;
	}

	public void setXs_xdh(String xs_xdh) {
		this.xs_xdh = xs_xdh;
	}
	
	

	/**
	 * Lists every field, including the sxh*Cn labels, and is also what getValueName returns.
	 */
	@Override
	public String toString() {
		return "TUserProfile [userid=" + userid + ", sxh1=" + sxh1 + ", sxh2=" + sxh2 + ", sxh3=" + sxh3 + ", bbh="
				+ bbh + ", kmh=" + kmh + ", xd=" + xd + ", jch=" + jch + ", xxh=" + xxh + ", stsjk_id=" + stsjk_id
				+ ", kgnf=" + kgnf + ", xs_kmh=" + xs_kmh + ", xs_xdh=" + xs_xdh + ", sxh1Cn=" + sxh1Cn + ", sxh2Cn="
				+ sxh2Cn + ", sxh3Cn=" + sxh3Cn + "]";
	}


}
