/*
 * One SQL condition fragment with at most one bound value; the primitive constructors box their
 * argument, so every stored value is Serializable.
 */
package eb.dao;

import eb.io.Serializable;

public class FindSqlParam implements Serializable{
	private static final long serialVersionUID=1L;
	
	private String sql;
	private java.io.Serializable value;

	public FindSqlParam() {
		super();
	}

	public FindSqlParam(String sql,java.io.Serializable value) {
		super();
		this.sql=sql;
		this.value=value;
	}
	
	public FindSqlParam(String sql,int value) {
		this(sql,new Integer(value));
	}
	
	public FindSqlParam(String sql,short value) {
		this(sql,new Short(value));
	}
	
	public FindSqlParam(String sql,double value) {
		this(sql,new Double(value));
	}
	
	public FindSqlParam(String sql,float value) {
		this(sql,new Float(value));
	}
	
	public FindSqlParam(String sql,long value) {
		this(sql,new Long(value));
	}
	
	//此值生成sql条件的数据
	public SqlParam genSQlParamData(){
		// A null value gives no parameter, so a literal condition such as "name='1'" adds SQL but
		// no bound value.
		if(value==null)
			return null;
		return new SqlParam(value);
	}
	
	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(java.io.Serializable value) {
		this.value = value;
	}
	
}
