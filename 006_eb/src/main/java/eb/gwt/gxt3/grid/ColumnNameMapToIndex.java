/*
 * Contract ArrayValueProvider uses to turn a column name into an Object[] index.
 */
package eb.gwt.gxt3.grid;

/**
 * 提供列名到索引号的转换
 */
public interface ColumnNameMapToIndex {
	public int getIndex(String columnName);
}
