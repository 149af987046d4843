/*
 * Extends IMCService with a per-user session listing capped by a top argument, and a friend-group
 * listing by user type.
 */
package com.dortavo.yxx.im.service;

import com.dortavo.jsxx.imc.bean.IM_Group;
import com.dortavo.jsxx.imc.service.IMCService;
import com.dortavo.jsxx.imp.bean.IMMsg;

import java.util.List;

public interface IMCYxxService extends IMCService {
	public List<IMMsg> listSession(String username, int top) throws Exception;

	/**
	 * 获取好友
	 */
	public List<IM_Group> listFriend(String userType) throws Exception;


}
