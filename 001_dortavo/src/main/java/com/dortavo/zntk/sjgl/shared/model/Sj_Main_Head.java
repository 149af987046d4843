/*
 * Holds the header texts of a paper as field pairs, such as bmbj with bmbjwb and zbt with zbtwb,
 * plus a back reference to its Sj_Main. The getDefault methods return fixed or computed text for
 * the wb fields but never write any field, so a caller must pass their results to the setters.
 * Each CLASS_MAIN constant names one string per field, with two extra TR variants for tfl, and
 * TPL_PATH points to an htm template.
 */
package com.dortavo.zntk.sjgl.shared.model;

import eb.io.Serializable;

import java.util.Date;

/**
 * 试卷head
 * 
 */
public class Sj_Main_Head implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键Uuid */
	private String id;
	private String mainid;
	private String divid;
	private String bmbj;
	private String bmbjwb;
	private String zbt;
	private String zbtwb;
	private String fbt;
	private String fbtwb;
	private String sjxxl;
	private String sjxxlwb;
	private String kssrl;
	private String kssrlwb;
	private String zysxl;
	private String zysxlwb;
	/**
	 * tfl has no wb partner and no getDefault method, unlike the other header fields.
	 */
	private String tfl;
	
	
	/**
	 * Back reference to the owning paper; Sj_Main.setHead does not set it, so both sides must be
	 * assigned separately.
	 */
	private Sj_Main main;
	
	public static final String CLASS_MAIN_BMBJ="main_bmbj";
	public static final String CLASS_MAIN_BMBJWB="main_bmbjwb";
	public static final String CLASS_MAIN_ZBT="main_zbt";
	public static final String CLASS_MAIN_ZBTWB="main_zbtwb";
	public static final String CLASS_MAIN_FBT="main_fbt";
	public static final String CLASS_MAIN_FBTWB="main_fbtwb";
	public static final String CLASS_MAIN_SJXXL="main_sjxxl";
	public static final String CLASS_MAIN_SJXXLWB="main_sjxxlwb";
	public static final String CLASS_MAIN_KSSRL="main_kssrl";
	public static final String CLASS_MAIN_KSSRLWB="main_kssrlwb";
	public static final String CLASS_MAIN_ZYSXL="main_zysxl";
	public static final String CLASS_MAIN_ZYSXLWB="main_zysxlwb";
	public static final String CLASS_MAIN_TFL="main_tfl";
	public static final String CLASS_MAIN_TFLTR1="main_tfltr1";
	public static final String CLASS_MAIN_TFLTR2="main_tfltr2";
	
	/** 试卷模版路径 */
	public static final String TPL_PATH="zujuan/templete/mainHeadTpl.htm";
	
	/** 绝密★启用前 */
	public String getDefaultBmbjwb(){
		return "绝密★启用前";
	}
	
	/** 上一年-本年学年度 + 学校名称 + 当前月份 + 月月考卷 */
	public String getDefaultZbtwb(String xxmc){
		// java.util.Date counts getYear from 1900 and getMonth from 0, hence the +1900 here and
		// the month+1 below.
		Date dt= new Date();
		int year=dt.getYear()+1900;
		int month=dt.getMonth();
		// For current year Y, month index 2 and xxmc "X", this yields "(Y-1)-Y学年度X3月月考卷", so the
		// school year always spans the previous and current calendar year whatever the month; a
		// null xxmc is appended as the text null.
		return (year-1)+"-"+year+"学年度"+xxmc+(month+1)+"月月考卷";
	}
	
	/** 试卷副标题 */
	public String getDefaultFbtwb(){
		return "试卷副标题";
	}
	
	/** 考试范围：xxx；考试时间：100分钟；命题人：xxx */
	public String getDefaultSjxxlwb(){
		return "考试范围：xxx；考试时间：100分钟；命题人：xxx";
	}
	
	/** 学校:___________姓名：___________班级：___________考号：___________ */
	public String getDefaultKssrlwb(){
		return "学校:___________姓名：___________班级：___________考号：___________";
	}
	
	/** 1．答题前填写好自己的姓名、班级、考号等信息<br>2．请将答案正确填写在答题卡上*/
	public String getDefaultZysxlwb(){
		// The two notes are joined with an HTML <br> tag, so the result shows as two lines only
		// where it is rendered as HTML.
		String value="";
		value+="1．答题前填写好自己的姓名、班级、考号等信息";
		value+="<br>";
		value+="2．请将答案正确填写在答题卡上";
		return value;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMainid() {
		return mainid;
	}
	public void setMainid(String mainid) {
		this.mainid = mainid;
	}
	public String getDivid() {
		return divid;
	}
	public void setDivid(String divid) {
		this.divid = divid;
	}
	public String getBmbj() {
		return bmbj;
	}
	public void setBmbj(String bmbj) {
		this.bmbj = bmbj;
	}
	public String getBmbjwb() {
		return bmbjwb;
	}
	public void setBmbjwb(String bmbjwb) {
		this.bmbjwb = bmbjwb;
	}
	public String getZbt() {
		return zbt;
	}
	public void setZbt(String zbt) {
		this.zbt = zbt;
	}
	public String getZbtwb() {
		return zbtwb;
	}
	public void setZbtwb(String zbtwb) {
		this.zbtwb = zbtwb;
	}
	public String getFbt() {
		return fbt;
	}
	public void setFbt(String fbt) {
		this.fbt = fbt;
	}
	public String getFbtwb() {
		return fbtwb;
	}
	public void setFbtwb(String fbtwb) {
		this.fbtwb = fbtwb;
	}
	public String getSjxxl() {
		return sjxxl;
	}
	public void setSjxxl(String sjxxl) {
		this.sjxxl = sjxxl;
	}
	public String getSjxxlwb() {
		return sjxxlwb;
	}
	public void setSjxxlwb(String sjxxlwb) {
		this.sjxxlwb = sjxxlwb;
	}
	public String getKssrl() {
		return kssrl;
	}
	public void setKssrl(String kssrl) {
		this.kssrl = kssrl;
	}
	public String getKssrlwb() {
		return kssrlwb;
	}
	public void setKssrlwb(String kssrlwb) {
		this.kssrlwb = kssrlwb;
	}
	public String getZysxl() {
		return zysxl;
	}
	public void setZysxl(String zysxl) {
		this.zysxl = zysxl;
	}
	public String getZysxlwb() {
		return zysxlwb;
	}
	public void setZysxlwb(String zysxlwb) {
		this.zysxlwb = zysxlwb;
	}
	public Sj_Main getMain() {
		return main;
	}
	public void setMain(Sj_Main main) {
		this.main = main;
	}
	public String getTfl() {
		return tfl;
	}
	public void setTfl(String tfl) {
		this.tfl = tfl;
	}

}
