/*
 * Describes one target field for data import. It holds the field's identity and display
 * properties, plus how its value is obtained: from a source column by number, from a default
 * value, or by the jsfz rule.
 */
package com.dortavo.pub;

/**
 * 导入字段定义：所属导入规则(id)、字段代码、名称、类型、显示宽度、示例值、能否为空、是否主键、说明，
 * 以及导入时对应的源列序号、默认值和计算规则(jsfz)
 */
public class Tfield implements TSerializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String code;
	private String name;
	/** 类型，同TTable的类型代码(4 整数、5 数值、8 日期等) */
	private int types;
	/**
	 * Display width, 80 unless set.
	 */
	private int preferSize = 80;
	/**
	 * Example value, held as any object type.
	 */
	private Object sample;
	/**
	 * New fields allow empty values and are not primary keys until set otherwise.
	 */
	private boolean isNull = true;
	private boolean isPrimary = false;
	private String note;
	private int sourceNum = -1;
	private String defaultValue;
	private String jsfz;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTypes() {
		return types;
	}

	public void setTypes(int types) {
		this.types = types;
	}

	public int getPreferSize() {
		return preferSize;
	}

	public void setPreferSize(int preferSize) {
		this.preferSize = preferSize;
	}

	public Object getSample() {
		return sample;
	}

	public void setSample(Object sample) {
		this.sample = sample;
	}

	/**
	 * Reports whether empty values are allowed, not whether the field currently holds null.
	 */
	public boolean isNull() {
		return isNull;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	public boolean isPrimary() {
		return isPrimary;
	}

	public void setPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * 对应的源数据列序号，-1表示没有对应列
	 */
	public int getSourceNum() {
		return sourceNum;
	}

	public void setSourceNum(int sourceNum) {
		this.sourceNum = sourceNum;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getJsfz() {
		return jsfz;
	}

	public void setJsfz(String jsfz) {
		this.jsfz = jsfz;
	}

	/**
	 * 表格中显示字段名称
	 */
	public String toString() {
		return name;
	}
}
