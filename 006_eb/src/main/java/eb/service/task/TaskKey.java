/*
 * Data bean for one task key row: an id, a type code, a description and four key values, with
 * plain accessors and no validation.
 */
package eb.service.task;

import eb.io.Serializable;

/**
 * 任务key(ttaskkey): 同一key下的任务可一起激活、查询
 */
public class TaskKey implements Serializable {
	private static final long serialVersionUID = 1L;

	// 主键, 为空时自动生成
	private String taskkey;
	/**
	 * A primitive short, so it reads 0 rather than null when never set.
	 */
	private short keylx;
	private String keydesc;
	/**
	 * Four free key slots, all plain strings; no format is enforced here.
	 */
	private String key1;
	private String key2;
	private String key3;
	private String key4;

	public String getTaskkey() {
		return taskkey;
	}

	public void setTaskkey(String taskkey) {
		this.taskkey = taskkey;
	}

	public short getKeylx() {
		return keylx;
	}

	public void setKeylx(short keylx) {
		this.keylx = keylx;
	}

	public String getKeydesc() {
		return keydesc;
	}

	public void setKeydesc(String keydesc) {
		this.keydesc = keydesc;
	}

	public String getKey1() {
		return key1;
	}

	public void setKey1(String key1) {
		this.key1 = key1;
	}

	public String getKey2() {
		return key2;
	}

	public void setKey2(String key2) {
		this.key2 = key2;
	}

	public String getKey3() {
		return key3;
	}

	public void setKey3(String key3) {
		this.key3 = key3;
	}

	public String getKey4() {
		return key4;
	}

	public void setKey4(String key4) {
		this.key4 = key4;
	}
}
