/*
 * Builds Oracle paging SQL through a single shared instance. It wraps a query with rownum limits,
 * and parseMultiQuerySQL returns the page query, the count query and, when aggregates are asked
 * for, the aggregate query.
 */
package eb.dao.paging.server;

import eb.dao.paging.PagingAggregation;
import eb.dao.paging.PagingQueryParam;

import java.util.List;

/**
 * 分页用SQL生成类（Oracle，按 rownum 取页）
 */
public class PagingSQLOracle extends PagingSQL {

	private static final PagingSQLOracle instance = new PagingSQLOracle();

	private PagingSQLOracle() {}
	public static PagingSQLOracle getInstance() {
		return instance;
	}

	/**
	 * 取得分页用的SQL字串
	 * @param s
	 * @param start 从第几条开始，从0开始。
	 * @param limit 访问笔数
	 * @return
	 */
	public String getPagingSQL(String s, int start, int limit) {
		StringBuilder strBuf = new StringBuilder();
		strBuf.append("select * from (select tp.*, rownum as rn_ from (").append(s);
		// With start 20 and limit 10 the inner query keeps rownum up to 30 and the outer keeps rn_
		// above 20, which gives rows 21 to 30.
		strBuf.append(") tp where rownum <= ").append(start + limit).append(") where rn_ > ").append(start);
		return strBuf.toString();
	}

	@Override
	public String[] parseMultiQuerySQL(String sql, PagingQueryParam queryParam) {

		String[] ret;
		// A limit below 1 means no paging: only the original SQL is returned, with no count or
		// aggregate query.
		if(queryParam.getLimit() < 1) {
			ret = new String[1];
			ret[0] = sql;
		} else {
			List<PagingAggregation> list = queryParam.getAggrList();
			// Two queries (page and total), or three when aggregates are asked for.
			int length = list == null || list.isEmpty() ? 2 : 3;
			ret = new String[length];
			ret[0] = getPagingSQL(sql, queryParam.getOffset(), queryParam.getLimit());
			ret[1] = getTotalSQL(sql);
			if(length > 2) {
				ret[2] = getAggrSQL(sql, list);
			}
		}
		return ret;
	}
}
