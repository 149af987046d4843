package eb.user;

import eb.dao.DataAccessException;
import eb.service.Service;

public interface LoginService extends Service{
	public LoginUser login(String userid, String pwd) throws DataAccessException;
	
	public LoginUser accountLogin(String account, String pwd) throws DataAccessException;
	
	public LoginUser multiLogin(String userid, String userPwd)  throws DataAccessException;
	
	/**
	 * securityCode is checked together with userid and pwd in a single call.
	 */
	public LoginUser securityLogin(String userid, String pwd, String securityCode)  throws DataAccessException;
	
	public LoginUser certLogin(byte[] p10Bytes)  throws DataAccessException;
	
	public LoginUser ssoLogin(String ssoSid)  throws DataAccessException;
	
	/**
	 * The one-argument ssoLogin is a separate overload, and its behaviour is defined by the
	 * implementation.
	 */
	public LoginUser ssoLogin(String ssoSid, boolean needAuthed)  throws DataAccessException;
	
	/**
	 * 重新登录，将原登录用户sessionId置失效
	 * @param uid
	 * @param pwd
	 * @param realIp
	 * @return
	 * @throws DataAccessException
	 */
	public LoginUser login(String uid, String pwd, String realIp) throws DataAccessException;
	/**
	 * 重新登录，将原登录用户sessionId置失效
	 * @param uid
	 * @param pwd
	 * @param realIp
	 * @return
	 * @throws DataAccessException
	 */
	public LoginUser accountLogin(String uid, String pwd, String realIp) throws DataAccessException;
	
	/**
	 * 创建一个rpc sso登录记录，返回生成的rpcId
	 * 需要认证
	 * @param rpcId
	 * @param loginUserPwd
	 * @param userId 要登录的用户id
	 * @param cs 客户端信息
	 * @return
	 */
	public String createRpcSsoLogin(String rpcId, String loginUserPwd, String userId, String cs) throws DataAccessException;
	
	/**
	 * 创建一个rpc sso登录记录，返回生成的rpcId
	 * 无需认证
	 * @param rpcId 要登录的rpcId
	 * @return
	 */
	public String createRpcSsoLogin(String rpcId) throws DataAccessException;
	
	/**
	 * 检查rpc sso登录记录，返回记录（注：返回的记录包含有效记录和无效记录）
	 * @param rpcId
	 * @return
	 */
	public RpcSsoLogin checkRpcSsoLogin(String rpcId) throws DataAccessException;
	
	/**
	 * 设置rpc sso登录记录已使用
	 * @param rpcId
	 * @param zt 需要设置的状态
	 * @param sid
	 * @param dlmsg 登录提示信息
	 */
	public void setRpcSsoLoginUsed(String rpcId, short zt, String sid, String dlmsg) throws DataAccessException;
	/**
	 * 用rpc sso登录，返回登录用户
	 * @param rpcId
	 * @return
	 * @throws DataAccessException
	 */
	public LoginUser rpcSsoLogin(String rpcId) throws DataAccessException;
	
}
