/*
 * Loads the current user's menu permissions through UserService.getUserRoleMenu and stores the
 * ClientUser in the current session under "client_user". The arguments sid and obj are not used. A
 * failure is logged only at debug level and leaves the session value unset.
 */
package eb.user;

import eb.cache.server.ServerSysparamCache;
import eb.pub.Utils;
import eb.service.ServiceFactory;
import eb.session.SessionManager;
import eb.user.model.ClientUser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Web版本的用户信息设入
 */
public class WebUserMsgParser implements IUserMsgParser {
	private static final Log log = LogFactory.getLog(WebUserMsgParser.class);

	@Override
	public void parseUserMsg(String sid, Object obj) {
		try {
			ClientUser clu = ServiceFactory.createService(UserService.class)
					.getUserRoleMenu(getSysId());
			SessionManager.getInstance().setValueToSession("client_user", clu);
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug("获取用户菜单权限失败：" + e.getMessage(), e);
			}
		}
	}

	/**
	 * 获取菜单SYSID参数
	 * 
	 * @return
	 */
	protected String getSysId() {
		// Example: "a,b" becomes "'a','b'", because each id is quoted and followed by a comma and
		// then the last comma is removed. An empty parameter falls back to "'pub'".
		String sysid = ServerSysparamCache.cache.getValue("DORTAVO", "MENU",
				"SYSID");
		if (!Utils.isEmpty(sysid)) {
			StringBuilder sb = new StringBuilder();
			String[] sys = sysid.split(",");
			for (String sid : sys) {
				sb.append("'").append(sid).append("',");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			return sb.toString();
		}

		return "'pub'";
	}
}
