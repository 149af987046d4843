package com.dortavo.jsxx.imp.rpc;

import eb.service.Service;

import java.util.List;

/**
 * Only tokenCheck declares an exception, so the other methods must absorb lookup failures
 * themselves.
 */
public interface XMPPUserService extends Service{
	/**
	 * 验证部分信息
	 * @param userid
	 * @param token
	 */
	void tokenCheck(String userid,String token)throws Exception;
	
	/**
	 * 验证用户权限
	 * @param from
	 * @param to
	 */
	boolean isAllow(String from, String to);
	/**
	 * 获取好友列表
	 * @param userid
	 */
	List<String> getIntersteds(String userid);
	
	/**
	 * 获取关注数量
	 * @param from
	 */
	public int getInterstedCount(String from);

	/**
	 * 列出所有群组用户
	 * @param mucGroupId
	 */
	List<String> listMucMembers(String mucGroupId);
	
}
