// Stands in for the IM platform's server: how it asks the business server (002's XMPPUserService) about users.
package com.dortavo.imserver;

import com.dortavo.jsxx.imp.rpc.XMPPUserService;

import eb.client.AppUrlRpcFactory;
import eb.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户验证、好友列表、群成员都问业务系统的 XMPPUserService: 给出 url 时经 eb RPC(.rpceb)调用, 否则在本进程内(eb 本地方式)调用.
 * IM用户名为 "应用ID_用户id"(小写), 调用 XMPPUserService 时去掉应用ID; 用户id还原为业务系统的大写(tuser.userid), 群id照旧(小写).
 */
public class ImUsers {
	private static final long CACHE_MS = 30000;
	private final XMPPUserService service;
	private final Map<String, Object[]> friendCache = new ConcurrentHashMap<String, Object[]>();

	public ImUsers(XMPPUserService service) {
		this.service = service;
	}

	public static XMPPUserService createService(String rpcUrl) throws Exception {
		if (rpcUrl != null && rpcUrl.length() > 0)
			return new AppUrlRpcFactory(rpcUrl).createService(XMPPUserService.class);
		return ServiceFactory.createService(XMPPUserService.class);
	}

	/** "yxx_u1" -> "u1" */
	public static String appUserid(String imUser) {
		String u = PushCenter.userid(imUser);
		int idx = u.indexOf('_');
		return idx >= 0 ? u.substring(idx + 1) : u;
	}

	/** "yxx_t001" -> "T001" (业务系统的用户id) */
	public static String projectUserid(String imUser) {
		return appUserid(imUser).toUpperCase();
	}

	/** "yxx_u1" -> "yxx_" */
	public static String appPrefix(String imUser) {
		String u = PushCenter.userid(imUser);
		int idx = u.indexOf('_');
		return idx >= 0 ? u.substring(0, idx + 1) : "";
	}

	public boolean checkToken(String imUser, String token) {
		try {
			service.tokenCheck(projectUserid(imUser), token);
			return true;
		} catch (Exception e) {
			System.err.println("[imserver] token check failed for " + imUser + ": " + e.getMessage());
			return false;
		}
	}

	/** 好友的IM用户名(小写, 不带域名) */
	@SuppressWarnings("unchecked")
	public List<String> friends(String imUser) {
		String u = PushCenter.userid(imUser);
		Object[] c = friendCache.get(u);
		if (c != null && System.currentTimeMillis() - (Long) c[0] < CACHE_MS)
			return (List<String>) c[1];
		List<String> v = new ArrayList<String>();
		try {
			List<String> fs = service.getIntersteds(projectUserid(u));
			if (fs != null)
				for (String f : fs)
					v.add(PushCenter.userid(f));
		} catch (Exception e) {
			System.err.println("[imserver] friend list failed for " + u + ": " + e.getMessage());
		}
		v = Collections.unmodifiableList(v);
		friendCache.put(u, new Object[] { System.currentTimeMillis(), v });
		return v;
	}

	/** 不用缓存, 重新取好友列表 */
	public List<String> refreshFriends(String imUser) {
		friendCache.remove(PushCenter.userid(imUser));
		return friends(imUser);
	}

	/** 群成员的IM用户名; roomId 为 "应用ID_群id" */
	public List<String> roomMembers(String roomId) {
		List<String> v = new ArrayList<String>();
		try {
			List<String> ms = service.listMucMembers(appUserid(roomId));
			if (ms != null)
				for (String m : ms)
					v.add(PushCenter.userid(m));
		} catch (Exception e) {
			System.err.println("[imserver] room members failed for " + roomId + ": " + e.getMessage());
		}
		return v;
	}
}
