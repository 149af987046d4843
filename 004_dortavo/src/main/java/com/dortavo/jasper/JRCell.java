/*
 * Holds the description of one report cell: its name, the columns and rows it spans, a type code,
 * value class, format pattern and vertical alignment. The class only stores values. The static
 * helpers turn a string array into cells that all share one type code.
 */
package com.dortavo.jasper;

import com.dortavo.pub.IUnObfuscated;

import java.io.Serializable;

public class JRCell implements Serializable,IUnObfuscated {
	private static final long serialVersionUID=1L;
	/**
	 * Type code that the shorter constructors use when none is given.
	 */
	public static final byte TYPE_STATIC = 0;

	private String name;
	private int cols;
	private int rows;
	private byte type;
	private Class valueClass;
	private String pattern;
	private byte valignment;

	public JRCell(String name, int cols, int rows, byte type, Class valueClass,
			String pattern, byte valignment) {
		super();
		this.name = name;
		this.cols = cols;
		this.rows = rows;
		this.type = type;
		this.valueClass = valueClass;
		this.pattern = pattern;
		this.valignment = valignment;
	}

	/**
	 * Leaves valignment at 2 when not given, which is the same vertical alignment the element
	 * classes set.
	 */
	public JRCell(String name, int cols, int rows, byte type, Class valueClass,
			String pattern) {
		this(name, cols, rows, type, valueClass, pattern,
				(byte) 2);
	}

	/**
	 * Builds a single cell spanning one column and one row, with String values and no pattern.
	 */
	public JRCell(String name, byte type) {
		this(name, 1, 1, type, String.class, null);
	}

	public JRCell(String name) {
		this(name, TYPE_STATIC);
	}

	public JRCell(String name, int cols, int rows) {
		this(name, cols, rows, TYPE_STATIC, String.class, null);
	}

	/**
	 * Returns null, not an empty array, for null or empty input. Otherwise each string becomes a 1
	 * by 1 String cell of the given type.
	 */
	public static JRCell[] toJRCells(String[] strs, byte type) {
		if (strs == null || strs.length == 0) {
			return null;
		}
		JRCell[] cells = new JRCell[strs.length];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new JRCell(strs[i], type);
		}
		return cells;
	}

	/**
	 * The to*JRCells helpers differ only in the type code they pass on.
	 */
	public static JRCell[] toStaticJRCells(String[] strs) {
		return toJRCells(strs, TYPE_STATIC);
	}

	public static JRCell[] toFieldJRCells(String[] strs) {
		return toJRCells(strs, (byte) 3);
	}

	public static JRCell[] toVariableJRCells(String[] strs) {
		return toJRCells(strs, (byte) 4);
	}

	public static JRCell[] toParameterJRCells(String[] strs) {
		return toJRCells(strs, (byte) 2);
	}

	public String getName() {
		return name;
	}

	public int getCols() {
		return cols;
	}

	public int getRows() {
		return rows;
	}

	public byte getType() {
		return type;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public Class getValueClass() {
		return valueClass;
	}

	public void setValueClass(Class valueClass) {
		this.valueClass = valueClass;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public byte getValignment() {
		return valignment;
	}

	public void setValignment(byte valignment) {
		this.valignment = valignment;
	}

}
