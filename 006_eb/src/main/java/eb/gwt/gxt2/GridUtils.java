/*
 * Builds GXT grids of ModelData and fills them from BaseRowSet results. The row set's column
 * metadata supplies the property names, so each row becomes a ModelData keyed by column name and
 * shows up in any grid column configured with that name. Further helpers add a timestamp renderer,
 * a context menu with an Excel entry, and a way to repaint one row after its model changes in
 * place.
 */
package eb.gwt.gxt2;

import com.extjs.gxt.ui.client.data.BaseModelData;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.Store;
import com.extjs.gxt.ui.client.store.StoreEvent;
import com.extjs.gxt.ui.client.widget.grid.CheckBoxSelectionModel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.grid.RowNumberer;
import com.extjs.gxt.ui.client.widget.menu.Menu;

import eb.dao.BaseRowSet;
import eb.dao.TableColumnMetaData;
import eb.gwt.gxt2.ui.GridMenu;

import java.util.ArrayList;
import java.util.List;

public class GridUtils {

	/**
	 * names, dispnames and sizes are read by the same index, so dispnames and sizes need at least
	 * as many entries as names. Optional checkbox and row-number columns come first, in that
	 * order.
	 */
	public static Grid<ModelData> createGrid(boolean hasCheck,boolean hasLinenum,
			String[] names, String[] dispnames, int[] sizes, ListLoader<?> loader) {
		List<ColumnConfig> columns = new ArrayList<ColumnConfig>();
		CheckBoxSelectionModel<ModelData> cbsm = null;

		// 带CheckBox
		if (hasCheck) {
			cbsm = new CheckBoxSelectionModel<ModelData>();
			columns.add(cbsm.getColumn());
		}

		if(hasLinenum){
			RowNumberer r =new RowNumberer(); 
			columns.add(r);
		}
		
		for (int i = 0; i < names.length; i++) {
			columns.add(new ColumnConfig(names[i], dispnames[i], sizes[i]));
		}
		
		ColumnModel cm = new ColumnModel(columns);
		
		Grid<ModelData> g = null;
		// With a loader, the store is filled by that loader. Without one, rows must be added
		// directly, for example through setGridData.
		if (loader != null) {
			g = new Grid<ModelData>(new ListStore<ModelData>(loader), cm);
		} else {
			g = new Grid<ModelData>(new ListStore<ModelData>(), cm);
		}

		if (hasCheck) {
			g.addPlugin(cbsm);
			g.setSelectionModel(cbsm);
		}
		
		g.setTrackMouseOver(false);
		g.setLoadMask(true);
		g.setBorders(false);
		
		g.setStripeRows(true);
		g.setColumnLines(true);
		g.setColumnReordering(true);
		
		g.setStripeRows(true);
		g.setAutoWidth(true);
		return g;
	}
	
	public static Grid<ModelData> createGrid(boolean hasCheck,
			String[] names, String[] dispnames, int[] sizes, ListLoader<?> loader) {
		return createGrid(hasCheck, false, names, dispnames, sizes, loader);
	}

	public static Grid<ModelData> createGrid(boolean hasCheck,
			String[] names, String[] dispnames, int[] sizes) {
		return createGrid(hasCheck, names, dispnames, sizes, null);
	}
	

	public static GridCellRenderer<ModelData> getTimestampRenderer() {
		return new GridCellRenderer<ModelData>() {
			public String render(ModelData model, String property,
					ColumnData config, int rowIndex, int colIndex,
					ListStore<ModelData> store, Grid<ModelData> grid) {
				Object value = model.get(property);
				// A string value loses everything from its last colon onward, so "10:30:45"
				// renders as "10:30". Empty strings, strings with no colon and strings whose only
				// colon is at index 0 pass through unchanged. Null renders as empty, and other
				// types use toString.
				if (value instanceof String) {
					String str = (String) value;
					if (!"".equals(str)) {
						int idx = str.lastIndexOf(":");
						if (idx > 0) {
							str = str.substring(0, idx);
						}
					}

					return str;
				} else {
					return value == null ? "" : value.toString();
				}

			}
		};
	}

	public static ListStore<ModelData> toListStore(BaseRowSet rs) {
		ListStore<ModelData> ls = new ListStore<ModelData>();
		if (rs != null) {
			int rowCount = rs.getRowCount();
			TableColumnMetaData[] tcms = rs.getMeta();
			for (int i = 0; i < rowCount; i++) {
				Object[] values = rs.getRow(i);
				ModelData md = toModelData(tcms, values);
				ls.add(md);
			}
		}

		return ls;
	}
	
	public static List<ModelData> toListModelData(BaseRowSet rs) {
		List<ModelData> lm = new ArrayList<ModelData>();
		if (rs != null) {
			int rowCount = rs.getRowCount();
			TableColumnMetaData[] tcms = rs.getMeta();
			for (int i = 0; i < rowCount; i++) {
				Object[] values = rs.getRow(i);
				ModelData md = toModelData(tcms, values);
				lm.add(md);
			}
		}

		return lm;
	}

	public static ModelData toModelData(BaseRowSet rs, int row) {
		// Returns null for a null row set or for a row index at or beyond getRowCount.
		if (rs != null && row<rs.getRowCount()) {
			TableColumnMetaData[] tcms = rs.getMeta();
			Object[] values = rs.getRow(row);
			return toModelData(tcms, values);
		}else {
			return null;
		}
	}

	private static ModelData toModelData(TableColumnMetaData[] tcms,
			Object[] values) {
		ModelData md = new BaseModelData();
		// Loops over the metadata length, so each row array needs at least one value per column;
		// the value at index i is stored under column i's name.
		for (int i = 0; i < tcms.length; i++) {
			md.set(tcms[i].getName(), values[i]);
		}
		return md;
	}
	
	public static void setGridData(Grid<ModelData> g,BaseRowSet rs){
		ListStore<ModelData> ls = g.getStore();
		// Replaces rather than appends: the store is cleared first, and a null row set leaves the
		// grid empty.
		ls.removeAll();
		ls.add(toListModelData(rs));
	}
	
	/**
	 * Installs a GridMenu holding the title, page header and footer, with an Excel entry added, as
	 * the grid's context menu, replacing any earlier one.
	 */
	public static void setGridMenu(Grid<ModelData> grid,String title,String pageHeader,String pageFooter){
		GridMenu gm = new GridMenu(grid);
		gm.setTitle(title);
		gm.setPageHeader(pageHeader);
		gm.setPageFooter(pageFooter);
		gm.addExcelMenu();
            grid.setContextMenu(gm);
	}
	
	public static GridMenu getGridMenu(Grid<ModelData> grid){
		// Returns null when there is no context menu or it is not a GridMenu, for example when
		// setGridMenu was never called.
		Menu m = grid.getContextMenu();
		if(m instanceof GridMenu){
			return (GridMenu)m;
		}else{
			return null;
		}
	}
	
	public static void refreshRow(Grid<ModelData> grid,int row){
		ListStore<ModelData> store = grid.getStore();
		ModelData md = store.getAt(row);
		// Firing Store.Update for the row's model lets listeners such as the grid view redraw it
		// after its fields were changed directly. row must be a valid store index.
		StoreEvent<ModelData> se = new StoreEvent<ModelData>(store);
		se.setModel(md);
		store.fireEvent(Store.Update, se);
	}
}
