/*
 * Adds a cloud fallback to local login. When the local authentication inherited from
 * DefaultLoginAuth fails, the subclass checks the credentials with the cloud, syncs the user into
 * local storage, and then authentication runs locally again. A rejected cloud check, a failed
 * sync, or a user still not found after the sync each throws DataAccessException with
 * USER_NOT_EXIST.
 */
package eb.user;

import eb.dao.DataAccessException;
import eb.pub.ErrorMsg;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 实现此方法可以实现与云端公共用户登陆
 */
public abstract class YunLoginAuth extends DefaultLoginAuth {
	private static final Log log = LogFactory.getLog(YunLoginAuth.class);
	/**
	 * checkAuth must return this code for the cloud login to succeed; any other value rejects the
	 * account.
	 */
	int LOGIN_OK=1;

	public abstract int checkAuth(String username, String password)
			throws DataAccessException;

	public abstract boolean syncUser() throws DataAccessException;

	/**
	 * 是否强制使用固定账号类型（1）验证
	 * @return
	 */
	public abstract boolean forceUseAccount();

	@Override
	public AuthResult auth(String account, String pwd, boolean checkPassword,
			short accountType) throws DataAccessException {
		if(forceUseAccount())accountType=1;
		
		AuthResult result = super.auth(account, pwd, checkPassword,
				accountType);
		if (!result.isLoginSuccess()) {
			if (log.isDebugEnabled()) {
				log.debug("本地账号不存在，尝试同步云平台创建账号！");
			}
			int r = this.checkAuth(account, pwd);
			if (log.isDebugEnabled()) {
				log.debug("checkAuth result="+r);
			}
			
			if (r != LOGIN_OK) {
				throw new DataAccessException(ErrorMsg.USER_NOT_EXIST, "账户:"
						+ account + "不存在。请与管理员联系！");
			}
			// The cloud has already verified the password, so the second local lookup skips the
			// password check.
			checkPassword = false;

			if (log.isDebugEnabled()) {
				log.debug("云平台登录成功，但本地账号不存在！尝试同步创建账号！");
			}
			if (!this.syncUser()) {
				throw new DataAccessException(ErrorMsg.USER_NOT_EXIST, "账户:"
						+ account + "同步失败。请与管理员联系！");
			}

			if (log.isDebugEnabled()) {
				log.debug("同步云平台，创建账号成功！！");
			}
			result = super.auth(account, pwd, checkPassword, accountType);
			if (!result.isLoginSuccess()) {
				log.warn("从云平台同步创建本地账号成功，但获取不到账号！");
				throw new DataAccessException(ErrorMsg.USER_NOT_EXIST, "账户:"
						+ account + "同步失败。请与管理员联系！");
			}
		}
		return result;
	}

}
