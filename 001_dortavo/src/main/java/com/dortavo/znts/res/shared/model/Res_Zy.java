/*
 * Holds one resource record: its descriptive fields, creator, state codes and counters. It also
 * holds the enums that name the short codes stored in jb, shzt and zt. UploadServiceImpl fills it
 * to create a record. ZyIDGenerator and ZyPathParser read kmh, njh, lxh, id and hz from it.
 * parseURL builds the link whose parameters ShowResourcesImpl reads.
 */
package com.dortavo.znts.res.shared.model;

import eb.io.Serializable;

import java.sql.Timestamp;

public class Res_Zy implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Visibility level stored in jb: 0 is private and 1 is public.
	 */
	public static enum JB{
		PRIVATE("私用",(short)0),PUBLIC("公用",(short)1);
		public final String name;
		public final short value;
		JB(String name,short value){
			this.name = name;
			this.value = value;
		}
		/**
		 * Scans the constants in order and returns null for a code with no match, such as 5.
		 */
		public static JB getByValue(short value){
			for(JB jb:values()){
				if(value == jb.value){
					return jb;
				}
			}
			return null;
		}
	}
	/**
	 * Review state stored in shzt: 0 waiting, 1 passed, -1 not passed.
	 */
	public static enum SHZT{
		WAITING("未审核",(short)0),PASSED("已通过",(short)1),UNPASSED("未通过",(short)-1);
		public final String name;
		public final short value;

		private SHZT(String name,short value){
			this.name = name;
			this.value = value;
		}
	}
	/**
	 * Lifecycle state stored in zt. Deletion uses 9, leaving a gap after the 0 and 1 codes.
	 */
	public static enum ZT{
		CREATED("已创建",(short)0),UPLOADED("已上传",(short)1),DELETED("已删除",(short)9);
		public final String name;
		public final short value;

		private ZT(String name,short value){
			this.name = name;
			this.value = value;
		}
	}
	/**
	 * Column names in order. The list includes cjzname, which has no matching field in this class.
	 */
	public static final String[]COLUM_ARRAY={
		"id","zsmc","hz","njh","kmh","lxh","jb","ms","gjz","cjzid","cjsj","shzt","zt","ckcs","xzcs", "pjzf", "pjcs","cjzname"
	};
	private String id;
	private String zsmc;
	private String hz;
	private int njh;
	private String kmh;
	private String lxh;
	/**
	 * New records default to public unless setJb overrides it.
	 */
	private short jb = JB.PUBLIC.value;
	private String ms;
	private String gjz;
	private String cjzid;
	private Timestamp cjsj;
	private short shzt;
	private short zt;
	private int ckcs;
	private int xzcs;
	private int pjzf;
	private int pjcs;
	/**
	 * Example: zsmc "a", hz "pdf" and id "X" give "res/a.pdf?rt=res&id=X&suffix=pdf". The id and
	 * suffix parameters are the ones ShowResourcesImpl reads, and all values are appended as they
	 * are.
	 */
	public String parseURL() {
		StringBuilder builder = new StringBuilder("res/");
		builder.append(zsmc).append(".").append(hz).append("?rt=res");
		builder.append("&id=").append(id);
		builder.append("&suffix=").append(hz);
		return builder.toString();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getZsmc() {
		return zsmc;
	}
	public void setZsmc(String zsmc) {
		this.zsmc = zsmc;
	}
	public String getHz() {
		return hz;
	}
	public void setHz(String hz) {
		this.hz = hz;
	}
	public int getNjh() {
		return njh;
	}
	public void setNjh(int njh) {
		this.njh = njh;
	}
	public String getKmh() {
		return kmh;
	}
	public void setKmh(String kmh) {
		this.kmh = kmh;
	}
	public String getLxh() {
		return lxh;
	}
	public void setLxh(String lxh) {
		this.lxh = lxh;
	}
	public short getJb() {
		return jb;
	}
	public void setJb(short jb) {
		this.jb = jb;
	}
	public String getMs() {
		return ms;
	}
	public void setMs(String ms) {
		this.ms = ms;
	}
	public String getGjz() {
		return gjz;
	}
	public void setGjz(String gjz) {
		this.gjz = gjz;
	}
	public String getCjzid() {
		return cjzid;
	}
	public void setCjzid(String cjzid) {
		this.cjzid = cjzid;
	}
	public Timestamp getCjsj() {
		return cjsj;
	}
	public void setCjsj(Timestamp cjsj) {
		this.cjsj = cjsj;
	}
	public short getShzt() {
		return shzt;
	}
	public void setShzt(short shzt) {
		this.shzt = shzt;
	}
	public short getZt() {
		return zt;
	}
	public void setZt(short zt) {
		this.zt = zt;
	}
	public int getCkcs() {
		return ckcs;
	}
	public void setCkcs(int ckcs) {
		this.ckcs = ckcs;
	}
	public int getXzcs() {
		return xzcs;
	}
	public void setXzcs(int xzcs) {
		this.xzcs = xzcs;
	}
	public int getPjzf() {
		return pjzf;
	}
	public void setPjzf(int pjzf) {
		this.pjzf = pjzf;
	}
	public int getPjcs() {
		return pjcs;
	}
	public void setPjcs(int pjcs) {
		this.pjcs = pjcs;
	}
}
