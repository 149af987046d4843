/*
 * Turns a whole JDBC ResultSet into a single typed result.
 */
package eb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface IResultSetExtractor<D>{

	D extractData(ResultSet rs) throws SQLException;
}
