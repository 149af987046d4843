package com.dortavo.jsxx.imp.rpc;

import com.dortavo.jsxx.imp.bean.PushTask;
import com.dortavo.jsxx.imp.bean.TySetting;

import eb.dao.DataAccessException;
import eb.service.Service;

import java.util.Collection;
import java.util.List;

/**
 * 推送服务
 * 
 * 
 */
public interface PushService extends Service {

	/**
	 * 
	 * 创建一个推送任务，接口将根据 PushTask.pubuser 和 PushTask.pubarea，主动计算接收人列表
	 * 
	 * @param task
	 *            任务信息
	 * @param onlineReceivers
	 *            可在线推送（淘宝CloudPush服务）的接收人ID列表
	 * @return 推送任务ID
	 * @throws ReceiveException
	 *             如果接口计算的接收人列表为空（因为 PushTask.source!=pubuser），将抛出异常ReceiveException
	 * */
	String onTask(PushTask task, List<String> onlineReceivers)
			throws ReceiveException;

	/**
	 * 
	 * 创建一个推送任务，适用与在线推送
	 * 
	 * @param task
	 *            任务信息
	 * @return 推送任务 ID
	 * @throws ReceiveException
	 *             如果接口计算的接收人列表为空（因为 PushTask.source!=pubuser），将抛出异常ReceiveException
	 * */
	String onTask(PushTask task) throws ReceiveException;

	/**
	 * 
	 * 根据 taskId 追加一些接收人
	 * 
	 * @param receivers
	 *            追加的接收人ID列表
	 * */
	void onReceiversAdd(String taskId, List<String> receivers)
			throws ReceiveException;

	/**
	 * 
	 * 取消推送任务，推送中心将标识推送为已取消，并通知CloudPush取消推送任务
	 * 
	 * @param taskid
	 *            取消的任务ID
	 * */
	void cancelTask(String taskid) throws DataAccessException;

	public void updateTySetting(String appId);

	public void updateTySetting(String appId, TySetting tySetting);

	/**
	 * 调用此函数，注意分页，接收人列表可能很大
	 * **/
	Collection<String> queryReceivers(String taskId, Collection<Short> statuses)
			throws Exception;

	/**
	 * Checked, so callers of onTask and onReceiversAdd must handle an empty computed receiver list
	 * explicitly.
	 */
	public static class ReceiveException extends Exception {

		private static final long serialVersionUID = 1L;

		/**
		 * Wraps an underlying failure, which stays reachable through getCause.
		 */
		public ReceiveException(Throwable throwable) {
			super(throwable);
		}

		public ReceiveException(String msg) {
			super(msg);
		}

	}

	/**
	 * Reads the cached settings for one corpcode and declares no checked exception.
	 */
	Collection<TySetting> getTySettingsInCache(String corpcode);
}
