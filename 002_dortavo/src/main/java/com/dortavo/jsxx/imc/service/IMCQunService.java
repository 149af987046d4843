package com.dortavo.jsxx.imc.service;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member_SQ;

import eb.dao.paging.PagingResultSetData;
import eb.service.Service;

import java.util.List;
import java.util.Map;

/**
 * Group service. A qun and a discus share the IM_Qun bean, and several operations take either kind
 * of id. Member id lists are passed as one comma-separated string, not as a list.
 */
public interface IMCQunService extends Service {

	/**
	 * 创建群
	 * @param qun 群信息
	 * @return qunId 群ID
	 * @throws Exception
	 */
	public String addQun(IM_Qun qun) throws Exception;
	
	/**
	 * 修改群信息
	 * @param qun 群信息
	 * @throws Exception
	 */
	public void modifyQun(IM_Qun qun) throws Exception;	
	
	/**
	 * 解散群
	 * @param qunId 群ID
	 * @throws Exception
	 */
	public void removeQun(String qunId) throws Exception;
	
	/**
	 * 邀请入群
	 * @param qunId 群ID
	 * @param userId 用户ID
	 * @param inviterId 被邀请人ID
	 * @throws Exception
	 */
	public void inviteJoinQun(String qunId,String userId,String inviterId) throws Exception;
	
	/**
	 * 同意或拒绝入群邀请
	 * @param qunId 群ID
	 * @param agree 申请结果 true 同意  false 拒绝
	 * @param userId 用户ID
	 * @throws Exception
	 */
	public void agreeInviteJoinQun(String qunId,boolean agree,String userId) throws Exception;
	
	/**
	 * 申请入群
	 * @param qunId 群ID
	 * @param userId 用户ID
	 * @throws Exception
	 */
	public void applyJoinQun(String qunId, String userId) throws Exception;

	/**
	 * 同意或拒绝入群请求
	 * @param qunId 群ID
	 * @param agree 申请结果 true 同意  false 拒绝
	 * @param userId 用户ID
	 * @throws Exception
	 */
	public void agreeApplyJoinQun(String qunId,boolean agree,String userId) throws Exception;
	
	/**
	 * 邀请入群组
	 * @param discusId 群或组ID
	 * @param userIds 用户ID,以,号分隔
	 * @throws Exception
	 */
	public void inviteJoinDiscus(String discusId, String userIds) throws Exception;
	
	/**
	 * 离开群
	 * @param qunId 群ID
	 * @throws Exception
	 */
	public void leave(String qunId) throws Exception;
	
	/**
	 * 踢出群
	 * @param qunId 群ID
	 * @param memberId 踢出用户ID，以,号分隔
	 * @throws Exception
	 */
	public void kick(String qunId,String memberId) throws Exception;
	
	/**
	 * 获取群列表
	 * @param userId 用户ID
	 * @param deleteOfMng 是否由本人管理
	 * @return List<IM_Qun> 群信息集合
	 * @throws Exception
	 */
	public List<IM_Qun> listQun(String userId,boolean deleteOfMng) throws Exception;
	
	/**
	 * 获取组列表
	 * @param userId 用户ID
	 * @param deleteOfMng 是否由本人管理
	 * @return List<IM_Qun> 组信息集合
	 * @throws Exception
	 */
	public List<IM_Qun> listDiscus(String userId,boolean deleteOfMng) throws Exception;
	
	/**
	 * 获取群组列表
	 * @param userId 用户ID
	 * @param deleteOfMng 是否由本人管理
	 * @return List<IM_Qun> 群组信息集合
	 * @throws Exception
	 */
	public List<IM_Qun> listQunAndDiscus(String userId,boolean deleteOfMng) throws Exception;
	
	/**
	 * 获取OA_ID群
	 * @param oaId OA_ID
	 * @return IM_Qun 群信息
	 * @throws Exception
	 */
	public IM_Qun getOAQun(String oaId) throws Exception;
	
	/**
	 * 获取群成员
	 * @param qunId 群ID
	 * @return List<IM_Qun_Member> 群成员列表
	 * @throws Exception
	 */
	public List<IM_Qun_Member> listQunMember(String qunId) throws Exception;
	
	
	/**
	 * Pages a group's message history by row offset, where start is the first row and limit is the
	 * row count. The overloads below add ordering, time and keyword filters, and state-code
	 * exclusion.
	 */
	public PagingResultSetData queryHistoryQunMessage(String qunId,int start,int limit) throws Exception;
	
	/**
	 * Like the offset overload, but desc selects newest-first ordering and rows whose state code
	 * appears in exceptStateCode are left out.
	 */
	public PagingResultSetData queryHistoryQunMessage(String qunId,int start,int limit,boolean desc,String[] exceptStateCode) throws Exception;
	
	/**
	 * 分页查询某群的JSXX消息
	 * @param qunId 群ID
	 * @param start 开始位置
	 * @param limit 查询条数
	 * @param exceptStateCodes 异常状态CODE
	 * @return PagingResultSetData 可查询规则内的JSXX消息
	 * @throws Exception
	 */
	public PagingResultSetData queryHistoryQunMessage(String qunId,long startTime,long endTime,String gjz,int start,int limit,String[] exceptStateCodes) throws Exception;
	
	/**
	 * 查询兴趣组/班级群列表(只查询JSXX)
	 * @param qunId 兴趣组/班级ID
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
	public PagingResultSetData queryHistoryQunMessage(String qunId,long startTime,long endTime,String gjz,int start,int limit,boolean desc,String[] exceptStateCodes) throws Exception;
	
	/**
	 * 获取历史群通信
	 * @param qunId 群ID
	 * @param pull 拉取方向
	 * @param startTime 上次拉取标识
	 * @param limit 条数
	 * @return PagingResultSetData
	 * @throws Exception
	 */
	PagingResultSetData queryHistoryQunMessage(String qunId,boolean pull,long startTime,int limit) throws Exception;
	
	/**
	 * 获取历史群通信
	 * @param startTime 上次拉取标识
	 * @param qunId 群ID
	 * @param limit 条数
	 * @param exceptStateCodes 过滤STATECODE
	 * @return PagingResultSetData
	 * @throws Exception
	 */
	PagingResultSetData queryHistoryQunMessage(String qunId,boolean pull,long startTime,int limit,String[] exceptStateCodes) throws Exception;
	
	/**
	 * 获取历史群通信
	 * @param startTime 上次拉取标识
	 * @param qunId 群ID
	 * @param limit 条数
	 * @param desc 是否按时间倒序，false 代表升序
	 * @param exceptStateCodes 过滤STATECODE
	 * @return PagingResultSetData
	 * @throws Exception
	 */
	PagingResultSetData queryHistoryQunMessage(String qunId,boolean pull,long startTime,int limit,boolean desc,String[] exceptStateCodes) throws Exception;
	
	/**
	 * 获取全部群通信
	 * @param qunId 群ID
	 * @param start 开始位置
	 * @param limit 条数
	 * @param stateCodes 过滤STATECODE
	 * @return PagingResultSetData
	 * @throws Exception
	 */
	PagingResultSetData queryHistoryQunMessage(String qunId,int start,int limit,String[] stateCodes) throws Exception;
	
	/**
	 * 获取群申请信息
	 * @param qunId 群ID
	 * @return IM_Qun_Member_SQ 申请信息
	 * @throws Exception
	 */
	public IM_Qun_Member_SQ getQunSq(String qunId) throws Exception;
	
	/**
	 * 获取群申请状态
	 * @param qunIds 群ID
	 * @return Map<String, Short> 用户与群的申请状态信息
	 * @throws Exception
	 */
	public Map<String, Short> listQunSqzt(List<String> qunIds) throws Exception;
	
	/**
	 * 获取群信息
	 * @param qunId 群ID
	 * @return IM_Qun 群信息
	 * @throws Exception
	 */
	public IM_Qun getQun(String qunId) throws Exception;
	
	/**
	 * Sends contents to the group, tagging the message with stateCode. The history queries above
	 * filter on this state code, so the chosen code decides whether the message shows up in them.
	 */
	public void sendQunMessage(String qunId,String contents,String stateCode)throws Exception;
}
