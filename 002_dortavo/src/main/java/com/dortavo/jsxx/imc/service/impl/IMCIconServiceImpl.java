/*
 * Stores and retrieves user avatar icons, keeping image bytes as .jpg files under a configurable
 * root and icon metadata in the IM_Icon and IM_User tables. An upload writes the file into a
 * year/month directory, then inserts the icon row and points the user at it within one
 * transaction. Reads resolve the file path from the icon id itself, because the id begins with the
 * same two-digit year and month used as directories. Most public methods open a transaction
 * context and close it in a finally block.
 */
package com.dortavo.jsxx.imc.service.impl;

import com.dortavo.jsxx.imc.bean.IM_Icon;
import com.dortavo.jsxx.imc.bean.IM_User;
import com.dortavo.jsxx.imc.service.IMCIconService;

import eb.cache.server.ServerSysparamCache;
import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.SqlParam;
import eb.dao.impl.BeanDAOImpl;
import eb.dao.utils.TransactionManager;
import eb.entity.Sysparam;
import eb.pub.UIDUtils;
import eb.pub.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IMCIconServiceImpl implements IMCIconService {
	private static final Log log = LogFactory.getLog(IMCIconServiceImpl.class);
	public static final String IMG_FILE_EXT = ".jpg";

	@Override
	public IM_Icon uploadMyIcon(String userid, byte[] img, String mc) throws Exception {
		// Only userid and img are required; an empty mc is replaced with a default name below.
		if (userid == null || img == null) {
			throw new Exception("参数非法！userid==null || img==null");
		}

		IM_Icon icon = new IM_Icon();
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so one is added before padding to two digits.
		int month = today.get(Calendar.MONTH) + 1;
		String mon = month < 10 ? "0" + month : "" + month;
		// Keeps the last two digits of the year; for March 2024 this gives "24", mon "03",
		// directory "24/03" and an id "2403" followed by a 32-character UID.
		String year = String.valueOf(today.get(Calendar.YEAR)).substring(2);
		String sep = "/";
		StringBuilder sb = new StringBuilder().append(year).append(sep).append(mon);
		// The four-character year-month prefix is what getIconFile later splits back into the
		// directory path, so the id and directory must stay in this format.
		String id = year + mon + UIDUtils.genUID32();
		icon.setIconid(id);
		if (Utils.isEmpty(mc)) {
			mc = "默认头像";
		}
		icon.setLx((short) 0);
		icon.setPxh((short) 1);
		icon.setUserid(userid);
		icon.setMc(mc);

		// 转存文件
		String path = this.getRootIconPath() + sb;
		String fileName = id + IMG_FILE_EXT;
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		// The file is written before the database transaction begins.
		FileOutputStream fos = new FileOutputStream(new File(f, fileName));
		fos.write(img);
		fos.flush();
		fos.close();

		try {
			TransactionManager.openTransaction();

			// 保存上传的头像
			BeanDAOImpl<IM_Icon> beanDAO = new BeanDAOImpl<IM_Icon>();
			beanDAO.insert(icon, null);

			// 更新用户头像ID
			IM_User imuser = new IM_User();
			imuser.setIconid(id);
			imuser.setUserid(userid);
			BeanDAOImpl<IM_User> userDAO = new BeanDAOImpl<IM_User>();
			// Only the userid and iconid fields are passed to save, so the user's icon reference
			// is set to the new id.
			userDAO.save(imuser, new String[] { "userid", "iconid" });

			TransactionManager.commitTransaction();
		}
		catch (DataAccessException e) {
			TransactionManager.rollbackTransaction();
			throw e;
		}
		finally {
			// Closing runs whether the commit succeeded or an exception was thrown.
			TransactionManager.closeTransaction();
		}

		return icon;
	}

	/**
	 * Looks up the im/icon/store system parameter on every call, adds a trailing slash if missing,
	 * and falls back to a fixed default directory when the parameter is absent.
	 */
	private String getRootIconPath() {
		Sysparam key = new Sysparam();
		key.setFsysid("im");
		key.setFsection("icon");
		key.setFitem("store");
		Sysparam sp = ServerSysparamCache.cache.get(key);
		String path;
		if (sp != null) {
			path = sp.getFvalue();
			if (!path.endsWith("/")) {
				path += "/";
			}
		}
		else {
			path = "/data/im/icon/";
		}
		return path;
	}

	@Override
	public IM_Icon selectMyIcon(String userid, String iconId) throws Exception {
		try {
			TransactionManager.openNoneTransaction();

			BeanDAOImpl<IM_Icon> beanDAO = new BeanDAOImpl<IM_Icon>();
			IM_Icon icon = new IM_Icon();
			icon.setIconid(iconId);

			icon = beanDAO.get(icon);
			// An id with no icon row fails before the user record is touched.
			if (icon == null) {
				throw new Exception("头像已不存在！iconid=" + iconId);
			}

			IM_User imuser = new IM_User();
			imuser.setIconid(iconId);
			imuser.setUserid(userid);
			BeanDAOImpl<IM_User> userDAO = new BeanDAOImpl<IM_User>();
			// Points the user at the chosen icon, then loads its bytes from disk for the returned
			// bean.
			userDAO.save(imuser, new String[] { "userid", "iconid" });

			byte[] buffer = getIconFile(iconId);
			icon.setImg(buffer);

			return icon;
		}
		finally {
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public List<IM_Icon> getMyOptionIcons(String userid) throws Exception {
		// Rows with a null userid are returned to every user alongside the user's own uploads,
		// sorted by pxh.
		String sql = "select iconid, mc, lx, pxh, userid from IM_Icon where userid is null or userid=? order by pxh";
		BaseRowSet rs = GeneralDAO.getInstance().queryForRowSet(sql,
				SqlParam.genParams(new Object[] { userid }));
		List<IM_Icon> list = new ArrayList<IM_Icon>();
		IM_Icon icon;
		while (rs.next()) {
			icon = new IM_Icon();
			icon.setIconid(rs.getString("iconid"));
			icon.setLx(rs.getShort("lx"));
			icon.setPxh(rs.getShort("pxh"));
			icon.setMc(rs.getString("mc"));
			icon.setUserid(rs.getString("userid"));
			list.add(icon);
		}
		return list;
	}

	@Override
	public IM_Icon getMyIcon(String userid) throws Exception {
		try {
			TransactionManager.openNoneTransaction();

			GeneralDAO dao = GeneralDAO.getInstance();
			String sql = "select iconid from IM_User where userid=?";
			BaseRowSet rs = dao.queryForRowSet(sql,
					SqlParam.genParams(new Object[] { userid }));

			// A user with no IM_User row yields null rather than an exception.
			if (!rs.next()) {
				return null;
			}

			String iconId = rs.getString("iconid");
			BeanDAOImpl<IM_Icon> beanDAO = new BeanDAOImpl<IM_Icon>();
			IM_Icon icon = new IM_Icon();
			icon.setIconid(iconId);
			icon = beanDAO.get(icon);
			if (icon == null) {
				throw new Exception("头像已不存在！iconid=" + iconId);
			}
			byte[] buffer = getIconFile(iconId);
			icon.setImg(buffer);
			return icon;
		}
		finally {
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public List<IM_Icon> listIcon(List<String> vIconid) throws Exception {
		// Null or empty input returns null, not an empty list.
		if (Utils.isEmpty(vIconid)) {
			return null;
		}

		try {
			TransactionManager.openNoneTransaction();

			List<IM_Icon> vIcon = new ArrayList<IM_Icon>();
			byte[] datas;
			IM_Icon icon;
			for (String iconid : vIconid) {
				try {
					datas = getIconFile(iconid);
					// Ids whose file is empty or fails to load are skipped, so the result can be
					// shorter than the input while keeping input order.
					if (datas == null || datas.length == 0) {
						continue;
					}

					icon = new IM_Icon();
					icon.setIconid(iconid);
					icon.setImg(datas);
					vIcon.add(icon);
				}
				catch (Exception e) {
					if (log.isDebugEnabled()) {
						log.debug("获取图标异常, 图标ID:" + iconid, e);
					}
				}
			}

			return vIcon;
		}
		finally {
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public Map<String, String> listUserIconid(List<String> vUserid) throws Exception {
		if (Utils.isEmpty(vUserid)) {
			return null;
		}

		try {
			TransactionManager.openNoneTransaction();

			// The join with im_icon means users whose iconid has no icon row are left out of the
			// map.
			String sql = "select u.iconid from im_user u, im_icon c where u.iconid=c.iconid and u.userid=?";
			// One parameter array is reused, with its value replaced for each userid in the loop.
			SqlParam[] sps = SqlParam.genParams(new Object[] { "" });
			Map<String, String> mIcon = new HashMap<String, String>();
			String iconid;
			for (String userid : vUserid) {
				sps[0].value = userid;
				iconid = GeneralDAO.getInstance().findObject(sql, sps, String.class);
				if (Utils.isEmpty(iconid)) {
					continue;
				}

				mIcon.put(userid, iconid);
			}

			return mIcon;
		}
		finally {
			TransactionManager.closeTransaction();
		}
	}

	/**
	 * Builds root/yy/mm/id.jpg from the id's first four characters, so "2403ab…" maps to root +
	 * "24/03/2403ab….jpg"; ids shorter than four characters throw from substring.
	 */
	private byte[] getIconFile(String iconId) throws FileNotFoundException, IOException {
		String rpath = iconId.substring(0, 4);
		StringBuilder sb = new StringBuilder();
		sb.append(this.getRootIconPath()).append(rpath.substring(0, 2)).append("/")
				.append(rpath.substring(2)).append("/").append(iconId)
				.append(IMG_FILE_EXT);
		String path = sb.toString();
		File base = new File(this.getRootIconPath()).getCanonicalFile();
		File file = new File(path).getCanonicalFile();
		String basePath = base.getPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		// Both paths are canonicalized, and an id whose resolved file falls outside the root, for
		// instance through "..", is reported as not found.
		if (!file.getPath().startsWith(basePath)) {
			throw new FileNotFoundException(path);
		}
		FileInputStream fis = new FileInputStream(file);
		try {
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			return buffer;
		}
		finally {
			fis.close();
		}
	}
}
