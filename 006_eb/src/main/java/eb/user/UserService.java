package eb.user;

import eb.service.Service;
import eb.user.model.ClientUser;
import eb.user.model.TUserProfile;

import java.io.Serializable;
import java.util.List;

/**
 * 用户服务
 */
public interface UserService extends Service {

	/**
	 * Values for the type argument of log(). Only 0, 1, 2 and 9 are defined here.
	 */
	static final short LOG_LOGIN = 0;
	static final short LOG_MENU = 1;
	static final short LOG_FUNC = 2;
	static final short LOG_LOGOUT = 9;

	/**
	 * 用户密码修改
	 * 
	 * @param sid
	 * @param oldPwd
	 * @param newPwd
	 * @return
	 * @throws Exception
	 */
	public int changePassword(String sid, String oldPwd, String newPwd)
			throws Exception;

	/**
	 * 初始密码修改
	 * 
	 * @param sid
	 * @param oldPwd
	 * @param newPwd
	 * @throws Exception
	 */
	public void firstChangePassword(String sid, String oldPwd, String newPwd)
			throws Exception;

	/**
	 * 保存COOKIE
	 */
	public int saveCookie(String sid, String cookie) throws Exception;

	/**
	 * 注销，销毁SessionManager类的session对象 当前session
	 * 
	 * @throws Exception
	 */
	public void logout(String sessionId) throws Exception;

	/**
	 * 根据用户id注销session
	 * 
	 * @throws Exception
	 */
	public void fourceLogout(String userid) throws Exception;

	/**
	 * 根据用户id注销session
	 * 
	 * @throws Exception
	 */
	public void setLoginUserFoceLogout(String userid, String ywz)
			throws Exception;

	/**
	 * 查询在线用户数量
	 * 
	 * @return
	 */
	public int getOnlineUserNum();

	/**
	 * 取session中的数据 当前session
	 */
	public Serializable getValueFromSession(String key);

	/**
	 * Returns a list, so a user can have several profile rows. Callers must handle an empty list.
	 */
	public List<TUserProfile> getUserProfile(String userid) throws Exception;

	/**
	 * type takes one of the LOG_ constants above. The meaning of id0, id1 and bz depends on that
	 * type.
	 */
	public void log(String sid, short type, String userid, String ip,
			String id0, String id1, String bz) throws Exception;

	/**
	 * 修改用户名
	 * 
	 * @param userid
	 * @param oldAccount
	 * @param newAccount
	 * @return
	 * @throws Exception
	 */
	public int changeAccount(String userid, String oldAccount, String newAccount)
			throws Exception;

	/**
	 * 检查登陆参数，强制拒绝登陆
	 * 
	 * @param userid
	 * @param token
	 * @throws Exception
	 */
	public void checkToken(String userid, String token) throws Exception;

	/**
	 * 修改手机/邮箱
	 * 
	 * @param userid
	 * @param pwd
	 * @param mobile_No
	 * @param email
	 * @return
	 * @throws Exception
	 */
	public int changeMobileEmail(String userid, String pwd,
			String mobile_No, String email) throws Exception;

	/**
	 * WebUserMsgParser passes sysId as a quoted, comma-separated list such as 'pub' or 'a','b',
	 * not as a single bare id.
	 */
	public ClientUser getUserRoleMenu(String sysId);
}
