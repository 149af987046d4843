/*
 * Converts between EasyUI grid paging and the DAO paging types. A paged row set becomes a map of
 * total and rows, and the page and rows request parameters become a limit and an offset.
 */
package eb.service.json;

import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;

import java.util.HashMap;
import java.util.Map;

public class EasyUIConverter {

	public static Map<String, Object> pagingRowSet2Map(PagingRowSet prs,
			String[] cols) {
		Map<String, Object> ret = new HashMap<String, Object>();
		ret.put("total", prs.getTotalCount());
		// rows holds one map per data row, keyed by the given column names.
		ret.put("rows", prs.getData().getMapList(cols));

		return ret;
	}

	//easyui 的datagrid和combogrid都不支持获取一个范围数据，都只支持page,rows模式
	public static PagingQueryParam map2PagingQueryParam(Map<String, String> params) {
		PagingQueryParam param = new PagingQueryParam();
		if (params.containsKey("rows")) {
			int rows = Integer.parseInt(params.get("rows"));
			param.setLimit(rows);
			if(params.containsKey("page")){
				int page = Integer.parseInt(params.get("page"));
				// Pages are 1-based, so page 3 with rows 20 gives offset 40. Without rows, neither
				// limit nor offset is set even if page is present. A non-numeric value throws
				// NumberFormatException.
				param.setOffset((page - 1) * rows);
			}
		}
		return param;
	}

}
