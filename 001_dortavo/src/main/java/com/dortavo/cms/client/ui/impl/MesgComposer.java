/*
 * Lays out a form for one outgoing message and turns its current input into a MesgBean. The
 * constructor adds type radios, a title field and a template combo whose selection copies the
 * template text into the content area. It also adds the recipient-type checkboxes, but only when
 * withDx is true, and the SMS checkbox, which is always added. setTemplates fills the combo. getDx
 * and getMesg read the fields at call time, and getMesg rejects empty input by alerting and
 * returning null.
 */
package com.dortavo.cms.client.ui.impl;

import com.dortavo.cms.shared.model.MesgBean;
import com.dortavo.cms.shared.model.T_Cms_Nr;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.sencha.gxt.cell.core.client.form.ComboBoxCell.TriggerAction;
import com.sencha.gxt.data.shared.LabelProvider;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.widget.core.client.container.HorizontalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.form.CheckBox;
import com.sencha.gxt.widget.core.client.form.ComboBox;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.Radio;
import com.sencha.gxt.widget.core.client.form.TextArea;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.google.gwt.user.client.ui.HasValue;
import com.sencha.gxt.core.client.util.ToggleGroup;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.ui.DialogUtils;

import java.sql.Timestamp;
import java.util.List;

/**
 * 快速发送与联合发送共用的消息编辑区：类型（通知/资讯）、标题、内容（可从内容模板带入）、
 * 推送对象（教师 1、学生 2、家长 4 相加）与是否同时发短信。
 */
class MesgComposer extends VerticalLayoutContainer {
	private Radio rdTz = new Radio();
	private Radio rdZx = new Radio();
	private TextField tfTitle = new TextField();
	private TextArea taNr = new TextArea();
	private CheckBox cbJs = new CheckBox();
	private CheckBox cbXs = new CheckBox();
	private CheckBox cbJz = new CheckBox();
	private CheckBox cbDx = new CheckBox();
	/**
	 * Template list behind the combo; setTemplates replaces it as a whole.
	 */
	private ListStore<T_Cms_Nr> mbStore;

	MesgComposer(boolean withDx) {
		rdTz.setBoxLabel("通知");
		rdZx.setBoxLabel("资讯");
		rdTz.setValue(true);
		// The toggle group makes the two radios exclusive. Notice starts selected, so type 1 is
		// the default.
		ToggleGroup tg = new ToggleGroup();
		tg.add(rdTz);
		tg.add(rdZx);
		HorizontalLayoutContainer hTy = new HorizontalLayoutContainer();
		hTy.add(rdTz);
		hTy.add(rdZx);

		mbStore = new ListStore<T_Cms_Nr>(new ModelKeyProvider<T_Cms_Nr>() {
			@Override
			public String getKey(T_Cms_Nr item) {
				return item.getId();
			}
		});
		ComboBox<T_Cms_Nr> cbMb = new ComboBox<T_Cms_Nr>(mbStore, new LabelProvider<T_Cms_Nr>() {
			@Override
			public String getLabel(T_Cms_Nr item) {
				return item.getMc();
			}
		});
		cbMb.setTriggerAction(TriggerAction.ALL);
		// Not editable, and trigger action ALL shows the full list, so the user can only pick an
		// existing template and never type free text.
		cbMb.setEditable(false);
		cbMb.addSelectionHandler(new SelectionHandler<T_Cms_Nr>() {
			@Override
			public void onSelection(SelectionEvent<T_Cms_Nr> event) {
				// Picking a template overwrites any content already typed.
				if (event.getSelectedItem() != null)
					taNr.setValue(event.getSelectedItem().getNr());
			}
		});

		cbJs.setBoxLabel("教师");
		cbXs.setBoxLabel("学生");
		cbJz.setBoxLabel("家长");
		cbDx.setBoxLabel("同时发送短信");
		HorizontalLayoutContainer hDx = new HorizontalLayoutContainer();
		// When withDx is false the three type boxes are never added, so they stay unchecked and
		// getDx returns 0.
		if (withDx) {
			hDx.add(cbJs);
			hDx.add(cbXs);
			hDx.add(cbJz);
		}
		hDx.add(cbDx);

		add(new FieldLabel(hTy, "类型"), new VerticalLayoutData(1, 25));
		add(new FieldLabel(tfTitle, "标题"), new VerticalLayoutData(1, -1));
		add(new FieldLabel(cbMb, "内容模板"), new VerticalLayoutData(1, -1));
		add(new FieldLabel(taNr, "内容"), new VerticalLayoutData(1, 100));
		add(new FieldLabel(hDx, "推送对象"), new VerticalLayoutData(1, 25));
	}

	void setTemplates(List<T_Cms_Nr> list) {
		// Clears before adding so repeated calls do not pile up templates; a null list leaves the
		// combo empty.
		mbStore.clear();
		if (list != null)
			mbStore.addAll(list);
	}

	private static boolean checked(HasValue<Boolean> c) {
		// A null value counts as unchecked.
		return Boolean.TRUE.equals(c.getValue());
	}

	/**
	 * 对象位集：教师 1、学生 2、家长 4。
	 */
	int getDx() {
		// For example, students and parents together give 2 + 4 = 6.
		return (checked(cbJs) ? 1 : 0) + (checked(cbXs) ? 2 : 0) + (checked(cbJz) ? 4 : 0);
	}

	/**
	 * 编辑区内容；标题或内容为空时提示并返回 null。dx 由调用方决定。
	 */
	MesgBean getMesg(int dx) {
		// The title is trimmed both for the check and for storage. The content is trimmed only for
		// the emptiness check and is stored as typed.
		String title = tfTitle.getCurrentValue();
		String nr = taNr.getCurrentValue();
		if (title == null || title.trim().length() == 0 || nr == null || nr.trim().length() == 0) {
			DialogUtils.showAlertDialog("注意", "请输入【标题】和【内容】！");
			return null;
		}
		MesgBean m = new MesgBean();
		// Type 1 for notice, 2 for information, following the radio state.
		m.setTy(checked(rdTz) ? 1 : 2);
		m.setTitle(title.trim());
		m.setNr(nr);
		m.setDx(dx);
		m.setTarget("activity");
		m.setFsr(App.getCurrentUser().getUserid());
		m.setStartTime(new Timestamp(System.currentTimeMillis()));
		m.setSendDx(checked(cbDx));
		return m;
	}
}
