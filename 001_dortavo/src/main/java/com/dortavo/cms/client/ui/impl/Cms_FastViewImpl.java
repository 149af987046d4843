/*
 * Builds the fast-send screen: a message composer and a sent-message grid in the centre, and on
 * the east a class picker, a search box and a checkbox grid of students with their parents.
 * Searching loads the picked class's rows into ksStore. Sending turns the ticked rows into a
 * receiver id list filtered by the composer's dx bits, or sends by category when nothing is
 * ticked. The presenter must be set before initViewUI, because the grid is bound to its data proxy
 * and loadData is called at the end.
 */
package com.dortavo.cms.client.ui.impl;

import com.dortavo.cms.client.ui.Cms_FastView;
import com.dortavo.cms.shared.model.MesgBean;
import com.dortavo.cms.shared.model.T_Cms_Nr;
import com.dortavo.cms.shared.model.XsJzJsData;
import com.dortavo.znpc.userParam.shared.model.TTeachBjSet;
import com.sencha.gxt.cell.core.client.form.ComboBoxCell.TriggerAction;
import com.sencha.gxt.core.client.IdentityValueProvider;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.LabelProvider;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer;
import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer.BorderLayoutData;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.form.ComboBox;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.grid.CheckBoxSelectionModel;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.ColumnModel;
import com.sencha.gxt.widget.core.client.grid.Grid;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;

import eb.gwt.DefaultAsyncCallback;
import eb.gwt.gxt3.grid.ArrayGrid;
import eb.gwt.gxt3.grid.ColumnCfg;
import eb.gwt.gxt3.grid.GridContainer;
import eb.gwt.gxt3.ui.AbstractView;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.ui.resource.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速发送：左侧编辑消息，右侧选班级后勾选学生（及其家长）作为指定接收人；不勾选时按对象类别发送。
 */
public class Cms_FastViewImpl extends AbstractView<Cms_FastView.Presenter, Object> implements Cms_FastView {
	/**
	 * Message editor; it supplies dx and the MesgBean, and it receives the templates.
	 */
	private MesgComposer composer;
	/**
	 * Sent-message grid, reloaded by refresh.
	 */
	private GridContainer cGrid;
	private ListStore<TTeachBjSet> bjStore;
	private ComboBox<TTeachBjSet> cbBj;
	/**
	 * Search text for loadBjKs, created with the field rather than in initViewUI.
	 */
	private TextField tfSearch = new TextField();
	/**
	 * Rows returned by loadBjKs, one per student and parent pair, replaced on each search.
	 */
	private ListStore<XsJzJsData> ksStore;
	private Grid<XsJzJsData> ksGrid;

	public Cms_FastViewImpl(String viewId) {
		super(viewId);
	}

	/**
	 * Builds a read-only string column whose path picks the getter; any path other than ksh, ksxm
	 * or jzh reads getJzxm, so the jzxm column relies on that fallback.
	 */
	private static ColumnConfig<XsJzJsData, String> col(final String path, String header, int width) {
		return new ColumnConfig<XsJzJsData, String>(new ValueProvider<XsJzJsData, String>() {
			@Override
			public String getValue(XsJzJsData o) {
				if ("ksh".equals(path))
					return o.getKsh();
				if ("ksxm".equals(path))
					return o.getKsxm();
				if ("jzh".equals(path))
					return o.getJzh();
				return o.getJzxm();
			}

			// Cells are never edited, so writes are ignored.
			@Override
			public void setValue(XsJzJsData object, String value) {
			}

			@Override
			public String getPath() {
				return path;
			}
		}, width, header);
	}

	@Override
	public void initViewUI() {
		composer = new MesgComposer(true);

		// Keys join Xdh, Njh and Bjh, for example 1_2_3, so classes are distinct by that triple.
		bjStore = new ListStore<TTeachBjSet>(new ModelKeyProvider<TTeachBjSet>() {
			@Override
			public String getKey(TTeachBjSet item) {
				return item.getXdh() + "_" + item.getNjh() + "_" + item.getBjh();
			}
		});
		cbBj = new ComboBox<TTeachBjSet>(bjStore, new LabelProvider<TTeachBjSet>() {
			@Override
			public String getLabel(TTeachBjSet item) {
				return item.getMc();
			}
		});
		cbBj.setTriggerAction(TriggerAction.ALL);
		// Not editable, so the value can only be picked from bjStore or stay null.
		cbBj.setEditable(false);

		ksStore = new ListStore<XsJzJsData>(new ModelKeyProvider<XsJzJsData>() {
			@Override
			public String getKey(XsJzJsData item) {
				// The key pairs student and parent, so a student listed with two parents gives two
				// distinct rows; a missing parent makes the key end in the text null.
				return item.getKsh() + "_" + item.getJzh();
			}
		});
		CheckBoxSelectionModel<XsJzJsData> sm = new CheckBoxSelectionModel<XsJzJsData>(
				new IdentityValueProvider<XsJzJsData>());
		List<ColumnConfig<XsJzJsData, ?>> cols = new ArrayList<ColumnConfig<XsJzJsData, ?>>();
		cols.add(sm.getColumn());
		cols.add(col("ksh", "考号", 90));
		cols.add(col("ksxm", "学生", 80));
		cols.add(col("jzh", "家长号", 90));
		cols.add(col("jzxm", "家长", 80));
		ksGrid = new Grid<XsJzJsData>(ksStore, new ColumnModel<XsJzJsData>(cols));
		ksGrid.setSelectionModel(sm);

		ToolBar tbKs = new ToolBar();
		tbKs.add(new FieldLabel(cbBj, "班级"));
		tbKs.add(new FieldLabel(tfSearch, "查找"));
		tbKs.add(Cms_XxfbViewImpl.button("查询", Resources.INSTANCE.search(), new Runnable() {
			public void run() {
				// loadBjKs needs a class, so the search stops with an alert when none is picked.
				if (cbBj.getValue() == null) {
					DialogUtils.showAlertDialog("注意", "请选择【班级】！");
					return;
				}
				presenter.loadBjKs(cbBj.getValue(), tfSearch.getCurrentValue(),
						new DefaultAsyncCallback<List<XsJzJsData>>() {
							@Override
							public void onSuccess(List<XsJzJsData> result) {
								// Clearing first drops the previous class's rows before the new
								// ones are added.
								ksStore.clear();
								ksStore.addAll(result);
							}
						});
			}
		}));
		VerticalLayoutContainer east = new VerticalLayoutContainer();
		east.add(tbKs, new VerticalLayoutData(1, -1));
		east.add(ksGrid, new VerticalLayoutData(1, 1));

		ToolBar tb = new ToolBar();
		tb.add(Cms_XxfbViewImpl.button("发送", Resources.INSTANCE.submit(), new Runnable() {
			public void run() {
				List<XsJzJsData> sel = ksGrid.getSelectionModel().getSelectedItems();
				List<String> lsZdsr = new ArrayList<String>();
				// Bit 2 of dx adds the student id, bit 4 adds the parent id, and dx 0 also adds
				// the student id. For example, dx 6 with two ticked rows, only one of them with a
				// parent, gives three ids; dx 1 alone adds none.
				int dx = composer.getDx();
				for (XsJzJsData d : sel) {
					if ((dx & 2) != 0 || dx == 0)
						lsZdsr.add(d.getKsh());
					// Rows without a parent id add nothing for the parent bit.
					if ((dx & 4) != 0 && d.getJzh() != null)
						lsZdsr.add(d.getJzh());
				}
				// With nothing ticked and no category chosen there are no receivers at all, so
				// sending stops here.
				if (sel.isEmpty() && dx == 0) {
					DialogUtils.showAlertDialog("注意", "请选择【推送对象】或指定接收人！");
					return;
				}
				// With ticked rows the message is built with dx 9 whatever category was chosen;
				// with none ticked, the chosen category is kept.
				MesgBean mesg = composer.getMesg(sel.isEmpty() ? dx : 9);
				// A null message from the composer stops sending. The receiver list is null when
				// nothing was ticked, and may be empty when rows are ticked but dx selects neither
				// students nor parents.
				if (mesg != null)
					presenter.doSend(mesg, sel.isEmpty() ? null : lsZdsr);
			}
		}));

		List<ColumnCfg> cc = new ArrayList<ColumnCfg>();
		cc.add(new ColumnCfg("TITLE", "标题", 150, 12));
		cc.add(new ColumnCfg("NR", "内容", 250, 12));
		cc.add(new ColumnCfg("DIYID", "接收对象", 150, 12));
		cc.add(new ColumnCfg("FSR", "发送人", 80, 12));
		cc.add(new ColumnCfg("PUSHTIME", "推送时间", 120, 93));
		cGrid = new GridContainer(ArrayGrid.createGrid(MESG_COLS, cc, null, true, false), "已推送消息", true);
		// Needs the presenter already set; the grid then loads through the activity's paging
		// proxy.
		cGrid.bindDataProxy(presenter.getDataProxy());

		VerticalLayoutContainer center = new VerticalLayoutContainer();
		center.add(tb, new VerticalLayoutData(1, -1));
		center.add(composer, new VerticalLayoutData(1, 260));
		center.add(cGrid, new VerticalLayoutData(1, 1));

		BorderLayoutContainer bc = new BorderLayoutContainer();
		// The east panel starts 380 wide, and split makes its edge draggable.
		BorderLayoutData eastData = new BorderLayoutData(380);
		eastData.setSplit(true);
		bc.setEastWidget(east, eastData);
		bc.setCenterWidget(center);
		setWidget(bc);
		// Called last, after bjStore and composer exist, because the presenter calls showClasses
		// synchronously inside loadData.
		presenter.loadData();
	}

	@Override
	public void showTemplates(List<T_Cms_Nr> list) {
		composer.setTemplates(list);
	}

	@Override
	public void showClasses(List<TTeachBjSet> list) {
		bjStore.clear();
		// A null list leaves the class combo empty.
		if (list != null)
			bjStore.addAll(list);
	}

	@Override
	public void refresh() {
		// Reloads the grid through the proxy bound in initViewUI.
		cGrid.getGrid().getLoader().load();
	}
}
