// Stands in for the IM platform's server: jsxx_admin's XMPPAppService (push type settings and timeout callbacks).
package com.dortavo.imserver;

import com.dortavo.jsxx.imp.bean.PushTask;
import com.dortavo.jsxx.imp.bean.TySetting;
import com.dortavo.jsxx.imp.rpc.XMPPAppService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 推送类型设置按应用保存; 超时回调记入日志 */
public class ImXMPPAppService implements XMPPAppService {
	private final Map<String, Map<Short, TySetting>> settings = new LinkedHashMap<String, Map<Short, TySetting>>();

	public void onPushReceiveTimeout(PushTask pushTask, List<String> receivers) {
		System.out.println("[imserver] push not received in time by " + receivers + ": " + pushTask.getContent());
	}

	public void onPushReadedTimeout(PushTask pushTask, List<String> receivers) {
		System.out.println("[imserver] push not read in time by " + receivers + ": " + pushTask.getContent());
	}

	public synchronized Collection<TySetting> getTySettings() {
		List<TySetting> v = new ArrayList<TySetting>();
		for (Map<Short, TySetting> m : settings.values())
			v.addAll(m.values());
		return v;
	}

	synchronized void put(String appId, TySetting s) {
		Map<Short, TySetting> m = settings.get(appId);
		if (m == null)
			settings.put(appId, m = new LinkedHashMap<Short, TySetting>());
		m.put(s.getTy(), s);
	}

	synchronized void clear(String appId) {
		settings.remove(appId);
	}

	synchronized Collection<TySetting> get(String appId) {
		Map<Short, TySetting> m = settings.get(appId);
		return m == null ? new ArrayList<TySetting>() : new ArrayList<TySetting>(m.values());
	}
}
