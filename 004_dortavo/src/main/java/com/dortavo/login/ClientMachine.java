/*
 * Holds one registered client machine with its serial number, approval state, note and update
 * time. getStateName turns a state code into a display name.
 */
package com.dortavo.login;

import java.sql.Timestamp;

/**
 * 登记的客户端机器(TClientMachine的一行)：机器序列号、状态、说明、修改时间
 */
public class ClientMachine {
	/** 申请中 */
	public static final short STATE_APPLY = 0;
	/** 已批准 */
	public static final short STATE_OK = 1;
	/** 停用 */
	public static final short STATE_STOP = 2;
	/** 禁用 */
	public static final short STATE_FORBID = 3;

	private String machineNo;
	/**
	 * -1 marks a state not yet set; getStateName shows it as the unknown label with -1.
	 */
	private short state = -1;
	private String note;
	private Timestamp upTime;

	/**
	 * 状态的名称，未知状态返回"未知(状态码)"
	 */
	public static String getStateName(short state) {
		// Codes 0 to 3 have fixed names; any other code yields the unknown label with the number.
		switch (state) {
		case STATE_APPLY:
			return "申请中";
		case STATE_OK:
			return "已批准";
		case STATE_STOP:
			return "停用";
		case STATE_FORBID:
			return "禁用";
		default:
			return "未知(" + state + ")";
		}
	}

	public String getMachineNo() {
		return machineNo;
	}

	public void setMachineNo(String machineNo) {
		this.machineNo = machineNo;
	}

	public short getState() {
		return state;
	}

	public void setState(short state) {
		this.state = state;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Timestamp getUpTime() {
		return upTime;
	}

	public void setUpTime(Timestamp upTime) {
		this.upTime = upTime;
	}
}
