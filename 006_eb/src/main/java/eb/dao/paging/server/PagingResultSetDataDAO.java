/*
 * Paging DAO that produces PagingResultSetData, loading the page rows with GeneralDAO.execQuery;
 * the shared instance comes from SingletonFactory.
 */
package eb.dao.paging.server;

import eb.dao.DataAccessException;
import eb.dao.SqlParam;
import eb.dao.paging.PagingResultSetData;
import eb.service.SingletonFactory;

import java.io.Serializable;

public class PagingResultSetDataDAO extends PagingDAO<PagingResultSetData> {

	public static PagingResultSetDataDAO getInstance() {
		return SingletonFactory.getInstance(PagingResultSetDataDAO.class);
	}
	@Override
	protected PagingResultSetData createPagingResult() {
		return new PagingResultSetData();
	}
	@Override
	protected Serializable getDatas(String sql, SqlParam[] sps) throws DataAccessException {
		return getDAO().execQuery(sql, sps);
	}

}
