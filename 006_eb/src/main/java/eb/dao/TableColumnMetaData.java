/*
 * Describes one column of a table or result set: its position, name, JDBC type code, precision,
 * scale and nullability, held in a mutable bean that implements eb.io.Serializable. Static
 * factories build a column with only a name and a type code set. toString prints every field in a
 * compact key form.
 */
package eb.dao;

import eb.io.Serializable;

public class TableColumnMetaData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Column position. None of the factories sets it, so it stays 0 unless setIdx is called.
	 */
	private short idx;
	private String name;
	/**
	 * JDBC type code. The factories set constants from java.sql.Types, and the row extractors pass
	 * this code to JdbcUtils.mapResultSet to choose how each value is read.
	 */
	private int type;
	private short precision;
	private short scale;
	private boolean nullable;

	public short getIdx() {
		return idx;
	}

	public void setIdx(short idx) {
		this.idx = idx;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public short getPrecision() {
		return precision;
	}

	public void setPrecision(short precision) {
		this.precision = precision;
	}

	public short getScale() {
		return scale;
	}

	public void setScale(short scale) {
		this.scale = scale;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable=nullable;
	}

	/**
	 * Each as* factory follows the same pattern: only name and type are set, so idx, precision and
	 * scale stay 0 and nullable stays false. Text columns map to VARCHAR.
	 */
	public static TableColumnMetaData asString(String name) {
		TableColumnMetaData tcmd = new TableColumnMetaData();
		tcmd.setName(name);
		tcmd.setType(java.sql.Types.VARCHAR);
		return tcmd;
	}

	public static TableColumnMetaData asInteger(String name) {
		TableColumnMetaData tcmd = new TableColumnMetaData();
		tcmd.setName(name);
		tcmd.setType(java.sql.Types.INTEGER);
		return tcmd;
	}

	public static TableColumnMetaData asDouble(String name) {
		TableColumnMetaData tcmd = new TableColumnMetaData();
		tcmd.setName(name);
		tcmd.setType(java.sql.Types.DOUBLE);
		return tcmd;
	}

	public static TableColumnMetaData asFloat(String name) {
		TableColumnMetaData tcmd = new TableColumnMetaData();
		tcmd.setName(name);
		tcmd.setType(java.sql.Types.FLOAT);
		return tcmd;
	}

	public static TableColumnMetaData asShort(String name) {
		TableColumnMetaData tcmd = new TableColumnMetaData();
		tcmd.setName(name);
		tcmd.setType(java.sql.Types.SMALLINT);
		return tcmd;
	}

	public static TableColumnMetaData asLong(String name) {
		TableColumnMetaData tcmd = new TableColumnMetaData();
		tcmd.setName(name);
		tcmd.setType(java.sql.Types.BIGINT);
		return tcmd;
	}

	public static TableColumnMetaData asDate(String name) {
		TableColumnMetaData tcmd = new TableColumnMetaData();
		tcmd.setName(name);
		tcmd.setType(java.sql.Types.DATE);
		return tcmd;
	}

	public static TableColumnMetaData asTimestamp(String name) {
		TableColumnMetaData tcmd = new TableColumnMetaData();
		tcmd.setName(name);
		tcmd.setType(java.sql.Types.TIMESTAMP);
		return tcmd;
	}

	/**
	 * Raw bytes map to BINARY, not to VARBINARY or BLOB.
	 */
	public static TableColumnMetaData asBytes(String name) {
		TableColumnMetaData tcmd = new TableColumnMetaData();
		tcmd.setName(name);
		tcmd.setType(java.sql.Types.BINARY);
		return tcmd;
	}

	public static TableColumnMetaData asBoolean(String name) {
		TableColumnMetaData tcmd = new TableColumnMetaData();
		tcmd.setName(name);
		tcmd.setType(java.sql.Types.BOOLEAN);
		return tcmd;
	}

	/**
	 * Example: asInteger("ID") prints as N:ID,T:4,P:0,S:0,NULL:false, because
	 * java.sql.Types.INTEGER is 4 and the other fields keep their defaults.
	 */
	@Override
	public  String toString() {
		StringBuilder sb=new StringBuilder();
		sb.append("N:").append(name);
		sb.append(",T:").append(type);
		sb.append(",P:").append(precision);
		sb.append(",S:").append(scale);
		sb.append(",NULL:").append(nullable);
		return sb.toString();
	}
}
