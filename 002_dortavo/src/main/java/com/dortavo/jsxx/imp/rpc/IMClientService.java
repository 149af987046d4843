/*
 * Declares the remote contract that IM clients call to read and delete message history, list
 * sessions, online friends and offline messages, mark push messages read, and register or
 * unregister iOS push tokens. The history queries come in three families: queryJsxxHistory keyed
 * by a user and a friend, queryQunHistory keyed by qunnumber, and queryPushHistory keyed by a
 * user. Each family is overloaded on how a page is chosen: a page number and size, a start/end
 * range with a keyword, or a desc flag with an idx position. Every paged query returns
 * PagingResultSetData.
 */
package com.dortavo.jsxx.imp.rpc;

import com.dortavo.jsxx.imp.bean.IMMsg;
import com.dortavo.jsxx.imp.bean.OfflineMsgList;

import eb.dao.DataAccessException;
import eb.dao.ResultSetData;
import eb.dao.paging.PagingResultSetData;
import eb.service.Service;

import java.util.List;

public interface IMClientService extends Service {

	ResultSetData queryUnreachedMsg(String userid) throws Exception;

	PagingResultSetData queryJsxxHistory(String userid, String friendId,
			int pageNo, int pageSize) throws Exception;

	PagingResultSetData queryJsxxHistory(String userid, String friendId,
			int pageNo, int pageSize, boolean desc, String[] exclTypes)
			throws Exception;

	PagingResultSetData queryJsxxHistory(String userid, String friendId,
			long start, long end, String keyword, int pageNo, int pageSize,
			String[] exclTypes) throws Exception;

	/**
	 * Deprecated; it takes the same parameters as the overload above plus a desc flag.
	 */
	@Deprecated
	PagingResultSetData queryJsxxHistory(String userid, String friendId,
			long start, long end, String keyword, int pageNo, int pageSize,
			boolean desc, String[] exclTypes) throws Exception;

	PagingResultSetData queryJsxxHistory(String userid, String friendId,
			int pageNo, int pageSize, String[] exclTypes) throws Exception;

	PagingResultSetData queryJsxxHistory(String userid, String friendId,
			boolean desc, long idx, int pageSize) throws Exception;

	/**
	 * Same idx-based form as the overload above, adding an isNext flag and an exclTypes array; the
	 * next overload keeps exclTypes but calls the size limit and drops isNext.
	 */
	PagingResultSetData queryJsxxHistory(String userid, String friendId,
			boolean desc, long idx, int pageSize, boolean isNext,
			String[] exclTypes) throws Exception;

	PagingResultSetData queryJsxxHistory(String userid, String friendId,
			boolean desc, long idx, int limit, String[] exclTypes)
			throws Exception;

	public PagingResultSetData queryQunHistory(String qunnumber, int pageNo,
			int pageSize) throws Exception;

	public PagingResultSetData queryQunHistory(String qunnumber, int pageNo,
			int pageSize, boolean desc, String[] exclTypes) throws Exception;

	public PagingResultSetData queryQunHistory(String qunnumber, int pageNo,
			int pageSize, String[] exclTypes) throws Exception;

	public PagingResultSetData queryQunHistory(String qunnumber, long start,
			long end, String keyword, int pageNo, int pageSize,
			String[] exclTypes) throws Exception;

	/**
	 * Deprecated; it takes the same parameters as the overload above plus a desc flag.
	 */
	@Deprecated
	public PagingResultSetData queryQunHistory(String qunnumber, long start,
			long end, String keyword, int pageNo, int pageSize, boolean desc,
			String[] exclTypes) throws Exception;

	public PagingResultSetData queryQunHistory(String qunnumber, boolean desc,
			long idx, int limit) throws Exception;

	public PagingResultSetData queryQunHistory(String qunnumber, boolean desc,
			long idx, int limit, boolean isNext, String[] exclTypes)
			throws Exception;

	public PagingResultSetData queryQunHistory(String qunnumber, boolean desc,
			long idx, int limit, String[] exclTypes) throws Exception;

	public PagingResultSetData queryPushHistory(String userid, int pageNo,
			int pageSize) throws Exception;

	/**
	 * Unlike the String arrays in the other history queries, exclTypes here is an int array, and
	 * it comes before the paging arguments.
	 */
	public PagingResultSetData queryPushHistory(String userid, int[] exclTypes,
			int pageNo, int pageSize) throws Exception;

	PagingResultSetData queryPushHistory(String userid, boolean desc,
			long idx, int pageSize) throws Exception;

	PagingResultSetData getMsgStatus(String userid, int pageNo, int pageSize)
			throws Exception;

	/**
	 * Declares no checked exception, unlike the queries above, so callers need no try block for
	 * it.
	 */
	public List<String> queryOnlineFriends(String userid, String usertype);

	public List<IMMsg> listSession(String userid,
			List<String> mostUsedServicePersonal, int i) throws Exception;

	public void readPushMsg(String id) throws Exception;

	public void refreshRoom(String roomId, String useris);

	void sendQunMessage(String userid, String qunid, String content, String type);

	/**
	 * Takes ids as varargs and returns an int; these three deletions declare only
	 * DataAccessException, which is narrower than the Exception thrown by the queries.
	 */
	int deleteJsxxHistorys(String... ids) throws DataAccessException;

	int deleteQunHistorys(String... ids) throws DataAccessException;

	int deletePushHistorys(String... ids) throws DataAccessException;

	/**
	 * Selects offline messages for a user by a long seq value and declares only
	 * DataAccessException.
	 */
	OfflineMsgList listOfflineMsg(String user, long seq)
			throws DataAccessException;

	/**
	 * 注销
	 * 
	 * @param pushTokenId
	 *            推送Token Id
	 * @param appId
	 *            应用Id
	 * @throws Exception
	 * @return 1:注销成功 0：注销失败
	 * */
	int iosLogout(String pushTokenId, String appId) throws Exception;

	/**
	 * IOS登录
	 * 
	 * @param userid
	 *            用户Id
	 * @param deviceToken
	 *            IOS设备推送 ID
	 * @param appId
	 *            应用Id
	 * @param deviceId
	 *            设备Id ios需提供唯一ID
	 * @return 推送令牌ID
	 * @throws Exception
	 * */
	int iosLogin(String userid, String deviceToken, String appId,
			String deviceId) throws Exception;

}
