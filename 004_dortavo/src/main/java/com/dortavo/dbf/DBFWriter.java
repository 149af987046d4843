/*
 * Writes a dBase III table to a file or to a caller's stream. initHeader must run first; it fixes
 * the field layout and the record count written into the header. addRecord then writes fixed-width
 * records laid out from those fields, and close appends the 0x1A end marker. Character data uses
 * the current encoding, GBK unless setEncoding is called before the header is written.
 */
package com.dortavo.dbf;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 写dBase III格式的文件(DBFReader读的格式)：先写文件头(记录数预先给出)，再逐条加记录，最后写结束符0x1A
 */
public class DBFWriter {
	private OutputStream stream = null;
	/**
	 * A failure opening the file is kept here and becomes the cause of the exception thrown by
	 * initHeader.
	 */
	private IOException openError = null;
	private JDBField[] fields = null;
	private String encoding = "GBK";

	/**
	 * 打开文件，之后用initHeader写文件头
	 */
	public DBFWriter(String fileName) {
		try {
			stream = new BufferedOutputStream(new FileOutputStream(fileName));
		} catch (IOException e) {
			openError = e;
		}
	}

	/**
	 * 写入调用者的流，不另加缓冲：调用者可只关闭自己的流而不调用close(没有结束符0x1A，DBFReader照样读)
	 */
	public DBFWriter(OutputStream out, JDBField[] fields, int rowCount) throws JDBFException {
		stream = out;
		initHeader(fields, rowCount);
	}

	/**
	 * 字符数据的编码，默认GBK
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void initHeader(JDBField[] fields, int rowCount) throws JDBFException {
		if (stream == null)
			throw new JDBFException("文件打开失败", openError);
		if (fields == null || fields.length == 0)
			throw new JDBFException("没有字段");
		this.fields = fields;
		// Each record starts with one deletion-flag byte, so two fields of length 10 and 8 give a
		// record length of 19.
		int recLen = 1;
		for (int i = 0; i < fields.length; i++)
			recLen += fields[i].getLength();
		// A 32-byte file header, one 32-byte descriptor per field, and the 0x0D terminator: two
		// fields give 97.
		int headLen = 32 + 32 * fields.length + 1;
		byte[] head = new byte[32];
		Calendar cal = Calendar.getInstance();
		head[0] = 0x03;
		head[1] = (byte) (cal.get(Calendar.YEAR) - 1900);
		head[2] = (byte) (cal.get(Calendar.MONTH) + 1);
		head[3] = (byte) cal.get(Calendar.DAY_OF_MONTH);
		// The record count is written now and never rewritten, so exactly rowCount records must be
		// added.
		putInt(head, 4, rowCount, 4);
		putInt(head, 8, headLen, 2);
		putInt(head, 10, recLen, 2);
		try {
			stream.write(head);
			for (int i = 0; i < fields.length; i++) {
				byte[] fd = new byte[32];
				byte[] name = toBytes(fields[i].getName());
				// Names are cut to 10 bytes; the 11th byte stays zero as the name terminator.
				System.arraycopy(name, 0, fd, 0, Math.min(name.length, 10));
				fd[11] = (byte) fields[i].getType();
				fd[16] = (byte) fields[i].getLength();
				fd[17] = (byte) fields[i].getDecimalCount();
				stream.write(fd);
			}
			stream.write(0x0D);
		} catch (IOException e) {
			throw new JDBFException(e);
		}
	}

	private static void putInt(byte[] b, int off, int value, int len) {
		// Little-endian: value 97 with len 2 gives the bytes 0x61, 0x00.
		for (int i = 0; i < len; i++)
			b[off + i] = (byte) (value >> (8 * i));
	}

	private byte[] toBytes(String s) throws JDBFException {
		try {
			return s.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			throw new JDBFException(e);
		}
	}

	/**
	 * 加一条记录，值的个数须与字段数相同
	 */
	public void addRecord(Object[] values) throws JDBFException {
		if (fields == null)
			throw new JDBFException("还没有写文件头");
		if (values == null || values.length != fields.length)
			throw new JDBFException("记录的值个数与字段数不符");
		try {
			// A space marks the record as not deleted.
			stream.write(' ');
			for (int i = 0; i < fields.length; i++) {
				stream.write(format(fields[i], values[i]));
			}
		} catch (IOException e) {
			throw new JDBFException(e);
		}
	}

	/**
	 * 按字段格式化一个值：字符左对齐、数值右对齐，用空格补足长度
	 */
	private byte[] format(JDBField f, Object value) throws JDBFException {
		int len = f.getLength();
		byte[] b = new byte[len];
		java.util.Arrays.fill(b, (byte) ' ');
		// A null value leaves the field all spaces.
		if (value == null)
			return b;
		byte[] v;
		switch (f.getType()) {
		case 'N':
		case 'F': {
			BigDecimal d;
			try {
				d = value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString().trim());
			} catch (NumberFormatException e) {
				throw new JDBFException("字段" + f.getName() + "不是数值: " + value);
			}
			// Rounds half-up to the field's decimal count: 3.14159 in a field of length 8 with 2
			// decimals becomes "3.14", padded on the left to "    3.14".
			v = toBytes(d.setScale(f.getDecimalCount(), BigDecimal.ROUND_HALF_UP).toPlainString());
			if (v.length > len)
				throw new JDBFException("字段" + f.getName() + "的值太长: " + value);
			System.arraycopy(v, 0, b, len - v.length, v.length);
			return b;
		}
		case 'L': {
			String s = value.toString().trim();
			// Only true, t and y in any letter case, or "1", count as true; anything else is
			// written as F.
			boolean t = s.equalsIgnoreCase("true") || s.equalsIgnoreCase("t") || s.equalsIgnoreCase("y") || s.equals("1");
			b[0] = (byte) (t ? 'T' : 'F');
			return b;
		}
		case 'D': {
			if (!(value instanceof Date))
				throw new JDBFException("字段" + f.getName() + "不是日期: " + value);
			v = toBytes(new SimpleDateFormat("yyyyMMdd").format((Date) value));
			break;
		}
		default:
			v = toBytes(value.toString());
		}
		// Dates and other values are left-aligned and cut to the field length in bytes.
		System.arraycopy(v, 0, b, 0, Math.min(v.length, len));
		return b;
	}

	/**
	 * 写结束符并关闭文件
	 */
	public void close() throws JDBFException {
		if (stream == null)
			return;
		try {
			// The end marker goes out before close; the finally block clears stream, so a repeated
			// close returns at once, even after a failure.
			stream.write(0x1A);
			stream.close();
		} catch (IOException e) {
			throw new JDBFException(e);
		} finally {
			stream = null;
		}
	}
}
