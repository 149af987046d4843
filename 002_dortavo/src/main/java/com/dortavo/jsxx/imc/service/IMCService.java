package com.dortavo.jsxx.imc.service;

import com.dortavo.jsxx.imc.PushMsg;
import com.dortavo.jsxx.imc.bean.IM_Friend_SQ;
import com.dortavo.jsxx.imc.bean.IM_Group;
import com.dortavo.jsxx.imp.bean.IMMsg;

import eb.dao.DataAccessException;
import eb.dao.ResultSetData;
import eb.dao.paging.PagingResultSetData;
import eb.service.Service;

import java.util.List;
import java.util.Map;

/**
 * One-to-one messaging service covering friends, chat history, pushed notices, friend requests and
 * device login. History can be read two ways: by row offset (int start), or by a pull direction
 * plus a long marker from the last fetch.
 */
public interface IMCService extends Service {
	
	/**
	 * 获取好友列表
	 * @param userId 用户ID
	 * @return List<IM_Group>
	 * @throws Exception
	 */
	public List<IM_Group> listFriend(String userId) throws Exception ;
	
	/**
	 * 获得服务端消息状态
	 * @param userId 用户ID
	 * @param start 起始行
	 * @param limit 限制数
	 * @return PagingResultSetData
	 * @throws Exception
	 */
	public abstract PagingResultSetData getMsgStatus(String userId, int start,
			int limit)  throws Exception;

	/**
	 * 获取在线线好友
	 * @param userId 用户ID
	 * @return List<String> 在线好友列表
	 * @throws Exception
	 */
	public List<String> listOnlineFriend(String userId) throws Exception;
	
	/**
	 * Returns the messages for userId that are still marked unreached. It returns a plain
	 * ResultSetData, so the result is not paged.
	 */
	public abstract ResultSetData queryUnreachedMsg(String userId) throws Exception;

	/**
	 * 分页查询与某人的JSXX消息
	 * @param userId 用户ID
	 * @param friendId 好友ID
	 * @param start 开始位置
	 * @param limit 查询条数
	 * @return PagingResultSetData 
	 * @throws Exception
	 */
	public PagingResultSetData queryHistoryMessage(String userId,String friendId,int start,int limit) throws Exception;
	
	
	/**
	 * 分页查询与某人的JSXX消息
	 * @param userId 用户ID
	 * @param friendId 好友ID
	 * @param start 开始位置
	 * @param limit 查询条数
	 * @return PagingResultSetData 
	 * @throws Exception
	 */
	public PagingResultSetData queryJsxxHistory(String userId,String friendId,int start,int limit, boolean desc, String[] exceptStateCodes) throws Exception;
	
	
	
	/**
	 * 分页查询与某人或某群的JSXX消息
	 * @param friendId 好友ID
	 * @param start 开始位置
	 * @param limit 查询条数
	 * @param exceptStateCodes 异常状态CODE
	 * @return PagingResultSetData 可查询规则内的JSXX消息
	 * @throws Exception
	 */
	public PagingResultSetData queryHistoryMessage(String fromId,String friendId,long startTime,long endTime,String gjz,int start,int limit,String[] exceptStateCodes) throws Exception;
	
	/**
	 * 查询好友聊天记录(只查询JSXX)
	 * @param fromId 用户ID
	 * @param friendId 好友ID
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param gjz 关键字
	 * @param start 起始行
	 * @param limit 限制数量
	 * @param desc 是否按时间倒序，false 代表升序
	 * @param exceptStateCodes 无效StateCode
	 * @return PagingResultSetData 分页数据
	 * @throws Exception
	 */
	@Deprecated
	public PagingResultSetData queryHistoryMessage(String fromId,String friendId,long startTime,long endTime,String gjz,int start,int limit, boolean desc, String[] exceptStateCodes) throws Exception;
	
	
	
	/**
	 * Variant of the offset query that keeps the default ordering and excludes the given state
	 * codes.
	 */
	public PagingResultSetData queryJsxxHistory(String userId,String friendId,int start,int limit, String[] exceptStateCodes) throws Exception;
	
	/**
	 * 获取历史聊天记录
	 * @param friendId 
	 * @param pull 拉取方向
	 * @param start 开始行
	 * @param limit 条数
	 * @return PagingResultSetData
	 * @throws Exception
	 */
	PagingResultSetData queryHistoryMessage(String userId,String friendId,boolean pull,long start,int limit) throws Exception;

	/**
	 * 获取历史聊天记录
	 * @param fromId
	 * @param friendId
	 * @param pull
	 * @param start
	 * @param limit
	 * @param desc
	 * @param exceptStateCodes
	 * @return PagingResultSetData
	 * @throws Exception
	 */
	PagingResultSetData queryJsxxHistory(String fromId, String friendId,
			boolean pull, long start, int limit, boolean desc, String[] exceptStateCodes)  throws Exception;

	/**
	 * 获取历史聊天记录
	 * @param fromId
	 * @param friendId
	 * @param pull
	 * @param start
	 * @param limit
	 * @param exceptStateCodes
	 * @return PagingResultSetData
	 * @throws Exception
	 */
	PagingResultSetData queryJsxxHistory(String fromId, String friendId,
			boolean pull, long start, int limit, String[] exceptStateCodes)  throws Exception;
	
	
	/**
	 * 获取推送消息
	 * @param start
	 * @param limit
	 * @return PagingResultSetData
	 * @throws Exception
	 */
	PagingResultSetData queryHistoryPushMessage(String userId, int start, int limit) throws Exception;

	/**
	 * 获取推送消息
	 * @param msgTypes 消息类型
	 * @param start
	 * @param limit
	 * @return PagingResultSetData
	 * @throws Exception
	 */
	PagingResultSetData queryHistoryPushMessage(String userId,int[] msgTypes, int start,
			int limit) throws Exception;
	
	/**
	 * 获取历史推送消息
	 * @param pull 拉取方向
	 * @param start 开始行
	 * @param limit 条数
	 * @return PagingResultSetData
	 * @throws Exception
	 */
	PagingResultSetData queryHistoryPushMessage(String userId,boolean pull,long start,int limit) throws Exception;
		
	/**
	 * 获取消息的通信录
	 * @param num 限制条数
	 * @return List<T>
	 */
	public List<IMMsg> listSession(String userId,int num) throws Exception;

	/**
	 * 已阅已读
	 * @param msgId 消息ID
	 * @throws Exception
	 */
	public void readPushMsg(String msgId) throws Exception;
	
	/**
	 * 推送消息
	 * @param msg 推送消息
	 * @param indexCodes 范围限制
	 * @return String 消息ID
	 * @throws Exception
	 */
	public String pushMessage(PushMsg msg,List<String> indexCodes) throws Exception;
	
	/**
	 * 判断是否好友
	 * @param indexCode 
	 * @param friendIndexCode 
	 * @return
	 * @throws Exception
	 */
	public boolean isFriend(String indexCode,String friendIndexCode) throws Exception;
	
	/**
	 * 申请加好友
	 * @param indexCode
	 * @param friendIndexCode
	 * @throws Exception
	 */
	public void applyMakeFriend(String indexCode,String friendIndexCode) throws Exception;

	/**
	 * 介绍加好友
	 * @param userId 用户ID
	 * @param friendId 好友ID
	 * @param introducerId 介绍人ID
	 * @throws Exception
	 */
	public void introduceMakeFriend(String userId, String friendId, String introducerId) throws Exception;
	
	/**
	 * 同意或拒绝介绍人请求
	 * @param indexCode 申请人
	 * @param agree 申请结果  true 同意
	 * @param friendIndexCode 介绍人
	 * @throws Exception
	 */
	public void agreeIntroduceMakeFriend(String indexCode, boolean agree, String friendIndexCode) throws Exception;
	
	/**
	 * 同意或拒绝加好友
	 * @param indexCode 被申请人
	 * @param agree 申请结果  true 同意
	 * @param friendIndexCode 申请人
	 * @throws Exception
	 */
	public void agreeMakeFriend(String indexCode, boolean agree, String friendIndexCode) throws Exception;
	
	/**
	 * 获取申请列表（即获取 indexCode 向 friendIndexCode 好友申请）
	 * @param userId 被申请人
	 * @return IM_Friend_SQ 申请信息
	 * @throws Exception
	 */
	public IM_Friend_SQ getFriendSq(String userId) throws Exception;

	/**
	 * 查询与好友的申请状态
	 * @param friendIndexCodes 好友ID集合
	 * @return Map<FriendId, 申请状态>
	 * @throws Exception
	 */
	public Map<String, Short> listFriendSqzt(List<String> friendIndexCodes) throws Exception;
	
	/**
	 * 删除通信信息
	 * @param ids
	 * @return 删除记录数
	 * @throws DataAccessException
	 */
	public int deleteJsxxHistorys(String... ids) throws DataAccessException;
	
	/**
	 * 删除消息
	 * @param msgids
	 * @return 删除记录数
	 * @throws DataAccessException
	 */
	public int deletePushHistorys(String... msgids) throws DataAccessException;
	
	/**
	 * 删除通信信息
	 * @param ids
	 * @return 删除记录数
	 * @throws DataAccessException
	 */
	public int deleteQunHistorys(String... ids) throws DataAccessException;
	
	/**
	 * IOS登录
	 * @param account 用户名
	 * @param password 密码
	 * @param token IOS TOKEN
	 * @param deviceId IOS 设备ID
	 * @return int 登录结果
	 * @throws Exception
	 */
	public int iosLogin(String account,String password,String token,String deviceId)throws Exception;
	
	/**
	 * IOS注销
	 * @param indexCode 用户ID
	 * @param deviceId IOS 设备ID
	 * @return int 
	 * @throws Exception
	 */
	public int iosLogout(String indexCode,String deviceId)throws Exception;
	
}
