/*
 * Monitoring counters for the task and log workers: current queue lengths and thread counts, set
 * directly, and lifetime totals, raised through the synchronized increment methods.
 */
package eb.service.task;

import eb.io.Serializable;

public class TaskInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int logNum;
	private int taskNum;
	private int taskThreadNum;
	private int logThreadNum;
	
	private int logTotal;
	private int taskTotal;
	
	/**
	 * Synchronized so concurrent workers do not lose increments.
	 */
	public synchronized void incLogTotal(){
		logTotal++;
	}
	/**
	 * Returns the new total, e.g. the third call returns 3; TaskExecuteThead logs it as the task's
	 * sequence number.
	 */
	public synchronized int incTaskTotal(){
		taskTotal++;
		return taskTotal;
	}
	
	public int getLogNum() {
		return logNum;
	}
	public void setLogNum(int logNum) {
		this.logNum = logNum;
	}
	public int getTaskNum() {
		return taskNum;
	}
	public void setTaskNum(int taskNum) {
		this.taskNum = taskNum;
	}
	public int getTaskThreadNum() {
		return taskThreadNum;
	}
	public void setTaskThreadNum(int taskThreadNum) {
		this.taskThreadNum = taskThreadNum;
	}
	public int getLogThreadNum() {
		return logThreadNum;
	}
	public void setLogThreadNum(int logThreadNum) {
		this.logThreadNum = logThreadNum;
	}
	public int getLogTotal() {
		return logTotal;
	}
	public void setLogTotal(int logTotal) {
		this.logTotal = logTotal;
	}
	public int getTaskTotal() {
		return taskTotal;
	}
	public void setTaskTotal(int taskTotal) {
		this.taskTotal = taskTotal;
	}
}
