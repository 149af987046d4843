/*
 * Presenter for channel management. It loads the channel tree from getChannel and pushes it to the
 * view, then saves, updates or deletes a channel and reloads the whole tree after each successful
 * change. Add and update share one result rule: -1 stops with a name-exists alert, and any other
 * value counts as success. Delete first asks for confirmation and only then calls the service.
 */
package com.dortavo.cms.client.activity;

import com.dortavo.cms.client.service.T_Cms_Service;
import com.dortavo.cms.client.service.T_Cms_ServiceAsync;
import com.dortavo.cms.client.ui.Cms_LmglView;
import com.dortavo.cms.shared.model.T_Cms_Channel;

import eb.gwt.DefaultAsyncCallback;
import eb.gwt.DialogAction;
import eb.gwt.RPCUtils;
import eb.gwt.gxt3.activity.AppActivity;
import eb.gwt.gxt3.place.AppPlace;
import eb.gwt.gxt3.ui.DialogUtils;

/**
 * 栏目管理：读取栏目树，新增（重名时服务返回 -1）、修改、删除栏目。
 */
public class Cms_LmglViewActivity extends AppActivity<Cms_LmglView, Object> implements Cms_LmglView.Presenter {

	public Cms_LmglViewActivity(AppPlace<Object> place) {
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
	public void doAdd(T_Cms_Channel channel) {
		getService().doAddChannel(channel, new DefaultAsyncCallback<Integer>() {
			@Override
			public void onSuccess(Integer result) {
				// Only -1 is treated as a clash; null or any other number falls through to the
				// success path, and a clash skips the tree reload.
				if (result != null && result == -1) {
					DialogUtils.showAlertDialog("注意", "栏目名称已存在！");
					return;
				}
				DialogUtils.showInfoDisplay("新增【栏目】保存成功！");
				loadChannels();
			}
		});
	}

	@Override
	public void doUpdate(T_Cms_Channel channel) {
		getService().updateChannel(channel, new DefaultAsyncCallback<Integer>() {
			@Override
			public void onSuccess(Integer result) {
				if (result != null && result == -1) {
					DialogUtils.showAlertDialog("注意", "栏目名称已存在！");
					return;
				}
				DialogUtils.showInfoDisplay("修改【栏目】保存成功！");
				loadChannels();
			}
		});
	}

	@Override
	public void doDelete(final T_Cms_Channel channel) {
		DialogAction yes = new DialogAction() {
			@Override
			public void action() {
				// The reply value is not checked, so any result, 0 included, is reported as a
				// successful delete and the tree is reloaded.
				getService().doDeleteChannel(channel, false, new DefaultAsyncCallback<Integer>() {
					@Override
					public void onSuccess(Integer result) {
						DialogUtils.showInfoDisplay("删除【栏目】操作成功！");
						loadChannels();
					}
				});
			}
		};
		// The service call lives only inside the yes action, so nothing is deleted unless the user
		// confirms.
		DialogUtils.showConfirmDialog("提示", "您确定需要删除栏目【" + channel.getMc() + "】吗？", yes, null);
	}
}
