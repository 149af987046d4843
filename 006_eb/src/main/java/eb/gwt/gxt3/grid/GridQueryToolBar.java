/*
 * Query toolbar that reloads the given grid through GridUtils.reQueryGrid whenever its query
 * handler fires, passing null to the parent as its first argument.
 */
package eb.gwt.gxt3.grid;

import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.grid.Grid;

import eb.gwt.gxt3.ui.QueryToolBar;
import eb.gwt.gxt3.ui.SearchWindow;

public class GridQueryToolBar extends QueryToolBar {
	protected Grid<?> grid;

	
	public GridQueryToolBar(Grid<?> grid, SearchWindow searchWin) {
		super(null, searchWin);
		this.grid = grid;
		setQueryHandler(new SelectEvent.SelectHandler() {

			public void onSelect(SelectEvent event) {
				GridUtils.reQueryGrid(GridQueryToolBar.this.grid);
			}
		});
	}

}
