/*
 * Shows a toolbar with a Save button above a resource ID field and a keywords field. initViewData
 * copies a Res_Zy into both fields, and Save passes their current values to the presenter's
 * doSave.
 */
package com.dortavo.znts.res.client.ui.impl;

import com.dortavo.znts.res.client.ui.KeywordsForm;
import com.dortavo.znts.res.shared.model.Res_Zy;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;

import eb.gwt.gxt3.ui.AbstractView;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.ui.resource.Resources;

/**
 * 修改资源关键词。
 */
public class KeywordsFormImpl extends AbstractView<KeywordsForm.Presenter, Res_Zy> implements KeywordsForm {
	private TextField tfZyID = new TextField();
	private TextField tfGjz = new TextField();

	public KeywordsFormImpl(String viewId) {
		super(viewId);
	}

	@Override
	public void initViewUI() {
		ToolBar tb = new ToolBar();
		tb.add(FindingViewImpl.button("保存", Resources.INSTANCE.save(), new Runnable() {
			public void run() {
				// Only the resource ID is required; the keywords value goes to doSave as it is,
				// null included.
				if (tfZyID.getCurrentValue() == null) {
					DialogUtils.showAlertDialog("注意", "请输入【资源号】！");
					return;
				}
				presenter.doSave(tfZyID.getCurrentValue(), tfGjz.getCurrentValue());
			}
		}));
		VerticalLayoutContainer con = new VerticalLayoutContainer();
		// Width 1 fills the container's width; height -1 lets each row keep its own height.
		con.add(tb, new VerticalLayoutData(1, -1));
		con.add(new FieldLabel(tfZyID, "资源号"), new VerticalLayoutData(1, -1));
		con.add(new FieldLabel(tfGjz, "关键词"), new VerticalLayoutData(1, -1));
		setWidget(con);
	}

	@Override
	public void initViewData(Res_Zy param) {
		super.initViewData(param);
		// A null param empties both fields, so the form can open blank.
		tfZyID.setValue(param == null ? null : param.getId());
		tfGjz.setValue(param == null ? null : param.getGjz());
	}
}
