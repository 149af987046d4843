// Stand-in for com.borland.dx.dataset.ReadWriteRow (Borland DataExpress): read and write access to the values of a row.
package com.borland.dx.dataset;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public abstract class ReadWriteRow extends ReadRow {
	abstract void set(int i, Object value);

	public void setObject(int i, Object value) {
		set(i, value);
	}

	public void setObject(String name, Object value) {
		set(columnIndex(name), value);
	}

	public void setLong(String name, long value) {
		set(columnIndex(name), value);
	}

	public void setString(int i, String value) {
		set(i, value);
	}

	public void setBoolean(int i, boolean value) {
		set(i, value);
	}

	public void setShort(int i, short value) {
		set(i, value);
	}

	public void setInt(int i, int value) {
		set(i, value);
	}

	public void setFloat(int i, float value) {
		set(i, value);
	}

	public void setDouble(int i, double value) {
		set(i, value);
	}

	public void setByte(int i, byte value) {
		set(i, value);
	}

	public void setDate(int i, Date value) {
		set(i, value);
	}

	public void setTime(int i, Time value) {
		set(i, value);
	}

	public void setTimestamp(int i, Timestamp value) {
		set(i, value);
	}

	public void setBigDecimal(int i, BigDecimal value) {
		set(i, value);
	}

	public void setByteArray(int i, byte[] value, int length) {
		byte[] b = new byte[length];
		System.arraycopy(value, 0, b, 0, length);
		set(i, b);
	}
}
