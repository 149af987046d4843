/*
 * Mutable bean describing one exported spreadsheet column. The no-argument constructor leaves
 * width at 0, which by the class contract sets no explicit width, and leaves the other properties
 * null.
 */
package eb.excel;

import eb.io.Serializable;

/**
 * 导出 Excel 的一列: 取值的属性名(code)、列标题(name)、列宽(大于 0 时设置)、数字或日期的格式
 */
public class Field implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private int width;
	private String format;

	public Field() {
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

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}
