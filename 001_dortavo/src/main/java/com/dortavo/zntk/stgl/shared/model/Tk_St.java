/*
 * Models a question as a serializable bean holding scalar metadata, a content object, links to
 * knowledge points and a list of child questions of the same type, so questions can nest. Most
 * accessors are plain. getZt substitutes a default status, and getZsds builds a display string
 * from the knowledge-point links when no string was set. Static helpers map status and
 * parent/child codes to their Chinese labels and classify a question-type code by its last two
 * characters.
 */
package com.dortavo.zntk.stgl.shared.model;

import eb.io.Serializable;
import eb.pub.Utils;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tk_St implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 题号
	 */
	private String sth;
	/**
	 * 科目号
	 */
	private String kmh;
	/**
	 * 版本号
	 */
	private String bbh;
	/**
	 * 题型
	 */
	private Short tx;
	/**
	 * 题干摘要
	 */
	private String stgjz;
	/**
	 * 试题在试卷中所属的大题号
	 */
	private Short xdh;
	/**
	 * 试题在大题中的排列顺序
	 */
	private Short jch;
	/**
	 * 使用本题前难度
	 */
	private Double nd0;
	/**
	 * 使用本题后难度
	 */
	private Double nd;
	/**
	 * 使用本题前区分度
	 */
	private Double qfd0;
	/**
	 * 使用本题后区分度
	 */
	private Double qfd;
	/**
	 * 该题适合於什么水平的学生使用
	 */
	private String xknl;
	/**
	 * 扩展题库相关参数1
	 */
	private Short kgtkxs;
	/**
	 * 扩展题库相关参数2
	 */
	private String kgtda;
	/**
	 * 扩展题库相关参数3
	 */
	private String gfd;
	/**
	 * 该题的建议答题时间
	 */
	private Short zdsj;
	/**
	 * 使用本题前的分值
	 */
	private Double fz0;
	/**
	 * 使用本题后的分值
	 */
	private Double fz;
	/**
	 * 本题如果是子题的话，所属母题
	 */
	private String mtsth;
	/**
	 * 本题是否是母题或子题，0：否；1：母题；2：子题
	 */
	private Short sfzmt;
	/**
	 * 子题数
	 */
	private Short xts;
	private Short zdhs;
	private String stly_id;
	/**
	 * 试题状态 0:未编辑 1:已编辑
	 */
	private Short zt;
	/**
	 * 录入人
	 */
	private String ltr;
	/**
	 * 录入时间
	 */
	private Timestamp ltsj;
	/**
	 * 编辑人
	 */
	private String bjr;
	/**
	 * 编辑时间
	 */
	private Date bjsj;
	/**
	 * 锁定状态
	 */
	private Short sdzt;
	private Integer zjyycs;
	private Integer zxcycs;
	/**
	 * 考试引用次数
	 */
	private Integer ksyycs;
	/**
	 * 试题来源名称
	 */
	private String stly;
	/**
	 * 是否在考试引用过
	 */
	private Short zxks;
	/**
	 * 试题内容
	 */
	private Tk_Stnr stnr;
	private Tk_Stk_St stkst;
	/**
	 * 所属题库ID
	 */
	private String stk_id;
	/**
	 * 知识点对应关系
	 */
	private List<Tk_St_Zsd> stzsds;
	/**
	 * 子题
	 */
	private List<Tk_St> stxts = new ArrayList<Tk_St>();
	private List<Object[]> dbjsts;
	/**
	 * 拼接的知识点
	 */
	private String zsds;
	private String tmHtm;
	private String nrHtm;
	/**
	 * 排序
	 */
	private int xh;
	private String jcymth;
	private String rwid;
	/**
	 * 试题权重
	 */
	private Double qz;
	private List<Tk_St> zjjSts;
	/**
	 * 试题来源类型
	 */
	private Short stlylx;
	private Short zht;
	/**
	 * 题源信息
	 */
	private String styylx;
	private String stxjlx;
	private String mark1;
	private String mark2;
	private Short stlb;
	public static final Short ZT_WBJ = 0;
	public static final Short ZT_YBJ = 1;
	/**
	 * Indexed by the zt code, so ZT_WBJ maps to the first label and ZT_YBJ to the second.
	 */
	public static final String[] ZT_CN = {"未编辑","已编辑"};
	/**
	 * Codes outside 0..1 return an empty string rather than throwing. Because getZt never returns
	 * null, passing its result here cannot fail on unboxing.
	 */
	public static String getZtCn(short zt){
		if(zt>=0 && zt<ZT_CN.length)
			return ZT_CN[zt];
		return "";
	}
	public static final Short SFZMT_F = 0;
	public static final Short SFZMT_MT = 1;
	public static final Short SFZMT_ZT = 2;
	/**
	 * Indexed by the sfzmt code, in the same order as SFZMT_F, SFZMT_MT and SFZMT_ZT.
	 */
	public static final String[] SFZMT_CN = {"否","母题","子题"};
	/**
	 * Codes outside 0..2 return an empty string.
	 */
	public static String getSfzmtCn(short sfzmt){
		if(sfzmt>=0 && sfzmt<SFZMT_CN.length){
			return SFZMT_CN[sfzmt];
		}
		return "";
	}
	/***
	 * 是否在考试引用过
	 */
	public static final Short ZXKS_Y=0;
	public static final Short ZXKS_N=1;
	public Tk_St(){}
	/**
	 * Sets only sth; every other field keeps its default, and stxts is still the empty list.
	 */
	public Tk_St(String sth){
		this.sth = sth;
	}
	
	public String getSth() {
		return sth;
	}
	public void setSth(String sth) {
		this.sth = sth;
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
	public Short getTx() {
		return tx;
	}
	public void setTx(Short tx) {
		this.tx = tx;
	}
	public String getStgjz() {
		return stgjz;
	}
	public void setStgjz(String stgjz) {
		this.stgjz = stgjz;
	}
	public Short getXdh() {
		return xdh;
	}
	public void setXdh(Short xdh) {
		this.xdh = xdh;
	}
	public Short getJch() {
		return jch;
	}
	public void setJch(Short jch) {
		this.jch = jch;
	}
	public Double getNd0() {
		return nd0;
	}
	public void setNd0(Double nd0) {
		this.nd0 = nd0;
	}
	public Double getNd() {
		return nd;
	}
	public void setNd(Double nd) {
		this.nd = nd;
	}
	public Double getQfd0() {
		return qfd0;
	}
	public void setQfd0(Double qfd0) {
		this.qfd0 = qfd0;
	}
	public Double getQfd() {
		return qfd;
	}
	public void setQfd(Double qfd) {
		this.qfd = qfd;
	}
	public String getXknl() {
		return xknl;
	}
	public void setXknl(String xknl) {
		this.xknl = xknl;
	}
	public Short getKgtkxs() {
		return kgtkxs;
	}
	public void setKgtkxs(Short kgtkxs) {
		this.kgtkxs = kgtkxs;
	}
	public String getKgtda() {
		return kgtda;
	}
	public void setKgtda(String kgtda) {
		this.kgtda = kgtda;
	}
	public String getGfd() {
		return gfd;
	}
	public void setGfd(String gfd) {
		this.gfd = gfd;
	}
	public Short getZdsj() {
		return zdsj;
	}
	public void setZdsj(Short zdsj) {
		this.zdsj = zdsj;
	}
	public Double getFz0() {
		return fz0;
	}
	public void setFz0(Double fz0) {
		this.fz0 = fz0;
	}
	public Double getFz() {
		return fz;
	}
	public void setFz(Double fz) {
		this.fz = fz;
	}
	public String getMtsth() {
		return mtsth;
	}
	public void setMtsth(String mtsth) {
		this.mtsth = mtsth;
	}
	public Short getSfzmt() {
		return sfzmt;
	}
	public void setSfzmt(Short sfzmt) {
		this.sfzmt = sfzmt;
	}
	public Short getXts() {
		return xts;
	}
	public void setXts(Short xts) {
		this.xts = xts;
	}
	public Short getZdhs() {
		return zdhs;
	}
	public void setZdhs(Short zdhs) {
		this.zdhs = zdhs;
	}
	public String getStly_id() {
		return stly_id;
	}
	public void setStly_id(String stly_id) {
		this.stly_id = stly_id;
	}
	/**
	 * A null status reads as ZT_WBJ, so this getter never returns null even when the field itself
	 * is null.
	 */
	public Short getZt() {
		if(this.zt == null)
			return ZT_WBJ;
		return zt;
	}
	public void setZt(Short zt) {
		this.zt = zt;
	}
	public String getLtr() {
		return ltr;
	}
	public void setLtr(String ltr) {
		this.ltr = ltr;
	}
	public Timestamp getLtsj() {
		return ltsj;
	}
	public void setLtsj(Timestamp ltsj) {
		this.ltsj = ltsj;
	}
	public String getBjr() {
		return bjr;
	}
	public void setBjr(String bjr) {
		this.bjr = bjr;
	}
	public Date getBjsj() {
		return bjsj;
	}
	public void setBjsj(Date bjsj) {
		this.bjsj = bjsj;
	}
	public Short getSdzt() {
		return sdzt;
	}
	public void setSdzt(Short sdzt) {
		this.sdzt = sdzt;
	}
	public Integer getZjyycs() {
		return zjyycs;
	}
	public void setZjyycs(Integer zjyycs) {
		this.zjyycs = zjyycs;
	}
	public Integer getZxcycs() {
		return zxcycs;
	}
	public void setZxcycs(Integer zxcycs) {
		this.zxcycs = zxcycs;
	}
	public Integer getKsyycs() {
		return ksyycs;
	}
	public void setKsyycs(Integer ksyycs) {
		this.ksyycs = ksyycs;
	}
	public Tk_Stnr getStnr() {
		return stnr;
	}
	public void setStnr(Tk_Stnr stnr) {
		this.stnr = stnr;
	}
	public String getStly() {
		return stly;
	}
	public void setStly(String stly) {
		this.stly = stly;
	}
	public Tk_Stk_St getStkst() {
		return stkst;
	}
	public void setStkst(Tk_Stk_St stkst) {
		this.stkst = stkst;
	}
	public List<Tk_St_Zsd> getStzsds() {
		return stzsds;
	}
	public void setStzsds(List<Tk_St_Zsd> stzsds) {
		this.stzsds = stzsds;
	}
	public List<Tk_St> getStxts() {
		return stxts;
	}
	public void setStxts(List<Tk_St> stxts) {
		this.stxts = stxts;
	}
	public Short getZxks() {
		return zxks;
	}
	public void setZxks(Short zxks) {
		this.zxks = zxks;
	}
	public List<Object[]> getDbjsts() {
		return dbjsts;
	}
	public void setDbjsts(List<Object[]> dbjsts) {
		this.dbjsts = dbjsts;
	}
	public String getStk_id() {
		return stk_id;
	}
	public void setStk_id(String stk_id) {
		this.stk_id = stk_id;
	}
	public String getTmHtm() {
		return tmHtm;
	}
	public void setTmHtm(String tmHtm) {
		this.tmHtm = tmHtm;
	}
	public String getNrHtm() {
		return nrHtm;
	}
	public void setNrHtm(String nrHtm) {
		this.nrHtm = nrHtm;
	}
	public String getRwid() {
		return rwid;
	}
	public void setRwid(String rwid) {
		this.rwid = rwid;
	}
	public int getXh() {
		return xh;
	}
	public void setXh(int xh) {
		this.xh = xh;
	}
	public String getJcymth() {
		return jcymth;
	}
	public void setJcymth(String jcymth) {
		this.jcymth = jcymth;
	}
	public Double getQz() {
		return qz;
	}
	public void setQz(Double qz) {
		this.qz = qz;
	}
	public List<Tk_St> getZjjSts() {
		return zjjSts;
	}
	public void setZjjSts(List<Tk_St> zjjSts) {
		this.zjjSts = zjjSts;
	}
	public Short getStlylx() {
		return stlylx;
	}
	public void setStlylx(Short stlylx) {
		this.stlylx = stlylx;
	}
	public Short getZht() {
		return zht;
	}
	public void setZht(Short zht) {
		this.zht = zht;
	}
	public String getStyylx() {
		return styylx;
	}
	public void setStyylx(String styylx) {
		this.styylx = styylx;
	}
	public String getStxjlx() {
		return stxjlx;
	}
	public void setStxjlx(String stxjlx) {
		this.stxjlx = stxjlx;
	}
	public String getMark1() {
		return mark1;
	}
	public void setMark1(String mark1) {
		this.mark1 = mark1;
	}
	public String getMark2() {
		return mark2;
	}
	public void setMark2(String mark2) {
		this.mark2 = mark2;
	}
	/**
	 * A non-empty zsds set through setZsds wins. Otherwise each link contributes its zsdJc
	 * followed by a label, so links (lb 0, "A") and (lb 1, "B") give "A(教材) B(考纲) " with a
	 * trailing space. The built string is not stored, so it is rebuilt on every call. With no
	 * links, the raw field comes back, which may be null or "".
	 */
	public String getZsds() {
		if(zsds!=null && !"".equals(zsds))
			return zsds;
		if(stzsds != null && !stzsds.isEmpty()){
			String zsdString = "";
			for(Tk_St_Zsd tstzsd : stzsds){
				Short zsdLb = tstzsd.getLb();
				String zsdJc = tstzsd.getZsdJc();
				// lb 0 selects the textbook label and any other value selects the syllabus label.
				// A link with a null lb throws NullPointerException here, and a null zsdJc is
				// appended as "null".
				if(zsdLb.shortValue() == 0){
					zsdString += zsdJc + "(教材)" + " ";
				}else{
					zsdString += zsdJc + "(考纲)" + " ";
				}
			}
			return zsdString;
		}
		return zsds;
	}
	public void setZsds(String zsds) {
		this.zsds = zsds;
	}
	private Map<String,String> map;
	public Map<String, String> getMap() {
		return map;
	}
	public void setMap(Map<String, String> map) {
		this.map = map;
	}
	public Short getStlb() {
		return stlb;
	}
	public void setStlb(Short stlb) {
		this.stlb = stlb;
	}
	public String getMark3() {
		return mark3;
	}
	public void setMark3(String mark3) {
		this.mark3 = mark3;
	}
	private String mark3;
	/**
	 * 题型号末两位不大于20时返回true
	 * @param txh
	 * @return
	 * @throws Exception
	 */
	public static boolean isKgt(String txh)throws Exception{
		if(Utils.isEmpty(txh)){
			throw new Exception("题型号不能为空！");
		}
		txh=txh.trim();
		try{
			int max=20;
			if(txh.length()==2){
				if(Integer.parseInt(txh)<=max)
					return true;
				else  return false;
			}else{
				// For a one-character code, substring gets a negative index and throws. That
				// failure and any non-numeric ending are caught below and rethrown as the generic
				// invalid-code Exception.
				if(Integer.parseInt(txh.substring(txh.length()-2))<=max){
					return true;
				}else return false;
			}
		}catch(Exception e){
			// The caught exception is not attached as a cause; only the message with the trimmed
			// code reaches the caller.
			throw new Exception("题型号非法，必须为4位整型数！ txh="+txh);
		}
	}
	/**
	 * 是否是单选题
	 * @param txh
	 * @return
	 * @throws Exception
	 */
	public static boolean isKgtSingle(String txh)throws Exception{
		if(Utils.isEmpty(txh)){
			throw new Exception("题型号不能为空！");
		}
		txh=txh.trim();
		try{
			/**单选题=**10**/
			int max=10;
			if(txh.length()==2){
				if(Integer.parseInt(txh)==max)
					return true;
				else  return false;
			}else{
				if(Integer.parseInt(txh.substring(txh.length()-2))==max){
					return true;
				}else return false;
			}
		}catch(Exception e){
			throw new Exception("题型号非法，必须为2或4位整型数！ txh="+txh);
		}
	}
	/**
	 * 是否是判断题
	 * @param txh
	 * @return
	 * @throws Exception
	 */
	public static boolean isKgtYesNo(String txh)throws Exception{
		if(Utils.isEmpty(txh)){
			throw new Exception("题型号不能为空！");
		}
		txh=txh.trim();
		try{
			/**判断题=**13**/
			int max=13;
			if(txh.length()==2){
				if(Integer.parseInt(txh)==max)
					return true;
				else  return false;
			}else{
				if(Integer.parseInt(txh.substring(txh.length()-2))==max){
					return true;
				}else return false;
			}
		}catch(Exception e){
			throw new Exception("题型号非法，必须为2或4位整型数！ txh="+txh);
		}
	}
}
