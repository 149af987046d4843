/*
 * Holds one queued job: its id, the ITask to run, and the value it produced, which the progress
 * panel shows in its result column.
 */
package com.dortavo.swing.progress;

/**
 * 任务信息
 *
 */
public class Task {
	private String taskid;
	private ITask task;
	private Object value;
	
	public String getTaskid() {
		return taskid;
	}
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
	public ITask getTask() {
		return task;
	}
	public void setTask(ITask task) {
		this.task = task;
	}
	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
}
