/*
 * Handles user sessions against the TLoginUser table, plus password, account, contact, certificate
 * and profile lookups on the user tables. login asks the pluggable ILoginAuth to authenticate,
 * inserts one TLoginUser row per session under a generated sid, and returns a LoginUser built from
 * the matched user row and the IUserMsgGetter result. The logout methods later close that row by
 * sid, each setting its own status code and most appending a reason to the note. The two plug-in
 * implementations are static, shared by all instances, and created once when the class loads from
 * configured class names.
 */
package eb.user.impl;

import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.IRowExtractor;
import eb.dao.RowSet;
import eb.dao.ServerDatabase;
import eb.dao.SqlParam;
import eb.dao.utils.JdbcUtils;
import eb.dao.utils.TransactionManager;
import eb.io.IOUtils;
import eb.pub.ErrorMsg;
import eb.pub.Utils;
import eb.service.ServerParamProvider;
import eb.service.SingletonFactory;
import eb.ssl.CertOperate;
import eb.user.AuthResult;
import eb.user.DefaultLoginAuth;
import eb.user.ILoginAuth;
import eb.user.IUserMsgGetter;
import eb.user.LoginUser;
import eb.user.model.TUserProfile;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoginDAO {
	private static final Log log = LogFactory.getLog(LoginDAO.class);
	/**
	 * @see TLoginUser.status
	 */
	public static final short LOGINUSER_STATUS_LOGIN = 0, LOGINUSER_STATUS_REPEATEXIT = 5,
			LOGINUSER_STATUS_ABNORMITYEXIT = 6, LOGINUSER_STATUS_TIMEOUTEXIT = 7,
			LOGINUSER_STATUS_FORCEEXIT = 8, LOGINUSER_STATUS_EXIT = 9, LOGINUSER_STATUS_MAXLIMITED = 10,
			LOGINUSER_STATUS_CERTFAILD = 11;

	/**
	 * Shared by every instance; stays null if the static initializer could not create it, in which
	 * case getUseMsgGetter retries.
	 */
	private static IUserMsgGetter userMsgGetter = null;
	/**
	 * Null if loading failed; login then replaces it with DefaultLoginAuth, while changePassword
	 * and changeMobileEmail treat null as "no encrypted comparison available".
	 */
	private static ILoginAuth loginAuth = null;
		
	/**
	 * May return null until the first login call if the configured class could not be created.
	 */
	public static ILoginAuth getLoginAuth() {
		return loginAuth;
	}

	static{
		// Reads the configured implementation class names, falling back to the defaults below when
		// unset; creation failures are only logged, so class loading never fails here.
		ServerParamProvider provider = ServerParamProvider.getInstance();
		String cls = provider.getUserMsgGetter();
		String laCls = provider.getLoginAuth();
		
		if (log.isDebugEnabled()){
			log.debug("IUserMsgGetter: "+cls);
			log.debug("ILoginAuth: "+laCls);
		}
		
		if (cls == null){
			cls = "eb.user.DefaultUserMsgGetter";
		}
		if (laCls == null){
			laCls = "eb.user.DefaultLoginAuth";
		}
		
		try{
			userMsgGetter = (IUserMsgGetter) IOUtils.newInstance(cls);
			if (log.isDebugEnabled()){
				log.debug("init IUserMsgGetter OK!");
			}
		}catch(Exception e){
			if (log.isWarnEnabled()){
				log.warn("实例化IUserMsgGetter实现,"+cls,e);
			}
		}
		
		try{
			loginAuth = (ILoginAuth) IOUtils.newInstance(laCls);
			if (log.isDebugEnabled()){
				log.debug("init ILoginAuth OK!");
			}
		}catch(Exception e){
			if (log.isWarnEnabled()){
				log.warn("实例化ILoginAuth实现,"+laCls,e);
			}
		}
	}	
	
	/**
	 * Every DAO call fetches the singleton again; subclasses can override this to supply another
	 * DAO.
	 */
	protected GeneralDAO getDAO() {
		return SingletonFactory.getInstance(GeneralDAO.class);
	}

	/**
	 * Returns the instance from class loading when present; otherwise builds one under the class
	 * lock and reports a creation failure as DataAccessException instead of logging it.
	 */
	public IUserMsgGetter getUseMsgGetter() throws DataAccessException {
		if(userMsgGetter!=null){
			return userMsgGetter;
		}
		synchronized(LoginDAO.class){
			String cls = ServerParamProvider.getInstance().getUserMsgGetter();
			if(cls==null){
				if(log.isInfoEnabled()){
					log.info("没有设置IUserMsgGetter,使用默认");
				}
				cls = "com.dortavo.user.server.DefaultUserMsgGetter";
			}
			try {
				userMsgGetter = (IUserMsgGetter) IOUtils.newInstance(cls);
			} catch (Exception e) {
				if(log.isWarnEnabled()){
					log.warn("实例化IUserMsgGetter失败,"+cls,e);
				}
				throw JdbcUtils.convertToDataAccessException(e);
			}
			return userMsgGetter; 
		}	
	}
	/**
	 * Passes a null password and useCetificate=true, so auth receives false in its third argument.
	 */
	public LoginUser ssoLogin(String userid) throws DataAccessException {
		return login(userid,null,true,false);
	}
	/**
	 * Element 1 of the verify result is used as the user id and element 0, as text, is passed
	 * where login expects the password.
	 */
	public LoginUser securityLogin(byte[] datas) throws DataAccessException{
		if(datas==null || datas.length==0){
			throw new DataAccessException(ErrorMsg.PARAM_ERROR,"证书内容为空");
		}
		Object[] obj = CertOperate.doVerify(datas);
		if(obj==null){
			throw new DataAccessException(ErrorMsg.PARAM_ERROR,"读取证书内容失败");
		}
		String userid = (String) obj[1];
		String serialno = String.valueOf(obj[0]);
		return login(userid,serialno,true,false);
	}

	public LoginUser login(final String account, String pwd, boolean useCetificate) throws DataAccessException {
		return login(account, pwd, useCetificate, false);
	}
	
	public LoginUser login(String account, String pwd, boolean useCetificate, boolean useAccount) throws DataAccessException {
		return login(account,pwd,useCetificate,useAccount,null);
	}

	/**
	 * Authenticates, then either returns a multi-user result without writing a session, or records
	 * a new TLoginUser row and returns the logged-in user. The auth type argument is 1 when
	 * useAccount is true and 9 otherwise.
	 */
	public LoginUser login(String account, String pwd, boolean useCetificate, boolean useAccount,String clientType) throws DataAccessException {
		if(loginAuth==null){
			loginAuth = new DefaultLoginAuth();
		}
		AuthResult result = loginAuth.auth(account,pwd, !useCetificate,useAccount?(short) 1:(short) 9);
		if (!result.isLoginSuccess()) {
			throw new DataAccessException(result.getFaildMsg());
		}
		BaseRowSet brs = result.getRsUser();
		int resultNum = brs.getRowCount();
		// With several matching users no session is created; the caller gets the row set back and
		// must pick one.
		if (resultNum > 1) {
			if(log.isDebugEnabled()){
				log.debug("logined has " + resultNum + " user:"+account);
			}
			LoginUser lu = new LoginUser();
			lu.setAccount(account);
			lu.setUserPwd(pwd);
			//多用户将结果记录集返回
			lu.setUserObject(brs);
			//多个符合条件的用户需进一步验证
			lu.setStatus(LoginUser.STATUS_MULTIUSER);
			return lu;
		}
		String userid = brs.getString("userid");
		String name = brs.getString("name");
		short uty = brs.getShort("uty");
		int flag = brs.getInt("flag");
		GeneralDAO dao = this.getDAO();
		// A negative serial number means generation failed, so no sid can be formed.
		int sessionID = dao.genSerialNo("SessionID", 1);
		if (sessionID < 0) {
			throw new DataAccessException(ErrorMsg.USER_INVALID, "生成SessionID失败");
		}

		// The sid joins user id and serial, e.g. user "u01" with serial 1532 gives "u01.1532".
		String sid = userid + "." + sessionID;
		// Database time, not JVM time, is stored as logintime and also returned as the server time
		// so both agree.
		Timestamp dbTime = dao.getDatabaseTimestamp();
		String sql = "insert into TLoginUser(sid,userid,username,logintime,status,clienttype,note) values(?,?,?,?,"
				+ LOGINUSER_STATUS_LOGIN + ",?,?)";
		// An empty clientType is stored as CLIENT_TYPE_PC ("P"); the note records "T=" followed by
		// the account type from the auth result.
		SqlParam[] params = new SqlParam[] { new SqlParam(sid), new SqlParam(userid), new SqlParam(name),
				new SqlParam(dbTime), new SqlParam(Utils.isEmpty(clientType)?LoginDAO.CLIENT_TYPE_PC:clientType),
				new SqlParam("T="+result.getAccountType())};
		int r = 0;
		try {
			r = dao.execute(sql, params);
		} catch (DataAccessException e) {
			// Only one retry is made; any other error code, or a second failure after the column
			// is added, propagates to the caller.
			if(e.getErrorCode()==904){
					// 表明tLoginUser没有clienttype字段，需要执行脚本修改
					dao.execute("alter table TLoginUser add clienttype char(1) default 'P'", null);
					// 再次执行登录用户插入数据功能
					r = dao.execute(sql, params);
			} else {
				throw e;
			}
		}
		// Exactly one inserted row is required; anything else aborts the login.
		if (r != 1) {
			throw new DataAccessException(ErrorMsg.DB_INSERT_FAIL, "插入TloginUser失败");
		}

		IUserMsgGetter umg = this.getUseMsgGetter();
		Object userObject = umg.getUserMsg(userid,brs,0);

		LoginUser lu = new LoginUser();
		lu.setStatus(LoginUser.STATUS_LOGINED);
		lu.setSid(sid);
		lu.setUserid(userid);
		lu.setUserName(name);
		lu.setUty(uty);
		lu.setFlag(flag);
		lu.setUserObject(userObject);
		lu.setServerTime(dbTime);
		// The account is copied only for account-based logins; otherwise it stays unset.
		if (useAccount){
			lu.setAccount(account);
		}
		
		lu.setUserDno(brs.getString("dno"));
		lu.setUserZno(brs.getString("zno"));
		lu.userManZno = brs.getString("manzno");
		lu.email = brs.getString("email");
		lu.mobile = brs.getString("mobile");
		
		return lu;
	}

	/**
	 * Returns the number of rows updated, or 0 when the user is missing or the old password does
	 * not match. The stored password is matched first as given, then after encryption; in the
	 * second case the new password is encrypted too, so the stored form stays consistent. For
	 * example, if the stored value equals encryptPwd("old"), passing "old" makes both the WHERE
	 * value and the new value encrypted.
	 */
	public int changePassword(String userid, String oldPwd, String newPwd) throws DataAccessException {
		try {
			// The matching closeTransaction in finally runs on every path, including the early
			// returns.
			TransactionManager.openNoneTransaction();
			String sql="select pwd from tuser where userid=?";
			BaseRowSet rs = this.getDAO().queryForBaseRowSet(sql, SqlParam.genParams(userid));
			if(!rs.next()){
				log.error("【userid=" + userid + "】系统已不存在！");
				return 0;
			}
			String pwd = rs.getString("pwd");
			if(!oldPwd.equals(pwd)){
				if(loginAuth==null || !pwd.equals(loginAuth.encryptPwd(oldPwd))){
					log.error("【userid=" + userid + "】输入的原密码错误！");
					return 0;
				}else{
					oldPwd = pwd;
					newPwd = loginAuth.encryptPwd(newPwd);
				}
			}
			// Requiring the old password in the WHERE clause makes the update return 0 if the
			// password changed after it was read.
			sql = "update TUser set pwd=? where userid=? and pwd=?";
			return this.getDAO().execute(sql, new SqlParam[]{new SqlParam(newPwd),new SqlParam(userid),new SqlParam(oldPwd)});
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	/**
	 * Sets status 9 only on a row still in status 0, so a second logout of the same sid returns 0;
	 * the date function is chosen per database.
	 */
	public int logout(String sid) throws DataAccessException {
		String sql = null;
		if (ServerDatabase.getInstance().isMSSQL()) {
			sql = "update TLoginUser set status=?,logouttime=getdate() where sid=? and status=?";
		} else {
			sql = "update TLoginUser set status=?,logouttime=sysdate where sid=? and status=?";
		}
		return this.getDAO().execute(
				sql,
				new SqlParam[] { new SqlParam(new Short(LOGINUSER_STATUS_EXIT)), new SqlParam(sid),
						new SqlParam(new Short(LOGINUSER_STATUS_LOGIN)) });
	}

	/**
	 * Status-guarded like logout; the reason text is appended to note with + on SQL Server and ||
	 * elsewhere.
	 */
	public int forceLogout(String sid, String fromUser) throws DataAccessException {
		String sql = null;
		if (ServerDatabase.getInstance().isMSSQL()) {
			sql = "update TLoginUser set status=?,logouttime=getdate(),note=note+? where sid=? and status=?";
		} else {
			sql = "update TLoginUser set status=?,logouttime=sysdate,note=note||? where sid=? and status=?";
		}
		return this.getDAO().execute(
				sql,
				new SqlParam[] { new SqlParam(new Short(LOGINUSER_STATUS_FORCEEXIT)),
						new SqlParam(";被用户" + fromUser + "强制退出!"), new SqlParam(sid),
						new SqlParam(new Short(LOGINUSER_STATUS_LOGIN)) });
	}

	/**
	 * Same shape as forceLogout but records status 6 and a different reason.
	 */
	public int abnormityLogout(String sid, String fromUser) throws DataAccessException {
		String sql = null;
		if (ServerDatabase.getInstance().isMSSQL()) {
			sql = "update TLoginUser set status=?,logouttime=getdate(),note=note+? where sid=? and status=?";
		} else {
			sql = "update TLoginUser set status=?,logouttime=sysdate,note=note||? where sid=? and status=?";
		}
		return this.getDAO().execute(
				sql,
				new SqlParam[] { new SqlParam(new Short(LOGINUSER_STATUS_ABNORMITYEXIT)),
						new SqlParam(";被用户" + fromUser + "强制异常退出!"), new SqlParam(sid),
						new SqlParam(new Short(LOGINUSER_STATUS_LOGIN)) });
	}

	/**
	 * Records status 7 with a fixed timeout note, again only for a row still in status 0.
	 */
	public int timeoutLogout(String sid) throws DataAccessException {
		String sql = null;
		if (ServerDatabase.getInstance().isMSSQL()) {
			sql = "update TLoginUser set status=?,logouttime=getdate(),note=note+? where sid=? and status=?";
		} else {
			sql = "update TLoginUser set status=?,logouttime=sysdate,note=note||? where sid=? and status=?";
		}
		return this.getDAO().execute(
				sql,
				new SqlParam[] { new SqlParam(new Short(LOGINUSER_STATUS_TIMEOUTEXIT)), new SqlParam(";超时退出!"),
						new SqlParam(sid), new SqlParam(new Short(LOGINUSER_STATUS_LOGIN)) });
	}

	/**
	 * Unlike the methods above there is no status condition, so any session row with this sid is
	 * closed as status 5 whatever its current status.
	 */
	public int repeatLogout(String sid,String fromUser) throws DataAccessException {
		String sql = null;
		if (ServerDatabase.getInstance().isMSSQL()) {
			sql = "update TLoginUser set status=?,logouttime=getdate(),note=note+? where sid=?";
		} else {
			sql = "update TLoginUser set status=?,logouttime=sysdate,note=note||? where sid=?";
		}
		return this.getDAO().execute(sql,
				new SqlParam[] { new SqlParam(new Short(LOGINUSER_STATUS_REPEATEXIT)), 
				new SqlParam(";重复登录,被后登录用户"+fromUser+"强制退出!"), new SqlParam(sid) });
	}

	/**
	 * Also unguarded by status; records status 10 with a user-limit note.
	 */
	public int maxLimitedLogout(String sid) throws DataAccessException {
		String sql = null;
		if (ServerDatabase.getInstance().isMSSQL()) {
			sql = "update TLoginUser set status=?,logouttime=getdate(),note=note+? where sid=?";
		} else {
			sql = "update TLoginUser set status=?,logouttime=sysdate,note=note||? where sid=?";
		}
		return this.getDAO().execute(sql,
				new SqlParam[] { new SqlParam(new Short(LOGINUSER_STATUS_MAXLIMITED)), 
				new SqlParam(";用户数限制退出"), new SqlParam(sid) });
	}

	/**
	 * Sets status 5 and appends a note but leaves logouttime unchanged.
	 */
	public int repeatLoginLogout(String sid) throws DataAccessException {
		String sql = null;
		if (ServerDatabase.getInstance().isMSSQL()) {
			sql = "update TLoginUser set status=?, note=note + ? where sid=?";
		} else {
			sql = "update TLoginUser set status=?, note=note||? where sid=?";
		}
		return this.getDAO().execute(sql,
				new SqlParam[] { new SqlParam(new Short(LOGINUSER_STATUS_REPEATEXIT)), 
				new SqlParam(";重复登录,自己强制退出"), new SqlParam(sid) });
	}

	/**
	 * Replaces note outright rather than appending; a null note is stored as an empty string.
	 */
	public int updateClientInfo(String sid, String ipaddr, short ty, String note,String sessionid) throws DataAccessException {
		String sql = "update TLoginUser set ipaddr=?,sessionid=?,msgtype=?,note=? where sid=?";
		return this.getDAO().execute(
				sql,
				new SqlParam[] { new SqlParam(ipaddr), new SqlParam(sessionid),new SqlParam(new Short(ty)), new SqlParam(note == null ? "" : note),
						new SqlParam(sid) });
	}

	/**
	 * The caller's note is appended after a ";" separator, and status 11 is set regardless of the
	 * current status.
	 */
	public int certCheckFaildLogout(String sid, String note) throws DataAccessException {
		String sql = null;
		if (ServerDatabase.getInstance().isMSSQL()) {
			sql = "update TLoginUser set status=?,logouttime=getdate(),note=note+? where sid=?";
		} else {
			sql = "update TLoginUser set status=?,logouttime=sysdate,note=note||? where sid=?";
		}
		return this.getDAO().execute(
				sql,
				new SqlParam[] { new SqlParam(new Short(LOGINUSER_STATUS_CERTFAILD)), new SqlParam(";" + note),
						new SqlParam(sid) });
	}

	/**
	 * Stores the web session id on the login row; checkAllowLogin only considers rows where this
	 * is set.
	 */
	public int saveCookie(String sid, String sessionId) throws DataAccessException {
		String sql = "update tloginuser set sessionid=? where sid=?";
		return this.getDAO().execute(sql, new SqlParam[] { new SqlParam(sessionId), new SqlParam(sid) });
	}

	/**
	 * Checks run in order: certificate disabled (c.status 1), user barred from it (u.status 1),
	 * then the optional validity window. Column indexes here start at 0, so 4 is c.status and 3 is
	 * u.status. A null start or end time leaves that side unbounded. Returns u.sysid, or throws
	 * when the user has no such certificate.
	 */
	public String checkUserCert(String userid, String certno) throws DataAccessException {
		String sql = "select u.sysid,u.starttime,u.endtime,u.status,c.status from tusercert u, tcert c where u.certno=c.certno and u.userid=? and u.certno=?";
		RowSet rs = this.getDAO().queryForRowSet(sql, new SqlParam[] { new SqlParam(userid), new SqlParam(certno) });
		if(rs.next()) {
			if(rs.getShort(4)==1){
				throw new DataAccessException("本证书已被禁止使用!");
			}
			if(rs.getShort(3)==1){
				throw new DataAccessException("用户已被禁止使用本证书!");
			}
			String sysid=rs.getString(0);
			Timestamp s=rs.getTimestamp(1);
			Timestamp t=rs.getTimestamp(2);
			if(s!=null || t!=null){
				Timestamp now=new Timestamp(System.currentTimeMillis());
				if(s!=null && now.before(s)){
					throw new DataAccessException("证书还未到启用时间!");
				}
				if(t!=null && t.before(now)){
					throw new DataAccessException("证书已过了系统的授权时间!");
				}
			}
			return sysid;
		}else{
			throw new DataAccessException("您没有权限使用本证书!");
		}
	}
	/**
	 * 查询用户角色id 
	 * @param userid 用户登录名
	 * @return 角色id集合 
	 * @throws DataAccessException
	 */
	public List<String> getUserRoleId(String userid) throws DataAccessException{
		// Returns an empty list when the user has no roles, assuming the DAO returns one for no
		// rows.
		String sql = "select rid from TUserRole where userid=?";
		return this.getDAO().query(sql, new SqlParam[]{new SqlParam(userid)}, String.class);
	}

	/**
	 * Finds the most recent other active session of this user that has a session id and msgtype
	 * other than 1, returning {sid, sessionid}, or null when there is none.
	 */
	public String[] checkAllowLogin(String userid,String sid) throws DataAccessException {
		String sql = "select sid, sessionid from TLoginUser where userid=? and sid <> ? and " +
				"status=? and sessionid is not null and msgtype<>1 order by logintime desc";
		SqlParam[] sps = new SqlParam[]{
			new SqlParam(userid),
			new SqlParam(sid),
			new SqlParam(new Short(LOGINUSER_STATUS_LOGIN))
		};
		RowSet rs = this.getDAO().queryForRowSet(sql, sps);
		return rs.next() ? new String[]{rs.getString("sid"), 
				rs.getString("sessionid")} : null;
	}
	
	/**
	 * 获取用户属性
	 * 
	 * @param userid
	 * @return
	 * @throws Exception
	 */
	public List<TUserProfile> getUserProfile(final String userid) throws Exception {
		String sql = "select pty,pitem,pkey,pvalue from tuserprofile where userid=?";
		SqlParam[] sps = new SqlParam[] { new SqlParam(userid) };
		// Each profile gets the userid from the argument rather than from the result row.
		List<TUserProfile> vProfile = GeneralDAO.getInstance().query(sql,sps,new IRowExtractor<TUserProfile>() {
			@Override
			public TUserProfile extractRow(ResultSet rs) throws SQLException {
				TUserProfile profile = new TUserProfile();
				profile.setUserid(userid);
				profile.setPty(rs.getString("pty"));
				profile.setPitem(rs.getString("pitem"));
				profile.setPkey(rs.getString("pkey"));
				profile.setPvalue(rs.getString("pvalue"));
				return profile;
			}
		});
		return vProfile;
	}
	/**
	 * 更改登录号
	 * @param userid
	 * @param oldAccount
	 * @param newAccount
	 * @return
	 * @throws DataAccessException
	 */
	public int changeAccount(String userid, String oldAccount, String newAccount) throws DataAccessException {
		// Fails if newAccount already exists as any user's account or user id, because the same
		// value fills both parameters.
		try {
			TransactionManager.openNoneTransaction();
			String sql = "select count(1) from TUser where account=? or userid=?";
			int count = this.getDAO().findObject(sql, SqlParam.genParams(newAccount,newAccount), Integer.class);
			if(count>0){
				throw new DataAccessException("对不起，该账号【"+newAccount+"】已存在，请换一个再试！");
			}
			
			// Matches on the old account as well, so a wrong oldAccount updates nothing and 0 is
			// returned.
			sql = "update TUser set account=? where userid=? and account=?";
			return this.getDAO().execute(sql, new SqlParam[]{new SqlParam(newAccount),new SqlParam(userid),new SqlParam(oldAccount)});
		} finally {
			TransactionManager.closeTransaction();
		}
	}
	/**
	 * 更改手机号、邮箱
	 * @param userid
	 * @param oldPwd
	 * @param mobile
	 * @param email
	 * @return
	 * @throws DataAccessException
	 */
	public int changeMobileEmail(String userid, String oldPwd, String mobile,String email) throws DataAccessException {
		// An empty oldPwd skips the password check entirely; a non-empty one must match either as
		// stored or after encryptPwd, otherwise 0 is returned.
		try {
			TransactionManager.openNoneTransaction();
			String sql="select pwd from tuser where userid=?";
			BaseRowSet rs = this.getDAO().queryForBaseRowSet(sql, SqlParam.genParams(userid));
			if(!rs.next()){
				log.error("【userid=" + userid + "】系统已不存在！");
				return 0;
			}
			String pwd = rs.getString("pwd");
			if(!Utils.isEmpty(oldPwd) && !oldPwd.equals(pwd)){
				if(loginAuth==null || !pwd.equals(loginAuth.encryptPwd(oldPwd))){
					log.error("【userid=" + userid + "】输入的原密码错误！");
					return 0;
				}else{
					oldPwd = pwd;
				}
			}
			// The update is keyed only by userid, unlike changePassword, which also requires the
			// password.
			sql = "update TUser set mobile=?,email=? where userid=?";
			return this.getDAO().execute(sql, SqlParam.genParams(mobile,email,userid));
		} finally {
			TransactionManager.closeTransaction();
		}
		
	}
	/**
	 * Client type codes stored in TLoginUser.clienttype; "P" is the default both in login and in
	 * the column added when it is missing.
	 */
	public static final String CLIENT_TYPE_PC="P",CLIENT_TYPE_ANDROID="A",CLIENT_TYPE_IOS="I";
}
