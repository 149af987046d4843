/*
 * Describes one dBase field and normalizes its type, length and decimals on construction. The
 * static getDBField methods map JDBC column types onto such fields.
 */
package com.dortavo.dbf;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * dBase文件的一个字段：名称(最多10字节)、类型(C字符 N数值 F浮点 L逻辑 D日期)、长度、小数位数
 */
public class JDBField {
	private String name;
	private char type;
	private int length;
	private int decimalCount;

	/**
	 * 日期字段长度固定为8，逻辑字段固定为1；其它字段长度不明(0或负数)或超出254时，数值取20、字符取254
	 */
	public JDBField(String name, char type, int length, int decimalCount) throws JDBFException {
		if (name == null || name.length() == 0)
			throw new JDBFException("字段名不能为空");
		// The type is upper-cased first, so 'n' is accepted as 'N'.
		type = Character.toUpperCase(type);
		// Date and logical widths are fixed. C, N and F lengths outside 1..254 become 254 for C
		// and 20 for N or F, and any other type is rejected.
		if (type == 'D')
			length = 8;
		else if (type == 'L')
			length = 1;
		else if (type != 'C' && type != 'N' && type != 'F')
			throw new JDBFException("字段" + name + "的类型不支持: " + type);
		else if (length < 1 || length > 254)
			length = type == 'C' ? 254 : 20;
		if (type != 'N' && type != 'F' || decimalCount < 0)
			decimalCount = 0;
		// A positive decimal count must stay below length minus 1: length 5 allows at most 3
		// decimals.
		if (decimalCount > 0 && decimalCount >= length - 1)
			throw new JDBFException("字段" + name + "的小数位数太大: " + decimalCount);
		this.name = name;
		this.type = type;
		this.length = length;
		this.decimalCount = decimalCount;
	}

	public String getName() {
		return name;
	}

	public char getType() {
		return type;
	}

	public int getLength() {
		return length;
	}

	public int getDecimalCount() {
		return decimalCount;
	}

	/**
	 * 按JDBC的类型、精度、小数位生成字段；数值精度未知(0)时长度取20，字符长度超出254时取254
	 */
	public static JDBField getDBField(String name, int precision, int sqlType, int scale) throws JDBFException {
		switch (sqlType) {
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.SMALLINT:
		case Types.TINYINT:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL: {
			int dec = scale > 0 ? scale : 0;
			// One extra position is added, or two when there are decimals: precision 10 with scale
			// 2 gives length 12. Unknown precision, or any result above 20, gives 20.
			int len = precision <= 0 ? 20 : Math.min(precision + (dec > 0 ? 2 : 1), 20);
			// Decimals are cut to fit the constructor's rule: length 20 with scale 19 keeps 18.
			if (dec >= len - 1)
				dec = len - 2;
			return new JDBField(name, 'N', len, dec);
		}
		case Types.BOOLEAN:
		case Types.BIT:
			return new JDBField(name, 'L', 1, 0);
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return new JDBField(name, 'D', 8, 0);
		default:
			return new JDBField(name, 'C', precision <= 0 ? 254 : Math.min(precision, 254), 0);
		}
	}

	public static JDBField[] getDBField(ResultSetMetaData meta) throws SQLException, JDBFException {
		JDBField[] fields = new JDBField[meta.getColumnCount()];
		for (int i = 0; i < fields.length; i++) {
			// JDBC columns are numbered from 1; the column label becomes the field name.
			fields[i] = getDBField(meta.getColumnLabel(i + 1), meta.getPrecision(i + 1), meta.getColumnType(i + 1),
					meta.getScale(i + 1));
		}
		return fields;
	}
}
