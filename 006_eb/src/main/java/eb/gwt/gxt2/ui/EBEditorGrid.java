/*
 * Editor grid whose view keeps the scroll position on refresh by default and can refresh a single
 * row through GridUtils.
 */
package eb.gwt.gxt2.ui;

import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.EditorGrid;
import com.extjs.gxt.ui.client.widget.grid.GridView;

import eb.gwt.gxt2.GridUtils;

public class EBEditorGrid<M extends ModelData> extends EditorGrid<M> {

	public EBEditorGrid(ListStore<M> store, ColumnModel cm) {
		super(store, cm);
		// Replacing the view here makes setRefreshScroll's cast to MyGridView valid; assigning
		// another view later would make that cast throw ClassCastException.
		view = new MyGridView();
	}

	/**
	 * 刷新指定的行
	 * @param row 行号
	 */
	public void refreshRow(int row) {
		GridUtils.refreshRow((EditorGrid) this, row);
	}

	/**
	 * 刷新Grid时，设置为true不affect页面布局,所占位置还是原来，但重新画面
	 * 如果设置false就会根据第一行重新安排
	 */
	public void setRefreshScroll(boolean isScroll) {
		((MyGridView) view).setRefreshScroll(isScroll);
	}
	
	private static class MyGridView extends GridView{
		public MyGridView(){
			// Default true: a refresh leaves the scroll position where it was.
			preventScrollToTopOnRefresh=true;
		}
		
		/**
		 * 刷新Grid时，设置为true不affect页面布局,所占位置还是原来，但重新画面
		 * 如果设置false就会根据第一行重新安排
		 */
		public void setRefreshScroll(boolean isScroll){
			preventScrollToTopOnRefresh=isScroll;
		}
	}

}
