/*
 * Stores and serves B_Xzzy records together with the file attached to each one through the upload
 * form. Paged reads go through PagingRowSetDAO, and get and the writes go through xzzyDAO.
 * processParam saves the bean and rewrites uploadFileName in the shared parameter map to a free
 * full path under the public store, adding oldFilePath on edits. processFileItem uses those values
 * to write the bytes and remove the replaced file. File paths are stored in full and used as-is
 * when deleting, and queryTop10 filters by the session user's type.
 */
package com.dortavo.znts.base.server.service;

import com.dortavo.znshare.server.StorePathUtil;
import com.dortavo.znts.base.client.service.Znts_XzzyService;
import com.dortavo.znts.base.shared.model.B_Xzzy;

import eb.dao.IBeanDAO;
import eb.dao.impl.BeanDAOImpl;
import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.dao.paging.server.PagingRowSetDAO;
import eb.dao.utils.TransactionManager;
import eb.pub.UIDUtils;
import eb.service.web.AbstractUploadService;
import eb.session.SessionManager;
import eb.user.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 下载资源服务-实现类
 * 
 */
public class Znts_XzzyServiceImpl extends AbstractUploadService implements
		Znts_XzzyService
{
	/**
	 * Reads from b_xzzy; query runs it with no filter, newest pubtime first.
	 */
	static final String SQL_GET_TZGG = "select ID,TITLE,TYPE,PUBUSER,PUBTIME,STATUS,FILENAME,FILEPATH,USERTYPE from b_xzzy";
	protected IBeanDAO<B_Xzzy> xzzyDAO;
	// 调试日志
	protected final Log log = LogFactory.getLog(getClass());
	/**
	 * queryTop10 supplies the filter and the ordering.
	 */
	static final String SQL_TOP_10 = "SELECT ID,TITLE,TYPE,PUBUSER,PUBTIME,STATUS,FILENAME,FILEPATH,USERTYPE FROM B_Xzzy ";

	public Znts_XzzyServiceImpl()
	{
		xzzyDAO = new BeanDAOImpl<B_Xzzy>();
	}

	/**
	 * Deletes all beans in one transaction, loading each one first to read its full filepath,
	 * which is then deleted from disk directly; result[i] is the delete count for beans[i].
	 */
	@Override
	public int[] batchDelete(List<B_Xzzy> beans) throws Exception
	{
		int[] result = new int[beans.size()];
		try {
			TransactionManager.openTransaction();
			for (int index = 0; index < beans.size(); index++) {
				B_Xzzy stored = xzzyDAO.get(beans.get(index));
				result[index] = xzzyDAO.delete(beans.get(index));
				String path = stored != null ? stored.getFilepath() : null;
				if (path != null && !"".equals(path)) {
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				}
			}
			TransactionManager.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			TransactionManager.rollbackTransaction();
			throw e;
		} finally {
			TransactionManager.closeTransaction();
		}
		return result;
	}

	@Override
	public PagingRowSet query(PagingQueryParam queryObject, String[] cols)
			throws Exception
	{
		PagingRowSet prs = PagingRowSetDAO.getInstance().query(
				queryObject, SQL_GET_TZGG, null, "PUBTIME desc");
		return prs;
	}

	/**
	 * Requires a user in the session. Returns at most ten status-1 rows whose usertype is 0 or
	 * matches the user's getUty(), newest first. For example, uty 2 gives "status=1 and
	 * (usertype=0 or usertype=2)".
	 */
	@Override
	public PagingRowSet queryTop10() throws Exception
	{
		PagingQueryParam queryObject = new PagingQueryParam();
		queryObject.setOffset(0);
		queryObject.setLimit(10);
		User user = SessionManager.getInstance().getUser();
		StringBuilder filterSql = new StringBuilder();
		filterSql.append("status=1 and (usertype=0 or usertype=").append(
				user.getUty()).append(")");
		PagingRowSet rs = PagingRowSetDAO.getInstance().query(
				queryObject, SQL_TOP_10, filterSql.toString(),
				"pubtime desc");
		return rs;
	}

	@Override
	public B_Xzzy get(B_Xzzy bean) throws Exception
	{
		return this.xzzyDAO.get(bean);
	}

	/**
	 * Handles only the "tjfj" field and returns false for any other. An empty uploadFileName means
	 * no file was chosen, so the stream is left unread.
	 */
	protected boolean processFileItem(Map<String, String> mParam,
			String fieldName, String fileName, InputStream is) throws Exception
	{
		if ("tjfj".equals(fieldName)) {
			if ("".equals(mParam.get("uploadFileName")))
				return true;
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte ba[] = new byte[1024];
			int count;
			while ((count = is.read(ba)) != -1) {
				if (count > 0) {
					os.write(ba, 0, count);
				}
			}
			byte resultData[] = os.toByteArray();
			String fName = mParam.get("uploadFileName");
			File f = new File(fName);
			// An existing target gets "_1" once before its last dot: "/s/a.pdf" becomes
			// "/s/a_1.pdf".
			if (f.exists()) {
				fName = new StringBuilder(fName.substring(0, fName
						.lastIndexOf(".")))
						.append("_1").append(fName.substring(fName.lastIndexOf(".")))
						.toString();
			}
			FileOutputStream baos = new FileOutputStream(new File(fName));
			try {
				baos.write(resultData);
			} finally {
				baos.close();
			}
			String isNew = mParam.get("isNew");
			// Once the replacement is written, the old file at its stored full path is deleted.
			if ("edit".equals(isNew)) {
				String clientFileName = mParam.get("uploadFileName");
				if (clientFileName != null && !"".equals(clientFileName)) {
					String oldFilePath = mParam.get("oldFilePath");
					if (oldFilePath != null && !"".equals(oldFilePath)) {
						File file = new File(oldFilePath);
						if (file.exists()) {
							file.delete();
						}
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds a B_Xzzy from the form fields, sets its file details, and inserts or updates it;
	 * always returns true.
	 */
	protected boolean processParam(Map<String, String> mParam) throws Exception
	{
		B_Xzzy oldBean = null;
		String clientFileName = mParam.get("uploadFileName");
		// Cuts at the later of the last backslash or slash: "C:\x/y\a.pdf" becomes "a.pdf".
		if (clientFileName.contains("\\") || clientFileName.contains("/")) {
			clientFileName = clientFileName.substring(Math.max(clientFileName
					.lastIndexOf("\\"), clientFileName.lastIndexOf("/")) + 1);
		}
		String status = mParam.get("zt");
		String type = mParam.get("type");
		String title = mParam.get("title");
		String currentUser = mParam.get("currentUser");
		String userType = mParam.get("usertype");
		String isNew = mParam.get("isNew");
		B_Xzzy bean = new B_Xzzy();
		String id = mParam.get("id");
		// An existing id reloads the stored record so that pubtime and the file details carry
		// over; otherwise a new UID and the current time are set.
		if (id != null && !"".equals(id)) {
			bean.setId(id);
			oldBean = this.xzzyDAO.get(bean);
			bean.setPubtime(oldBean.getPubtime());
		} else {
			bean.setId(UIDUtils.genUID());
			bean.setPubtime(new Timestamp(System.currentTimeMillis()));
		}
		bean.setPubuser(currentUser);
		// An empty zt or usertype leaves status or usertype unset, but type is always parsed and
		// throws NumberFormatException when it is empty.
		if (!"".equals(status))
			bean.setStatus(Short.parseShort(status));
		bean.setTitle(title);
		bean.setType(Short.parseShort(type));
		if (!"".equals(userType))
			bean.setUsertype(Integer.parseInt(userType));
		String path = "";
		if (clientFileName != null && !"".equals(clientFileName)) {
			// The filename is the text before the first dot.
			bean.setFilename(clientFileName.indexOf(".") < 0 ? clientFileName
					: clientFileName.substring(0, clientFileName.indexOf(".")));
			path = getStorePath() + File.separator + clientFileName;
			String fileExt = clientFileName.lastIndexOf(".") < 0 ? ""
					: clientFileName.substring(clientFileName.lastIndexOf("."));
			// Adds "_1" before the extension until the path is free: if "/s/a.pdf" and
			// "/s/a_1.pdf" both exist, the result is "/s/a_1_1.pdf".
			while (new File(path).exists()) {
				path = new StringBuilder(path.substring(0, path.length()
						- fileExt.length())).append("_1").append(fileExt).toString();
			}
			// The full path is stored, and batchDelete and processFileItem use it without adding a
			// prefix.
			bean.setFilepath(path);
			if ("edit".equals(isNew) && oldBean != null
					&& oldBean.getFilepath() != null) {
				mParam.put("oldFilePath", oldBean.getFilepath());
			}
			
			// processFileItem writes the upload to this path.
			mParam.put("uploadFileName", path);
			log.debug(new StringBuilder("上传文件名：").append(clientFileName).toString());
		} else {
			// An empty path makes processFileItem skip the stream. An edit without a new file
			// keeps the old filename and full path only when the old filename is non-empty.
			mParam.put("uploadFileName", path);
			if (oldBean != null) {
				String fName = oldBean.getFilename();
				if (fName != null && !"".equals(fName)) {
					bean.setFilename(fName);
				} else {
					bean.setFilename("");
				}
				String fPath = oldBean.getFilepath();
				if (fName != null && !"".equals(fName)) {
					bean.setFilepath(fPath);
				} else {
					bean.setFilepath("");
				}
			} else {
				bean.setFilename("");
				bean.setFilepath("");
			}
		}
		// Only "new" inserts; anything else updates.
		if ("new".equals(isNew)) {
			this.xzzyDAO.insert(bean, null);
		} else {
			this.xzzyDAO.update(bean, null);
		}
		return true;
	}

	// 取公共存储路径
	protected String getStorePath()
	{
		return StorePathUtil.getPubStorePath();
	}
	/**
	 * 从session中获取当前用户
	 * 
	 * @return
	 */
	private User getCurrentUser()
	{
		// Reads the "ebuser" session attribute and casts it to User.
		return (User) SessionManager.getInstance().getSession().getAttribute(
				"ebuser");
	}
}
