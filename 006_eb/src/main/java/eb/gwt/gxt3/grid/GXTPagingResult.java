/*
 * Result of one GXT 3 paged query whose rows are Object arrays, plus optional aggregate values
 * keyed by field name.
 */
package eb.gwt.gxt3.grid;

import com.sencha.gxt.data.shared.loader.PagingLoadResultBean;

import eb.gwt.GWTMap;

import java.util.List;

/**
 * GXT3分页查询结果：一页的行数据,加上偏移、总行数和合计值
 */
public class GXTPagingResult extends PagingLoadResultBean<Object[]> {

	/** 合计值(字段 -> 值),没有合计时为null */
	private GWTMap<String, Object> dataAggr;

	protected GXTPagingResult() {
	}

	public GXTPagingResult(List<Object[]> list) {
		// Offset and total length start at 0. The real values must be set afterwards through the
		// inherited setters.
		super(list, 0, 0);
	}

	public GWTMap<String, Object> getDataAggr() {
		return dataAggr;
	}

	public void setDataAggr(GWTMap<String, Object> dataAggr) {
		this.dataAggr = dataAggr;
	}
}
