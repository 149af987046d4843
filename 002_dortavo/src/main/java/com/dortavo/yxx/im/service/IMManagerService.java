/*
 * Service contract for creating a push task from a YXXPushMessage with its receivers, and for
 * adding receivers to an existing task by its id.
 */
package com.dortavo.yxx.im.service;

import com.dortavo.yxx.im.entity.YXXPushMessage;

import eb.service.Service;

import java.util.List;

public interface IMManagerService extends Service {
	/**
	 * 添加推送任务
	 */
	public abstract String addPushTask(YXXPushMessage pm, List<String> vUser) throws Exception;
	/**
	 * 添加推送任务成员
	 */
	public abstract void addTaskReceiver(String pmTask, List<String> vUser) throws Exception;

}
