/*
 * Builds the paged resource list shared by the browsing, review and own-resources screens; the
 * view id decides which query conditions and buttons apply. The review screen adds approve and
 * reject buttons and lists only resources waiting for review. The own-resources screen adds delete
 * and lists only the current user's resources. View, download and grade act on the first selected
 * row, while approve, reject and delete act on all selected rows; all six alert when nothing is
 * selected.
 */
package com.dortavo.znts.res.client.ui.impl;

import com.dortavo.znts.res.client.ui.FindingView;
import com.dortavo.znts.res.shared.ResRightCode;
import com.dortavo.znts.res.shared.model.Res_Zy;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.Window;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;

import eb.dao.FindSqlParam;
import eb.dao.FindSqlParamGener;
import eb.gwt.gxt3.App;
import eb.gwt.gxt3.grid.ArrayGrid;
import eb.gwt.gxt3.grid.ColumnCfg;
import eb.gwt.gxt3.grid.GridContainer;
import eb.gwt.gxt3.ui.AbstractView;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.ui.resource.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源分页列表。审核（350003）只列未审核资源并有通过/不通过，我的资源（350005）只列本人创建的资源并可删除。
 */
public class FindingViewImpl extends AbstractView<FindingView.Presenter, Object> implements FindingView {
	/**
	 * Protected, like tb, so that subclasses can reach them. tb is created with the object, so it
	 * already exists when addQueryFields runs.
	 */
	protected GridContainer cGrid;
	protected ToolBar tb = new ToolBar();

	public FindingViewImpl(String viewId) {
		super(viewId);
	}

	/**
	 * Package-visible so that CreatingFormImpl can reuse it for its own toolbar.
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
		cc.add(new ColumnCfg("ZSMC", "资源名称", 200, 12));
		cc.add(new ColumnCfg("HZ", "格式", 50, 12));
		cc.add(new ColumnCfg("NJH", "年级", 50, 4));
		cc.add(new ColumnCfg("KMH", "科目", 50, 12));
		cc.add(new ColumnCfg("GJZ", "关键词", 120, 12));
		cc.add(new ColumnCfg("SHZT", "审核", 50, 5));
		cc.add(new ColumnCfg("CKCS", "查看", 50, 4));
		cc.add(new ColumnCfg("XZCS", "下载", 50, 4));
		cc.add(new ColumnCfg("PJZF", "评分", 50, 4));
		cc.add(new ColumnCfg("CJZNAME", "创建者", 80, 12));
		cc.add(new ColumnCfg("CJSJ", "创建时间", 130, 93));
		cGrid = new GridContainer(ArrayGrid.createGrid(COLS, cc, null, true, true), "", true);
		// The proxy must be bound before the refresh at the end of initViewUI, because every load
		// goes through it.
		cGrid.bindDataProxy(presenter.getDataProxy());

		// Called before any button is added, so fields added by a subclass come first on the
		// toolbar.
		addQueryFields();
		tb.add(button("查看", Resources.INSTANCE.view(), new Runnable() {
			public void run() {
				Res_Zy zy = first();
				if (zy != null)
					presenter.doView(zy);
			}
		}));
		tb.add(button("下载", Resources.INSTANCE.download(), new Runnable() {
			public void run() {
				Res_Zy zy = first();
				if (zy != null)
					presenter.doDownload(zy);
			}
		}));
		tb.add(button("评分", Resources.INSTANCE.favorite(), new Runnable() {
			public void run() {
				Res_Zy zy = first();
				if (zy == null)
					return;
				// Cancelling the prompt returns null and ends the action with no message.
				String s = Window.prompt("请输入评分（1-5）", "5");
				if (s == null)
					return;
				int score;
				try {
					// Input that is not a number becomes 0 so that it fails the range check below.
					// For example, " 4 " trims to 4 and passes, while "abc" and 6 are rejected.
					score = Integer.parseInt(s.trim());
				} catch (NumberFormatException e) {
					score = 0;
				}
				if (score < 1 || score > 5) {
					DialogUtils.showAlertDialog("注意", "评分应为1至5的整数！");
					return;
				}
				presenter.doGrade(zy, score);
			}
		}));
		// Comparing the view id with the right codes lets one class serve several screens.
		if (ResRightCode.CONFIRM.value.equals(getViewId())) {
			tb.add(button("通过", Resources.INSTANCE.submit(), new Runnable() {
				public void run() {
					List<Res_Zy> list = selected();
					if (list != null)
						presenter.doConfirm(list, true);
				}
			}));
			tb.add(button("不通过", Resources.INSTANCE.reset(), new Runnable() {
				public void run() {
					List<Res_Zy> list = selected();
					if (list != null)
						presenter.doConfirm(list, false);
				}
			}));
		}
		if (ResRightCode.MINE.value.equals(getViewId())) {
			tb.add(button("删除", Resources.INSTANCE.delete(), new Runnable() {
				public void run() {
					List<Res_Zy> list = selected();
					if (list != null)
						presenter.doDelete(list);
				}
			}));
		}
		tb.add(button("刷新", Resources.INSTANCE.refresh(), new Runnable() {
			public void run() {
				refresh();
			}
		}));

		VerticalLayoutContainer con = new VerticalLayoutContainer();
		con.add(tb, new VerticalLayoutData(1, -1));
		con.add(cGrid, new VerticalLayoutData(1, 1));
		setWidget(con);
		refresh();
	}

	/**
	 * 子类在按钮前加查询字段。
	 */
	protected void addQueryFields() {
	}

	/**
	 * Shows the alert and still returns null, so callers only need a null check.
	 */
	private List<Res_Zy> selected() {
		List<Res_Zy> list = getSelectedData();
		if (list == null)
			DialogUtils.showAlertDialog("注意", "请选择【资源】！");
		return list;
	}

	/**
	 * When several rows are selected, only the first one in the selection model's list is used.
	 */
	private Res_Zy first() {
		List<Res_Zy> list = selected();
		return list == null ? null : list.get(0);
	}

	@Override
	public List<Res_Zy> getSelectedData() {
		ArrayGrid grid = cGrid.getGrid();
		List<Object[]> mds = grid.getSelectionModel().getSelectedItems();
		if (mds == null || mds.isEmpty())
			return null;
		List<Res_Zy> list = new ArrayList<Res_Zy>();
		for (Object[] md : mds) {
			Res_Zy zy = new Res_Zy();
			zy.setId((String) grid.getValue(md, "ID"));
			zy.setZsmc((String) grid.getValue(md, "ZSMC"));
			zy.setHz((String) grid.getValue(md, "HZ"));
			list.add(zy);
		}
		return list;
	}

	@Override
	public FindSqlParamGener genFindSqlParam() {
		// Browsing gets an empty generator, review filters on the waiting review state, and
		// own-resources filters on the current user's id. The data proxy asks for these conditions
		// on every load, so the user id is read fresh at each load.
		FindSqlParamGener gener = new FindSqlParamGener();
		if (ResRightCode.CONFIRM.value.equals(getViewId())) {
			gener.addParam(new FindSqlParam("zy.shzt=?", Res_Zy.SHZT.WAITING.value));
		} else if (ResRightCode.MINE.value.equals(getViewId())) {
			gener.addParam(new FindSqlParam("zy.cjzid=?", App.getCurrentUser().getUserid()));
		}
		return gener;
	}

	@Override
	public void refresh() {
		cGrid.getGrid().getLoader().load();
	}
}
