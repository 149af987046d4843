/*
 * Immutable description of one grid column: all four values are fixed by the constructor and only
 * getters are exposed.
 */
package eb.gwt.gxt3.grid;

/**
 * 表格的一列：列名(数据中的字段名)、显示名称、宽度、数据库类型(java.sql.Types的值)
 */
public class ColumnCfg {
	private String code;
	private String name;
	private int width;
	private int sqlType;

	public ColumnCfg(String code, String name, int width, int sqlType) {
		this.code = code;
		this.name = name;
		this.width = width;
		this.sqlType = sqlType;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public int getWidth() {
		return width;
	}

	public int getSqlType() {
		return sqlType;
	}
}
