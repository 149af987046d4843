/*
 * Stores and serves B_Tzgg records together with the file attached to each one through the upload
 * form. Paged reads use PagingRowSetDAO with fixed SQL, and get and every write go through
 * tzggDAO. processParam saves the bean and rewrites uploadFileName in the shared parameter map to
 * a free path under the public store, adding oldFilePath on edits. processFileItem expects those
 * values when it writes the bytes and removes the replaced file. The bean keeps each file path
 * relative to the store path.
 */
package com.dortavo.znts.base.server.service;

import com.dortavo.znshare.server.StorePathUtil;
import com.dortavo.znts.base.client.service.Znts_TzggService;
import com.dortavo.znts.base.shared.model.B_Tzgg;

import eb.dao.IBeanDAO;
import eb.dao.impl.BeanDAOImpl;
import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.dao.paging.server.PagingRowSetDAO;
import eb.dao.utils.TransactionManager;
import eb.pub.UIDUtils;
import eb.service.web.AbstractUploadService;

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
 * 通知公告服务-实现类
 * 
 */
public class Znts_TzggServiceImpl extends AbstractUploadService implements
		Znts_TzggService
{
	// 调试日志
	protected final Log log = LogFactory.getLog(getClass());
	protected IBeanDAO<B_Tzgg> tzggDAO;
	/**
	 * There is no WHERE clause here; queryTop10 passes the status filter separately.
	 */
	static final String SQL_TOP_10 = "SELECT ID,TITLE,PUBTIME ,PUBUSER FROM B_TZGG ";
	static final String SQL_GET_TZGG = "select ID,TITLE,CONTENT,PUBUSER,PUBTIME,GRADE,STATUS,FILENAME,FILEPATH from b_tzgg";

	public Znts_TzggServiceImpl()
	{
		tzggDAO = new BeanDAOImpl<B_Tzgg>();
	}

	/**
	 * Returns at most ten rows with status 1, newest pubtime first.
	 */
	@Override
	public PagingRowSet queryTop10() throws Exception
	{		
		PagingQueryParam queryObject = new PagingQueryParam();
		queryObject.setOffset(0);
		queryObject.setLimit(10);
		queryObject.setDir("desc");
		queryObject.setSortField("pubtime");
		PagingRowSet rs = PagingRowSetDAO.getInstance().query(
				queryObject, SQL_TOP_10, "status=1", null);
		return rs;
	}

	protected String getStorePath()
	{
		return StorePathUtil.getPubStorePath();
	}

	/**
	 * Handles only the "tjfj" field and returns false for any other. It returns true at once when
	 * processParam left uploadFileName empty, which means no file was chosen.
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
			// The whole upload is buffered in memory, 1024 bytes per read, before anything is
			// written.
			while ((count = is.read(ba)) != -1) {
				if (count > 0) {
					os.write(ba, 0, count);
				}
			}
			byte resultData[] = os.toByteArray();
			String fName = mParam.get("uploadFileName");
			File f = new File(fName);
			// The extension includes the dot, e.g. ".pdf" for "/store/a.b.pdf", and is empty when
			// the name has no dot.
			String fileExt = fName.lastIndexOf(".") < 0 ? "" : fName
					.substring(fName.lastIndexOf("."));
			// An existing file gets "_1" once before its extension ("/store/a.pdf" becomes
			// "/store/a_1.pdf"); otherwise any missing parent directories are created.
			if (f.exists()) {
				fName = new StringBuilder(fName.substring(0, fName.length()
						- fileExt.length()))
						.append("_1").append(fileExt).toString();
			} else {
				File dir = f.getParentFile();
				if (!dir.exists()) {
					dir.mkdirs();
				}
			}
			FileOutputStream baos = new FileOutputStream(new File(fName));
			try {
				baos.write(resultData);
			} finally {
				baos.close();
			}
			// 修改时，删除原文件
			String isNew = mParam.get("isNew");
			// Only on an edit that brings a new file, the previous file named by the relative
			// oldFilePath is deleted after the new one is written.
			if ("edit".equals(isNew)) {
				String clientFileName = mParam.get("uploadFileName");
				if (clientFileName != null && !"".equals(clientFileName)) {
					String oldFilePath = mParam.get("oldFilePath");
					if (oldFilePath != null && !"".equals(oldFilePath)) {
						File file = new File(getStorePath() + oldFilePath);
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
	 * Builds a B_Tzgg from the form fields, keeps or replaces its file details, and inserts or
	 * updates it; always returns true.
	 */
	protected boolean processParam(Map<String, String> mParam) throws Exception
	{
		B_Tzgg oldBean = null;
		String clientFileName = mParam.get("uploadFileName");
		// Keeps only the client's file name: "C:\docs\a.pdf" becomes "a.pdf".
		if (clientFileName.contains("\\")) {
			clientFileName = clientFileName.substring(clientFileName
					.lastIndexOf("\\") + 1);
		}
		if (clientFileName.contains("/")) {
			clientFileName = clientFileName.substring(clientFileName
					.lastIndexOf("/") + 1);
		}
		String status = mParam.get("zt");
		String title = mParam.get("title");
		String content = mParam.get("content");
		String currentUser = mParam.get("currentUser");
		String isNew = mParam.get("isNew");
		B_Tzgg bean = new B_Tzgg();
		String id = mParam.get("id");
		// An existing id reloads the stored record so that pubtime and the file details survive an
		// edit; without an id, a new UID and the current time are used.
		if (id != null && !"".equals(id)) {
			bean.setId(id);
			oldBean = tzggDAO.get(bean);
			bean.setPubtime(oldBean.getPubtime());
		} else {
			bean.setId(UIDUtils.genUID());
			bean.setPubtime(new Timestamp(System.currentTimeMillis()));
		}		
		bean.setPubuser(currentUser);
		// parseShort throws NumberFormatException when zt is missing or not a number.
		bean.setStatus(Short.parseShort(status));
		bean.setTitle(title);
		bean.setContent(content);
		String path = "";
		if (clientFileName != null && !"".equals(clientFileName)) {
			// The filename is the text before the first dot: "report.v2.pdf" gives "report".
			bean.setFilename(clientFileName.indexOf(".") < 0 ? clientFileName
					: clientFileName.substring(0, clientFileName.indexOf(".")));
			path = getStorePath() + "/" + clientFileName;
			String fileExt = clientFileName.lastIndexOf(".") < 0 ? ""
					: clientFileName.substring(clientFileName.lastIndexOf("."));
			// Appends "_1" until the path is free: if "/s/a.pdf" and "/s/a_1.pdf" both exist, the
			// result is "/s/a_1_1.pdf".
			while (new File(path).exists()) {
				path = new StringBuilder(path.substring(0, path.length()
						- fileExt.length())).append("_1").append(fileExt).toString();
			}
			// Only the part from the last slash on is stored, e.g. "/a_1.pdf"; batchDelete and
			// processFileItem prefix the store path again.
			bean.setFilepath(path.substring(path.lastIndexOf("/")));
			if ("edit".equals(isNew) && oldBean != null
					&& oldBean.getFilepath() != null) {
				mParam.put("oldFilePath", oldBean.getFilepath());
			}
			
			// processFileItem writes the upload to this full path.
			mParam.put("uploadFileName", path);
			log.debug(new StringBuilder("上传文件名：").append(clientFileName).toString());
		} else {
			// An empty path tells processFileItem to skip the stream. An edit without a new file
			// keeps the old filename and the last segment of the old path, each only when the old
			// filename is non-empty.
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
					bean.setFilepath(fPath.substring(fPath
							.lastIndexOf("/")));
				} else {
					bean.setFilepath("");
				}
			}else{
				bean.setFilename("");
				bean.setFilepath("");
			}
		}
		// Only "new" inserts; any other value, null included, updates.
		if ("new".equals(isNew)) {
			tzggDAO.insert(bean, null);
		} else {
			tzggDAO.update(bean, null);
		}
		return true;
	}

	/**
	 * Deletes all beans in one transaction, loading each one first to learn its file path;
	 * result[i] is the delete count for beans[i]. Files are removed as the loop runs, so a
	 * rollback restores the rows but not files already deleted.
	 */
	@Override
	public int[] batchDelete(List<B_Tzgg> beans) throws Exception
	{
		int[] result = new int[beans.size()];
		try {
			TransactionManager.openTransaction();
			for (int index = 0; index < beans.size(); index++) {
				B_Tzgg stored = tzggDAO.get(beans.get(index));
				result[index] = tzggDAO.delete(beans.get(index));
				String path = stored != null ? stored.getFilepath() : null;
				if (path != null && !"".equals(path)) {
					File file = new File(getStorePath() + path);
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

	/**
	 * Lists all rows, newest pubtime first, paged by queryObject.
	 */
	@Override
	public PagingRowSet query(PagingQueryParam queryObject, String[] cols)
			throws Exception
	{
		PagingRowSet prs = PagingRowSetDAO.getInstance().query(
				queryObject, SQL_GET_TZGG, null, "PUBTIME desc");
		return prs;
	}

	@Override
	public B_Tzgg get(B_Tzgg bean) throws Exception
	{
		return tzggDAO.get(bean);
	}
}
