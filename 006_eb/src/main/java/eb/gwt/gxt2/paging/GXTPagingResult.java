/*
 * Result of one GXT 2 paged query: the inherited row list, offset and total, plus optional
 * aggregate values.
 */
package eb.gwt.gxt2.paging;

import com.extjs.gxt.ui.client.data.BasePagingLoadResult;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.RpcMap;

import java.util.ArrayList;
import java.util.List;

/**
 * GXT2分页查询结果：一页的行数据,加上偏移、总行数和合计值
 */
public class GXTPagingResult extends BasePagingLoadResult<ModelData> {

	private static final long serialVersionUID = 1L;

	/** 合计值(字段 -> 值),没有合计时为null */
	private RpcMap dataAggr;

	/** GWT RPC反序列化用 */
	protected GXTPagingResult() {
		// Supplies an empty list so the superclass never holds null while RPC deserialization
		// fills in the fields.
		super(new ArrayList<ModelData>());
	}

	public GXTPagingResult(List<ModelData> list) {
		super(list);
	}

	public RpcMap getDataAggr() {
		return dataAggr;
	}

	public void setDataAggr(RpcMap dataAggr) {
		this.dataAggr = dataAggr;
	}
}
