/*
 * Holds one detail row of a template as a serializable bean, with fields read and written through
 * plain accessors. getMaxSts derives an upper bound on a question count from the six count fields
 * sjs, ljs, yys, fxs, zhs and pjs, falling back first to ts and then to RANDOM_STS. toString
 * renders only the descriptive fields. clone copies most scalar fields into a fresh instance
 * through the setters.
 */
package com.dortavo.zntk.sjgl.shared.model;

import com.dortavo.zntk.stgl.shared.model.Tk_St;

import eb.io.Serializable;

import java.util.List;

public class Zj_Zbzjmbmx
implements Serializable{
	private static final long serialVersionUID = 1L;
	public Zj_Zbzjmbmx(){
		
	}
	private String id;
	private String zbmb_id;//所属指标组卷模板
	private Short lb;
	private Short zbwd;
	private String wdmc;
	private String wddm;//维度代码
	private String sxh;//维度值
	private Short nf;//年份
	private String xknl;
	private Short tx;//题型
	private String nd;//难度系数
	private Short ts;//题数 题目数
	private Short sjs;
	private Short ljs;
	private Short yys;
	private Short fxs;
	private Short zhs;
	private Short pjs;
	private Short ycsts;
	/**
	 * List of question beans attached to the row; neither clone nor toString carries it over.
	 */
	private List<Tk_St> ycstList;
	private String rzcc_dm;//认知层次代码
	public static final Short LB_JC = (short)0; //基础
	public static final Short LB_KG = (short)1; //扩展
	public static final Short ZBWD_Z = (short)0; //知识
	public static final Short ZBWD_J = (short)1; //技能
	public static final Short ZBWD_ZSD = (short)2; //知识点
	/**
	 * Fallback cap that getMaxSts returns when all six counts and ts are null or zero.
	 */
	public static final Short RANDOM_STS = (short)20;;//随机题数上限
	/**
	 * Null and zero count alike. If any of the six counts is non-zero, the result is their sum
	 * with nulls read as 0 and ts is ignored: sjs=3, pjs=2 and the rest null gives 5. Only when
	 * all six are empty does ts apply, so ts=8 gives 8 and a null or zero ts gives 20.
	 */
	public Short getMaxSts(){
		if((getSjs() == null || getSjs() == 0) &&
			(getLjs() == null || getLjs() == 0) &&
			(getYys() == null || getYys() == 0) &&
			(getFxs() == null || getFxs() == 0) &&
			(getZhs() == null || getZhs() == 0) &&
			(getPjs() == null || getPjs() == 0)){
			if(getTs()!=null && getTs()!=0){
				return getTs();
			}else{
				return Zj_Zbzjmbmx.RANDOM_STS;//随机上限
			}
		}else{
			// The int sum is narrowed to short, so a total above 32767 wraps to a negative value.
			return (short) ((getSjs()==null?0:getSjs()) + (getLjs()==null?0:getLjs()) + (getYys()==null?0:getYys()) + (getFxs()==null?0:getFxs()) + (getZhs()==null?0:getZhs()) + (getPjs()==null?0:getPjs()));
		}
		
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getZbmb_id() {
		return zbmb_id;
	}
	public void setZbmb_id(String zbmb_id) {
		this.zbmb_id = zbmb_id;
	}
	
	public String getSxh() {
		return sxh;
	}
	public void setSxh(String sxh) {
		this.sxh = sxh;
	}
	public Short getNf() {
		return nf;
	}
	public void setNf(Short nf) {
		this.nf = nf;
	}
	public Short getTx() {
		return tx;
	}
	public void setTx(Short tx) {
		this.tx = tx;
	}
	public String getNd() {
		return nd;
	}
	public void setNd(String nd) {
		this.nd = nd;
	}
	public Short getTs() {
		return ts;
	}
	public void setTs(Short ts) {
		this.ts = ts;
	}
	public Short getSjs() {
		return sjs;
	}
	public void setSjs(Short sjs) {
		this.sjs = sjs;
	}
	public Short getLjs() {
		return ljs;
	}
	public void setLjs(Short ljs) {
		this.ljs = ljs;
	}
	public Short getYys() {
		return yys;
	}
	public void setYys(Short yys) {
		this.yys = yys;
	}
	public Short getFxs() {
		return fxs;
	}
	public void setFxs(Short fxs) {
		this.fxs = fxs;
	}
	public Short getZhs() {
		return zhs;
	}
	public void setZhs(Short zhs) {
		this.zhs = zhs;
	}
	public Short getPjs() {
		return pjs;
	}
	public void setPjs(Short pjs) {
		this.pjs = pjs;
	}
	public Short getLb() {
		return lb;
	}
	public void setLb(Short lb) {
		this.lb = lb;
	}
	public Short getZbwd() {
		return zbwd;
	}
	
	public void setZbwd(Short zbwd) {
		this.zbwd = zbwd;
	}
	public String getWddm() {
		return wddm;
	}
	public void setWddm(String wddm) {
		this.wddm = wddm;
	}
	public String getXknl() {
		return xknl;
	}
	public void setXknl(String xknl) {
		this.xknl = xknl;
	}
	
	public Short getYcsts() {
		return ycsts;
	}
	public void setYcsts(Short ycsts) {
		this.ycsts = ycsts;
	}
	public String getWdmc() {
		return wdmc;
	}
	public void setWdmc(String wdmc) {
		this.wdmc = wdmc;
	}
	public List<Tk_St> getYcstList() {
		return ycstList;
	}
	public void setYcstList(List<Tk_St> ycstList) {
		this.ycstList = ycstList;
	}
	public String getRzcc_dm() {
		return rzcc_dm;
	}
	public void setRzcc_dm(String rzcc_dm) {
		this.rzcc_dm = rzcc_dm;
	}
	/**
	 * Lists only the descriptive fields, not the counts. A null nf or tx prints as 0, and the
	 * output ends with ",]" because every field, including the last, appends a comma.
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("[lb:").append(this.lb).append(",")
		.append("zbwd:").append(this.zbwd).append(",")
		.append("wddm:").append(this.wddm).append(",")
		.append("sxh:").append(this.sxh).append(",")
		.append("nf:").append(this.nf==null?0:this.nf).append(",")
		.append("xknl:").append(this.xknl).append(",")
		.append("tx:").append(this.tx==null?0:this.tx).append(",")
		.append("nd:").append(this.nd).append(",")
		.append("rzcc_dm:").append(this.rzcc_dm).append(",")
		.append("]");
		return sb.toString();
	}
	/**
	 * Builds the copy field by field through the setters. zbmb_id, ycsts, ycstList and rzcc_dm are
	 * not copied and stay null on the result, while the copied Short and String values are the
	 * same immutable objects.
	 */
	public Zj_Zbzjmbmx clone(){
		Zj_Zbzjmbmx  temp = new Zj_Zbzjmbmx();
		temp.setId(this.getId());
		temp.setLb(this.getLb());
		temp.setZbwd(this.getZbwd());
		temp.setWdmc(this.getWdmc());
		temp.setWddm(this.getWddm());
		temp.setSxh(this.getSxh());
		temp.setNf(this.getNf());
		temp.setXknl(this.getXknl());
		temp.setTx(this.getTx());
		temp.setNd(this.getNd());
		temp.setTs(this.getTs());
		temp.setSjs(this.getSjs());
		temp.setLjs(this.getLjs());
		temp.setYys(this.getYys());
		temp.setFxs(this.getFxs());
		temp.setZhs(this.getZhs());
		temp.setPjs(this.getPjs());
		
		return temp;
	}
}
