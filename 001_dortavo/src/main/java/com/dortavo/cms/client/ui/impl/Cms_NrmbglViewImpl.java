/*
 * Lists content templates in a grid and edits one template at a time in the name and content
 * fields below it. Selecting a row sets current through show. Save builds a new T_Cms_Nr from the
 * fields: when current is set it keeps that template's id and lx, otherwise it creates one with lx
 * 1. Query, save and delete go to the presenter, which refills the grid through showTemplates.
 * That call also clears current, so a later Save without reselecting creates a new template.
 */
package com.dortavo.cms.client.ui.impl;

import com.dortavo.cms.client.ui.Cms_NrmbglView;
import com.dortavo.cms.shared.model.T_Cms_Nr;
import com.google.gwt.core.client.GWT;
import com.google.gwt.editor.client.Editor.Path;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.sencha.gxt.core.client.IdentityValueProvider;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.PropertyAccess;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.TextArea;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.grid.CheckBoxSelectionModel;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.ColumnModel;
import com.sencha.gxt.widget.core.client.grid.Grid;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.ui.AbstractView;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.ui.resource.Resources;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 内容模板：上方查找与操作按钮，中间模板列表，下方为所选模板（或新模板）的名称与内容。
 */
public class Cms_NrmbglViewImpl extends AbstractView<Cms_NrmbglView.Presenter, Object> implements Cms_NrmbglView {
	/**
	 * Created through GWT.create. The key provider reads id, and the other accessors supply the
	 * grid columns.
	 */
	interface NrProperties extends PropertyAccess<T_Cms_Nr> {
		@Path("id")
		ModelKeyProvider<T_Cms_Nr> key();

		ValueProvider<T_Cms_Nr, String> mc();

		ValueProvider<T_Cms_Nr, String> nr();

		ValueProvider<T_Cms_Nr, Timestamp> bjsj();
	}

	private ListStore<T_Cms_Nr> store;
	private Grid<T_Cms_Nr> grid;
	/**
	 * Template shown in the fields; null means Save creates a new one.
	 */
	private T_Cms_Nr current;
	private TextField tfSearch = new TextField();
	private TextField tfMc = new TextField();
	private TextArea taNr = new TextArea();

	public Cms_NrmbglViewImpl(String viewId) {
		super(viewId);
	}

	@Override
	public void initViewUI() {
		NrProperties props = GWT.create(NrProperties.class);
		store = new ListStore<T_Cms_Nr>(props.key());
		// The checkbox model lets several rows be ticked for Delete, while each selection event
		// loads one item into the form.
		CheckBoxSelectionModel<T_Cms_Nr> sm = new CheckBoxSelectionModel<T_Cms_Nr>(
				new IdentityValueProvider<T_Cms_Nr>());
		List<ColumnConfig<T_Cms_Nr, ?>> cols = new ArrayList<ColumnConfig<T_Cms_Nr, ?>>();
		cols.add(sm.getColumn());
		cols.add(new ColumnConfig<T_Cms_Nr, String>(props.mc(), 150, "模板名称"));
		cols.add(new ColumnConfig<T_Cms_Nr, String>(props.nr(), 400, "内容"));
		cols.add(new ColumnConfig<T_Cms_Nr, Timestamp>(props.bjsj(), 130, "编辑时间"));
		grid = new Grid<T_Cms_Nr>(store, new ColumnModel<T_Cms_Nr>(cols));
		grid.setSelectionModel(sm);
		// Index 2 is the content column, because the checkbox column takes index 0.
		grid.getView().setAutoExpandColumn(cols.get(2));
		sm.addSelectionHandler(new SelectionHandler<T_Cms_Nr>() {
			@Override
			public void onSelection(SelectionEvent<T_Cms_Nr> event) {
				show(event.getSelectedItem());
			}
		});

		ToolBar tb = new ToolBar();
		tb.add(new FieldLabel(tfSearch, "查找"));
		tb.add(Cms_XxfbViewImpl.button("查询", Resources.INSTANCE.search(), new Runnable() {
			public void run() {
				presenter.query(tfSearch.getCurrentValue());
			}
		}));
		tb.add(Cms_XxfbViewImpl.button("新建", Resources.INSTANCE.add(), new Runnable() {
			public void run() {
				// Clearing both the grid selection and current makes the next Save create a
				// template instead of overwriting the one last shown.
				grid.getSelectionModel().deselectAll();
				show(null);
			}
		}));
		tb.add(Cms_XxfbViewImpl.button("保存", Resources.INSTANCE.save(), new Runnable() {
			public void run() {
				String mc = tfMc.getCurrentValue();
				String nr = taNr.getCurrentValue();
				// Name and content must both contain non-blank text. Only the name is trimmed
				// before saving; the content is kept as typed.
				if (mc == null || mc.trim().length() == 0 || nr == null || nr.trim().length() == 0) {
					DialogUtils.showAlertDialog("注意", "请输入【模板名称】和【内容】！");
					return;
				}
				T_Cms_Nr bean = new T_Cms_Nr();
				if (current != null) {
					bean.setId(current.getId());
					bean.setLx(current.getLx());
				} else {
					bean.setLx((short) 1);
				}
				bean.setMc(mc.trim());
				bean.setNr(nr);
				// Every save sets the editor to the logged-in user and the edit time to the client
				// clock.
				bean.setBjr(App.getCurrentUser().getUserid());
				bean.setBjsj(new Timestamp(System.currentTimeMillis()));
				presenter.doSave(bean);
			}
		}));
		tb.add(Cms_XxfbViewImpl.button("删除", Resources.INSTANCE.delete(), new Runnable() {
			public void run() {
				List<T_Cms_Nr> sel = grid.getSelectionModel().getSelectedItems();
				if (sel == null || sel.isEmpty()) {
					DialogUtils.showAlertDialog("注意", "请选择您要删除的【模板】！");
					return;
				}
				// The presenter gets its own copy of the list, so later selection changes in the
				// grid cannot alter it.
				presenter.doDelete(new ArrayList<T_Cms_Nr>(sel));
			}
		}));

		VerticalLayoutContainer con = new VerticalLayoutContainer();
		con.add(tb, new VerticalLayoutData(1, -1));
		con.add(grid, new VerticalLayoutData(1, 1));
		con.add(new FieldLabel(tfMc, "模板名称"), new VerticalLayoutData(1, -1));
		con.add(new FieldLabel(taNr, "内容"), new VerticalLayoutData(1, 120));
		setWidget(con);

		presenter.query(null);
	}

	private void show(T_Cms_Nr nr) {
		current = nr;
		tfMc.setValue(nr == null ? null : nr.getMc());
		taNr.setValue(nr == null ? null : nr.getNr());
	}

	@Override
	public void showTemplates(List<T_Cms_Nr> list) {
		store.clear();
		// Resetting the form here drops any template left over from before the reload.
		show(null);
		if (list != null)
			store.addAll(list);
	}
}
