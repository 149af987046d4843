/*
 * Paged result whose data is a BaseRowSet, filled by PagingRowSetDAO.
 */
package eb.dao.paging;

import eb.dao.BaseRowSet;

public class PagingRowSet extends PagingResult<BaseRowSet> {

	private static final long serialVersionUID = 1L;

}
