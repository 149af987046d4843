/*
 * A serializable row set that holds column metadata and a list of Object[] rows, with a cursor
 * that starts before the first row. Typed getters find the column by zero-based index or by
 * case-insensitive name, read the current row and convert the value. Null becomes 0 for numbers,
 * false for booleans and null otherwise. currentRow allows for subclasses whose row count is
 * larger than the rows held, and then reads the last held row.
 */
package eb.dao;

import eb.io.Serializable;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 可序列化的基本结果集: 列信息(meta) + 行数据(vRow, 每行一个 Object[]).
 * <p>
 * 游标从第一行之前(-1)开始, next() 逐行前进. 列号从 0 开始; 列名不区分大小写.
 * 取值方法按列的值转换类型: 空值时数值为 0、布尔为 false、其它为 null.
 * <p>
 * vRow 一般保存全部行; 只向前读的结果集(如 FileRowSet)只保存当前一行, 此时取当前行即取 vRow 中的最后一行.
 */
public class BaseRowSet implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 列信息 */
	private TableColumnMetaData[] meta;
	/** 行数据, 每行为 Object[] */
	private List vRow;
	/** 当前行, -1 表示在第一行之前 */
	protected int curRow = -1;

	public BaseRowSet() {
	}

	public TableColumnMetaData[] getMeta() {
		return meta;
	}

	public void setMeta(TableColumnMetaData[] meta) {
		this.meta = meta;
	}

	public List getvRow() {
		return vRow;
	}

	public void setvRow(List vRow) {
		this.vRow = vRow;
	}

	/** 行数 */
	public int getRowCount() {
		return vRow == null ? 0 : vRow.size();
	}

	/** 列数 */
	public int getColCount() {
		return meta == null ? 0 : meta.length;
	}

	public boolean isEmpty() {
		return getRowCount() == 0;
	}

	/** 游标回到第一行之前 */
	public void reset() {
		curRow = -1;
	}

	/**
	 * 移到下一行
	 * @return 有下一行则为 true
	 */
	public boolean next() {
		// With three rows the cursor moves to 0, 1, 2; the fourth call returns false and leaves it
		// at 3, past the end.
		if (curRow + 1 < getRowCount()) {
			curRow++;
			return true;
		}
		curRow = getRowCount();
		return false;
	}

	/**
	 * 移到第一行
	 * @return 有行则为 true
	 */
	public boolean first() {
		reset();
		return next();
	}

	/** 移到指定行, 超出范围时不动 */
	public void move(int row) {
		// A row outside 0 to rowCount-1 leaves the cursor where it was.
		if (row < 0 || row >= getRowCount())
			return;
		curRow = row;
	}

	public int getCurRow() {
		return curRow;
	}

	/** 取一行的数据 */
	public Object[] getRow(int row) {
		// No bounds check is made here; a bad index throws from the list.
		return (Object[]) vRow.get(row);
	}

	/** 列名是否存在(不区分大小写) */
	public boolean hasColumn(String name) {
		return indexOf(name) >= 0;
	}

	/** 列名对应的列号, 不存在时为 -1 */
	private int indexOf(String name) {
		if (meta == null || name == null)
			return -1;
		for (int i = 0; i < meta.length; i++) {
			// The first match wins when names differ only in case.
			if (name.equalsIgnoreCase(meta[i].getName()))
				return i;
		}
		return -1;
	}

	private int findColumn(String name) {
		int idx = indexOf(name);
		if (idx < 0)
			throw new IllegalArgumentException("列不存在: " + name);
		return idx;
	}

	/** 当前行的数据 */
	private Object[] currentRow() {
		int size = vRow == null ? 0 : vRow.size();
		// It throws before the first row, on an empty list, or past the end when every row is
		// held.
		if (curRow < 0 || size == 0 || (size == getRowCount() && curRow >= size))
			throw new IllegalStateException("没有当前行: " + curRow);
		// 只保存当前一行的结果集: 当前行即保存的最后一行
		int idx = size == getRowCount() ? curRow : size - 1;
		return (Object[]) vRow.get(idx);
	}

	// ---------- 按值取 ----------

	public Object getObject(int col) {
		return currentRow()[col];
	}

	public Object getObject(String name) {
		return getObject(findColumn(name));
	}

	public Object getObject(int row, int col) {
		return getRow(row)[col];
	}

	public String getString(int col) {
		return toString(getObject(col));
	}

	public String getString(String name) {
		return toString(getObject(name));
	}

	public String getString(int row, int col) {
		return toString(getObject(row, col));
	}

	public short getShort(int col) {
		// The long is narrowed to short, so values outside the short range wrap.
		return (short) toLong(getObject(col));
	}

	public short getShort(String name) {
		return (short) toLong(getObject(name));
	}

	public int getInt(int col) {
		// The long is narrowed to int in the same way.
		return (int) toLong(getObject(col));
	}

	public int getInt(String name) {
		return (int) toLong(getObject(name));
	}

	public double getDouble(int col) {
		return toDouble(getObject(col));
	}

	public double getDouble(String name) {
		return toDouble(getObject(name));
	}

	public boolean getBoolean(int col) {
		return toBoolean(getObject(col));
	}

	public boolean getBoolean(String name) {
		return toBoolean(getObject(name));
	}

	public Timestamp getTimestamp(int col) {
		return toTimestamp(getObject(col));
	}

	public Timestamp getTimestamp(String name) {
		return toTimestamp(getObject(name));
	}

	public byte[] getBlob(int col) {
		return (byte[]) getObject(col);
	}

	public byte[] getBlob(String name) {
		return (byte[]) getObject(name);
	}

	/**
	 * 全部行转成 列名 -> 值 的 Map 列表
	 * @param cols 取的列名, null 为全部列(用列信息中的列名)
	 */
	public List<Map<String, Object>> getMapList(String[] cols) {
		String[] names = cols;
		if (names == null) {
			// With no column list, every column is taken under its metadata name.
			names = new String[getColCount()];
			for (int i = 0; i < names.length; i++)
				names[i] = meta[i].getName();
		}
		int[] idx = new int[names.length];
		for (int i = 0; i < names.length; i++)
			idx[i] = findColumn(names[i]);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int rows = vRow == null ? 0 : vRow.size();
		for (int r = 0; r < rows; r++) {
			Object[] row = (Object[]) vRow.get(r);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (int i = 0; i < names.length; i++)
				m.put(names[i], row[idx[i]]);
			list.add(m);
		}
		return list;
	}

	// ---------- 类型转换 ----------

	private static String toString(Object obj) {
		if (obj == null)
			return null;
		if (obj instanceof String)
			return (String) obj;
		if (obj instanceof BigDecimal)
			return ((BigDecimal) obj).toPlainString();
		return obj.toString();
	}

	private static long toLong(Object obj) {
		if (obj == null)
			return 0;
		if (obj instanceof Number)
			return ((Number) obj).longValue();
		if (obj instanceof Boolean)
			return ((Boolean) obj).booleanValue() ? 1 : 0;
		String s = obj.toString().trim();
		if (s.length() == 0)
			return 0;
		// Strings are parsed as BigDecimal and truncated, so "12.7" gives 12; non-numeric text
		// throws NumberFormatException.
		return new BigDecimal(s).longValue();
	}

	private static double toDouble(Object obj) {
		if (obj == null)
			return 0;
		if (obj instanceof Number)
			return ((Number) obj).doubleValue();
		if (obj instanceof Boolean)
			return ((Boolean) obj).booleanValue() ? 1 : 0;
		String s = obj.toString().trim();
		if (s.length() == 0)
			return 0;
		// Non-numeric text throws NumberFormatException.
		return Double.parseDouble(s);
	}

	/** 数值非 0 为 true; 字符串 1/true/Y 为 true */
	private static boolean toBoolean(Object obj) {
		if (obj == null)
			return false;
		if (obj instanceof Boolean)
			return ((Boolean) obj).booleanValue();
		if (obj instanceof Number)
			return ((Number) obj).doubleValue() != 0;
		String s = obj.toString().trim();
		// Any other text, including an empty string, gives false.
		return "1".equals(s) || "true".equalsIgnoreCase(s) || "Y".equalsIgnoreCase(s);
	}

	private static Timestamp toTimestamp(Object obj) {
		if (obj == null)
			return null;
		if (obj instanceof Timestamp)
			return (Timestamp) obj;
		if (obj instanceof java.util.Date)
			return new Timestamp(((java.util.Date) obj).getTime());
		String s = obj.toString().trim();
		if (s.length() == 0)
			return null;
		// A 10-character value such as yyyy-mm-dd gets a midnight time added, so Timestamp.valueOf
		// accepts it; any other malformed text throws.
		if (s.length() == 10)
			s += " 00:00:00";
		return Timestamp.valueOf(s);
	}
}
