/*
 * Contract between the resource-creation form and its presenter. The form posts its own fields as
 * multipart data, and the presenter only loads knowledge points and receives the upload result.
 */
package com.dortavo.znts.res.client.ui;

import com.dortavo.zntk.jbzl.shared.model.B_Xkzsd;

import eb.gwt.gxt3.activity.AppPresenter;
import eb.gwt.gxt3.ui.View;

import java.util.List;

/**
 * 创建资源（350001）：资源信息、知识点与文件一起以 multipart 提交到 upload.do（UploadServiceImpl）。
 */
public interface CreatingForm extends View<CreatingForm.Presenter, Object> {
	/**
	 * Sent as the hidden impl field with every submit from CreatingFormImpl.
	 */
	String UPLOAD_IMPL = "com.dortavo.znts.res.server.service.UploadServiceImpl";

	void showZsds(List<B_Xkzsd> list);

	public interface Presenter extends AppPresenter {
		/** 按科目、年级列出可选知识点 */
		void loadZsds(String kmh, int njh);

		void onUploaded(boolean ok, String msg);
	}
}
