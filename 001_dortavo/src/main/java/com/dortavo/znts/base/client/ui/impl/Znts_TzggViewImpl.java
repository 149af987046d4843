/*
 * GXT list view for notices: a paging grid over COLS, a toolbar and a popup listing the ten latest
 * notices. Toolbar buttons call back into the presenter, with download, top-10 and refresh offered
 * to every user. Selected grid rows are turned into beans that the presenter uses for edit, delete
 * and download.
 */
package com.dortavo.znts.base.client.ui.impl;

import com.dortavo.znts.base.client.ui.Znts_TzggView;
import com.dortavo.znts.base.shared.model.B_Tzgg;
import com.google.gwt.resources.client.ImageResource;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.Window;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;

import eb.dao.paging.PagingRowSet;
import eb.gwt.DefaultAsyncCallback;
import eb.gwt.gxt3.App;
import eb.gwt.gxt3.grid.ArrayGrid;
import eb.gwt.gxt3.grid.ColumnCfg;
import eb.gwt.gxt3.grid.GridContainer;
import eb.gwt.gxt3.ui.AbstractView;
import eb.gwt.ui.resource.Resources;
import eb.user.model.ClientUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知公告分页列表；按钮按当前用户的权限（301501 新建、301502 修改、301503 删除）显示。
 */
public class Znts_TzggViewImpl extends AbstractView<Znts_TzggView.Presenter, B_Tzgg> implements Znts_TzggView {
	private GridContainer cGrid;

	public Znts_TzggViewImpl(String viewId) {
		super(viewId);
	}

	/**
	 * Shared helper, also used by the form dialogs, that makes a text button running the given
	 * Runnable on each click.
	 */
	static TextButton button(String text, ImageResource icon, final Runnable r) {
		TextButton bt = new TextButton(text, icon);
		bt.addSelectHandler(new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				r.run();
			}
		});
		return bt;
	}

	@Override
	public void initViewUI() {
		List<ColumnCfg> cc = new ArrayList<ColumnCfg>();
		// Five of the nine COLS are shown; FILEPATH and ID are not displayed but are still read by
		// name when building selected beans.
		cc.add(new ColumnCfg("TITLE", "标题", 250, 12));
		cc.add(new ColumnCfg("PUBUSER", "发布人", 80, 12));
		cc.add(new ColumnCfg("PUBTIME", "发布时间", 130, 93));
		cc.add(new ColumnCfg("STATUS", "状态", 50, 5));
		cc.add(new ColumnCfg("FILENAME", "附件", 150, 12));
		cGrid = new GridContainer(ArrayGrid.createGrid(COLS, cc, null, true, true), "", true);
		// The loader fetches pages through the presenter's proxy, so the presenter must already be
		// set when this UI is built.
		cGrid.bindDataProxy(presenter.getDataProxy());

		ToolBar tb = new ToolBar();
		ClientUser user = App.getCurrentUser();
		// Rights are read once while the UI is built; a later change in rights does not add or
		// remove buttons.
		if (user.hasRight("301501")) {
			tb.add(button("新建", Resources.INSTANCE.add(), new Runnable() {
				public void run() {
					presenter.doAdd();
				}
			}));
		}
		if (user.hasRight("301502")) {
			tb.add(button("修改", Resources.INSTANCE.modify(), new Runnable() {
				public void run() {
					presenter.doEdit();
				}
			}));
		}
		if (user.hasRight("301503")) {
			tb.add(button("删除", Resources.INSTANCE.delete(), new Runnable() {
				public void run() {
					presenter.doDelete();
				}
			}));
		}
		tb.add(button("下载附件", Resources.INSTANCE.download(), new Runnable() {
			public void run() {
				presenter.doDownload();
			}
		}));
		tb.add(button("最新10条", Resources.INSTANCE.view(), new Runnable() {
			public void run() {
				showTop10();
			}
		}));
		tb.add(button("刷新", Resources.INSTANCE.refresh(), new Runnable() {
			public void run() {
				refresh();
			}
		}));

		VerticalLayoutContainer con = new VerticalLayoutContainer();
		con.add(tb, new VerticalLayoutData(1, -1));
		con.add(cGrid, new VerticalLayoutData(1, 1));
		setWidget(con);
		// Loads the first page as soon as the UI exists.
		refresh();
	}

	private void showTop10() {
		List<ColumnCfg> cc = new ArrayList<ColumnCfg>();
		cc.add(new ColumnCfg("TITLE", "标题", 250, 12));
		cc.add(new ColumnCfg("PUBUSER", "发布人", 80, 12));
		cc.add(new ColumnCfg("PUBTIME", "发布时间", 130, 93));
		// A new window and grid are built on each click and filled asynchronously after the window
		// is shown.
		final ArrayGrid grid = ArrayGrid.createGrid(TOP10_COLS, cc, null, true, false);
		Window w = new Window();
		w.setHeadingText("最新10条");
		w.setPixelSize(520, 320);
		w.add(grid);
		w.show();
		presenter.loadTop10(new DefaultAsyncCallback<PagingRowSet>() {
			@Override
			public void onSuccess(PagingRowSet result) {
				// A null result or null data leaves the popup empty instead of failing.
				if (result != null && result.getData() != null)
					grid.addData(result.getData());
			}
		});
	}

	@Override
	public List<B_Tzgg> getSelectedData() {
		ArrayGrid grid = cGrid.getGrid();
		// Rows are Object[] arrays, so values are read by column name through the grid rather than
		// by index.
		List<Object[]> mds = grid.getSelectionModel().getSelectedItems();
		if (mds == null || mds.isEmpty())
			return null;
		List<B_Tzgg> list = new ArrayList<B_Tzgg>();
		for (Object[] md : mds) {
			B_Tzgg bean = new B_Tzgg();
			// The casts expect string values in these columns; any other type would throw
			// ClassCastException.
			bean.setId((String) grid.getValue(md, "ID"));
			bean.setTitle((String) grid.getValue(md, "TITLE"));
			bean.setFilename((String) grid.getValue(md, "FILENAME"));
			bean.setFilepath((String) grid.getValue(md, "FILEPATH"));
			list.add(bean);
		}
		return list;
	}

	@Override
	public void refresh() {
		// Triggers the loader, which calls the presenter's proxy query again.
		cGrid.getGrid().getLoader().load();
	}
}
