/*
 * Presenter for the resource-creation form. It fetches the knowledge points for a given subject
 * and grade through ResService and reports the result of the form's own upload submit.
 */
package com.dortavo.znts.res.client.activity;

import com.dortavo.zntk.jbzl.shared.model.B_Xkzsd;
import com.dortavo.znts.res.client.service.ResService;
import com.dortavo.znts.res.client.service.ResServiceAsync;
import com.dortavo.znts.res.client.ui.CreatingForm;

import eb.gwt.DefaultAsyncCallback;
import eb.gwt.RPCUtils;
import eb.gwt.gxt3.activity.AppActivity;
import eb.gwt.gxt3.ui.DialogUtils;

import java.util.List;

/**
 * 创建资源：findXkzsdByKmhAndNjh 列出知识点，表单本身提交到 upload.do。
 */
public class CreatingActivity extends AppActivity<CreatingForm, Object> implements CreatingForm.Presenter {

	@Override
	protected void initPresenter() {
		view.setPresenter(this);
	}

	@Override
	public void loadZsds(String kmh, int njh) {
		// A new service proxy is created for each call; the callback fills the form's
		// knowledge-point grid with whatever list comes back.
		ResServiceAsync service = RPCUtils.createService(ResService.class);
		service.findXkzsdByKmhAndNjh(kmh, njh, new DefaultAsyncCallback<List<B_Xkzsd>>() {
			@Override
			public void onSuccess(List<B_Xkzsd> result) {
				view.showZsds(result);
			}
		});
	}

	/**
	 * Called from the form's submit-complete handler. On success it shows a notice and resets the
	 * form; on failure it shows the server's message in an alert.
	 */
	@Override
	public void onUploaded(boolean ok, String msg) {
		if (ok) {
			DialogUtils.showInfoDisplay("资源创建成功！");
			view.reset();
		} else {
			DialogUtils.showAlertDialog("注意", "资源创建失败：" + msg);
		}
	}
}
