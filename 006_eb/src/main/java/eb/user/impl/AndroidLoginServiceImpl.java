/*
 * Logs in mobile clients, then checks the sending device against the tdevice table and writes a
 * tdevicelog row for each outcome. If checkDevice is set, a missing, unregistered, unauthorized,
 * banned or wrongly keyed device ends the new session and throws. Otherwise the device is only
 * registered or updated. The other methods set a device's key, name and status, and
 * genDeviceAppStr derives the key that login compares with the stored appstr.
 */
package eb.user.impl;

import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.SqlParam;
import eb.dao.utils.JdbcUtils;
import eb.dao.utils.TransactionManager;
import eb.pub.Base64;
import eb.pub.Secret;
import eb.pub.UIDUtils;
import eb.service.SingletonFactory;
import eb.session.SessionManager;
import eb.user.AndroidLoginService;
import eb.user.LoginUser;

/**
 * Android/IOS的登陆服务
 *
 */
public class AndroidLoginServiceImpl extends LoginServiceImpl implements AndroidLoginService{

	/**
	 * DESede secret used by genDeviceAppStr; changing it makes appstr values stored by appDevice
	 * stop matching.
	 */
	private static final Secret SC=Secret.getDESedeSecret("CHANGE_ME_DESEDE_KEY_24B");
	
	@Override
	public LoginUser login(String userid, String pwd, String deviceId,
			String model, String sim, String phone, boolean checkDevice)
			throws DataAccessException {
		return doLogin(userid, pwd, deviceId, model, sim, phone,
				checkDevice, false);
	}

	@Override
	public LoginUser accountLogin(String account, String pwd, String deviceId,
			String model, String sim, String phone, boolean checkDevice)
			throws DataAccessException {
		return doLogin(account, pwd, deviceId, model, sim, phone,
				checkDevice, true);
	}

	private LoginUser doLogin(String userid, String pwd, String deviceId,
			String model, String sim, String phone, boolean checkDevice,
			boolean useAccount) throws DataAccessException {
		LoginUser lu = null;
		// An account login replaces userid with the real user id, so device rows and forced
		// logouts refer to the user and not to the account name.
		if (useAccount) {
			lu = this.accountLogin(userid, pwd, "A");
			if (lu != null) {
				userid = lu.getUserid();
			}
		} else {
			lu = this.login(userid, pwd, "A");
		}

		// Only a logged-in result goes on to the device checks; null or any other status is
		// returned unchanged.
		if (lu == null || lu.getStatus() != LoginUser.STATUS_LOGINED) {
			return lu;
		}

		// Without device identity a type 7 row is logged, with the fixed strings below used where
		// a value is null, and the raw values plus the client IP kept in the note.
		if (deviceId == null || model == null) {
			String note=deviceId+","+model+","+lu.getClientIp();
			this.deviceLog(deviceId==null?"000000000000000000000000":deviceId,
					model==null?"examplecorp":model,(short)7, userid, note);
			
			// The session the login just created is forced out in LoginDAO and removed from
			// SessionManager before the refusal.
			if (checkDevice) {
				LoginDAO dao = SingletonFactory.getInstance(LoginDAO.class);
				dao.forceLogout(lu.getSid(), userid);
				SessionManager.getInstance().removeSession();
				throw new DataAccessException("获取设备信息失败");
			} else {
				return lu;
			}
		}

		try {
			TransactionManager.openTransaction();
			String sql = "select appstr,hashcode,zt,sim,mp from tdevice where deviceid=? and model=?";
			SqlParam[] sps = SqlParam.genParams(deviceId, model);
			BaseRowSet brs = GeneralDAO.getInstance().queryForBaseRowSet(sql,
					sps);
			if (brs.next()) {
				// A device with status 0 or 9 is refused, logged as type 3 or 5. A missing appstr,
				// or one that differs from genDeviceAppStr, is refused as type 4. Only a device
				// that passes these checks is updated and logged as type 0.
				if (checkDevice) {
					String appstr = brs.getString("appstr");
					int hashcode = brs.getInt("hashcode");
					short zt = brs.getShort("zt");
					if (zt == 0) {
						this.deviceLog(deviceId, model, (short)3, userid, null);
						throw new DataAccessException("该设备未授权，请联系管理员. \n设备标识:"
								+ hashcode);
					} else if (zt == 9) {
						this.deviceLog(deviceId, model, (short)5, userid, null);
						throw new DataAccessException("该设备被禁止访问本系统，请联系管理员. \n设备标识:"
								+ hashcode);
					}
					if (appstr == null) {
						this.deviceLog(deviceId, model, (short)4, userid, null);
						throw new DataAccessException("该设备未授权，请联系管理员. \n设备标识:"
								+ hashcode);
					}
					try {
						String appstr0 = this.genDeviceAppStr(deviceId, model);
						if (!appstr0.equals(appstr)) {
							this.deviceLog(deviceId, model, (short)4, userid, "授权非法");
							throw new DataAccessException(
									"验证设备授权失败，请联系管理员. \n设备标识:" + hashcode);
						}
					} catch (Exception e) {
						e.printStackTrace();
						this.deviceLog(deviceId, model, (short)4, userid,"授权异常:"+e.getMessage());
						throw new DataAccessException(
								"验证设备失败，请联系管理员。\n设备标识:" + hashcode);
					}

					this.updateDevice(deviceId, model, sim, phone, userid);
					
					this.deviceLog(deviceId, model, (short)0, userid, null);
				
					String sim0=brs.getString("sim");
					String phone0=brs.getString("mp");
					
					// Logs type 8 when the SIM or phone number changed, comparing with null in
					// mind: a stored "A" against a new null matches the second clause. The old
					// values come from the query made before updateDevice, so they still hold what
					// was stored.
					if((sim!=null&&!sim.equals(sim0))||(sim0!=null&&!sim0.equals(sim))
							||(phone!=null&&!phone.equals(phone0))
							||(phone0!=null&&!phone0.equals(phone))){
						this.deviceLog(deviceId, model, (short)8, userid, "旧:"+sim0+","+phone0+" 新:"+sim+","+phone);
					}
					
				} else {
					// Without the device check, a known device is refreshed and logged as type 6
					// whatever its status or key.
					this.updateDevice(deviceId, model, sim, phone, userid);
					this.deviceLog(deviceId, model, (short)6, userid, null);
					
					String sim0=brs.getString("sim");
					String phone0=brs.getString("mp");
					
					if((sim!=null&&!sim.equals(sim0))||(sim0!=null&&!sim0.equals(sim))
							||(phone!=null&&!phone.equals(phone0))
							||(phone0!=null&&!phone0.equals(phone))){
						this.deviceLog(deviceId, model, (short)8, userid, "旧:"+sim0+","+phone0+" 新:"+sim+","+phone);
					}
				}
			} else {
				// Unknown devices are inserted with status 0, so they stay unauthorized until
				// appDevice or setDeviceAppStr sets status 1.
				sql = "insert into tdevice(deviceid,model,sim,mp,zt,hashcode,djsj,zjuserid,zjsj) values(?,?,?,?,0,?,sysdate,?,sysdate)";
				int hashCode = (model + "_" + deviceId).hashCode();
				sps = SqlParam.genParams(deviceId, model, sim, phone, hashCode,
						userid);
				GeneralDAO.getInstance().execute(sql, sps);
				this.deviceLog(deviceId, model, (short)2, userid, null);
				if (checkDevice) {
					throw new DataAccessException("设备未登记，请联系管理员。\n设备标识:"
							+ hashCode);
				}
			}
			
			TransactionManager.commitTransaction();
			return lu;
		} catch (DataAccessException e) {
			LoginDAO dao = SingletonFactory.getInstance(LoginDAO.class);
			dao.forceLogout(lu.getSid(), userid);
			SessionManager.getInstance().removeSession();
			TransactionManager.commitTransaction();
			throw e;
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	private void deviceLog(String deviceId,String model,
			short lx,String userid,String note) throws DataAccessException{
		String sql="insert into tdevicelog(devicelogid,deviceid,model,lx,userid,czsj,bz) values(?,?,?,?,?,sysdate,?)";
		SqlParam[] sps = SqlParam.genParams(UIDUtils.genUID(), deviceId, model,
				lx, userid, note);
		GeneralDAO.getInstance().execute(sql, sps);		
	}
	
	private void updateDevice(String deviceId, String model, String sim,
			String phone, String userid) throws DataAccessException {
		String sql = "update tdevice set sim=?,mp=?,zjuserid=?,zjsj=sysdate where deviceid=? and model=?";
		SqlParam[] sps = SqlParam.genParams(sim, phone, userid, deviceId,
				model);

		// Exactly one row must match deviceid and model; if none is updated, or more than one, the
		// method throws.
		int r = GeneralDAO.getInstance().execute(sql, sps);
		if (r != 1) {
			throw new DataAccessException("设备不存在");
		}
	}

	@Override
	public String genDeviceAppStr(String deviceId, String model)
			throws DataAccessException {
		// Example: model "M1" and deviceId "D9" give the key "M1(D9)". Its UTF-8 bytes are
		// encrypted with SC and Base64-encoded, and the String hash of that text is returned in
		// decimal.
		String key = model + "(" + deviceId + ")";
		try {
			String appKey = Base64.encode(SC.encode(key.getBytes("UTF-8")));
			return String.valueOf(appKey.hashCode());
		} catch (Exception e) {
			throw JdbcUtils.convertToDataAccessException(e);
		}
	}

	@Override
	public void appDevice(String deviceId, String model, String mc)
			throws DataAccessException {
		// Stores the derived key and status 1, which together let a checked login pass the status
		// and appstr tests.
		String sql = "update tdevice set appstr=?,appsj=sysdate,mc=?,zt=? where deviceid=? and model=?";
		SqlParam[] sps = SqlParam.genParams(this.genDeviceAppStr(deviceId,
				model), mc, (short) 1, deviceId, model);

		int r = GeneralDAO.getInstance().execute(sql, sps);
		if (r != 1) {
			throw new DataAccessException("设备不存在");
		}
	}

	@Override
	public void setDeviceAppStr(String deviceId, String model, String appStr)
			throws DataAccessException {
		// A key set here is accepted at login only if it equals genDeviceAppStr for this device.
		String sql = "update tdevice set appstr=?,appsj=sysdate,zt=? where deviceid=? and model=?";
		SqlParam[] sps = SqlParam.genParams(appStr, (short) 1, deviceId, model);
		int r = GeneralDAO.getInstance().execute(sql, sps);
		if (r != 1) {
			throw new DataAccessException("设备不存在");
		}
	}

	@Override
	public void setDeviceMc(String deviceId, String model, String mc)
			throws DataAccessException {
		String sql = "update tdevice set mc=? where deviceid=? and model=?";
		SqlParam[] sps = SqlParam.genParams(mc, deviceId, model);
		int r = GeneralDAO.getInstance().execute(sql, sps);
		if (r != 1) {
			throw new DataAccessException("设备不存在");
		}
	}

	@Override
	public void setDeviceZt(String deviceId, String model, short zt)
			throws DataAccessException {
		String sql = "update tdevice set zt=? where deviceid=? and model=?";
		SqlParam[] sps = SqlParam.genParams(zt, deviceId, model);
		int r = GeneralDAO.getInstance().execute(sql, sps);
		if (r != 1) {
			throw new DataAccessException("设备不存在");
		}
	}
}
