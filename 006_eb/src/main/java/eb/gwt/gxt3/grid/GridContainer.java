/*
 * Stacks an optional header widget, an ArrayGrid and an optional paging toolbar vertically, with
 * the grid taking the remaining height. The toolbar is bound to the grid's loader at construction.
 * bindDataProxy later replaces that loader with a new PagingLoader over the given proxy, rebinds
 * the toolbar to it and routes load results into the grid store.
 */
package eb.gwt.gxt3.grid;

import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.data.shared.loader.DataProxy;
import com.sencha.gxt.data.shared.loader.LoadResultListStoreBinding;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;
import com.sencha.gxt.data.shared.loader.PagingLoader;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.toolbar.PagingToolBar;

import eb.gwt.gxt3.cache.PageSizeCache;

public class GridContainer extends VerticalLayoutContainer {
	private ArrayGrid grid;
	private PagingToolBar pBar = null;
	private GridHeaderWidget hWidget = null;


	public GridContainer(ArrayGrid grid, String title, boolean hasPaging) {
		// A null or empty title means no header panel is shown.
		this(grid, (title == null || "".equals(title)) ? null : new DefaultTitleWidget(title), hasPaging);
	}


	public GridContainer(ArrayGrid grid, GridHeaderWidget hWidget, boolean hasPaging) {
		super();
		this.grid = grid;
		this.hWidget = hWidget;
		if (hasPaging) {
			// The page size comes from PageSizeCache's default, and a PageSizePlugin is attached
			// to the toolbar.
			pBar = new PagingToolBar(PageSizeCache.cache.getDefaultSize());
			new PageSizePlugin().initPlugin(pBar);
		}
		initUI();
	}


	public GridContainer(ArrayGrid grid) {
		this(grid, (String) null, true);
	}


	private void initUI() {
		Widget widget = getTitlePanel();
		// Width 1 fills the container and height -1 keeps the widget's own height; the grid's
		// height of 1 takes the space that is left.
		if (widget != null)
			add(widget, new VerticalLayoutData(1, -1));
		add(grid, new VerticalLayoutData(1, 1));
		if (pBar != null) {
			// With paging on, the grid's loader at construction must be a PagingLoader, or this
			// cast throws ClassCastException.
			pBar.bind((PagingLoader<?, ?>) grid.getLoader());
			add(pBar, new VerticalLayoutData(1, -1));
		}
	}


	private Widget getTitlePanel() {
		if (hWidget != null)
			return hWidget.asWidget();
		else
			return null;
	}


	public ArrayGrid getGrid() {
		return grid;
	}


	public PagingToolBar getPagingToolBar() {
		return pBar;
	}


	public void query() {
		GridUtils.reQueryGrid(grid);
	}


	public void setTitle(String title) {
		// Without a header widget the title is ignored.
		if (hWidget != null) {
			hWidget.setStringHeader(title);
		}
	}


	public void bindDataProxy(DataProxy<PagingLoadConfig, PagingLoadResult<Object[]>> proxy) {
		PagingLoader<PagingLoadConfig, PagingLoadResult<Object[]>> loader = new PagingLoader<PagingLoadConfig, PagingLoadResult<Object[]>>(proxy);
		grid.setLoader(loader);
		if (pBar != null)
			pBar.bind(loader);
		// Without this binding the loader would fetch pages but the grid store would never receive
		// the rows.
		loader.addLoadHandler(new LoadResultListStoreBinding<PagingLoadConfig, Object[], PagingLoadResult<Object[]>>(grid.getStore()));
	}

	public static interface GridHeaderWidget extends IsWidget {
		public String geStringtHeader();


		public void setStringHeader(String title);
	}

	public static class DefaultTitleWidget extends ContentPanel implements GridHeaderWidget {

		public DefaultTitleWidget(String tableHeader) {
			super();
			this.setHeaderVisible(true);
			this.setStringHeader(tableHeader);
		}


		public void setStringHeader(String title) {
			this.setHeadingText(title);
		}


		public String geStringtHeader() {
			// Returns the header's HTML, so any markup in the title comes back as HTML.
			return getHeader().getHTML();
		}
	}
}
