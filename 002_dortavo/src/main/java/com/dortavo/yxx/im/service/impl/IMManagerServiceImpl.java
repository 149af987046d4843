/*
 * Turns a YXXPushMessage into a PushTask and hands it to a remote PushService obtained from
 * IMRpcFactory, with the receivers mapped to IM user addresses.
 */
package com.dortavo.yxx.im.service.impl;

import com.dortavo.jsxx.imp.bean.PushTask;
import com.dortavo.jsxx.imp.rpc.PushService;
import com.dortavo.yxx.im.entity.YXXPushMessage;
import com.dortavo.yxx.im.service.IMManagerService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class IMManagerServiceImpl implements IMManagerService {

	@Override
	public String addPushTask(YXXPushMessage pm, List<String> vUser)
			throws Exception {
		PushTask task = new PushTask();
		// The sender is always the app prefix plus "system", the same prefix that IMRpcFactory
		// puts on user ids.
		task.setSenderId(IMRpcFactory.getAppPrefix()+ "system");
		task.setPriority(pm.getPriority());
		task.setCreateTime(new Timestamp(System.currentTimeMillis()));
		task.setValidFrom(pm.getStartTime());
		task.setValidTo(pm.getEndTime());
		// The push time is taken from the message's start time, and the create time is the local
		// clock at the moment of the call.
		task.setPushTime(pm.getStartTime());
		task.setContent(pm.getBody());
		
		PushService ps = IMRpcFactory.rpc.createService(PushService.class);
		List<String> vNew = new ArrayList<String>();
		// A null receiver list is sent as an empty list, not null. Each id passes through
		// getImUserUrl, so "u1" gets the prefix and, when a domain is configured, an @domain
		// suffix.
		if (vUser != null) {
			for (String str : vUser) {
				vNew.add(IMRpcFactory.getImUserUrl(str));
			}
		}
		
		// The returned string is whatever the remote onTask reports, and it is the id that
		// addTaskReceiver takes as taskId.
		return ps.onTask(task,vNew);
	}

	@Override
	public void addTaskReceiver(String taskId, List<String> vUser)
			throws Exception {
		PushService ps = IMRpcFactory.rpc.createService(PushService.class);
		List<String> vNew = new ArrayList<String>();
		if (vUser != null) {
			for (String str : vUser) {
				vNew.add(IMRpcFactory.getImUserUrl(str));
			}
		}
		ps.onReceiversAdd(taskId, vNew);
	}

}
