package eb.user;

import eb.dao.DataAccessException;
import eb.service.Service;

public interface ILoginAuth extends Service{
	/**
	 * ACCOUNT_TYPE_ALL is 9, apart from 0–3. It lets DefaultLoginAuth choose mobile, email or
	 * account from the form of the string.
	 */
	short ACCOUNT_TYPE_USERID = 0;
	short ACCOUNT_TYPE_ACCOUNT = 1;
	short ACCOUNT_TYPE_MOBILE = 2;
	short ACCOUNT_TYPE_EMAIL = 3;
	short ACCOUNT_TYPE_ALL = 9;
	
	public String encryptPwd(String pwd);
	
	/**
	 * 按帐号类型认证用户
	 * @param account
	 * @param pwd
	 * @param checkPassword
	 * @param accountType
	 * @return
	 * @throws DataAccessException
	 */
	public AuthResult auth(String account, String pwd, boolean checkPassword, short accountType) throws DataAccessException;
}
