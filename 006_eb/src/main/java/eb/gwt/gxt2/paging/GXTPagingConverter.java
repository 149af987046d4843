/*
 * Translates between GXT paging types and the eb DAO paging types. toPagingQueryParam turns a
 * client PagingLoadConfig into a PagingQueryParam for the server query, carrying the paging
 * window, sort, query generator and aggregation list. The two toPagingResult overloads wrap the
 * returned rows as a GXTPagingResult for the grid. All methods are static and keep no state.
 */
package eb.gwt.gxt2.paging;

import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.PagingLoadConfig;
import com.extjs.gxt.ui.client.data.RpcMap;

import eb.dao.BaseRowSet;
import eb.dao.FindSqlParamGener;
import eb.dao.paging.PagingAggregation;
import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.gwt.gxt2.GridUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 由于界面使用了GXT的分页查询,所以需要做好两个框架直接的接口转换. 
 * GXT的PagingLoadConfig需要转换为PagingQueryParam, RowSet需要转换为GXTPagingResult
  */
public class GXTPagingConverter {
	
	/**
	 * 转换为GXT的PagingResult
	 * @param prs PagingRowSet
	 * @return 用于分页查询的值对象
	 */
	public static GXTPagingResult toPagingResult(PagingRowSet prs){
		List<ModelData> list=GridUtils.toListModelData(prs.getData());
		GXTPagingResult result=new GXTPagingResult(list);
		result.setOffset(prs.getOffset());
		result.setTotalLength(prs.getTotalCount());
		
		// Aggregations are copied into an RpcMap only when present and non-empty; otherwise the
		// result's aggregate data is left unset.
		Map<String,String> aggrs=prs.getDataAggr();
		if (aggrs!=null && !aggrs.isEmpty()){
			RpcMap rpcMap=new RpcMap();
			rpcMap.putAll(aggrs);
			
			result.setDataAggr(rpcMap);
		}
		
		return result;
	}

	/**
	 * 转换为GXT的PagingResult.
	 * 只取了RowSet的数据.
	 * @param rs BaseRowSet
	 * @return 用于分页查询的值对象
	 */
	public static GXTPagingResult toPagingResult(BaseRowSet rs){
		List<ModelData> list=GridUtils.toListModelData(rs);
		GXTPagingResult result=new GXTPagingResult(list);
		result.setOffset(0);
		// The whole row set counts as one page, so offset is 0 and the total equals the row count,
		// or 0 when rs is null.
		result.setTotalLength(rs==null?0:rs.getRowCount());
		return result;
	}
	
	
	/**
	 * 分页查询时的参数转换
	 * @param plc GXT PagingLoadConfig
	 * @return PagingQueryParam
	 */
	public static PagingQueryParam toPagingQueryParam(PagingLoadConfig plc){
		PagingQueryParam queryParam=new PagingQueryParam();
		
		queryParam.setLimit(plc.getLimit());
		queryParam.setOffset(plc.getOffset());
		queryParam.setSortField(plc.getSortField());
		// Any direction other than DESC, including a null one, sorts ascending.
		if (plc.getSortDir()==Style.SortDir.DESC){
			queryParam.setSortDesc();
		}else{
			queryParam.setSortAsc();
		}
		FindSqlParamGener gener=plc.get("QueryParams");
		if (gener!=null){
			queryParam.setGener(gener);
		}
		
		// QueryAggrs is a semicolon-separated list parsed one entry at a time; for example "a;b"
		// yields two aggregations, a string without ';' yields one, and a trailing separator adds
		// nothing because split drops trailing empty strings.
		String strAggrs=(String)plc.get("QueryAggrs");
		if (strAggrs!=null && strAggrs.length()>0){
			List<PagingAggregation> aggrs=new ArrayList<PagingAggregation>();
			if (strAggrs.contains(";")){
				String[] pas=strAggrs.split(";");
				for (String aggr : pas) {
					PagingAggregation qa=PagingAggregation.toAggregation(aggr);
					aggrs.add(qa);
				}
			}else{
				PagingAggregation qa=PagingAggregation.toAggregation(strAggrs);
				aggrs.add(qa);
			}
			
			queryParam.setAggrList(aggrs);
		}
		
		return queryParam;
	}
	
}
