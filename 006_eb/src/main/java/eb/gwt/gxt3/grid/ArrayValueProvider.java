/*
 * Reads and writes one cell of an Object[] grid row for GXT, finding the cell by column name
 * through a ColumnNameMapToIndex or by a fixed index. getValue converts the stored cell to the
 * Java class that matches the type code. setValue converts an incoming value to the class of the
 * value already in the cell, and falls back to the type code only when the cell is null. getPath
 * reports the column name, or the index as text.
 */
package eb.gwt.gxt3.grid;

import com.sencha.gxt.core.client.ValueProvider;

import java.math.BigDecimal;

/**
 * Object[]类型的ValueProvider<br>
 * type取值为java.sql.Types中的类型编号(1111=OTHER, 1=CHAR, 12=VARCHAR, 2005=CLOB, 4=INTEGER,
 * 5=SMALLINT, -5=BIGINT, 8=DOUBLE, 6=FLOAT, 2=NUMERIC)<br>
 * 设置值时若原始数据存在,则根据原始数据类型来转换新值<br>
 */
public class ArrayValueProvider<V> implements ValueProvider<Object[], V> {
	/**
	 * When non-null, this takes precedence over idx, and the name is resolved again on every get
	 * and set.
	 */
	private ColumnNameMapToIndex cmi;
	private String columnName;
	private int idx; // 当cmi为null时使用该属性
	/**
	 * Fixed at construction; the constructors that omit it use 1111.
	 */
	private int type;

	public ArrayValueProvider(ColumnNameMapToIndex cmi, String columnName, int type) {
		this.cmi = cmi;
		this.columnName = columnName;
		this.type = type;
	}

	public ArrayValueProvider(ColumnNameMapToIndex cmi, String columnName) {
		this(cmi, columnName, 1111);
	}

	public ArrayValueProvider(int idx) {
		this(idx, 1111);
	}

	public ArrayValueProvider(int idx, int type) {
		this.idx = idx;
		this.type = type;
	}

	/**
	 * Index-built providers leave cmi null and return idx. Name-built providers ask cmi, which may
	 * throw for an unknown column, as ColumnArrayToIndex does.
	 */
	protected int getIndex() {
		if (cmi != null) {
			return cmi.getIndex(columnName);
		} else {
			return idx;
		}
	}

	// 根据type将数据转换为对应类型；type为OTHER时返回整行数据
	@SuppressWarnings("unchecked")
	public V getValue(Object[] objs) {
		int idx = getIndex();

		// The null check runs before the type dispatch, so an empty cell yields null even for type
		// 1111, where the whole row would otherwise be returned.
		Object obj = objs[idx];
		if (obj == null)
			return null;

		if (type == 1111) {
			// The row array itself is returned, not the cell, so callers using this type code need
			// V to be Object[].
			return (V) objs;
		} else if (type == 1 || type == 12 || type == 2005) {
			if (obj instanceof String)
				return (V) obj;
			else
				return obj == null ? null : (V) obj.toString();
		} else if (type == 4) {
			if (obj instanceof Integer)
				return (V) obj;
			// Other numeric classes are narrowed with intValue, so 3.9 becomes 3. Non-numbers are
			// parsed from toString, which throws NumberFormatException for text such as "abc".
			if (obj instanceof Number)
				return (V) new Integer(((Number) obj).intValue());
			else
				return obj == null ? null : (V) new Integer(obj.toString());
		} else if (type == 5) {
			if (obj instanceof Short)
				return (V) obj;
			if (obj instanceof Number)
				return (V) new Short(((Number) obj).shortValue());
			else
				return obj == null ? null : (V) new Short(obj.toString());
		} else if (type == -5) {
			if (obj instanceof Long)
				return (V) obj;
			if (obj instanceof Number)
				return (V) new Long(((Number) obj).longValue());
			else
				return obj == null ? null : (V) new Long(obj.toString());
		} else if (type == 8) {
			if (obj instanceof Double)
				return (V) obj;
			if (obj instanceof Number)
				return (V) new Double(((Number) obj).doubleValue());
			else
				return obj == null ? null : (V) new Double(obj.toString());
		} else if (type == 6) {
			if (obj instanceof Float)
				return (V) obj;
			if (obj instanceof Number)
				return (V) new Float(((Number) obj).floatValue());
			else
				return obj == null ? null : (V) new Float(obj.toString());
		} else if (type == 2) {
			if (obj instanceof BigDecimal)
				return (V) obj;
			// Strings are parsed with BigDecimal(String), so "1.50" keeps its scale of 2.
			if (obj instanceof Number)
				return (V) new BigDecimal(((Number) obj).doubleValue());
			else
				return obj == null ? null : (V) new BigDecimal(obj.toString());
		} else {
			// Unlisted type codes pass the cell through without conversion.
			return (V) obj;
		}
	}

	public void setValue(Object[] objs, V value) {
		int idx = getIndex();

		// A null value clears the cell without any conversion or type check.
		if (value == null) {
			objs[idx] = value;
		} else {
			Object oldValue = objs[idx];
			if (oldValue != null) { // 默认遵循原始数据的类型转化新值
				// If the classes match, the value is stored as given. Otherwise the old cell's
				// class decides: an old Integer 5 with a new String "7" stores Integer 7, and an
				// old Long with a new Double 2.5 stores Long 2.
				if (oldValue.getClass().equals(value.getClass())) {
					objs[idx] = value;
				} else {
					// A String cell accepts any value through toString.
					if (oldValue instanceof String) {
						objs[idx] = value.toString();
					} else if (oldValue instanceof Integer) {
						if (value instanceof Number)
							objs[idx] = new Integer(((Number) value).intValue());
						else
							objs[idx] = new Integer(value.toString());
					} else if (oldValue instanceof Short) {
						if (value instanceof Number)
							objs[idx] = new Short(((Number) value).shortValue());
						else
							objs[idx] = new Short(value.toString());
					} else if (oldValue instanceof Long) {
						if (value instanceof Number)
							objs[idx] = new Long(((Number) value).longValue());
						else
							objs[idx] = new Long(value.toString());
					} else if (oldValue instanceof Double) {
						if (value instanceof Number)
							objs[idx] = new Double(((Number) value).doubleValue());
						else
							objs[idx] = new Double(value.toString());
					} else if (oldValue instanceof BigDecimal) {
						if (value instanceof Number)
							objs[idx] = new BigDecimal(((Number) value).doubleValue());
						else
							objs[idx] = new BigDecimal(value.toString());
					} else if (oldValue instanceof Float) {
						if (value instanceof Float)
							objs[idx] = new Float(((Number) value).floatValue());
						else
							objs[idx] = new Float(value.toString());
					} else {
						// If the old cell's class is not one of the seven handled above, any value
						// of a different class is rejected.
						throw new IllegalArgumentException("无法转换对象: " + oldValue.getClass() + "->" + value.getClass());
					}
				}
			} else { // 数据库数据不存在则根据类型直接转型赋值
				// Type 1111 stores any value unchanged. Codes not listed below throw here, whereas
				// getValue passes them through.
				if (type == 1111) {
					objs[idx] = value;
				} else if (type == 1 || type == 12 || type == 2005) {
					if (value instanceof String)
						objs[idx] = value;
					else
						objs[idx] = value.toString();
				} else if (type == 4) {
					if (value instanceof Integer)
						objs[idx] = value;
					else if (value instanceof Number)
						objs[idx] = new Integer(((Number) value).intValue());
					else
						objs[idx] = new Integer(value.toString());
				} else if (type == 5) {
					if (value instanceof Short)
						objs[idx] = value;
					else if (value instanceof Number)
						objs[idx] = new Short(((Number) value).shortValue());
					else
						objs[idx] = new Short(value.toString());
				} else if (type == -5) {
					if (value instanceof Long)
						objs[idx] = value;
					else if (value instanceof Number)
						objs[idx] = new Long(((Number) value).longValue());
					else
						objs[idx] = new Long(value.toString());
				} else if (type == 8) {
					if (value instanceof Double)
						objs[idx] = value;
					else if (value instanceof Number)
						objs[idx] = new Double(((Number) value).doubleValue());
					else
						objs[idx] = new Double(value.toString());
				} else if (type == 6) {
					if (value instanceof Float)
						objs[idx] = value;
					else if (value instanceof Number)
						objs[idx] = new Float(((Number) value).floatValue());
					else
						objs[idx] = new Float(value.toString());
				} else if (type == 2) {
					if (value instanceof BigDecimal)
						objs[idx] = value;
					else if (value instanceof Number)
						objs[idx] = new BigDecimal(((Number) value).doubleValue());
					else
						objs[idx] = new BigDecimal(value.toString());
				} else {
					throw new IllegalArgumentException("无法支持的转换类型:" + type);
				}
			}
		}
	}

	/**
	 * Name-built providers report the column name; index-built ones report the index as text, for
	 * example "3".
	 */
	public String getPath() {
		if (columnName != null)
			return columnName;
		else
			return String.valueOf(idx);
	}

}
