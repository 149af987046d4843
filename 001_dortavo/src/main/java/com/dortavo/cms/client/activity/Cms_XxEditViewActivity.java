/*
 * Presenter for the add and edit dialogs of an info item. It loads the channel tree for the
 * channel picker and saves the form, choosing addInfos or updateInfos by the isNew flag. After a
 * successful save it fires an XxEditEvent carrying the saved info and the add or update type, then
 * closes the dialog. Any list screen registered for that event can then reload.
 */
package com.dortavo.cms.client.activity;

import com.dortavo.cms.client.service.T_Cms_Service;
import com.dortavo.cms.client.service.T_Cms_ServiceAsync;
import com.dortavo.cms.client.ui.Cms_XxEditView;
import com.dortavo.cms.shared.model.T_Cms_Channel;
import com.dortavo.cms.shared.model.T_Cms_Info;

import eb.gwt.DefaultAsyncCallback;
import eb.gwt.RPCUtils;
import eb.gwt.gxt3.App;
import eb.gwt.gxt3.activity.AppActivity;
import eb.gwt.gxt3.activity.AppEvent;
import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.DialogUtils;

/**
 * 信息新增（addInfos）/修改（updateInfos，修改的列由服务决定）；保存后发 XxEditEvent 让列表刷新。
 */
public class Cms_XxEditViewActivity extends AppActivity<Cms_XxEditView, T_Cms_Info> implements
		Cms_XxEditView.Presenter {

	public Cms_XxEditViewActivity(AppPlace<T_Cms_Info> place) {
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
	public void loadChannels() {
		getService().getChannel(new DefaultAsyncCallback<T_Cms_Channel>() {
			@Override
			public void onSuccess(T_Cms_Channel result) {
				view.showChannels(result);
			}
		});
	}

	@Override
	public void doSave(final boolean isNew) {
		final T_Cms_Info info = view.getModelData();
		// A null model means the form failed validation, so nothing is sent and the dialog stays
		// open.
		if (info == null)
			return;
		DefaultAsyncCallback<Integer> cb = new DefaultAsyncCallback<Integer>() {
			@Override
			public void onSuccess(Integer result) {
				DialogUtils.showInfoDisplay((isNew ? "新增" : "修改") + "【信息】保存成功！");
				// TY_ADD or TY_UPDATE follows the same isNew flag that chose the service call.
				App.fireEvent(new Cms_XxEditView.XxEditEvent(info, isNew ? AppEvent.TY_ADD : AppEvent.TY_UPDATE));
				view.close();
			}
		};
		if (isNew) {
			getService().addInfos(info, cb);
		} else {
			// Unlike doPublish on the list screen, which names three columns, this passes null for
			// the column list.
			getService().updateInfos(info, null, cb);
		}
	}
}
