package eb.user;

import eb.dao.DataAccessException;
import eb.service.Service;

/**
 * androidp用户登录，比通用登录方法多了一些，登录同时要处理手机发来的设别，app信息处理
 *
 */
public interface AndroidLoginService extends Service{
	/**
	 * Values returned to the phone in LoginUser.flag; callers compare against these numbers, so
	 * keep each one fixed.
	 */
	public static final short LOG_TY_PASS = 0; //通过
	public static final short LOG_TY_LOGINFAILD = 1; //登录失败
	public static final short LOG_TY_APP = 2; //是app
	public static final short LOG_TY_APPING = 3; //启用app中
	public static final short LOG_TY_CHECKFAILD = 4; //手机号、验证码校验失败
	public static final short LOG_TY_NOTALLOW = 5; //不允许登录
	public static final short LOG_TY_NOCHECK = 6; //不需要验证码
	public static final short LOG_TY_DEVICE = 7; //设备绑定
	public static final short LOG_TY_UPDATE = 8; //需要更新
	
	/**
	 * Device states passed as zt to setDeviceZt. The numbers are not consecutive: ZT_NOTALLOW is
	 * 9, not 2.
	 */
	public static final short ZT_APP = 0;
	public static final short ZT_ALLOW = 1;
	public static final short ZT_NOTALLOW = 9;
	
	
	/**
	 * 认证，返回LoginUser.flag=返回手机端是否启用app，取值为：LOG_TY_xxx
	 * @param uid	请求uid
	 * @param pwd	请求pwd
	 * @param userid 用户名
	 * @param appId app标识
	 * @param mc	机器码
	 * @param ip	登录ip
	 * @param checkPassword 是否检查密码
	 * @return
	 */
	public LoginUser login(String uid, String pwd, String userid, String appId, String mc, String ip, boolean checkPassword) throws DataAccessException;
	
	/**
	 * 同上
	 */
	public LoginUser accountLogin(String account, String pwd, String userid, String appId, String mc, String ip, boolean checkPassword) throws DataAccessException;
	
	/**
	 *  检查appStr是否有效，没有则生成并更新，返回appStr--客户端用于验证，和服务端通讯
	 * @param deviceId
	 * @param userid
	 * @return
	 */
	public String genDeviceAppStr(String deviceId, String userid) throws DataAccessException;
	
	/**
	 * 执行设别认证
	 * @param deviceId
	 * @param userid
	 * @param msElectric
	 * @throws DataAccessException
	 */
	public void appDevice(String deviceId, String userid, String msElectric) throws DataAccessException;
	
	
	
	/**
	 * 保存设别信息
	 * @param deviceId
	 * @param userid
	 * @param msElectric
	 * @throws DataAccessException
	 */
	public void setDeviceMc(String deviceId, String userid, String msElectric) throws DataAccessException;
	
	
	
	/**
	 * 设置设备状态
	 * @param deviceId
	 * @param userid
	 * @param zt
	 * @throws DataAccessException
	 */
	public void setDeviceZt(String deviceId, String userid, short zt) throws DataAccessException;
	
	/**
	 * 设置设备appStr
	 * @param deviceId
	 * @param userid
	 * @param appStr
	 * @throws DataAccessException
	 */
	public void setDeviceAppStr(String deviceId, String userid, String appStr) throws DataAccessException;
	
	
	

	

}
