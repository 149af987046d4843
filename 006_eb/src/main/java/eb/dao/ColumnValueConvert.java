/*
 * Converts one column's value, given the column name; implementations may throw any exception.
 */
package eb.dao;

/**
 * 把对应Column的内容进行转换
 */
public interface ColumnValueConvert {
	public Object convertTo(String columnName,Object value) throws Exception;
}
