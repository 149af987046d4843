/*
 * Row extractor with an extra init hook that also receives the JDBC ResultSet.
 */
package eb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface IInitRowExtractor<V> extends IRowExtractor<V>{

	void init(ResultSet rs) throws SQLException;
}
