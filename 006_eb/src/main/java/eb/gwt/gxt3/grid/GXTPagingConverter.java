/*
 * Translates paging data between the GXT loader and the DAO layer. A load config becomes a
 * PagingQueryParam with limit, offset and sort text. A PagingRowSet becomes a GXTPagingResult
 * carrying the rows, offset, total count and any aggregates.
 */
package eb.gwt.gxt3.grid;

import com.sencha.gxt.data.shared.SortInfo;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;

import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.gwt.GWTMap;

import java.util.List;
import java.util.Map;

public class GXTPagingConverter {
	public static final String QUERY_PARAMS = "QueryParams";
	public static final String QUERY_AGGRS = "QueryAggrs";


	public static GXTPagingResult toPagingResult(PagingRowSet prs) {
		List<Object[]> list = prs.getData().getvRow();
		GXTPagingResult result = new GXTPagingResult(list);
		result.setOffset(prs.getOffset());
		result.setTotalLength(prs.getTotalCount());

		Map<String, String> aggrs = prs.getDataAggr();
		// Aggregates are copied into a GWTMap only when present, so a null or empty map leaves the
		// result's aggregates unset.
		if (aggrs != null && !aggrs.isEmpty()) {
			GWTMap<String, Object> map = new GWTMap<String, Object>();
			map.putAll(aggrs);
			result.setDataAggr(map);
		}
		return result;
	}


	public static PagingQueryParam toPagingQueryParam(PagingLoadConfig plc) {
		PagingQueryParam queryParam = new PagingQueryParam();
		queryParam.setLimit(plc.getLimit());
		queryParam.setOffset(plc.getOffset());

		List<? extends SortInfo> list = plc.getSortInfo();
		String sortField = "";
		// Sorts are joined as "field dir" pairs separated by commas, so name ASC then id DESC
		// gives "name ASC,id DESC". With no sort info the sort field stays empty.
		for (SortInfo sort : list) {
			if (sortField.length() > 0) {
				sortField += ("," + sort.getSortField() + " " + sort.getSortDir());
			} else {
				sortField = sort.getSortField() + " " + sort.getSortDir();
			}
		}
		queryParam.setSortField(sortField);

		return queryParam;
	}

}
