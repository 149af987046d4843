/*
 * Push message that adds a numeric type code, a priority, a validity window, a push time and
 * several string fields on top of PushMsg. The TY_ constants name the type codes, and the is*
 * predicates test getTy() against them, with 11 through 15 grouped as one family. The addParam*
 * helpers build nested parameter sets, and each level adds its own key after the keys of the level
 * above it.
 */
package com.dortavo.yxx.im.entity;

import com.dortavo.jsxx.imc.PushMsg;

import eb.io.Serializable;

import java.sql.Timestamp;

public class YXXPushMessage extends PushMsg implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int TY_GG = 1;
	public static final int TY_NEWS = 2;
	public static final int TY_NOTICE = 3;
	public static final int TY_ZY = 4;
	public static final int TY_TZ_KSCJ = 11;
	public static final int TY_TZ_KMCJ = 12;
	public static final int TY_TZ_LJ = 13;
	public static final int TY_DAJX = 14;
	public static final int TY_DTK = 15;
	public static final int TY_TASK_TS = 21;
	public static final int TY_TASK_FX= 22;
	public static final int TY_JPBG= 16;

	private short priority;
	private Timestamp startTime;
	private Timestamp endTime;
	private Timestamp pushTime;
	private int dx;
	private String diyid;
	private String xgks;
	private String fsr;

	/**
	 * Type 0 is tested here, though no TY_ constant declares it.
	 */
	public boolean isSys() {
		return this.getTy() == 0;
	}

	public boolean isNotice() {
		return this.getTy() == 3;
	}

	public boolean isGg() {
		return this.getTy() == 1;
	}

	public boolean isInformation() {
		return this.getTy() == 2;
	}

	/**
	 * The range is inclusive, so types 11, 12, 13, 14 and 15 pass, while 16, 21 and 22 do not.
	 */
	public boolean isCj() {
		int ty = this.getTy();
		return ty >= 11 && ty <= 15;
	}

	public boolean isZy() {
		return this.getTy()==4;
	}


	public short getPriority() {
		return priority;
	}

	public void setPriority(short priority) {
		this.priority = priority;
	}

	public Timestamp getStartTime() {
		return startTime;
	}

	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
	}

	public Timestamp getEndTime() {
		return endTime;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}

	public void addParamTest(int testh) {
		this.addParam("testh", String.valueOf(testh));
	}
	public void addParamKm(int testh, String kmh) {
		this.addParamTest(testh);
		this.addParam("kmh", kmh);
	}

	/**
	 * Each level calls the one above it, so addParamXt(5, "k", (short)2) adds testh=5, then kmh=k,
	 * then xth=2, in that order.
	 */
	public void addParamXt(int testh, String kmh, short xth) {
		this.addParamKm(testh, kmh);
		this.addParam("xth",String.valueOf(xth));
	}

	public int getDx() {
		return dx;
	}

	public void setDx(int dx) {
		this.dx = dx;
	}

	public String getDiyid() {
		return diyid;
	}

	public void setDiyid(String diyid) {
		this.diyid = diyid;
	}

	public String getXgks() {
		return xgks;
	}

	public void setXgks(String xgks) {
		this.xgks = xgks;
	}

	/**
	 * Overrides PushMsg's getter to return this class's own pushTime field, so callers get the
	 * value stored through setPushTime here.
	 */
	@Override
	public Timestamp getPushTime() {
		return pushTime;
	}

	public void setPushTime(Timestamp pushTime) {
		this.pushTime = pushTime;
	}

	public String getFsr() {
		return fsr;
	}

	public void setFsr(String fsr) {
		this.fsr = fsr;
	}

}
