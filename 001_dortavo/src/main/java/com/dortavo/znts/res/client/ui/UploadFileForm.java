/*
 * Contract for the resource file-upload form, whose presenter only receives the outcome of the
 * form's own submit.
 */
package com.dortavo.znts.res.client.ui;

import com.dortavo.znts.res.shared.model.Res_Zy;

import eb.gwt.gxt3.activity.AppPresenter;
import eb.gwt.gxt3.ui.View;

/**
 * 上传资源文件（350006）：为已创建的资源（入口参数，或输入资源号）上传文件（submitType=uploadOnly）。
 */
public interface UploadFileForm extends View<UploadFileForm.Presenter, Res_Zy> {
	public interface Presenter extends AppPresenter {
		void onUploaded(boolean ok, String msg);
	}
}
