/*
 * Holds a SQL condition fragment together with the values bound to it, and turns those values into
 * SqlParam objects for execution. The primitive-array constructors box each element into its
 * wrapper type, so every value ends up in one Object array. genSQlParamDatas then wraps each value
 * in a SqlParam whose SQL type is inferred from the value's class.
 */
package eb.dao;

import eb.io.Serializable;

/**
 * 多值查找参数
 */
public class MultiValueFindSqlParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private String sql;//多值条件语句
	private Object[] values;//条件值

	public MultiValueFindSqlParam() {
		super();
	}

	/**
	 * 
	 * @param sql 多值条件语句
	 * @param values 多值条件语句对应的值
	 */
	public MultiValueFindSqlParam(String sql, Object[] values) {
		super();
		this.sql = sql;
		this.values = values;
	}
	

	/**
	 * 
	 * @param sql 多值条件语句
	 * @param ints 整型变量
	 */
	public MultiValueFindSqlParam(String sql, int[] ints) {
		super();
		this.sql = sql;
		// A null array leaves values null, which makes genSQlParamDatas return null. An empty
		// array gives an empty values array. For example, {3, 7} becomes {Integer 3, Integer 7}.
		if(ints != null){
			values = new Integer[ints.length];
			for(int i = 0;i<ints.length;i++){
				values[i] = new Integer(ints[i]);
			}
		}
	}

	/**
	 * 
	 * @param sql 多值条件语句
	 * @param shorts 短整型变量
	 */
	public MultiValueFindSqlParam(String sql, short[] shorts) {
		super();
		this.sql = sql;
		if(shorts != null){
			values = new Short[shorts.length];
			for(int i = 0;i<shorts.length;i++){
				values[i] = new Short(shorts[i]);
			}
		}
	}

	/**
	 * 
	 * @param sql 多值条件语句
	 * @param doubles 双精度变量
	 */
	public MultiValueFindSqlParam(String sql, double[] doubles) {
		super();
		this.sql = sql;
		if(doubles != null){
			values = new Double[doubles.length];
			for(int i = 0;i<doubles.length;i++){
				values[i] = new Double(doubles[i]);
			}
		}
	}

	/**
	 * 
	 * @param sql 多值条件语句
	 * @param floats 浮点型变量
	 */
	public MultiValueFindSqlParam(String sql, float[] floats) {
		super();
		this.sql = sql;
		if(floats != null){
			values = new Float[floats.length];
			for(int i = 0;i<floats.length;i++){
				values[i] = new Float(floats[i]);
			}
		}
	}

	/**
	 * 
	 * @param sql 多值条件语句
	 * @param longs 长整型变量
	 */
	public MultiValueFindSqlParam(String sql, long[] longs) {
		super();
		this.sql = sql;
		if(longs != null){
			values = new Long[longs.length];
			for(int i = 0;i<longs.length;i++){
				values[i] = new Long(longs[i]);
			}
		}
	}
	
	
	/**
	 * Builds one SqlParam per value, in the same order. The SqlParam(Object) constructor picks the
	 * SQL type, so an Integer gets Types.INTEGER and an unsupported type throws
	 * IllegalArgumentException. The index of each result stays 0.
	 */
	public SqlParam[] genSQlParamDatas() {
		if (getValues() == null) {
			return null;
		}
		SqlParam[] spds = new SqlParam[getValues().length];
		for (int i = 0; i < spds.length; i++) {
			spds[i] = new SqlParam(getValues()[i]);
		}
		return spds;
	}

	
	public String getSql() {
		return sql;
	}

	
	public void setSql(String sql) {
		this.sql = sql;
	}

	
	public Object[] getValues() {
		return values;
	}

	
	public void setValues(Object[] values) {
		this.values = values;
	}

}
