/*
 * Handles user login and RPC single sign-on tickets. Each public login variant passes its own mix
 * of credential, certificate, multi-login, account and client-type flags into the private
 * seven-argument login. That method asks LoginDAO to authenticate, applies the duplicate-login,
 * certificate and user-count rules, copies the result into the thread's session User and writes a
 * log entry and client info. For single sign-on, createRpcSsoLogin inserts a ticket row and
 * rpcSsoLogin later validates the ticket, logs its user in and marks the ticket used. The ticket
 * check and update run locally, or through a remote LoginService when an RPC URL is configured
 * under system "sso".
 */
package eb.user.impl;

import eb.cache.server.ServerSysparamCache;
import eb.client.AppUrlRpcFactory;
import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.SqlParam;
import eb.dao.utils.JdbcUtils;
import eb.dao.utils.TransactionManager;
import eb.pub.ErrorMsg;
import eb.pub.UIDUtils;
import eb.pub.Utils;
import eb.service.ServerParamProvider;
import eb.service.ServiceFactory;
import eb.service.SingletonFactory;
import eb.session.SessionManager;
import eb.ssl.CertOperate;
import eb.user.LoginService;
import eb.user.LoginUser;
import eb.user.RpcSsoLogin;
import eb.user.User;
import eb.user.UserService;
import eb.user.model.TUserProfile;

import java.sql.Timestamp;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoginServiceImpl implements LoginService {
	private static final Log log=LogFactory.getLog(LoginServiceImpl.class);
	// RPC登录单点登录的系统ID，通用系统参数
	private static final String SSO_SYSID = "sso";
	
	// RPC登录单点登录的配置段，通用系统参数
	private static final String SSO_SECTION = "rpc";
	
	/**
	 * RPC单点登录超时参数项
	 */
	private static final String SSO_ITEM_TIMEOUT = "timeout";
	
	/**
	 * RPC单点登录URL参数项
	 */
	private static final String SSO_ITEM_URL = "url";
	
	/**
	 * RPC访问userid参数项
	 */
	private static final String SSO_ITEM_USERID  = "userid";
	
	/**
	 * RPC访问口令参数项
	 */
	private static final String SSO_ITEM_PWD     = "pwd";
	
	/**
	 * 对应的应用标识
	 */
	private static final String SSO_ITEM_APPID   = "appid";
	
	/**
	 * ssoId间隔符
	 */
	private static final String SSO_ID_DELM = ".";

	@Override
	public LoginUser login(String userid, String pwd)
			throws DataAccessException {
		// Uses the session manager's multi-login setting, with no certificate and with user id
		// (not account) matching.
		return login(userid,pwd,null,SessionManager.getInstance().isAllowMultiLogin(),false);
	}

	@Override
	public LoginUser multiLogin(String userid, String pwd)
			throws DataAccessException {
		// Passes isMultiLogin as true, so the duplicate-session check in the main login is
		// skipped.
		return login(userid,pwd,null,true,false);
	}


	@Override
	public LoginUser securityLogin(String userid, String pwd, String certno)
			throws DataAccessException {
		// The certificate number goes on to dao.checkUserCert when certificate checking is
		// enabled.
		return login(userid,pwd,certno,SessionManager.getInstance().isAllowMultiLogin(),false);
	}

	@Override
	public LoginUser certLogin(byte[] datas) throws DataAccessException {
		if(datas==null || datas.length==0){
			throw new DataAccessException(ErrorMsg.PARAM_ERROR,"证书内容为空");
		}
		// The code reads element 1 of the verified result as the user id and element 0 as the
		// serial number.
		Object[] certInfo=CertOperate.doVerify(datas);
		if(certInfo==null){
			throw new DataAccessException(ErrorMsg.PARAM_ERROR,"读取证书内容失败");
		}
		String userid=(String)certInfo[1];
		String serialno=String.valueOf(certInfo[0]);
		// The serial number is passed as both password and certificate number with useCert set,
		// and multi-login is always off here, whatever the session setting.
		return login(userid,serialno,serialno,false,true);
	}

	@Override
	public LoginUser ssoLogin(String userid) throws DataAccessException {
		// Passes the user id as account, password and certificate number with useCert set, so no
		// password is supplied by the caller.
		return login(userid,userid,userid,SessionManager.getInstance().isAllowMultiLogin(),true);
	}

	private LoginUser login(String userid, String pwd,String certno,boolean isMultiLogin,boolean useCert)
			throws DataAccessException{
		return login(userid,pwd,certno,isMultiLogin,useCert,false,null);
	}
	
	/**
	 * Any failure removes the current session before the exception propagates.
	 * Non-DataAccessException errors are converted by JdbcUtils, and the finally block always
	 * closes the scope opened at the start.
	 */
	private LoginUser login(String account, String pwd,String certno,boolean isMultiLogin,
			boolean useCert,boolean useAccount,String clientType)
	throws DataAccessException {
		try {
			TransactionManager.openNoneTransaction();
			// Only the literal account "ADM" bypasses the maximum-user check; this test uses the
			// supplied account, while later ADM tests use the user id the DAO resolved.
			if(!"ADM".equals(account) && SessionManager.getInstance().isMaxUserNumLimited())
				throw new DataAccessException(ErrorMsg.USER_INVALID,"已到达最大用户数");
			
			LoginDAO dao = SingletonFactory.getInstance(LoginDAO.class);
			LoginUser lu = dao.login(account,pwd,useCert,useAccount,clientType);
			if(lu == null)
				throw new DataAccessException("用户不存在");
			
			// Status 4 returns at once after dropping the session, skipping the counter, session
			// copy, logging and client-info update.
			if(lu.getStatus()==4){
				SessionManager.getInstance().removeSession();
				return lu;
			}
			String userid=lu.getUserid();
	
			// ADM skips the duplicate-login check, the certificate check and the user-count
			// increment.
			if(!"ADM".equals(userid)){
				//判断用户允许登录
				if(!isMultiLogin){
					// A non-null result describes the conflicting session: index 0 is its sid and
					// index 1 its session id, as used below.
					String[] existing=dao.checkAllowLogin(userid, lu.getSid());
					if(existing != null){
						LoginUser result = new LoginUser();
						dao.repeatLoginLogout(lu.getSid());
						
						// With force-logout on, status 2 hands the caller the other session's ids
						// so it can be kicked, and the current session is kept; otherwise status 3
						// rejects this login and removes the current session.
						if(SessionManager.getInstance().isForceLogoutUser()){
							//准备对方踢出的参数
							result.setStatus((short)2);
							result.setUserid(userid);
							result.setUserName(lu.getUserName());
							result.setSid(existing[0]);
							result.setSessionId(existing[1]);
							result.setAccount(lu.getAccount());
							return result;
						}else{
							SessionManager.getInstance().removeSession();
							result.setStatus((short)3);
							result.setUserName(lu.getUserName());
							result.setSid(existing[0]);
							return result;
						}
					}
				}
				// Runs only for status 0 when certificate checking is on and the user's Dno is not
				// SCANVIEW. On failure the DAO records the logout and the exception is rethrown,
				// so the outer catch removes the session.
				if(lu.getStatus() == 0 && SessionManager.getInstance().isCheckCert() && !"SCANVIEW".equals(lu.getUserDno())){
					//判断是否为可用证书
					//无通过证书登录时，按用户的证书检查。
					try{
						String sysid = dao.checkUserCert(userid,certno);
						lu.setSysid(sysid);
					}catch(DataAccessException e){
						dao.certCheckFaildLogout(lu.getSid(), e.getMessage());
						throw e;
					}
				}
				// Reached by every non-ADM login not returned above, including non-zero statuses
				// other than 4.
				SessionManager.getInstance().incUserNum();
			}
	
			// Status 0 is success: the thread's User gets identity, roles and a freshly generated
			// token, which is also returned to the caller.
			if(lu.getStatus()==0){
				User user=SessionManager.getInstance().getUser();
				if(user!=null){
					user.setUserid(lu.getUserid());
					user.setSid(lu.getSid());
					user.setUserName(lu.getUserName());
					user.setUty(lu.getUty());
					user.setUserDno(lu.getUserDno());
					user.setUserZno(lu.getUserZno());
					
					lu.setServerIp(user.getServerIp());
					lu.setClientIp(user.getClientIp());
					lu.setServerPort(user.getServerPort());
					
					List<String> vRoleid = dao.getUserRoleId(lu.getUserid());
					user.setvRole(vRoleid);
					user.setToken(SessionManager.getInstance().genToken());
					lu.setToken(user.getToken());
					user.setAccount(lu.getAccount());
					user.email=lu.email;
					user.mobile=lu.mobile;
					user.userManZno=lu.userManZno;
				}
				//读取用户配置
				List<TUserProfile> upList = dao.getUserProfile(userid);
				lu.setvUserProfile(upList);
				if(ServerParamProvider.getInstance().isLogUser()){
					UserService us = ServiceFactory.createService(UserService.class);
					us.log(lu.getUserid(), (short)0, "login", null, "登录成功", null, null);
				}
			}else{
				// Non-zero status: the User gets the same identity fields but no roles and no new
				// token; the caller receives whatever token the User already held.
				User user=SessionManager.getInstance().getUser();
				if(user!=null){
					user.setUserid(lu.getUserid());
					user.setSid(lu.getSid());
					user.setUserName(lu.getUserName());
					user.setUty(lu.getUty());
					user.setUserDno(lu.getUserDno());
					user.setUserZno(lu.getUserZno());
					user.setAccount(lu.getAccount());

					lu.setServerIp(user.getServerIp());
					lu.setClientIp(user.getClientIp());
					lu.setServerPort(user.getServerPort());

					lu.setToken(user.getToken());
					user.email=lu.email;
					user.mobile=lu.mobile;
					user.userManZno=lu.userManZno;
				}
				if(ServerParamProvider.getInstance().isLogUser()){
					UserService us = ServiceFactory.createService(UserService.class);
					us.log(lu.getUserid(), (short)0, "login", null, "登录失败:"+lu.getStatus(), null, null);
				}
			}

			if(SessionManager.getInstance().isUseSession())
				dao.updateClientInfo(lu.getSid(),
					lu.getClientIp()+"["+lu.getServerIp()+":"+lu.getServerPort()+"]", 
					(short)0,null,"JSESSIONID="+SessionManager.getInstance().getThreadSessionId());
			
			return lu;
		} catch (DataAccessException e) {
			SessionManager.getInstance().removeSession();
			throw e;
		} catch (Exception e) {
			SessionManager.getInstance().removeSession();
			throw JdbcUtils.convertToDataAccessException(e);
		}finally{
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public LoginUser accountLogin(String account, String pwd)
			throws DataAccessException {
		// Same as login but with useAccount set, so the DAO matches by account instead of user id.
		return login(account,pwd,null,SessionManager.getInstance().isAllowMultiLogin(),false,true,null);
	}

	@Override
	public LoginUser ssoLogin(String userid, boolean useAccount)
			throws DataAccessException {
		return login(userid,userid,userid,SessionManager.getInstance().isAllowMultiLogin(),true,useAccount,null);
	}

	@Override
	public LoginUser login(String userid, String pwd, String clientType)
			throws DataAccessException {
		return login(userid,pwd,null,SessionManager.getInstance().isAllowMultiLogin(),false,false,clientType);
	}

	@Override
	public LoginUser accountLogin(String account, String pwd, String clientType)
			throws DataAccessException {
		return login(account,pwd,null,SessionManager.getInstance().isAllowMultiLogin(),false,true,clientType);
	}

	@Override
	public String createRpcSsoLogin(String userid, String xm, String loginuserid, String param)
			throws DataAccessException {
		String sql = "insert into TRpcSsoLogin(rpcid,userid,xm,loginuserid,cs,zt,cjsj) values(?,?,?,?,?,?,?)";
		// With appid "ab" the ticket id becomes "ab." followed by the 32-character UID; an appid
		// longer than 3 characters is rejected before any insert.
		String rpcid = UIDUtils.genUID32();
		String appid = getRpcSsoAppid();
		if(!Utils.isEmpty(appid)){
			//加应用前缀
			int len = appid.length();
			if(len>3){
				throw new DataAccessException("sso appid "+appid+" 非法，长度不能超过3, 请联系系统管理员解决！");
			}
			rpcid = appid+SSO_ID_DELM+rpcid;
		}
		// New tickets start in state ZT_CREATE, with the creation time that checkRpcSsoLogin
		// measures the timeout from.
		SqlParam[] sps = SqlParam.genParams(rpcid,userid,xm,loginuserid,param,RpcSsoLogin.ZT_CREATE,new Timestamp(System.currentTimeMillis()));
		GeneralDAO.getInstance().execute(sql, sps);
		return rpcid;
	}

	@Override
	public String createRpcSsoLogin(String param) throws DataAccessException {
		// Requires a logged-in session; its user id fills both userid and loginuserid.
		User user = SessionManager.getInstance().getUser();
		if(user==null)
			throw new DataAccessException("用户不存在");
		return createRpcSsoLogin(user.getUserid(),user.getUserName(),user.getUserid(),param);
	}

	@Override
	public RpcSsoLogin checkRpcSsoLogin(String rpcid) throws DataAccessException{
		try {
			TransactionManager.openNoneTransaction();
			String sql = "select zt,cjsj,loginuserid,cs,xm from TRpcSsoLogin where rpcid=?";
			SqlParam[] sps = SqlParam.genParams(rpcid);
			BaseRowSet brs = GeneralDAO.getInstance().queryForRowSet(sql, sps);
			// Rejected when the id is unknown, already in a used state, or older than the timeout;
			// only a valid ticket gets its check time and checker recorded.
			if(!brs.next()){
				if(log.isDebugEnabled())
					log.debug("远程登录ID不存在："+rpcid);
				throw new DataAccessException("记录不存在");
			}
			short zt = brs.getShort("zt");
			Timestamp cjsj = brs.getTimestamp("cjsj");
			String loginuserid = brs.getString("loginuserid");
			if(zt == RpcSsoLogin.ZT_LOGINED || zt==RpcSsoLogin.ZT_LOGINFAILD){
				throw new DataAccessException("该远程ID已登录使用");
			}
			// With the default 180 seconds the limit is 180000 ms, so a ticket created 200 seconds
			// ago fails here.
			if(System.currentTimeMillis()-cjsj.getTime()>getRpcLoginTimeout()){
				throw new DataAccessException("该远程会话已过期");
			}
			//记录检查时间及检查人
			sql = "update TRpcSsoLogin set jcsj=?,jcr=? where rpcid=?";
			sps = SqlParam.genParams(new Timestamp(System.currentTimeMillis()),
					SessionManager.getInstance().getRpcUserid(),rpcid);
			GeneralDAO.getInstance().execute(sql, sps);
			
			// Read from the row set fetched before the update, so the update does not affect these
			// values.
			String cs = brs.getString("cs");
			String xm = brs.getString("xm");
			
			RpcSsoLogin sso = new RpcSsoLogin();
			sso.setLoginuserid(loginuserid);
			sso.setXm(xm);
			sso.setCs(cs);
			return sso;
		} finally{
			TransactionManager.closeTransaction();
		}
	}
	
	/**
	 * 取得RPC登录超时的毫秒数
	 * @return
	 */
	private static int getRpcLoginTimeout(){
		String value = ServerSysparamCache.cache.getValue(SSO_SYSID, SSO_SECTION, SSO_ITEM_TIMEOUT);
		// The configured value is in seconds; an empty value keeps the 3-minute default.
		int seconds = 60*3;
		if(!Utils.isEmpty(value))
			seconds = Integer.parseInt(value);
		return seconds*1000;
	}
	
	/**
	 * 取得单点登录默认的appid 参数
	 * @return
	 */
	private static String getRpcSsoAppid(){
		return ServerSysparamCache.cache.getValue(SSO_SYSID, SSO_SECTION, SSO_ITEM_APPID);
	}
	
	/**
	 * 取得rpc单点登录参数段
	 * @param appid
	 * @return
	 */
	private static String getRpcSsoItem(String appid){
		// Gives section "rpc" without an appid and "rpc.<appid>" with one, e.g. "rpc.ab".
		if(Utils.isEmpty(appid))
			return SSO_SECTION;
		return SSO_SECTION+SSO_ID_DELM+appid;
	}
	
	/**
	 * 取得RPC 登录的URL参数
	 * @return
	 */
	private static String getRpcSsoUrl(String appid){
		return ServerSysparamCache.cache.getValue(SSO_SYSID, getRpcSsoItem(appid), SSO_ITEM_URL);
	}
	
	/**
	 * 取得RPC访问的userid
	 * @param appid
	 * @return
	 */
	private static String getRpcSsoUserid(String appid){
		return ServerSysparamCache.cache.getValue(SSO_SYSID, getRpcSsoItem(appid), SSO_ITEM_USERID);
	}
	
	/**
	 * 取得RPC的访问口令
	 * @param appid
	 * @return
	 */
	private static String getRpcSsoPwd(String appid){
		return ServerSysparamCache.cache.getValue(SSO_SYSID, getRpcSsoItem(appid), SSO_ITEM_PWD);
	}

	@Override
	public void setRpcSsoLoginUsed(String rpcid,short zt, String dlsid, String dlmsg) 
	throws DataAccessException {
		// Records the outcome state, login time, session id and message on the ticket.
		String sql = "update TRpcSsoLogin set zt=?,dlsj=?,sid=?,dlmsg=? where rpcid=?";
		SqlParam[] sps = SqlParam.genParams(zt,new Timestamp(System.currentTimeMillis()),
			dlsid,dlmsg,rpcid);
		GeneralDAO.getInstance().execute(sql, sps);
	}

	@Override
	public LoginUser rpcSsoLogin(String rpcid) throws DataAccessException {
		try{
			// A real transaction: it is committed after the ticket is marked and rolled back on
			// DataAccessException.
			TransactionManager.openTransaction();
			LoginService ssoService = null;
			String appid = null;
			// Only a prefix before a dot that is not at position 0 counts as appid, e.g. "ab.xyz"
			// gives "ab"; ids without a dot use the plain "rpc" section.
			int idx = rpcid.indexOf(SSO_ID_DELM);
			//以App开头。
			if(idx>0){
				appid = rpcid.substring(0,idx);
			}
			String rpcUrl = getRpcSsoUrl(appid);

			// When the appid has no URL configured, the plain section's URL is tried and appid is
			// cleared, so the user id and password below also come from the plain section.
			if(rpcUrl==null && appid!=null){
				//不能找到对应appid服务器时，认为非应用。
				//单应用功能，兼容。
				rpcUrl=getRpcSsoUrl(null);
				appid = null;
			}
			//如果有单点登录的URL
			if(rpcUrl!=null){
				SsoRpc rpc = new SsoRpc(rpcUrl, getRpcSsoUserid(appid), getRpcSsoPwd(appid));
				ssoService = rpc.createService(LoginService.class);
			}

			RpcSsoLogin sso;
			// Without a configured URL the ticket is checked in the local database; otherwise the
			// remote service holding the ticket checks it.
			if(ssoService==null)
				sso = checkRpcSsoLogin(rpcid);
			else
				sso = ssoService.checkRpcSsoLogin(rpcid);
			String msg=null;
			// Logs in locally through ssoLogin, using the ticket's loginuserid when present.
			LoginUser lu = ssoLogin(sso.getLoginuserid()==null?sso.getUserid():sso.getLoginuserid());
			short zt;
			if(lu.getStatus()==LoginUser.STATUS_LOGINED){
				zt = RpcSsoLogin.ZT_LOGINED;
			}else{
				zt = RpcSsoLogin.ZT_LOGINFAILD;
				msg="失败:"+lu.getStatus();
			}
			String sid = lu.getSid();
			// The ticket is marked on the same side that checked it, successful or not.
			if(ssoService!=null)
				ssoService.setRpcSsoLoginUsed(rpcid, zt, sid, msg);
			else
				setRpcSsoLoginUsed(rpcid, zt, sid, msg);
			TransactionManager.commitTransaction();
			return lu;
		}catch(DataAccessException e){
			TransactionManager.rollbackTransaction();
			throw e;
		}finally{
			TransactionManager.closeTransaction();
		}
	}
	
	/**
	 * 单点登录RPC客户端
	 *
	 */
	private static class SsoRpc extends AppUrlRpcFactory{
		/**
		 * Builds an RPC factory for the configured URL and registers the configured user id and
		 * password on it through addRequestUser.
		 */
		public SsoRpc(String url,String userid,String pwd){
			super(url);
			addRequestUser(userid,pwd);
		}
	}
}
