/*
 * Manages the channel hierarchy. A tree on the left lists the channels loaded by the presenter,
 * and the form on the right edits the selected one. Picking a tree node stores it in selected and
 * copies its values into the fields. The toolbar buttons read the fields back into a T_Cms_Channel
 * and pass it to presenter.doAdd, doUpdate or doDelete. The presenter answers with showChannels,
 * which rebuilds the tree and clears the selection and the form, so after every reload the user
 * must pick a channel again.
 */
package com.dortavo.cms.client.ui.impl;

import com.dortavo.cms.client.ui.Cms_LmglView;
import com.dortavo.cms.shared.model.T_Cms_Channel;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.sencha.gxt.core.client.Style.SelectionMode;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.core.client.util.Margins;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.TreeStore;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer;
import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer.BorderLayoutData;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.form.CheckBox;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.NumberField;
import com.sencha.gxt.widget.core.client.form.NumberPropertyEditor;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;
import com.sencha.gxt.widget.core.client.tree.Tree;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.ui.AbstractView;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.ui.resource.Resources;

/**
 * 栏目管理：栏目树 + 编辑表单。"新增下级"在所选栏目下（未选时为顶级）新建栏目，"保存"修改所选栏目。
 */
public class Cms_LmglViewImpl extends AbstractView<Cms_LmglView.Presenter, Object> implements Cms_LmglView {
	/**
	 * Keyed by channel id, so each channel id can appear only once in the tree.
	 */
	private TreeStore<T_Cms_Channel> store;
	private Tree<T_Cms_Channel, String> tree;
	/**
	 * Channel last picked in the tree, or null when nothing is picked. With null, Add creates a
	 * top-level channel, and Save and Delete stop with an alert.
	 */
	private T_Cms_Channel selected;

	private TextField tfMc = new TextField();
	private NumberField<Short> nfPx = new NumberField<Short>(new NumberPropertyEditor.ShortPropertyEditor());
	private CheckBox cbZt = new CheckBox();
	private TextField tfGotoUrl = new TextField();
	private TextField tfPicUrl = new TextField();
	private TextField tfBz = new TextField();

	public Cms_LmglViewImpl(String viewId) {
		super(viewId);
	}

	@Override
	public void initViewUI() {
		store = new TreeStore<T_Cms_Channel>(new ModelKeyProvider<T_Cms_Channel>() {
			@Override
			public String getKey(T_Cms_Channel item) {
				return item.getId();
			}
		});
		// Tree labels come from mc. setValue does nothing, so the tree never writes back into a
		// channel.
		tree = new Tree<T_Cms_Channel, String>(store, new ValueProvider<T_Cms_Channel, String>() {
			@Override
			public String getValue(T_Cms_Channel object) {
				return object.getMc();
			}

			@Override
			public void setValue(T_Cms_Channel object, String value) {
			}

			@Override
			public String getPath() {
				return "mc";
			}
		});
		// Single selection keeps selected to one channel, which every button handler relies on.
		tree.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		tree.getSelectionModel().addSelectionHandler(new SelectionHandler<T_Cms_Channel>() {
			@Override
			public void onSelection(SelectionEvent<T_Cms_Channel> event) {
				selected = event.getSelectedItem();
				showChannel(selected);
			}
		});

		ContentPanel west = new ContentPanel();
		west.setHeadingText("栏目");
		west.add(tree);

		VerticalLayoutContainer form = new VerticalLayoutContainer();
		cbZt.setBoxLabel("启用");
		form.add(new FieldLabel(tfMc, "栏目名称"), new VerticalLayoutData(1, -1));
		form.add(new FieldLabel(nfPx, "排序"), new VerticalLayoutData(1, -1));
		form.add(new FieldLabel(cbZt, "状态"), new VerticalLayoutData(1, -1));
		form.add(new FieldLabel(tfGotoUrl, "链接地址"), new VerticalLayoutData(1, -1));
		form.add(new FieldLabel(tfPicUrl, "图片地址"), new VerticalLayoutData(1, -1));
		form.add(new FieldLabel(tfBz, "备注"), new VerticalLayoutData(1, -1));

		ToolBar tb = new ToolBar();
		TextButton btAdd = new TextButton("新增下级", Resources.INSTANCE.add());
		btAdd.addSelectHandler(new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				T_Cms_Channel c = readForm(new T_Cms_Channel());
				if (c == null)
					return;
				// A child sits one level below its parent. A parent with cj 2 gives the child cj
				// 3, and a parent with no cj counts as 0, giving 1. Without a selection the new
				// channel gets level 1 and no parent id.
				if (selected != null) {
					c.setParentId(selected.getId());
					c.setCj((short) ((selected.getCj() == null ? 0 : selected.getCj()) + 1));
				} else {
					c.setCj((short) 1);
				}
				// Every channel created here gets lb 1.
				c.setLb((short) 1);
				presenter.doAdd(c);
			}
		});
		TextButton btSave = new TextButton("保存", Resources.INSTANCE.save());
		btSave.addSelectHandler(new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				if (selected == null) {
					DialogUtils.showAlertDialog("注意", "请选择您要修改的【栏目】！");
					return;
				}
				// The form is read into a copy, so the channel held in the store stays unchanged.
				// The copy keeps id, parentId, cj and lb, which the form cannot edit.
				T_Cms_Channel c = readForm(copy(selected));
				if (c != null)
					presenter.doUpdate(c);
			}
		});
		TextButton btDel = new TextButton("删除", Resources.INSTANCE.delete());
		btDel.addSelectHandler(new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				if (selected == null) {
					DialogUtils.showAlertDialog("注意", "请选择您要删除的【栏目】！");
					return;
				}
				presenter.doDelete(selected);
			}
		});
		TextButton btRefresh = new TextButton("刷新", Resources.INSTANCE.refresh());
		btRefresh.addSelectHandler(new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				presenter.loadChannels();
			}
		});
		// Add, Save and Delete appear only for users who hold the right named by this view id.
		// Refresh is shown to everyone.
		if (App.getCurrentUser().hasRight(getViewId())) {
			tb.add(btAdd);
			tb.add(btSave);
			tb.add(btDel);
		}
		tb.add(btRefresh);

		VerticalLayoutContainer center = new VerticalLayoutContainer();
		center.add(tb, new VerticalLayoutData(1, -1));
		center.add(form, new VerticalLayoutData(1, 1, new Margins(10)));

		BorderLayoutContainer bc = new BorderLayoutContainer();
		BorderLayoutData westData = new BorderLayoutData(220);
		westData.setSplit(true);
		westData.setMargins(new Margins(0, 5, 0, 0));
		bc.setWestWidget(west, westData);
		bc.setCenterWidget(center);
		setWidget(bc);

		// Loads the tree as soon as the layout exists; the result comes back through showChannels.
		presenter.loadChannels();
	}

	/**
	 * Copies only the identity and hierarchy fields; readForm fills in the rest.
	 */
	private T_Cms_Channel copy(T_Cms_Channel s) {
		T_Cms_Channel c = new T_Cms_Channel(s.getId(), s.getMc());
		c.setParentId(s.getParentId());
		c.setCj(s.getCj());
		c.setLb(s.getLb());
		return c;
	}

	/**
	 * Shows an alert and returns null when the name is blank, so callers must stop on null.
	 * Otherwise it writes into c the trimmed name, px (empty becomes 0), zt (1 when ticked, 2 when
	 * not) and the URL and note texts as typed, and returns the same object.
	 */
	private T_Cms_Channel readForm(T_Cms_Channel c) {
		String mc = tfMc.getCurrentValue();
		if (mc == null || mc.trim().length() == 0) {
			DialogUtils.showAlertDialog("注意", "请输入【栏目名称】！");
			return null;
		}
		c.setMc(mc.trim());
		c.setPx(nfPx.getCurrentValue() == null ? (short) 0 : nfPx.getCurrentValue());
		c.setZt(Boolean.TRUE.equals(cbZt.getValue()) ? (short) 1 : (short) 2);
		c.setGotoUrl(tfGotoUrl.getCurrentValue());
		c.setPicUrl(tfPicUrl.getCurrentValue());
		c.setBz(tfBz.getCurrentValue());
		return c;
	}

	private void showChannel(T_Cms_Channel c) {
		tfMc.setValue(c == null ? null : c.getMc());
		nfPx.setValue(c == null ? null : c.getPx());
		// A null channel or a null zt ticks the box, so a cleared form starts out as enabled.
		cbZt.setValue(c == null || c.getZt() == null || c.getZt() == 1);
		tfGotoUrl.setValue(c == null ? null : c.getGotoUrl());
		tfPicUrl.setValue(c == null ? null : c.getPicUrl());
		tfBz.setValue(c == null ? null : c.getBz());
	}

	@Override
	public void showChannels(T_Cms_Channel root) {
		// Clearing selected and the form here stops them from pointing at a channel that is no
		// longer in the store.
		store.clear();
		selected = null;
		showChannel(null);
		// The root node itself is not shown. Its children become the top-level nodes, and
		// addChildren places each subtree under them.
		if (root != null && root.getChildren() != null) {
			for (T_Cms_Channel c : root.getChildren()) {
				store.add(c);
				addChildren(c);
			}
		}
		tree.expandAll();
	}

	/**
	 * Walks the subtree depth first and adds each child before its own children, because a child
	 * can only be attached under a parent that is already in the store.
	 */
	private void addChildren(T_Cms_Channel parent) {
		if (parent.getChildren() == null)
			return;
		for (T_Cms_Channel c : parent.getChildren()) {
			store.add(parent, c);
			addChildren(c);
		}
	}
}
