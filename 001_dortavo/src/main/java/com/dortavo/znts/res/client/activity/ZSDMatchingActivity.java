/*
 * Presenter for the knowledge-point matching screen. findMatchings asks ResService for the
 * resources linked to a knowledge-point code and passes the list to the view.
 */
package com.dortavo.znts.res.client.activity;

import com.dortavo.znts.res.client.service.ResService;
import com.dortavo.znts.res.client.service.ResServiceAsync;
import com.dortavo.znts.res.client.ui.ZSDMatchingView;
import com.dortavo.znts.res.shared.model.Res_Zy;

import eb.gwt.DefaultAsyncCallback;
import eb.gwt.RPCUtils;
import eb.gwt.gxt3.activity.AppActivity;

import java.util.List;

/**
 * 知识点匹配（findMatchings）。
 */
public class ZSDMatchingActivity extends AppActivity<ZSDMatchingView, Object> implements ZSDMatchingView.Presenter {

	@Override
	protected void initPresenter() {
		view.setPresenter(this);
	}

	@Override
	public void findMatchings(String zsdh) {
		ResServiceAsync service = RPCUtils.createService(ResService.class);
		// The result goes to showMatchings exactly as received, including a null list.
		service.findMatchings(zsdh, new DefaultAsyncCallback<List<Res_Zy>>() {
			@Override
			public void onSuccess(List<Res_Zy> result) {
				view.showMatchings(result);
			}
		});
	}
}
