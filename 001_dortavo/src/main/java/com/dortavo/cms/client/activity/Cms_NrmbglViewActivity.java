/*
 * Presenter for the user's message templates. query lists them for the current user id with an
 * optional search text. Save and delete both re-run the last search, so the list keeps the user's
 * filter. lastSearch is the only state, and every query call sets it.
 */
package com.dortavo.cms.client.activity;

import com.dortavo.cms.client.service.T_Cms_Service;
import com.dortavo.cms.client.service.T_Cms_ServiceAsync;
import com.dortavo.cms.client.ui.Cms_NrmbglView;
import com.dortavo.cms.shared.model.T_Cms_Nr;

import eb.gwt.DefaultAsyncCallback;
import eb.gwt.DialogAction;
import eb.gwt.RPCUtils;
import eb.gwt.gxt3.App;
import eb.gwt.gxt3.activity.AppActivity;
import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.DialogUtils;

import java.util.List;

/**
 * 内容模板：queryXxNrMb（按当前用户，可按名称/内容查找）、saveXxNrMb、delXxNrMb。
 */
public class Cms_NrmbglViewActivity extends AppActivity<Cms_NrmbglView, Object> implements Cms_NrmbglView.Presenter {
	/**
	 * Last text passed to query; null until the first query, then reused by save and delete.
	 */
	private String lastSearch;

	public Cms_NrmbglViewActivity(AppPlace<Object> place) {
		super(place);
	}

	@Override
	protected void initPresenter() {
		view.setPresenter(this);
	}

	private T_Cms_ServiceAsync getService() {
		return RPCUtils.createService(T_Cms_Service.class);
	}

	@Override
	public void query(String search) {
		// Stored before the call, so a refresh triggered later repeats this filter even if this
		// reply has not arrived yet.
		lastSearch = search;
		getService().queryXxNrMb(App.getCurrentUser().getUserid(), search, new DefaultAsyncCallback<List<T_Cms_Nr>>() {
			@Override
			public void onSuccess(List<T_Cms_Nr> result) {
				view.showTemplates(result);
			}
		});
	}

	@Override
	public void doSave(T_Cms_Nr nr) {
		getService().saveXxNrMb(nr, new DefaultAsyncCallback<Integer>() {
			@Override
			public void onSuccess(Integer result) {
				DialogUtils.showInfoDisplay("【内容模板】保存成功！");
				// The result is ignored; any reply counts as saved.
				query(lastSearch);
			}
		});
	}

	@Override
	public void doDelete(final List<T_Cms_Nr> list) {
		DialogAction yes = new DialogAction() {
			@Override
			public void action() {
				getService().delXxNrMb(list, new DefaultAsyncCallback<Integer>() {
					@Override
					public void onSuccess(Integer result) {
						// The returned count is shown as the number removed; for example, three
						// selected templates with a reply of 3 read as three deleted.
						DialogUtils.showInfoDisplay("删除了 " + result + " 个【内容模板】！");
						query(lastSearch);
					}
				});
			}
		};
		DialogUtils.showConfirmDialog("提示", "您确定需要删除所选【内容模板】吗？", yes, null);
	}
}
