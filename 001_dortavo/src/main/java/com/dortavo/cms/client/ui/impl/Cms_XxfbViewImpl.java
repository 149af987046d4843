/*
 * Shows information items in a grid bound to the presenter's data proxy and turns toolbar clicks
 * into presenter calls. The add and edit buttons appear only when the current user holds the
 * matching right. Delete, publish, preview, push and refresh are always shown. Push reads the grid
 * selection through getSelectedIds and builds a fresh modal window with two lazily loaded,
 * checkable trees. On confirm it packs the chosen audience into a MesgBean and hands it to the
 * presenter. createDwTree, getCheckedDws and button are static and package-visible, so other views
 * in this package can call them.
 */
package com.dortavo.cms.client.ui.impl;

import com.dortavo.cms.client.ui.Cms_XxfbView;
import com.dortavo.cms.shared.model.MesgBean;
import com.dortavo.znfx.xscx.shared.BeanTreeModel;
import com.dortavo.znfx.xscx.shared.model.DwLx;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.client.loader.RpcProxy;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.TreeStore;
import com.sencha.gxt.data.shared.loader.ChildTreeStoreBinding;
import com.sencha.gxt.data.shared.loader.TreeLoader;
import com.sencha.gxt.widget.core.client.TabPanel;
import com.sencha.gxt.widget.core.client.Window;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.form.CheckBox;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;
import com.sencha.gxt.widget.core.client.tree.Tree;
import com.sencha.gxt.widget.core.client.tree.Tree.CheckCascade;

import eb.entity.ConstantEntity;
import eb.gwt.gxt3.App;
import eb.gwt.gxt3.cache.ConstantCache;
import eb.gwt.gxt3.grid.ArrayGrid;
import eb.gwt.gxt3.grid.ColumnCfg;
import eb.gwt.gxt3.grid.GridContainer;
import eb.gwt.gxt3.ui.AbstractView;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.ui.resource.Resources;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 信息发布列表。"推送"打开选择接收人的窗口（懒加载的单位树或考试树，可勾选），选定对象类别后推送所选信息。
 */
public class Cms_XxfbViewImpl extends AbstractView<Cms_XxfbView.Presenter, Object> implements Cms_XxfbView {
	/**
	 * Holds the grid and its loader. It is set in initViewUI and read by getSelectedIds and
	 * refresh, so neither of those may run before initViewUI.
	 */
	private GridContainer cGrid;

	public Cms_XxfbViewImpl(String viewId) {
		super(viewId);
	}

	@Override
	public void initViewUI() {
		List<ColumnCfg> cc = new ArrayList<ColumnCfg>();
		cc.add(new ColumnCfg("BT", "标题", 200, 12));
		cc.add(new ColumnCfg("GY", "概要", 200, 12));
		cc.add(new ColumnCfg("ZT", "状态", 50, 5));
		cc.add(new ColumnCfg("SFTS", "已推送", 50, 5));
		cc.add(new ColumnCfg("SFZD", "置顶", 50, 5));
		cc.add(new ColumnCfg("CJR", "创建人", 80, 12));
		cc.add(new ColumnCfg("CJSJ", "创建时间", 120, 93));
		cc.add(new ColumnCfg("XGSJ", "修改时间", 120, 93));
		// getSelectedIds reads an ID field from each row through this grid, although ID is not one
		// of the visible columns configured above.
		ArrayGrid grid = ArrayGrid.createGrid(INFO_COLS, cc, null, true, true);
		// Status, pushed and pinned values are rendered through small constant caches that map
		// only codes 1 and 2 to text.
		grid.setColumnCell("ZT", codes("CmsFbztCache", "已发布", "未发布"));
		grid.setColumnCell("SFTS", codes("CmsSftsCache", "是", "否"));
		grid.setColumnCell("SFZD", codes("CmsSfzdCache", "是", "否"));
		cGrid = new GridContainer(grid, "", true);
		// The proxy must be bound before the refresh call at the end of this method triggers the
		// first load.
		cGrid.bindDataProxy(presenter.getDataProxy());

		ToolBar tb = new ToolBar();
		// Only these two buttons depend on user rights, and the rights are checked once, when the
		// view is built.
		if (App.getCurrentUser().hasRight(ID_ADD_RIGHT)) {
			tb.add(button("新增", Resources.INSTANCE.add(), new Runnable() {
				public void run() {
					presenter.doAdd();
				}
			}));
		}
		if (App.getCurrentUser().hasRight(ID_EDIT_RIGHT)) {
			tb.add(button("修改", Resources.INSTANCE.modify(), new Runnable() {
				public void run() {
					presenter.doEdit();
				}
			}));
		}
		tb.add(button("删除", Resources.INSTANCE.delete(), new Runnable() {
			public void run() {
				presenter.doDelete();
			}
		}));
		tb.add(button("发布", Resources.INSTANCE.submit(), new Runnable() {
			public void run() {
				presenter.doPublish();
			}
		}));
		tb.add(button("预览", Resources.INSTANCE.view(), new Runnable() {
			public void run() {
				presenter.doPreview();
			}
		}));
		tb.add(button("推送", Resources.INSTANCE.message(), new Runnable() {
			public void run() {
				// getSelectedIds returns null rather than an empty list when nothing is selected,
				// and this test relies on that. When several rows are selected, only the first id
				// is pushed.
				List<String> ids = getSelectedIds();
				if (ids == null) {
					DialogUtils.showAlertDialog("注意", "请选择要推送的【信息】！");
					return;
				}
				showRecvWindow(ids.get(0));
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
		refresh();
	}

	/** 状态、已推送、置顶的代码：1 与 2（T_Cms_Info 的 FBZT_FB/FBZT_WFB、TYPE_Y/TYPE_N） */
	private static ConstantCache<Short> codes(String name, final String mc1, final String mc2) {
		// Each call builds a separate cache under the given name with exactly two entries: code 1
		// maps to mc1 and code 2 maps to mc2.
		return new ConstantCache<Short>(name) {
			@Override
			public void initConstantCache() {
				addConstantEntity(new ConstantEntity((short) 1, mc1));
				addConstantEntity(new ConstantEntity((short) 2, mc2));
			}
		};
	}

	private static final String ID_ADD_RIGHT = "30123001";
	private static final String ID_EDIT_RIGHT = "30123002";

	static TextButton button(String text, com.google.gwt.resources.client.ImageResource icon, final Runnable r) {
		TextButton bt = new TextButton(text, icon);
		// The runnable runs on every select event; the button keeps no other state.
		bt.addSelectHandler(new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				r.run();
			}
		});
		return bt;
	}

	/**
	 * 懒加载、可勾选的单位树（BeanTreeModel，leaf 为 false 的节点可展开），数据来自 proxy。
	 */
	static Tree<BeanTreeModel, String> createDwTree(RpcProxy<BeanTreeModel, List<BeanTreeModel>> proxy) {
		// Nodes are keyed by their id, so ids must be unique across the whole tree, not just among
		// siblings.
		TreeStore<BeanTreeModel> store = new TreeStore<BeanTreeModel>(new ModelKeyProvider<BeanTreeModel>() {
			@Override
			public String getKey(BeanTreeModel item) {
				return item.getId();
			}
		});
		// A node is offered for expansion only when leaf is false. Expanding it calls the proxy
		// with that node as loadConfig, and the binding attaches the returned list under it.
		TreeLoader<BeanTreeModel> loader = new TreeLoader<BeanTreeModel>(proxy) {
			@Override
			public boolean hasChildren(BeanTreeModel parent) {
				return !parent.isLeaf();
			}
		};
		loader.addLoadHandler(new ChildTreeStoreBinding<BeanTreeModel>(store));
		Tree<BeanTreeModel, String> tree = new Tree<BeanTreeModel, String>(store,
				new ValueProvider<BeanTreeModel, String>() {
					@Override
					public String getValue(BeanTreeModel object) {
						return object.getName();
					}

					@Override
					public void setValue(BeanTreeModel object, String value) {
					}

					@Override
					public String getPath() {
						return "name";
					}
				});
		tree.setLoader(loader);
		tree.setCheckable(true);
		// NONE keeps each check independent: checking a unit does not check or uncheck its
		// children, so getCheckedDws sees exactly the nodes the user ticked.
		tree.setCheckStyle(CheckCascade.NONE);
		// Starts loading the top level at once, before the tree is shown.
		loader.load();
		return tree;
	}

	/**
	 * 树中勾选的单位。
	 */
	static List<DwLx> getCheckedDws(Tree<BeanTreeModel, String> tree) {
		List<DwLx> dws = new ArrayList<DwLx>();
		// Nodes whose objBean is not a DwLx are skipped, so the result can be empty even when
		// nodes are checked.
		for (BeanTreeModel m : tree.getCheckedSelection()) {
			if (m.getObjBean() instanceof DwLx)
				dws.add((DwLx) m.getObjBean());
		}
		return dws;
	}

	/**
	 * 选择接收单位与对象类别后推送信息 infoId。
	 */
	private void showRecvWindow(final String infoId) {
		// Both trees are rebuilt each time the window opens, so checks never carry over between
		// pushes and the top levels are fetched again.
		final Tree<BeanTreeModel, String> tree = createDwTree(new RpcProxy<BeanTreeModel, List<BeanTreeModel>>() {
			@Override
			public void load(BeanTreeModel loadConfig, AsyncCallback<List<BeanTreeModel>> callback) {
				presenter.loadRecvTree(loadConfig, callback);
			}
		});
		final Tree<BeanTreeModel, String> kcTree = createDwTree(new RpcProxy<BeanTreeModel, List<BeanTreeModel>>() {
			@Override
			public void load(BeanTreeModel loadConfig, AsyncCallback<List<BeanTreeModel>> callback) {
				presenter.loadKcTree(loadConfig, callback);
			}
		});
		final TabPanel tabs = new TabPanel();
		tabs.add(tree, "按单位");
		tabs.add(kcTree, "按考试");

		final CheckBox cbJs = new CheckBox();
		cbJs.setBoxLabel("教师");
		final CheckBox cbXs = new CheckBox();
		cbXs.setBoxLabel("学生");
		final CheckBox cbJz = new CheckBox();
		cbJz.setBoxLabel("家长");
		final CheckBox cbDx = new CheckBox();
		cbDx.setBoxLabel("同时发送短信");
		ToolBar tbType = new ToolBar();
		tbType.add(cbJs);
		tbType.add(cbXs);
		tbType.add(cbJz);
		tbType.add(cbDx);

		final Window w = new Window();
		w.setHeadingText("选择接收单位");
		w.setPixelSize(400, 450);
		w.setModal(true);
		VerticalLayoutContainer con = new VerticalLayoutContainer();
		con.add(new FieldLabel(tbType, "推送对象"), new VerticalLayoutData(1, -1));
		con.add(tabs, new VerticalLayoutData(1, 1));
		w.add(con);
		w.addButton(button("推送", Resources.INSTANCE.submit(), new Runnable() {
			public void run() {
				// Recipient types are summed as bits: teachers 1, students 2, parents 4. Ticking
				// teachers and parents gives 1 + 4 = 5. Ticking nothing leaves 0, which is
				// rejected below.
				short type = 0;
				if (Boolean.TRUE.equals(cbJs.getValue()))
					type += 1;
				if (Boolean.TRUE.equals(cbXs.getValue()))
					type += 2;
				if (Boolean.TRUE.equals(cbJz.getValue()))
					type += 4;
				// The active tab decides the mode. Only the tree on that tab is read, and checks
				// on the other tab are ignored.
				boolean byTest = tabs.getActiveWidget() == kcTree;
				List<DwLx> dws = getCheckedDws(byTest ? kcTree : tree);
				DwLx test = null;
				if (byTest) {
					// If several exam nodes are checked, the last one in checked order wins. Other
					// checked DwLx nodes are not sent in this mode; only that exam's testh is
					// passed on.
					for (DwLx d : dws) {
						if (d.isTest())
							test = d;
					}
				}
				if (type == 0 || dws.isEmpty() || (byTest && test == null)) {
					DialogUtils.showAlertDialog("注意", byTest ? "请选择推送对象与考试！" : "请选择推送对象与接收单位！");
					return;
				}
				// Message type 2 and target activity are fixed here. The recipient type sum goes
				// to the presenter as a separate argument and is not set as dx on the bean.
				MesgBean mesg = new MesgBean();
				mesg.setTy(2);
				mesg.setTarget("activity");
				mesg.setFsr(App.getCurrentUser().getUserid());
				mesg.setStartTime(new Timestamp(System.currentTimeMillis()));
				mesg.setSendDx(Boolean.TRUE.equals(cbDx.getValue()));
				if (byTest) {
					mesg.setTesth(test.getTesth());
					presenter.doAddRecvByTest(infoId, test.getTesth(), type, mesg);
				} else {
					presenter.doAddRecv(infoId, dws, type, mesg);
				}
				// The window closes as soon as the presenter call returns.
				w.hide();
			}
		}));
		w.addButton(button("取消", Resources.INSTANCE.close(), new Runnable() {
			public void run() {
				w.hide();
			}
		}));
		w.show();
	}

	@Override
	public List<String> getSelectedIds() {
		// Collects the ID value of every selected row in selection-model order. Returns null, not
		// an empty list, when nothing is selected.
		ArrayGrid grid = cGrid.getGrid();
		List<Object[]> mds = grid.getSelectionModel().getSelectedItems();
		if (mds == null || mds.isEmpty())
			return null;
		List<String> ids = new ArrayList<String>();
		for (Object[] md : mds) {
			ids.add((String) grid.getValue(md, "ID"));
		}
		return ids;
	}

	@Override
	public void refresh() {
		// Reloads the grid through its loader, which fetches through the data proxy bound in
		// initViewUI.
		cGrid.getGrid().getLoader().load();
	}
}
