/*
 * A serializable page of query results that holds the page data, its zero-based start position,
 * the total count over all pages and the aggregate values as field name to formatted text.
 */
package eb.dao.paging;

import eb.io.Serializable;

import java.util.Map;

/**
 * 分页查询的结果: 本页数据、本页起始位置(从 0 开始)、总记录数, 以及合计值(字段名 -> 格式化后的值)
 */
public class PagingResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private T data;
	/**
	 * Zero-based, so the second page of 10 rows has offset 10.
	 */
	private int offset;
	private int totalCount;
	private Map<String, String> dataAggr;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public Map<String, String> getDataAggr() {
		return dataAggr;
	}

	public void setDataAggr(Map<String, String> dataAggr) {
		this.dataAggr = dataAggr;
	}
}
