/*
 * Paged result whose data is a ResultSetData, filled by PagingResultSetDataDAO.
 */
package eb.dao.paging;

import eb.dao.ResultSetData;

public class PagingResultSetData extends PagingResult<ResultSetData> {

	private static final long serialVersionUID = 1L;

}
