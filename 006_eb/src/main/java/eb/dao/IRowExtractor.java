/*
 * Maps the current row of a JDBC ResultSet to one typed value.
 */
package eb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface IRowExtractor<V>{
	V extractRow(ResultSet rs) throws SQLException;
}
