/*
 * Builds a multipart form, through UploadSupport, that attaches a file to an existing resource and
 * sends its keywords again. Upload checks the inputs, copies the bare file name into a hidden
 * field and submits the form. The response text is then split into a success flag and a message
 * for the presenter's onUploaded, and initViewData fills the ID and keyword fields from a Res_Zy.
 */
package com.dortavo.znts.res.client.ui.impl;

import com.dortavo.znts.res.client.ui.CreatingForm;
import com.dortavo.znts.res.client.ui.UploadFileForm;
import com.dortavo.znts.res.shared.model.Res_Zy;
import com.google.gwt.user.client.ui.Hidden;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.event.SubmitCompleteEvent;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.FileUploadField;
import com.sencha.gxt.widget.core.client.form.FormPanel;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;

import eb.gwt.gxt3.ui.AbstractView;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.ui.resource.Resources;

/**
 * 为已创建的资源上传文件，同时可修改关键词。
 */
public class UploadFileFormImpl extends AbstractView<UploadFileForm.Presenter, Res_Zy> implements UploadFileForm {
	private FormPanel form;
	private TextField tfZyID = new TextField();
	private TextField tfGjz = new TextField();
	/**
	 * Holds the chosen file's bare name, posted as parameter "file" alongside the file part.
	 */
	private Hidden hdFile = new Hidden("file");
	private FileUploadField fuFile = new FileUploadField();

	public UploadFileFormImpl(String viewId) {
		super(viewId);
	}

	@Override
	public void initViewUI() {
		form = UploadSupport.createForm();
		// These names become the posted parameter names, so renaming them changes what the
		// receiving end reads.
		tfZyID.setName("zyID");
		tfGjz.setName("gjz");
		fuFile.setName("zyfile");
		VerticalLayoutContainer con = new VerticalLayoutContainer();
		// Both hidden values are posted with every submit, and the user cannot change them.
		con.add(new Hidden("impl", CreatingForm.UPLOAD_IMPL));
		con.add(new Hidden("submitType", "uploadOnly"));
		con.add(hdFile);
		con.add(new FieldLabel(tfZyID, "资源号"), new VerticalLayoutData(1, -1));
		con.add(new FieldLabel(tfGjz, "关键词"), new VerticalLayoutData(1, -1));
		con.add(new FieldLabel(fuFile, "文件"), new VerticalLayoutData(1, -1));
		form.setWidget(con);
		form.addSubmitCompleteHandler(new SubmitCompleteEvent.SubmitCompleteHandler() {
			@Override
			public void onSubmitComplete(SubmitCompleteEvent event) {
				// Tags are stripped first, so a result such as "<pre>1done</pre>" gives success
				// and the message "done".
				String t = UploadSupport.text(event.getResults());
				presenter.onUploaded(UploadSupport.isOk(t), UploadSupport.msg(t));
			}
		});

		ToolBar tb = new ToolBar();
		tb.add(FindingViewImpl.button("上传", Resources.INSTANCE.submit(), new Runnable() {
			public void run() {
				String file = UploadSupport.fileName(fuFile.getValue());
				// When no file is chosen the name is empty and has no dot, so the alert shows; a
				// file name without a dot is refused the same way.
				if (tfZyID.getCurrentValue() == null || file.indexOf('.') < 0) {
					DialogUtils.showAlertDialog("注意", "请输入【资源号】并选择文件！");
					return;
				}
				// This is set before submit so that the posted form already carries it.
				hdFile.setValue(file);
				form.submit();
			}
		}));
		VerticalLayoutContainer main = new VerticalLayoutContainer();
		main.add(tb, new VerticalLayoutData(1, -1));
		main.add(form, new VerticalLayoutData(1, 1));
		setWidget(main);
	}

	@Override
	public void initViewData(Res_Zy param) {
		super.initViewData(param);
		tfZyID.setValue(param == null ? null : param.getId());
		tfGjz.setValue(param == null ? null : param.getGjz());
	}
}
