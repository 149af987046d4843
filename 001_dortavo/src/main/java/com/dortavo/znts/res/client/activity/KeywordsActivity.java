/*
 * Presenter for the keyword form. It saves a resource's keywords through ResService and shows a
 * notice when the call succeeds.
 */
package com.dortavo.znts.res.client.activity;

import com.dortavo.znts.res.client.service.ResService;
import com.dortavo.znts.res.client.service.ResServiceAsync;
import com.dortavo.znts.res.client.ui.KeywordsForm;
import com.dortavo.znts.res.shared.model.Res_Zy;

import eb.gwt.DefaultAsyncCallback;
import eb.gwt.RPCUtils;
import eb.gwt.gxt3.activity.AppActivity;
import eb.gwt.gxt3.ui.DialogUtils;

/**
 * 修改资源关键词（updateKeywords）。
 */
public class KeywordsActivity extends AppActivity<KeywordsForm, Res_Zy> implements KeywordsForm.Presenter {

	@Override
	protected void initPresenter() {
		view.setPresenter(this);
	}

	@Override
	public void doSave(String zyid, String keywords) {
		ResServiceAsync service = RPCUtils.createService(ResService.class);
		// Only onSuccess is overridden, so failures are handled by DefaultAsyncCallback's own
		// handling. No view refresh or reset follows the save.
		service.updateKeywords(zyid, keywords, new DefaultAsyncCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				DialogUtils.showInfoDisplay("关键词已保存！");
			}
		});
	}
}
