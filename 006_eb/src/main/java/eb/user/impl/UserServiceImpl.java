/*
 * Carries out user account operations for the current caller. Password, account, mobile/email,
 * cookie and forced-logout changes go to a LoginDAO singleton. logout and fourceLogout also clear
 * the current session through SessionManager and lower its online-user count. firstChangePassword
 * and log run SQL directly through GeneralDAO. checkToken matches a token first against a live
 * HttpSession and otherwise against the tloginuser table. getUserRoleMenu joins the session user's
 * role ids with RoleCache and MenuCache to build a ClientUser.
 */
package eb.user.impl;

import eb.dao.BaseRowSet;
import eb.dao.GeneralDAO;
import eb.dao.SqlParam;
import eb.dao.utils.TransactionManager;
import eb.pub.UIDUtils;
import eb.pub.Utils;
import eb.service.ServerParamProvider;
import eb.service.SingletonFactory;
import eb.session.SessionManager;
import eb.user.User;
import eb.user.UserService;
import eb.user.model.ClientUser;
import eb.user.model.TMenu;
import eb.user.model.TRole;
import eb.user.model.TRoleMenu;
import eb.user.model.TUserProfile;
import eb.user.servercache.MenuCache;
import eb.user.servercache.RoleCache;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserServiceImpl implements UserService {
	private final static Log log = LogFactory.getLog(UserServiceImpl.class);

	/**
	 * Every LoginDAO call in this class goes through here, except getUserProfile, which asks
	 * SingletonFactory directly.
	 */
	protected LoginDAO getLoginDAO() {
		return SingletonFactory.getInstance(LoginDAO.class);
	}

	protected GeneralDAO getDAO() {
		return GeneralDAO.getInstance();
	}

	@Override
	public int changePassword(String userid, String oldPwd, String newPwd) throws Exception {
		LoginDAO dao = getLoginDAO();
		return dao.changePassword(userid, oldPwd, newPwd);
	}

	@Override
	public int changeAccount(String userid, String oldAcc, String newAcc) throws Exception {
		LoginDAO dao = getLoginDAO();
		return dao.changeAccount(userid, oldAcc, newAcc);
	}

	/**
	 * 存储Cookie
	 */
	@Override
	public int saveCookie(String sid, String sessionId) throws Exception {
		LoginDAO dao = getLoginDAO();
		return dao.saveCookie(sid, sessionId);
	}

	@Override
	public void logout(String sid) throws Exception {
		// A null sid falls back to the sid in the current session; if that is null too, nothing is
		// done and no transaction is opened.
		String sid0 = sid;
		if (sid0 == null)
			sid0 = SessionManager.getInstance().getUserSid();

		if (sid0 != null) {
			try {
				// The transaction covers the DAO logout and the optional log insert, and the
				// finally block closes it even when either one throws.
				TransactionManager.openNoneTransaction();
				LoginDAO dao = getLoginDAO();
				dao.logout(sid0);
				SessionManager.getInstance().removeSession();
				SessionManager.getInstance().desUserNum();
				String userid = SessionManager.getInstance().getUserid();
				// The type-9 log row is written only when the session still yields a userid and
				// the server parameter turns user logging on.
				if (userid != null && ServerParamProvider.getInstance().isLogUser()) {
					log(userid, (short) 9, "退出系统", null, "正常退出", null, null);
				}
			} finally {
				TransactionManager.closeTransaction();
			}
		}
	}

	/**
	 * 强制登出当前会话的用户
	 */
	@Override
	public void fourceLogout(String fromUser) throws Exception {
		// Uses the sid of the user in the current session, and opens no transaction of its own,
		// unlike logout.
		User user = SessionManager.getInstance().getUser();
		if (user != null) {
			LoginDAO dao = getLoginDAO();
			dao.forceLogout(user.getSid(), fromUser);
			SessionManager.getInstance().removeSession();
			SessionManager.getInstance().desUserNum();
		} else {
			throw new Exception("Session不存在,可能会话丢失");
		}
	}

	@Override
	public void setLoginUserFoceLogout(String sid, String fromUser) throws Exception {
		// Marks only the given sid as forced out; the caller's own session and the online count
		// are left unchanged.
		LoginDAO dao = getLoginDAO();
		dao.forceLogout(sid, fromUser);
	}

	@Override
	public int getOnlineUserNum() {
		//从内存中读取当前在线用户数
		return SessionManager.getInstance().getOnlineUserCount();
	}

	@Override
	public Serializable getValueFromSession(String key) {
		return SessionManager.getInstance().getValueFromSession(key);
	}

	/**
	 * 首次更改密码
	 */
	@Override
	public void firstChangePassword(String userid, String pwd, String xm) throws Exception {
		String sql = null;
		SqlParam[] sps = null;
		int r;
		// At least one of pwd and xm is required; userid itself is not checked here.
		if (pwd == null && xm == null)
			throw new Exception("参数不能为空");
		try {
			TransactionManager.openNoneTransaction();
			if (pwd != null) {
				sql = "select pwd from tuser where userid=?";
				sps = SqlParam.genSqlParams(new Object[] { userid });
				// A null result means no tuser row was found for userid, and the user is reported
				// as missing; a new password equal to the stored one is rejected.
				String oldpwd = getDAO().findObject(sql, sps, String.class);
				if (oldpwd == null)
					throw new Exception("用户不存在:" + userid);
				else if (pwd.equals(oldpwd))
					throw new Exception("新密码不能跟初始化密码一样");
				if (xm == null) {
					// Every variant matches only rows with flag=0 and increments flag, so the
					// change can succeed once: flag 0 becomes 1, and a second call updates 0 rows
					// and throws below.
					sql = "update tuser set pwd=?,flag=flag+1 where userid=? and flag=0";
					sps = SqlParam.genSqlParams(new Object[] { pwd, userid });
				} else {
					sql = "update tuser set pwd=?,xm=?,flag=flag+1 where userid=? and flag=0";
					sps = SqlParam.genSqlParams(new Object[] { pwd, xm, userid });
				}
			} else if (xm != null) {
				sql = "update tuser set xm=?,flag=flag+1 where userid=? and flag=0";
				sps = SqlParam.genSqlParams(new Object[] { xm, userid });
			}

			r = getDAO().execute(sql, sps);
			// Zero rows means either the userid is gone or flag was already non-zero.
			if (r == 0)
				throw new Exception("修改失败，没有数据被更新，请重新登录");
		} finally {
			TransactionManager.closeTransaction();
		}

	}

	/**
	 * 获取用户偏好设置信息
	 */
	@Override
	public List<TUserProfile> getUserProfile(String userid) throws Exception {
		return SingletonFactory.getInstance(LoginDAO.class).getUserProfile(userid);
	}

	@Override
	public void log(String userid, short ty, String mid, String fid, String note, String param, String result) throws Exception {
		// A null mid is replaced with a placeholder text; logid is a fresh UID and czsj is the
		// current time, so each call inserts a new row.
		if (mid == null)
			mid = "未知mid";
		String sql = "insert into TUserOpLog(logid,userid,oplx,opmid,opfid,note,param,jg,czsj) values(?,?,?,?,?,?,?,?,?)";
		String logid = UIDUtils.genUID();
		SqlParam[] sps = SqlParam.genParams(logid, userid, ty, mid, fid, note, param, result, new Timestamp(System
				.currentTimeMillis()));
		GeneralDAO.getInstance().execute(sql, sps);
	}

	/**
	 * 校验token, 成功: 无返回,失败:抛出异常
	 */
	@Override
	public void checkToken(String userid, String token) throws Exception {
		if (userid == null) {
			String msg = "用户ID不允许为空";
			if (log.isDebugEnabled())
				log.debug(msg);
			throw new Exception(msg);
		}

		// The decoded array holds the user id at index 0 and the session id at index 1; null means
		// the token could not be decoded.
		String[] tt = SessionManager.decodeToken(token);
		if (tt == null) {
			if (log.isDebugEnabled())
				log.debug("token非法,返回空");
			throw new Exception("token 非法");
		}

		// User ids are compared case-insensitively here and in both later checks.
		if (!userid.equalsIgnoreCase(tt[0])) {
			if (log.isDebugEnabled())
				log.debug("token与用户ID不匹配");
			throw new Exception("token 非法,与用户ID不匹配");
		}
		String sessionid = tt[1];

		HttpSession session = SessionManager.getInstance().getSession(sessionid);
		// No live session for this id, so the stored login record is consulted instead.
		if (session == null) {
			String sql = "select sid,userid,status from tloginuser where sessionid=?";
			// When the session id contains "!" past its first character, rows are also matched by
			// the prefix before it; for "abc!12" the parameters are "JSESSIONID=abc!12" and
			// "abc%".
			int idx = sessionid.indexOf("!");
			SqlParam[] sps;
			if (idx > 0) {
				sql += " or sessionid like ?";
				sps = SqlParam.genParams("JSESSIONID=" + sessionid, sessionid.substring(0, idx) + "%");
			} else {
				sps = SqlParam.genParams("JSESSIONID=" + sessionid);
			}

			BaseRowSet brs = getDAO().queryForBaseRowSet(sql, sps);
			// Only the first matching row is examined, and its status is logged but not checked.
			if (!brs.next()) {
				if (log.isDebugEnabled())
					log.debug("token不存在");
				throw new Exception("token不存在");
			}
			String userid0 = brs.getString("userid");
			if (!userid.equalsIgnoreCase(userid0)) {
				if (log.isDebugEnabled())
					log.debug("用户与数据库里记录的用户不匹配");
				throw new Exception("用户与数据库里记录的用户不匹配");
			}
			if (log.isDebugEnabled())
				log.debug("验证Token成功(DB):" + userid + ", 状态: " + brs.getShort("status"));
		} else {
			User user = SessionManager.getInstance().getUser(sessionid);
			if (!userid.equalsIgnoreCase(user.getUserid())) {
				if (log.isDebugEnabled())
					log.debug("token 非法,与会话不匹配");
				throw new Exception("tolen 非法,与会话不匹配");
			}
			if (log.isDebugEnabled())
				log.debug("验证Token成功(Session):" + userid);
		}
	}

	@Override
	public int changeMobileEmail(String userid, String pwd, String mobile, String email) throws Exception {
		// An empty userid returns 0 with a warning instead of reaching the DAO.
		if (Utils.isEmpty(userid)) {
			log.warn("changeMobileEmail args userid is empty!");
			return 0;
		}

		return getLoginDAO().changeMobileEmail(userid, pwd, mobile, email);
	}

	/**
	 * 获取用户角色,菜单信息
	 */
	@Override
	public ClientUser getUserRoleMenu(String sysid) {
		// 获取菜单
		MenuCache mc = new MenuCache(sysid);

		// With no user in the session the result is null, even though the MenuCache above has
		// already been built.
		User user = SessionManager.getInstance().getUser();
		if (user == null)
			return null;

		ClientUser cu = new ClientUser();
		cu.setUser(user);

		List<String> vRoleid = user.getvRole();
		// Without roles the ClientUser carries only the user; its menu and role lists stay null.
		if (vRoleid == null || vRoleid.isEmpty())
			return cu;// 返回此用户无有效角色信息

		// Used as a set of menu ids granted by any role, so an id granted by several roles is kept
		// once.
		Map<String, String> mMenu = new HashMap<String, String>();
		List<TRole> vRole = new ArrayList<TRole>();
		int size = vRoleid.size();

		RoleCache rc = new RoleCache();
		for (int i = 0; i < size; i++) {
			String rid = vRoleid.get(i);
			TRole role = rc.get(rid);
			// Role ids missing from RoleCache are skipped without error.
			if (role == null)
				continue;
			vRole.add(role);
			List<TRoleMenu> vMenu = role.getMenuList();
			if (vMenu == null)
				continue;

			int ms = vMenu.size();
			for (int j = 0; j < ms; j++) {
				TRoleMenu rm = vMenu.get(j);
				mMenu.put(rm.getMenuid(), rm.getMenuid());
			}
		}

		List<TMenu> vMenu = new ArrayList<TMenu>();

		// Walking the cache's sequence keeps that menu order in the result, which ClientUser's
		// tree methods rely on to find parents before children.
		List<TMenu> values = mc.sequenceValues();
		size = values.size();
		for (int i = 0; i < size; i++) {
			TMenu menu = values.get(i);
			if (mMenu.containsKey(menu.getMenuid())) {
				vMenu.add(menu);
			}
		}
		cu.setvMenu(vMenu);
		cu.setvRole(vRole);
		return cu;
	}
}
