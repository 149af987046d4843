/*
 * Supplies a database table name from the implementing object.
 */
package eb.dao;

public interface ITableNameProvider{

	String getDataBaseTableName();
}
