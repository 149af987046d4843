package com.dortavo.jsxx.imp.rpc;

import com.dortavo.jsxx.imp.bean.PushTask;
import com.dortavo.jsxx.imp.bean.TySetting;

import eb.service.Service;

import java.util.Collection;
import java.util.List;

public interface XMPPAppService extends Service {
	/**
	 * XMPP 客户端，收不到消息，将回调此接口，供业务模块进行后续处理
	 * 
	 * @param pushTask
	 *            推送任务信息
	 * @param receivers
	 *            未收到推送的列表
	 * **/
	void onPushReceiveTimeout(PushTask pushTask, List<String> receivers);

	/**
	 * 
	 * XMPP客户端，未阅读消息，将回调此接口，供业务模块进行后续处理
	 * 
	 * @param pushTask
	 *            推送任务信息
	 * @param receivers
	 *            未阅读推送的列表
	 * */
	void onPushReadedTimeout(PushTask pushTask, List<String> receivers);

	/**
	 * Unlike PushService.getTySettingsInCache, this takes no corpcode and declares no checked
	 * exception.
	 */
	Collection<TySetting> getTySettings();
}
