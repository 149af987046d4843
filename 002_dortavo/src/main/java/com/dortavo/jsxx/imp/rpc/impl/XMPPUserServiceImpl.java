/*
 * Answers XMPP user queries by delegating to backend services from ServiceFactory: token checks go
 * to UserService, friendship checks and friend lists to IMCYxxService, and group membership to
 * IMCYxxQunService. Returned user ids carry an application prefix that is read on each call. Every
 * method except tokenCheck catches its exceptions and logs them only at debug level.
 */
package com.dortavo.jsxx.imp.rpc.impl;

import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Group;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.imp.rpc.XMPPUserService;
import com.dortavo.yxx.im.service.IMCYxxQunService;
import com.dortavo.yxx.im.service.IMCYxxService;

import eb.cache.server.ServerSysparamCache;
import eb.service.ServiceFactory;
import eb.user.UserService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XMPPUserServiceImpl implements XMPPUserService {
	private static final Log log = LogFactory.getLog(XMPPUserServiceImpl.class);

	/**
	 * Exceptions thrown by checkToken are not caught here and reach the caller unchanged.
	 */
	@Override
	public void tokenCheck(String userid, String token)throws Exception {
		UserService ms = ServiceFactory.createService(UserService.class);
		ms.checkToken(userid, token);
	}

	/**
	 * Reads the im/app/prefix system parameter on every call and uses "yxx_" when it is absent, so
	 * friend id 42 becomes "yxx_42".
	 */
	private String getAppPreffix() {
		String pre = ServerSysparamCache.cache.getValue("im", "app", "prefix");
		if (pre == null)
			pre = "yxx_";
		return pre;
	}

	@Override
	public boolean isAllow(String from, String to) {
		// Any exception from the lookup returns false, so a failed check refuses rather than
		// allows.
		try {
			IMCYxxService im = ServiceFactory.createService(IMCYxxService.class);
			return im.isFriend(from, to);
		} catch (Exception e) {
			if (log.isDebugEnabled())
				log.debug("验证用户权限异常", e);
		}
		return false;
	}

	@Override
	public List<String> getIntersteds(String username) {
		String prefix = getAppPreffix();
		if (log.isDebugEnabled())
			log.debug("获取好友列表: " + username + ", 用户前缀:" + prefix);
		List<String> vUser = new ArrayList<String>();
		// Friends from all groups go into one list without removing duplicates, so an id found in
		// two groups appears twice; if an exception occurs, the ids collected up to that point are
		// still returned.
		try {
			IMCYxxService im = ServiceFactory.createService(IMCYxxService.class);
			List<IM_Group> vGroup = im.listFriend(username);
			if (vGroup != null) {
				for (IM_Group g : vGroup) {
					List<IM_Friend> v = g.listFriend();
					if (v != null) {
						for (IM_Friend f : v) {
							vUser.add(prefix + f.getFriendid());
						}
					}
				}
				log.debug(username + " 好友数:" + vUser.size());
			} else {
				log.debug(username + "没有好友");
			}
		} catch (Exception e) {
			if (log.isDebugEnabled())
				log.debug("获取好友异常", e);
		}
		return vUser;
	}

	@Override
	public int getInterstedCount(String username) {
		try {
			IMCYxxService im = ServiceFactory.createService(IMCYxxService.class);
			List<IM_Group> vGroup = im.listFriend(username);
			if (vGroup == null)
				return 0;
			int num = 0;
			// Adds up friend counts over all groups, so groups of 3 and 2 friends give 5; a group
			// whose list is null adds nothing.
			for (IM_Group g : vGroup) {
				List<IM_Friend> v = g.listFriend();
				if (v != null) {
					num += v.size();
				}
			}
			return num;
		} catch (Exception e) {
			if (log.isDebugEnabled())
				log.debug("获取好友异常", e);
		}
		return 0;
	}

	@Override
	public List<String> listMucMembers(String mucGroupId) {
		try {
			IMCYxxQunService service = ServiceFactory.createService(IMCYxxQunService.class);
			List<IM_Qun_Member> v = service.listQunMember(mucGroupId);

			String prefix = getAppPreffix();
			if (log.isDebugEnabled())
				log.debug("获取群成员列表: " + mucGroupId + ", 用户前缀:" + prefix);
			List<String> vMember = new ArrayList<String>();
			// A null member list gives an empty list, while an exception gives null, so callers
			// must handle both cases.
			if (v != null) {
				for (IM_Qun_Member m : v) {
					vMember.add(prefix + m.getUserid());
				}
			}
			return vMember;
		} catch (Exception e) {
			if (log.isDebugEnabled())
				log.debug("列出群成功异常", e);
		}
		return null;
	}

}
