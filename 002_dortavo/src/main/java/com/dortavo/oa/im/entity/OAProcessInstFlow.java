/*
 * Holds one flow record of a process instance and builds it from a JDBC row. The fields are plain
 * bean properties. getExtractor reads every column by name into a new object. The int fields splx,
 * zt and spjg take the codes declared at the top of the class.
 */
package com.dortavo.oa.im.entity;

import eb.dao.IRowExtractor;
import eb.io.Serializable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class OAProcessInstFlow implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Codes stored in splx.
	 */
	public static final int SPLX_PT = 1;//普通审批
	public static final int SPLX_HQ = 2;//会签
	public static final int SPLX_CY = 3;//传阅

	/**
	 * Codes stored in zt. The values declared here are 0, 2 and 3.
	 */
	public static final int ZT_DB = 0;//待办
	public static final int ZT_ZB = 2;//转办
	public static final int ZT_WC = 3;//完成
	/**
	 * Codes stored in spjg.
	 */
	public static final int SPJG_TY = 1;//通过
	public static final int SPJG_BTY = 2;//不同意
	
	private String id;
	/**
	 * Filled from the "piid" column and shared by every flow record of the same process instance.
	 */
	private String piid;
	private int step;
	private int splx;
	private String spyj;
	private int spjg;
	private int zt;
	private Timestamp cjsj;
	private Timestamp jzsj;
	private String cjr;
	private String spr;
	private Timestamp wcsj;
	private String nextspr;
	private int nextsplb;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPiid() {
		return piid;
	}
	public void setPiid(String piid) {
		this.piid = piid;
	}
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	public int getSplx() {
		return splx;
	}
	public void setSplx(int splx) {
		this.splx = splx;
	}
	public String getSpyj() {
		return spyj;
	}
	public void setSpyj(String spyj) {
		this.spyj = spyj;
	}
	public int getSpjg() {
		return spjg;
	}
	public void setSpjg(int spjg) {
		this.spjg = spjg;
	}
	public int getZt() {
		return zt;
	}
	public void setZt(int zt) {
		this.zt = zt;
	}
	public Timestamp getCjsj() {
		return cjsj;
	}
	public void setCjsj(Timestamp cjsj) {
		this.cjsj = cjsj;
	}
	public Timestamp getJzsj() {
		return jzsj;
	}
	public void setJzsj(Timestamp jzsj) {
		this.jzsj = jzsj;
	}
	public String getCjr() {
		return cjr;
	}
	public void setCjr(String cjr) {
		this.cjr = cjr;
	}
	public String getSpr() {
		return spr;
	}
	public void setSpr(String spr) {
		this.spr = spr;
	}
	public Timestamp getWcsj() {
		return wcsj;
	}
	public void setWcsj(Timestamp wcsj) {
		this.wcsj = wcsj;
	}
	public String getNextspr() {
		return nextspr;
	}
	public void setNextspr(String nextspr) {
		this.nextspr = nextspr;
	}
	public int getNextsplb() {
		return nextsplb;
	}
	public void setNextsplb(int nextsplb) {
		this.nextsplb = nextsplb;
	}
	/**
	 * Each call returns a new stateless extractor, so one instance can be reused across queries.
	 * It expects the result set to contain every column named below.
	 */
	public static IRowExtractor<OAProcessInstFlow>  getExtractor(){
		return new IRowExtractor<OAProcessInstFlow>() {
			@Override
			public OAProcessInstFlow extractRow(ResultSet rs) throws SQLException {
				// Each row gets a fresh object, so rows never share state.
				OAProcessInstFlow flow = new OAProcessInstFlow();
				flow.setId(rs.getString("id"));
				flow.setPiid(rs.getString("piid"));
				// getInt returns 0 for SQL NULL, so a NULL int column reads as 0 rather than
				// failing.
				flow.setStep(rs.getInt("step"));
				flow.setSplx(rs.getInt("splx"));
				flow.setSpyj(rs.getString("spyj"));
				flow.setSpjg(rs.getInt("spjg"));
				// Because of that rule, a NULL zt column becomes 0, which equals ZT_DB.
				flow.setZt(rs.getInt("zt"));
				// getTimestamp and getString keep SQL NULL as null, unlike the int columns.
				flow.setCjsj(rs.getTimestamp("cjsj"));
				flow.setJzsj(rs.getTimestamp("jzsj"));
				flow.setCjr(rs.getString("cjr"));
				flow.setSpr(rs.getString("spr"));
				flow.setWcsj(rs.getTimestamp("wcsj"));
				flow.setNextspr(rs.getString("nextspr"));
				flow.setNextsplb(rs.getInt("nextsplb"));
				return flow;
			}
		};
	}
}
