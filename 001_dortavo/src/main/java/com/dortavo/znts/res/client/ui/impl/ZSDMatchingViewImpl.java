/*
 * Lets the user enter a knowledge-point number, passes it trimmed to the presenter's
 * findMatchings, and lists whatever showMatchings receives in a five-column grid of resources. The
 * store is created in initViewUI, so showMatchings must not be called before the UI is built. Each
 * column gets its value through col, which picks a Res_Zy getter by path.
 */
package com.dortavo.znts.res.client.ui.impl;

import com.dortavo.znts.res.client.ui.ZSDMatchingView;
import com.dortavo.znts.res.shared.model.Res_Zy;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.ColumnModel;
import com.sencha.gxt.widget.core.client.grid.Grid;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;

import eb.gwt.gxt3.ui.AbstractView;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.ui.resource.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入知识点号，列出关联的资源。
 */
public class ZSDMatchingViewImpl extends AbstractView<ZSDMatchingView.Presenter, Object> implements ZSDMatchingView {
	private TextField tfZsdh = new TextField();
	/**
	 * Keyed by resource ID through the ModelKeyProvider that initViewUI sets.
	 */
	private ListStore<Res_Zy> store;

	public ZSDMatchingViewImpl(String viewId) {
		super(viewId);
	}

	/**
	 * Builds a read-only string column whose value provider picks a getter by the path text; any
	 * path not listed, not only "gjz", falls through to the keywords.
	 */
	private static ColumnConfig<Res_Zy, String> col(final String path, String header, int width) {
		return new ColumnConfig<Res_Zy, String>(new ValueProvider<Res_Zy, String>() {
			@Override
			public String getValue(Res_Zy o) {
				if ("zsmc".equals(path))
					return o.getZsmc();
				if ("hz".equals(path))
					return o.getHz();
				// String.valueOf converts the grade so it can show in a string column.
				if ("njh".equals(path))
					return String.valueOf(o.getNjh());
				if ("kmh".equals(path))
					return o.getKmh();
				return o.getGjz();
			}

			// Left empty, so edits made through this provider change nothing in the model.
			@Override
			public void setValue(Res_Zy object, String value) {
			}

			@Override
			public String getPath() {
				return path;
			}
		}, width, header);
	}

	@Override
	public void initViewUI() {
		store = new ListStore<Res_Zy>(new ModelKeyProvider<Res_Zy>() {
			@Override
			public String getKey(Res_Zy item) {
				return item.getId();
			}
		});
		List<ColumnConfig<Res_Zy, ?>> cols = new ArrayList<ColumnConfig<Res_Zy, ?>>();
		cols.add(col("zsmc", "资源名称", 200));
		cols.add(col("hz", "格式", 50));
		cols.add(col("njh", "年级", 50));
		cols.add(col("kmh", "科目", 50));
		cols.add(col("gjz", "关键词", 150));
		Grid<Res_Zy> grid = new Grid<Res_Zy>(store, new ColumnModel<Res_Zy>(cols));

		ToolBar tb = new ToolBar();
		tb.add(new FieldLabel(tfZsdh, "知识点号"));
		tb.add(FindingViewImpl.button("匹配", Resources.INSTANCE.search(), new Runnable() {
			public void run() {
				String zsdh = tfZsdh.getCurrentValue();
				// Blank or whitespace-only input stops here and never reaches the presenter.
				if (zsdh == null || zsdh.trim().length() == 0) {
					DialogUtils.showAlertDialog("注意", "请输入【知识点号】！");
					return;
				}
				presenter.findMatchings(zsdh.trim());
			}
		}));
		VerticalLayoutContainer con = new VerticalLayoutContainer();
		con.add(tb, new VerticalLayoutData(1, -1));
		con.add(grid, new VerticalLayoutData(1, 1));
		setWidget(con);
	}

	@Override
	public void showMatchings(List<Res_Zy> list) {
		// Old rows are cleared first, so a null list leaves the grid empty instead of showing the
		// previous result.
		store.clear();
		if (list != null)
			store.addAll(list);
	}
}
