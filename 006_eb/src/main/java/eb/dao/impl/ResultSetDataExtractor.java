/*
 * Serializes the whole result set to bytes with ResultSetSerializer and wraps them in a
 * ResultSetData. An IOException from serialization is rewrapped as SQLException to fit the
 * extractor's throws clause.
 */
package eb.dao.impl;

import eb.dao.IResultSetExtractor;
import eb.dao.ResultSetData;
import eb.dao.ResultSetSerializer;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ResultSetDataExtractor implements IResultSetExtractor<ResultSetData> {

    public ResultSetData extractData(ResultSet rs) throws SQLException {
        ResultSetSerializer rss = new ResultSetSerializer(rs);
        try {
            return new ResultSetData(rss.toByteArray());
        } catch (IOException e) {
            throw new SQLException(e);
        }
    }
}
