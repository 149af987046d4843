/*
 * Presenter for the file-upload form. The form submits itself, and this class only reports the
 * result given to onUploaded, either as a notice or as an alert carrying the server message.
 */
package com.dortavo.znts.res.client.activity;

import com.dortavo.znts.res.client.ui.UploadFileForm;
import com.dortavo.znts.res.shared.model.Res_Zy;

import eb.gwt.gxt3.activity.AppActivity;
import eb.gwt.gxt3.ui.DialogUtils;

/**
 * 上传资源文件：表单本身提交到 upload.do（UploadServiceImpl，submitType=uploadOnly）。
 */
public class UploadFileActivity extends AppActivity<UploadFileForm, Res_Zy> implements UploadFileForm.Presenter {

	@Override
	protected void initPresenter() {
		view.setPresenter(this);
	}

	@Override
	public void onUploaded(boolean ok, String msg) {
		if (ok) {
			DialogUtils.showInfoDisplay("文件上传成功！");
		} else {
			DialogUtils.showAlertDialog("注意", "文件上传失败：" + msg);
		}
	}
}
