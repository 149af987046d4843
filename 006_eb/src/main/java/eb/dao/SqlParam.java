/*
 * One bound SQL parameter: its position, value, JDBC type code and optional name. Most
 * constructors infer the type from the value through getObjSqlType, while the three-argument form
 * takes it as given. The primitive constructors box first, and the two static helpers build one
 * parameter per array element.
 */
package eb.dao;

import eb.io.Serializable;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * sql需要的参数
 *
 */
public class SqlParam implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Position in the statement; it stays 0 unless set through a constructor or setIdx.
	 */
	public int idx;
	public java.io.Serializable value;
	public int type;
	public String name;
	
	/**
	 * 构造
	 */
	public SqlParam() {
		super();
	}

	/**
	 * 按参数构造
	 * 
	 * @param value
	 *            --值
	 */
	public SqlParam(Object value) {
		super();
		// The cast throws ClassCastException for a value that isn't java.io.Serializable, and
		// getObjSqlType throws IllegalArgumentException for an unsupported class. Null is allowed
		// and gives Types.NULL.
		this.value = (java.io.Serializable)value;
		this.type = getObjSqlType(value);
	}

	/**
	 * 按参数构造
	 * 
	 * @param idx
	 *            --索引
	 * @param value
	 *            --值
	 */
	public SqlParam(int idx, Object value) {

		this(value);
		this.idx = idx;
	}

	/**
	 * 按参数构造
	 * 
	 * @param idx
	 *            --索引
	 * @param type
	 *            --类型
	 * @param value
	 *            --值
	 */
	public SqlParam(int idx, int type, Object value) {
		// The type is stored as given and not checked against the value.
		super();
		this.idx = idx;
		this.type = type;
		this.value = (java.io.Serializable)value;
	}

	/**
	 * new SqlParam(5) picks this overload over the Object one, boxing to Integer and so getting
	 * Types.INTEGER.
	 */
	public SqlParam(int value){
		this(new Integer(value));
	}
	public SqlParam(short value){
		this(new Short(value));
	}
	public SqlParam(double value){
		this(new Double(value));
	}
	public SqlParam(float value){
		this(new Float(value));
	}
	public SqlParam(long value){
		this(new Long(value));
	}

	
	/**
	 * 批量生成SqlParam数组
	 * @param objs
	 * @return SqlParam[] or null
	 */
	public static SqlParam[] genParams(Object... objs){
		
		// Returns null, not an empty array, when nothing is passed. genParams("a", 2) gives a
		// VARCHAR and an INTEGER parameter, both with index 0.
		if(objs == null || objs.length == 0) return null;
		
		SqlParam[] sps = new SqlParam[objs.length];
		for(int i = 0;i<sps.length;i++){
			sps[i] = new SqlParam(objs[i]);
		}
		
		return sps;
	}

	/**
	 * 产生Sql参数
	 * @param objs
	 * @return Sql参数
	 */
	public static SqlParam[] genSqlParams(Object[] objs){
		if(objs == null || objs.length == 0) return null;
		SqlParam[] sps = new SqlParam[objs.length];
		for(int i = 0;i<sps.length;i++){
			sps[i] = new SqlParam(objs[i]);
		}
		
		return sps;
	}
	
	
	
	/**
	 * @return idx
	 */
	public int getIdx() {
		return idx;
	}

	/**
	 * @param idx
	 *            要设置的 idx
	 */
	public void setIdx(int idx) {
		this.idx = idx;
	}

	/**
	 * @return value
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * @param value
	 *            要设置的 value
	 */
	public void setValue(Object value) {
		this.value = (java.io.Serializable)value;
	}

	/**
	 * @return type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            要设置的 type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}


	/**
	 * @param name 要设置的 name
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * 取得对象或类对应的sql类型
	 * @param obj 要查找的对象或类
	 * @return sql类型, null返回0, 不支持时抛出IllegalArgumentException
	 */
	public static int getObjSqlType(Object obj)
	{
		if(obj == null) return Types.NULL;
	    if (obj instanceof String) {
			return Types.VARCHAR;
		} else if (obj instanceof Short) {
			return Types.SMALLINT;
		} else if (obj instanceof Boolean) {
			// Boolean values are mapped to SMALLINT, not to BIT or BOOLEAN.
			return Types.SMALLINT;
		} else if (obj instanceof Integer) {
			return Types.INTEGER;
		} else if (obj instanceof BigDecimal) {
			// A BigDecimal instance gives NUMERIC here, while BigDecimal.class in the Class branch
			// below gives DECIMAL.
			return Types.NUMERIC;
		} else if (obj instanceof Double) {
			return Types.DOUBLE;
		} else if (obj instanceof Float) {
			return Types.FLOAT;
		}else if (obj instanceof Timestamp) {
			return Types.TIMESTAMP;
		}else if (obj instanceof Date) {
			return Types.DATE;
		}else if (obj instanceof Long) {
			return Types.BIGINT;
		}else if (obj instanceof byte[]) {
			return Types.BINARY;
		} else if (obj instanceof Class) {
	        // Class arguments are matched exactly with equals, so each wrapper and its primitive
	        // class map alike, while a subclass matches nothing here and throws.
	        if (obj.equals(String.class)) { 
	            return Types.VARCHAR; 
	    	} else if (obj.equals(Short.class)||obj.equals(short.class)) { 
	    		return Types.SMALLINT; 
	    	} else if (obj.equals(Boolean.class)||obj.equals(boolean.class)) {
	    		return Types.SMALLINT; 
	    	} else if (obj.equals(Integer.class) ||obj.equals(int.class)) { 
	    		return Types.INTEGER; 
	    	} else if (obj.equals(Double.class) ||obj.equals(double.class)) {
	    		return Types.DOUBLE; 
	    	} else if (obj.equals(Float.class) ||obj.equals(float.class)) {
	    		return Types.FLOAT; 
	    	}else if (obj.equals(Timestamp.class)) {
				return Types.TIMESTAMP;
			}else if (obj.equals(Date.class)) {
				return Types.DATE;
			}else if (obj.equals(Long.class) ||obj.equals(long.class)) {
				return Types.BIGINT; 
			}else if (obj.equals(byte[].class)) {
				return Types.BINARY;
			} else if("java.math.BigDecimal".equals(((Class)obj).getName())){
				return Types.DECIMAL;
			}
			throw new IllegalArgumentException("不支持的类:"+obj);
	    } else if("java.math.BigDecimal".equals(obj.getClass().getName())){
			return Types.DECIMAL;
	    } else if("java.sql.RowId".equals(obj.getClass().getName())){
			return Types.ROWID;
	    }
	    
	    throw new IllegalArgumentException("不支持的对象:"+obj);
	}

}
