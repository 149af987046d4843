/*
 * Sends a composed message to many units at once. The unit tree loads its nodes through the
 * presenter. Its checked units can be used as receivers directly, or Expand classes can turn them
 * into a class list where the user narrows the choice. Send prefers ticked classes over checked
 * units, takes the message from MesgComposer, and passes it with the receiver list to
 * presenter.doSend. Templates loaded by the presenter reach the composer through showTemplates.
 */
package com.dortavo.cms.client.ui.impl;

import com.dortavo.cms.client.ui.Cms_UniteView;
import com.dortavo.cms.shared.model.MesgBean;
import com.dortavo.cms.shared.model.T_Cms_Nr;
import com.dortavo.znfx.xscx.shared.BeanTreeModel;
import com.dortavo.znfx.xscx.shared.model.DwLx;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.core.client.IdentityValueProvider;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.client.loader.RpcProxy;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer;
import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer.BorderLayoutData;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.grid.CheckBoxSelectionModel;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.ColumnModel;
import com.sencha.gxt.widget.core.client.grid.Grid;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;
import com.sencha.gxt.widget.core.client.tree.Tree;

import eb.gwt.DefaultAsyncCallback;
import eb.gwt.gxt3.ui.AbstractView;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.ui.resource.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * 联合发送：左侧单位树勾选接收单位，"展开班级"后可在班级列表中细选；发送时有勾选的班级则以班级为准。
 */
public class Cms_UniteViewImpl extends AbstractView<Cms_UniteView.Presenter, Object> implements Cms_UniteView {
	/**
	 * Builds the message body and reports the chosen target type through getDx.
	 */
	private MesgComposer composer;
	private Tree<BeanTreeModel, String> tree;
	private ListStore<DwLx> bjStore;
	private Grid<DwLx> bjGrid;

	public Cms_UniteViewImpl(String viewId) {
		super(viewId);
	}

	@Override
	public void initViewUI() {
		composer = new MesgComposer(true);
		// Each tree load request goes to presenter.loadDwTree with the tree's load config and
		// callback.
		tree = Cms_XxfbViewImpl.createDwTree(new RpcProxy<BeanTreeModel, List<BeanTreeModel>>() {
			@Override
			public void load(BeanTreeModel loadConfig, AsyncCallback<List<BeanTreeModel>> callback) {
				presenter.loadDwTree(loadConfig, callback);
			}
		});
		ContentPanel west = new ContentPanel();
		west.setHeadingText("接收单位");
		west.add(tree);

		bjStore = new ListStore<DwLx>(new ModelKeyProvider<DwLx>() {
			@Override
			public String getKey(DwLx item) {
				// The key joins xxh, njh and bjh to identify one class.
				return item.getXxh() + "_" + item.getNjh() + "_" + item.getBjh();
			}
		});
		CheckBoxSelectionModel<DwLx> sm = new CheckBoxSelectionModel<DwLx>(new IdentityValueProvider<DwLx>());
		List<ColumnConfig<DwLx, ?>> cols = new ArrayList<ColumnConfig<DwLx, ?>>();
		cols.add(sm.getColumn());
		cols.add(new ColumnConfig<DwLx, String>(new ValueProvider<DwLx, String>() {
			@Override
			public String getValue(DwLx object) {
				return object.getMc();
			}

			@Override
			public void setValue(DwLx object, String value) {
			}

			@Override
			public String getPath() {
				return "mc";
			}
		}, 200, "班级"));
		bjGrid = new Grid<DwLx>(bjStore, new ColumnModel<DwLx>(cols));
		bjGrid.setSelectionModel(sm);

		ToolBar tb = new ToolBar();
		tb.add(Cms_XxfbViewImpl.button("展开班级", Resources.INSTANCE.open(), new Runnable() {
			public void run() {
				List<DwLx> dws = Cms_XxfbViewImpl.getCheckedDws(tree);
				if (dws.isEmpty()) {
					DialogUtils.showAlertDialog("注意", "请勾选【接收单位】！");
					return;
				}
				presenter.loadBj(dws, new DefaultAsyncCallback<List<DwLx>>() {
					@Override
					public void onSuccess(List<DwLx> result) {
						// Each expansion replaces the previous class list instead of adding to it.
						bjStore.clear();
						bjStore.addAll(result);
					}
				});
			}
		}));
		tb.add(Cms_XxfbViewImpl.button("发送", Resources.INSTANCE.submit(), new Runnable() {
			public void run() {
				// Ticked classes win; the checked tree units are used only when no class is
				// ticked. A copy is taken so later grid selection changes cannot alter the list
				// being sent.
				List<DwLx> dws = new ArrayList<DwLx>(bjGrid.getSelectionModel().getSelectedItems());
				if (dws.isEmpty())
					dws = Cms_XxfbViewImpl.getCheckedDws(tree);
				// A dx of 0 means the composer has no target type chosen.
				int dx = composer.getDx();
				if (dws.isEmpty() || dx == 0) {
					DialogUtils.showAlertDialog("注意", "请选择【推送对象】与【接收单位】！");
					return;
				}
				MesgBean mesg = composer.getMesg(dx);
				// getMesg can return null, and then nothing is sent.
				if (mesg != null) {
					mesg.setLsDw(dws);
					presenter.doSend(mesg, dws);
				}
			}
		}));

		VerticalLayoutContainer center = new VerticalLayoutContainer();
		center.add(tb, new VerticalLayoutData(1, -1));
		center.add(composer, new VerticalLayoutData(1, 260));
		center.add(bjGrid, new VerticalLayoutData(1, 1));

		BorderLayoutContainer bc = new BorderLayoutContainer();
		BorderLayoutData westData = new BorderLayoutData(240);
		westData.setSplit(true);
		bc.setWestWidget(west, westData);
		bc.setCenterWidget(center);
		setWidget(bc);
		// Starts the presenter's first data load once all widgets exist.
		presenter.loadData();
	}

	@Override
	public void showTemplates(List<T_Cms_Nr> list) {
		composer.setTemplates(list);
	}
}
