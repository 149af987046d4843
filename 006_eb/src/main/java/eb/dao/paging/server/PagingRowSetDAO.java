/*
 * Paging DAO that produces PagingRowSet, loading the page rows with GeneralDAO.queryForBaseRowSet;
 * the shared instance comes from SingletonFactory.
 */
package eb.dao.paging.server;

import eb.dao.DataAccessException;
import eb.dao.SqlParam;
import eb.dao.paging.PagingRowSet;
import eb.service.SingletonFactory;

import java.io.Serializable;

public class PagingRowSetDAO extends PagingDAO<PagingRowSet> {

	public static PagingRowSetDAO getInstance() {
		return SingletonFactory.getInstance(PagingRowSetDAO.class);
	}
	@Override
	protected PagingRowSet createPagingResult() {
		return new PagingRowSet();
	}
	@Override
	protected Serializable getDatas(String sql, SqlParam[] sps) throws DataAccessException {
		return getDAO().queryForBaseRowSet(sql, sps);
	}

}
