/*
 * Query toolbar for a grid whose search window is an AutoSearchWindow of a given size, 400 by 300
 * by default; the parent class reruns the grid query.
 */
package eb.gwt.gxt3.grid;

import com.sencha.gxt.widget.core.client.grid.Grid;

import eb.gwt.gxt3.ui.AutoSearchWindow;

public class AutoGridQueryToolBar extends GridQueryToolBar {

	public AutoGridQueryToolBar(Grid<?> grid, int width, int height) {
		super(grid, new AutoSearchWindow(width, height));
	}

	public AutoGridQueryToolBar(Grid<?> grid) {
		this(grid, 400, 300);
	}

	public AutoSearchWindow getAutoSearchWindow() {
		return (AutoSearchWindow) getSearchWindow();
	}
}
