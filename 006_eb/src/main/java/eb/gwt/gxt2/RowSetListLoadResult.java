/*
 * Presents a BaseRowSet as a GXT list load result by converting its rows to ModelData keyed by
 * column name. setRowSet replaces the list, and the protected no-argument constructor leaves it
 * null.
 */
package eb.gwt.gxt2;

import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ModelData;

import eb.dao.BaseRowSet;

import java.util.List;

public class RowSetListLoadResult implements ListLoadResult<ModelData> {

	private List<ModelData> list;
	
	protected RowSetListLoadResult(){
		
	}
	
	public RowSetListLoadResult(BaseRowSet rs){
		list = GridUtils.toListModelData(rs);
	}
	
	public List<ModelData> getData() {
		return list;
	}

	public void setRowSet(BaseRowSet rs){
		list = GridUtils.toListModelData(rs);
	}
}
