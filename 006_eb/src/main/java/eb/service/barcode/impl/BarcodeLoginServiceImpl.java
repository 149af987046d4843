/*
 * Handles QR-code login, in which a signed-in phone user confirms a scanned code and the page side
 * later asks who confirmed it. bcodeLogin checks that the session user matches the given userid,
 * then decrypts the code into a uuid and a generation time. It rejects codes older than TIME_OUT
 * and records one tbarcode_login row per uuid. getBcodeLoginUser reads that row's userid back by
 * uuid.
 */
package eb.service.barcode.impl;

import eb.dao.BaseRowSet;
import eb.dao.GeneralDAO;
import eb.dao.SqlParam;
import eb.dao.utils.TransactionManager;
import eb.pub.Base64;
import eb.pub.Secret;
import eb.pub.Utils;
import eb.service.barcode.BarcodeLoginService;
import eb.service.web.BarcodeLoginServlet;
import eb.session.SessionManager;
import eb.user.User;

import java.sql.Timestamp;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**服务-二维码登录相关接口*/
public class BarcodeLoginServiceImpl implements BarcodeLoginService{
	static final Log log = LogFactory.getLog(BarcodeLoginServiceImpl.class);
	/**
	 * Decryption only succeeds on codes encrypted with the same servlet key.
	 */
	static final Secret secret = Secret.getDESedeSecret(BarcodeLoginServlet.SECRET_KEY);
	
	static final String SQL_INSERT_BARCODE="insert into tbarcode_login values(?,?,?,?,?,?,1) ";
	static final String SQL_FIND_BY_KEY = "select count(1) from tbarcode_login where barcode=?";
	
	/**二维码超时时间 单位秒*/
	static final long TIME_OUT = 180L;
	
	static final String SQL_GET_USERID = "select userid from tbarcode_login where barcode=?";
	
	/**二维码登录确认操作 返回成功的条数*/
	@Override
	public int bcodeLogin(String desBarcode,String userid) throws Exception{
		// The length check applies to the encoded text, before decryption.
		if(desBarcode==null||desBarcode.length()<32) {
			throw new Exception("二维码串非法！");
		}
		User user = SessionManager.getInstance().getUser();
		if(user==null) {
			throw new Exception("未登录或会话超时，请重新登录手机端！");
		}
		if(!user.getUserid().equals(userid)) {
			log.error("用户编号不一致！ "+userid+"!="+user.getUserid());
			throw new Exception("手机端用户与后端不一致！ ");
		}
		
		String barcode = new String(secret.decode(Base64.decode(desBarcode)));
		if(log.isDebugEnabled()) {
			log.debug("barcode_str = "+barcode);
		}
		// The first 32 decrypted characters are the uuid and the rest are generation milliseconds.
		// With gentime 1000, now 181000 gives 180 seconds and passes, while 182000 gives 181 and
		// throws.
		String uuid = barcode.substring(0, 32);
		long gentime = Long.parseLong(barcode.substring(32));
		//--检查二维码是否超时
		long now = System.currentTimeMillis();
		if((now-gentime)/1000>TIME_OUT) {
			throw new Exception("二维码扫描登录超时，请刷新页面上的二维码！");
		}
		
		try {
			TransactionManager.openNoneTransaction();
			int i = GeneralDAO.getInstance().findObject(SQL_FIND_BY_KEY, SqlParam.genParams(uuid),Integer.class);
			// A repeat scan returns the existing count and inserts no second row.
			if(i>0) {//----已存在不插入
				log.warn("二维码已被扫描过！uuid="+uuid);
				return i;
			}
			return GeneralDAO.getInstance().execute(SQL_INSERT_BARCODE,SqlParam.genParams(uuid, gentime, userid, user.getSid(),user.getToken(), new Timestamp(now)));
		}finally{
			// This runs on every path, including the early return and exceptions.
			TransactionManager.closeTransaction();
		}
	}
	
	@Override
	public String getBcodeLoginUser(String uuid)throws Exception {
		if(Utils.isEmpty(uuid)) {
			throw new Exception("参数非法！");
		}
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(SQL_GET_USERID, SqlParam.genParams(uuid));
		// Only the first row is read, and null means no phone has confirmed the uuid yet.
		if(rs.next()) {
			return rs.getString("userid");
		}
		return null;
	}
	
}
