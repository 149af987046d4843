/*
 * Collects a result set into a list by running a row extractor on each row. Without an explicit
 * extractor, rows become Object arrays through ArrayRowExtractor.
 */
package eb.dao.impl;

import eb.dao.IInitRowExtractor;
import eb.dao.IResultSetExtractor;
import eb.dao.IRowExtractor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ListResultSetExtractor<V> implements IResultSetExtractor<List<V>> {
    protected IRowExtractor<V> re;
    
    public ListResultSetExtractor() {
    		// The cast is unchecked. With this constructor the list elements are Object[] whatever
    		// V is declared as.
    		re=(IRowExtractor<V>)new ArrayRowExtractor();
    }

    public ListResultSetExtractor(IRowExtractor<V> re) {
        this.re = re;
    }


    public List<V> extractData(ResultSet rs) throws SQLException {
        if (re == null)
        	re = (IRowExtractor<V>) new ArrayRowExtractor();
        // Extractors that need column metadata are initialised with the same result set before the
        // first next(), so they read the metadata once rather than per row.
        if (re instanceof IInitRowExtractor) {
        	((IInitRowExtractor) re).init(rs);
        }

        List<V> vRow = new ArrayList<V>();
        while (rs.next()) {
        	V value = re.extractRow(rs);
            // Null results are dropped, so the list can be shorter than the row count. An
            // extractor can filter rows by returning null.
            if (value != null)
                vRow.add(value);
        }

        return vRow;
    }

}
