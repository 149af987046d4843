/*
 * Carries the value returned by a submitted server task. The task id and key start null and are
 * set afterwards, while the result is fixed at construction.
 */
package com.dortavo.swing.progress;

/**
 * 提交服务器任务的结果：任务号或任务键(用于监视进度)以及返回值
 */
public class TaskExecuteResult<T> {
	private String taskid;
	private String taskkey;
	private T result;

	public TaskExecuteResult(T result) {
		this.result = result;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getTaskkey() {
		return taskkey;
	}

	public void setTaskkey(String taskkey) {
		this.taskkey = taskkey;
	}

	public T getResult() {
		return result;
	}
}
