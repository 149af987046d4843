/*
 * GWT form dialog that edits one download resource and posts it, with its file, as a multipart
 * POST to upload.do. The view id alone decides between create and edit. doSubmit checks the title
 * and fills hidden fields, including numeric resource type and user type, before the browser
 * submits; the submit-complete handler strips HTML from the reply, treats a reply starting with
 * "0" as failure, and otherwise hands a bean to the presenter, which fires the list event and
 * closes the dialog.
 */
package com.dortavo.znts.base.client.ui.impl;

import com.dortavo.znts.base.client.ui.Znts_XzzyForm;
import com.dortavo.znts.base.shared.model.B_Xzzy;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.Hidden;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.event.SubmitCompleteEvent;
import com.sencha.gxt.widget.core.client.form.CheckBox;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.FileUploadField;
import com.sencha.gxt.widget.core.client.form.FormPanel;
import com.sencha.gxt.widget.core.client.form.NumberField;
import com.sencha.gxt.widget.core.client.form.NumberPropertyEditor;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.ui.AbstractView;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.ui.resource.Resources;

/**
 * 下载资源的新建（301601）与修改表单：字段与附件（tjfj）一起以 multipart 提交到 upload.do。
 */
public class Znts_XzzyFormImpl extends AbstractView<Znts_XzzyForm.Presenter, B_Xzzy> implements Znts_XzzyForm {
	private FormPanel form;
	/**
	 * Each hidden input is posted under the name given here; doSubmit and initViewData set them
	 * because the server only sees posted fields.
	 */
	private Hidden hdId = new Hidden("id");
	private Hidden hdIsNew = new Hidden("isNew");
	private Hidden hdUser = new Hidden("currentUser");
	private Hidden hdFile = new Hidden("uploadFileName");
	/**
	 * The publish checkbox has no form name, so its state is sent only through this field as "1"
	 * or "0".
	 */
	private Hidden hdZt = new Hidden("zt");
	private TextField tfTitle = new TextField();
	private CheckBox cbZt = new CheckBox();
	private FileUploadField fuFile = new FileUploadField();
	/**
	 * The two number fields are given no form name, so their values reach the server only through
	 * these hidden fields, set in doSubmit.
	 */
	private Hidden hdType = new Hidden("type");
	private Hidden hdUserType = new Hidden("usertype");
	private NumberField<Short> nfType = new NumberField<Short>(new NumberPropertyEditor.ShortPropertyEditor());
	private NumberField<Integer> nfUserType = new NumberField<Integer>(new NumberPropertyEditor.IntegerPropertyEditor());

	public Znts_XzzyFormImpl(String viewId) {
		super(viewId);
	}

	private boolean isNew() {
		// Only view id 301601 means a new record; every other id is handled as an edit.
		return "301601".equals(getViewId());
	}

	@Override
	public void initViewUI() {
		form = new FormPanel();
		form.setAction(GWT.getHostPageBaseURL() + "upload.do");
		// Multipart encoding lets the file input named tjfj upload its content along with the
		// other fields.
		form.setEncoding(FormPanel.Encoding.MULTIPART);
		form.setMethod(FormPanel.Method.POST);
		tfTitle.setName("title");
		cbZt.setBoxLabel("发布");
		fuFile.setName("tjfj");

		VerticalLayoutContainer con = new VerticalLayoutContainer();
		// Constant hidden field added with the rest so it goes out on every submit.
		con.add(new Hidden("impl", IMPL));
		con.add(hdId);
		con.add(hdIsNew);
		con.add(hdUser);
		con.add(hdFile);
		con.add(hdZt);
		con.add(hdType);
		con.add(hdUserType);
		con.add(new FieldLabel(tfTitle, "标题"), new VerticalLayoutData(1, -1));
		con.add(new FieldLabel(nfType, "资源类型"), new VerticalLayoutData(1, -1));
		con.add(new FieldLabel(nfUserType, "面向用户类型(0-所有)"), new VerticalLayoutData(1, -1));
		con.add(new FieldLabel(cbZt, "状态"), new VerticalLayoutData(1, -1));
		con.add(new FieldLabel(fuFile, "附件"), new VerticalLayoutData(1, -1));
		form.setWidget(con);
		form.addSubmitCompleteHandler(new SubmitCompleteEvent.SubmitCompleteHandler() {
			@Override
			public void onSubmitComplete(SubmitCompleteEvent event) {
				// Tags are stripped because the reply may arrive wrapped in HTML; a null reply
				// becomes empty and counts as success. Example: "<pre>0no file</pre>" becomes "0no
				// file" and the alert shows "no file".
				String r = event.getResults() == null ? "" : event.getResults().replaceAll("<[^>]*>", "").trim();
				if (r.startsWith("0")) {
					DialogUtils.showAlertDialog("注意", "保存失败：" + r.substring(1));
					return;
				}
				// Uses a new bean when there is no initial data; only the title comes from the
				// form, so the rest of the bean is left as it was.
				B_Xzzy bean = getInitViewData() == null ? new B_Xzzy() : getInitViewData();
				bean.setTitle(tfTitle.getCurrentValue());
				presenter.onSaved(bean, isNew());
			}
		});

		ToolBar tb = new ToolBar();
		// Save runs doSubmit, so the title check and hidden-field filling always happen before the
		// form is sent.
		tb.add(Znts_XzzyViewImpl.button("保存", Resources.INSTANCE.save(), new Runnable() {
			public void run() {
				doSubmit();
			}
		}));
		tb.add(Znts_XzzyViewImpl.button("关闭", Resources.INSTANCE.close(), new Runnable() {
			public void run() {
				close();
			}
		}));
		VerticalLayoutContainer main = new VerticalLayoutContainer();
		main.add(tb, new VerticalLayoutData(1, -1));
		main.add(form, new VerticalLayoutData(1, 1));
		setWidget(main);
	}

	private void doSubmit() {
		String title = tfTitle.getCurrentValue();
		// A blank or whitespace-only title stops the submit before any hidden field changes.
		if (title == null || title.trim().length() == 0) {
			DialogUtils.showAlertDialog("注意", "请输入【标题】！");
			return;
		}
		String file = fuFile.getValue();
		// uploadFileName holds the chosen file's value, or an empty string when no file was
		// selected.
		hdFile.setValue(file == null ? "" : file);
		// Status is "1" only for a ticked box; unticked or null posts "0".
		hdZt.setValue(Boolean.TRUE.equals(cbZt.getValue()) ? "1" : "0");
		hdIsNew.setValue(isNew() ? "new" : "edit");
		// Assumes a logged-in user, since getUserid is called on the current user with no null
		// check.
		hdUser.setValue(App.getCurrentUser().getUserid());
		// An empty type box falls back to 1 and an empty user-type box to 0, so both hidden fields
		// always hold a number; e.g. clearing the type box posts "1".
		hdType.setValue(String.valueOf(nfType.getCurrentValue() == null ? 1 : nfType.getCurrentValue()));
		hdUserType.setValue(String.valueOf(nfUserType.getCurrentValue() == null ? 0 : nfUserType.getCurrentValue()));
		form.submit();
	}

	@Override
	public void initViewData(B_Xzzy param) {
		super.initViewData(param);
		// In the new-record dialog the param is ignored, so fields start empty or at their
		// defaults.
		B_Xzzy bean = isNew() ? null : param;
		hdId.setValue(bean == null ? "" : bean.getId());
		tfTitle.setValue(bean == null ? null : bean.getTitle());
		// Publish is ticked when there is no bean or no status; only a status other than 1, such
		// as 0, unticks it.
		cbZt.setValue(bean == null || bean.getStatus() == null || bean.getStatus() == 1);
		// Stored values are loaded for an edit, while a new record or a missing value gets type 1
		// and user type 0, the same fallbacks doSubmit posts.
		nfType.setValue(bean == null || bean.getType() == null ? (short) 1 : bean.getType());
		nfUserType.setValue(bean == null || bean.getUsertype() == null ? 0 : bean.getUsertype());
	}

	/**
	 * 关闭时注销列表注册的保存事件,下次打开对话框时由当前的列表重新注册
	 */
	@Override
	public void release() {
		App.removeHandler(Znts_XzzyForm.XzzyEvent.TYPE);
	}
}
