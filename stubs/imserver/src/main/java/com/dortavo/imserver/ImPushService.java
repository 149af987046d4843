// Stands in for the IM platform's server: jsxx_admin's PushService (push tasks delivered through the XMPP server).
package com.dortavo.imserver;

import com.dortavo.jsxx.imp.bean.PushTask;
import com.dortavo.jsxx.imp.bean.TySetting;
import com.dortavo.jsxx.imp.rpc.PushService;

import eb.dao.DataAccessException;

import java.util.Collection;
import java.util.List;

public class ImPushService implements PushService {
	private final PushCenter push;
	private final ImXMPPAppService app;

	public ImPushService(PushCenter push, ImXMPPAppService app) {
		this.push = push;
		this.app = app;
	}

	public String onTask(PushTask task, List<String> onlineReceivers) throws ReceiveException {
		return push.onTask(task, onlineReceivers);
	}

	/** PushTask 里没有可据以计算接收人的信息, 接收人为空: 按接口说明抛出 ReceiveException */
	public String onTask(PushTask task) throws ReceiveException {
		return push.onTask(task, null);
	}

	public void onReceiversAdd(String taskId, List<String> receivers) throws ReceiveException {
		push.onReceiversAdd(taskId, receivers);
	}

	public void cancelTask(String taskid) throws DataAccessException {
		try {
			push.cancelTask(taskid);
		} catch (Exception e) {
			throw new DataAccessException(e.getMessage());
		}
	}

	public void updateTySetting(String appId) {
		app.clear(appId);
	}

	public void updateTySetting(String appId, TySetting tySetting) {
		app.put(appId, tySetting);
	}

	public Collection<String> queryReceivers(String taskId, Collection<Short> statuses) throws Exception {
		return push.queryReceivers(taskId, statuses);
	}

	public Collection<TySetting> getTySettingsInCache(String corpcode) {
		return app.get(corpcode);
	}
}
