/*
 * When the container destroys a session, this listener checks whether it still holds a logged-in
 * User with a sid and was not ended through SessionManager.removeSession, which marks it with
 * KEY_LOGOUT "1". Only such a session is treated as a timeout: it is dropped from the
 * SessionManager map, the timeout logout is recorded through LoginDAO, the online count is
 * lowered, and a log entry is written if user logging is on.
 */
package eb.session;

import eb.service.ServerParamProvider;
import eb.service.ServiceFactory;
import eb.user.User;
import eb.user.UserService;
import eb.user.impl.LoginDAO;

import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionListener implements HttpSessionListener {
	public void sessionCreated(HttpSessionEvent httpSessionEvent) {
	}

	public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
		HttpSession session = httpSessionEvent.getSession();
		if (session != null) {
			Object obj = session.getAttribute(SessionManager.KEY_USER);
			// 验证一下是否登录过
			if (obj instanceof User) {
				User user = (User) obj;
				if (user != null) {
					if (user.getSid() != null) {
						Object force = session.getAttribute(SessionManager.KEY_LOGOUT);
						// removeSession sets "1" before invalidating, so this branch runs only for
						// sessions that ended without it, such as by expiry.
						if (!"1".equals(force)) {
							// 断会话
							Map<?,?> m = SessionManager.getInstance().list();
							m.remove(session.getId());
																
							LoginDAO dao = new LoginDAO();
							try {
								// A failure here is only printed, so the count and log steps below
								// still run.
								dao.timeoutLogout(user.getSid());
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							SessionManager.getInstance().desUserNum();
							
							// 是否记录日志
							if (ServerParamProvider.getInstance().isLogUser()) {
								try {
									UserService us = ServiceFactory.createService(UserService.class);
									us.log(user.getUserid(), (short) 9, "退出系统", null, "超时退出", null, null);
								} catch (Exception e) {
								}
							}							
						}					
					}
				}
			}
		}
	}

}
