/*
 * Authenticates a user against the TUser table with a parameterized query whose where column
 * depends on the account type, optionally adding a password match. The first returned row becomes
 * an AuthResult. When no row matches, it retries under a related account type, and a row whose
 * status is 1 is reported as a failure.
 */
package eb.user;

import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.SqlParam;
import eb.pub.Utils;

public class DefaultLoginAuth implements ILoginAuth {
	protected GeneralDAO getDAO(){
		return GeneralDAO.getInstance();
	}
	
	/**
	 * Returns the password unchanged; a subclass can override it so the value bound to pwd=?
	 * matches the stored form.
	 */
	public String encryptPwd(String pwd){
		return pwd;
	}

	/**
	 * 设置参数：
	 * 密码无需加密
	 * 用户表满足条件
	 */
	@Override
	public AuthResult auth(String account, String pwd, boolean checkPassword,
			short accountType) throws DataAccessException {
		String selectUserSql = "select * from TUser";
		return auth0(selectUserSql, account, pwd, checkPassword, accountType, true);
	}
	
	/**
	 * selectUserSql must not carry its own where clause, because " where " is appended to it. An
	 * unsupported account type returns a failure result instead of throwing. The retry flag limits
	 * how far the fallback chain goes.
	 */
	protected AuthResult auth0(String selectUserSql, String account, String pwd, boolean checkPassword,
			short accountType, boolean retry) throws DataAccessException {
		StringBuilder sb = new StringBuilder();
		short useAccountType = accountType;
		String sql0 = selectUserSql + " where ";
		sb.append(sql0);
		if(accountType==ILoginAuth.ACCOUNT_TYPE_USERID){
			sb.append("userid=?");
		}
		else if(accountType==ILoginAuth.ACCOUNT_TYPE_MOBILE){
			sb.append("mobile=?");
		}
		else if(accountType==ILoginAuth.ACCOUNT_TYPE_EMAIL){
			sb.append("email=?");
		}
		else if(accountType==ILoginAuth.ACCOUNT_TYPE_ACCOUNT){
			sb.append("account=?");
		}
		else if(accountType==ILoginAuth.ACCOUNT_TYPE_ALL){
			// For ACCOUNT_TYPE_ALL the column is guessed from the shape of the account.
			// useAccountType records that guess so the success result and the retry logic see the
			// concrete type.
			if(Utils.isMobile(account)) {
				sb.append("mobile=?");
				useAccountType = ILoginAuth.ACCOUNT_TYPE_MOBILE;
			}
			else if(Utils.isEmail(account)) {
				sb.append("email=?");
				useAccountType = ILoginAuth.ACCOUNT_TYPE_EMAIL;
			}
			else {
				sb.append("account=?");
				useAccountType = ILoginAuth.ACCOUNT_TYPE_ACCOUNT;
			}
		}
		else {
			return AuthResult.faild("不支持的帐号类型:"+accountType);
		}
			
		SqlParam[] sps;
		if(checkPassword){
			sb.append(" and pwd=?");
			sps = SqlParam.genParams(account, encryptPwd(pwd));
		}
		else {
			sps = SqlParam.genParams(account);
		}
		String sql = sb.toString();
		BaseRowSet brs = getDAO().queryForBaseRowSet(sql, sps);
		if(!brs.next()){
			// 未找到时按其他帐号类型再查一次
			if(retry){
				if(useAccountType == ILoginAuth.ACCOUNT_TYPE_ACCOUNT){
					return auth0(selectUserSql, account, pwd, checkPassword, ILoginAuth.ACCOUNT_TYPE_USERID, false);
				}
				else if(useAccountType == ILoginAuth.ACCOUNT_TYPE_USERID){
					return auth0(selectUserSql, account, pwd, checkPassword, ILoginAuth.ACCOUNT_TYPE_ACCOUNT, false);
				}
				else if(accountType == ILoginAuth.ACCOUNT_TYPE_ALL && (useAccountType == ILoginAuth.ACCOUNT_TYPE_MOBILE || useAccountType == ILoginAuth.ACCOUNT_TYPE_EMAIL)){
					return auth0(selectUserSql, account, pwd, checkPassword, ILoginAuth.ACCOUNT_TYPE_ACCOUNT, true);
				}
			}
			return AuthResult.faild("用户验证失败:"+account);
		}
		
		// Only the first row is checked, and status 1 is treated as disabled.
		short status = brs.getShort("status");
		if(status == 1) return AuthResult.faild("用户"+account+"已被停用");
		
		return AuthResult.success(useAccountType, brs);
	}
}
