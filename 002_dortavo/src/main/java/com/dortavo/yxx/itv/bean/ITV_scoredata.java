/*
 * Flat bean for one score row. Every field is a String, and each accessor stores or returns its
 * value without parsing or checks, so the JSON and time formats are the caller's concern.
 */
package com.dortavo.yxx.itv.bean;

import eb.io.Serializable;

/**
 * 考生一次考试的成绩数据（itv_scoredata 表）：ks_data 为 ITV_ksdata 的 JSON，
 * create_time/modify_time 为 yyyyMMddHHmmss。
 */
public class ITV_scoredata implements Serializable {

	private static final long serialVersionUID = 1L;

	private String student_id;
	private String student_name;
	private String ksid;
	private String ksmc;
	private String ksrq;
	/**
	 * Stored as raw text; nothing in this class parses it into ITV_ksdata or checks that it is
	 * valid JSON.
	 */
	private String ks_data;
	private String create_time;
	private String modify_time;

	/**
	 * The no-arg constructor leaves all eight fields null until the setters fill them.
	 */
	public ITV_scoredata(){
	}

	public void setStudent_id(String student_id){
		this.student_id=student_id;
	}

	public String getStudent_id(){
		return this.student_id;
	}

	public void setStudent_name(String student_name){
		this.student_name=student_name;
	}

	public String getStudent_name(){
		return this.student_name;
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

	public void setKs_data(String ks_data){
		this.ks_data=ks_data;
	}

	public String getKs_data(){
		return this.ks_data;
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
}
