/*
 * Holds one operation-log entry for a resource: which resource, who acted, the operation type
 * code, when it happened, and a note. CZLX names the codes stored in czlx. UploadServiceImpl
 * passes CREATE or UPLOAD when it logs through ResServiceImpl.
 */
package com.dortavo.znts.res.shared.model;

import eb.io.Serializable;

import java.sql.Timestamp;

public class Res_Zy_Rz implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Codes run from 0 to 7 in declaration order. czlx stores the short value, not the ordinal.
	 */
	public static enum CZLX{
		CREATE("创建",(short)0),UPLOAD("上传",(short)1),UPDATE("更新",(short)2),DELETE("删除",(short)3)
			,CONFIRM("审核",(short)4),VIEW("阅览",(short)5),DOWNLOAD("下载",(short)6),GRADE("评分",(short)7);
		public final String name;
		public final short value;
		private CZLX(String name,short value){
			this.name = name;
			this.value = value;
		}
	}
	private String id;				//id
	private String zyh;				//资源编号
	private String czzid;			//操作者id
	private short czlx;				//操作类型
	private Timestamp czsj;			//操作时间
	private String bz;				//备注
	public Res_Zy_Rz(){
	}
	/**
	 * Sets every field except bz, which stays null until setBz is called.
	 */
	public Res_Zy_Rz(String id, String zyh, String czzid, short czlx,
			Timestamp czsj) {
		this.id = id;
		this.zyh = zyh;
		this.czzid = czzid;
		this.czlx = czlx;
		this.czsj = czsj;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getZyh() {
		return zyh;
	}
	public void setZyh(String zyh) {
		this.zyh = zyh;
	}
	public String getCzzid() {
		return czzid;
	}
	public void setCzzid(String czzid) {
		this.czzid = czzid;
	}
	public short getCzlx() {
		return czlx;
	}
	public void setCzlx(short czlx) {
		this.czlx = czlx;
	}
	public Timestamp getCzsj() {
		return czsj;
	}
	public void setCzsj(Timestamp czsj) {
		this.czsj = czsj;
	}
	public String getBz() {
		return bz;
	}
	public void setBz(String bz) {
		this.bz = bz;
	}
}
