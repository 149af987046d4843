/*
 * Maps a download request to a file under the public store path and supplies the name and content
 * type the base download service sends. initParam copies the filePath and fileName parameters into
 * instance fields, and getRealPath, getContentType and getDownloadName read those fields, so
 * initParam has to run first. getRealPath rejects any combined path whose canonical form lies
 * outside the store directory.
 */
package com.dortavo.znts.base.server.service;

import com.dortavo.znshare.server.StorePathUtil;
import com.dortavo.znts.base.client.service.Znts_DownloadService;

import eb.service.web.AbstractDownloadService;

import java.io.File;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 文件下载服务-实现类
 */
public class Znts_DownloadServiceImpl extends AbstractDownloadService
		implements Znts_DownloadService
{
	// 调试日志
	protected final Log log = LogFactory.getLog(getClass());

	private String filePath = "";
	private String fileName = "";

	protected String getStorePath() {
		return StorePathUtil.getPubStorePath();
	}
	
	/**
	 * 获取内容类型
	 * 
	 * @return
	 */
	@Override
	public String getContentType()
	{
		if (fileName != null) {
			String fname = fileName.toLowerCase();
			// apk文件使用专门的内容类型
			if (fname.endsWith(".apk")) {
				return "application/vnd.android.package-archive";
			}
		}
		return super.getContentType();
	}

	/**
	 * 获取下载文件名
	 * 
	 * @return ;
	 */
	public String getDownloadName()
	{
		String fname = fileName;
		// Slash is checked before backslash, so "a\b/c.apk" gives "c.apk" while "a/b\c.apk" gives
		// "b\c.apk".
		if (fileName.contains("/")) {
			fname = fileName.substring(fileName.lastIndexOf("/") + 1);
		} else if (fileName.contains("\\")) {
			fname = fileName.substring(fileName.lastIndexOf("\\") + 1);
		}
		return fname;
	}

	/**
	 * 初始化参数 <br>
	 * 
	 * @param mParam
	 *            参数集
	 * @throws Exception
	 *             ;
	 */
	public void initParam(Map<String, String> mParam) throws Exception
	{
		filePath = mParam.get("filePath");
		fileName = mParam.get("fileName");
	}

	/**
	 * 获取文件真实路径 <br>
	 * 
	 * @return 文件真实路径
	 * @throws Exception
	 *             ; <br>
	 */
	protected String getRealPath() throws Exception
	{
		String storePath = getStorePath();
		// No separator is inserted: store "/data/pub", filePath "/docs/" and fileName "f.pdf" give
		// "/data/pub/docs/f.pdf".
		String realPath = storePath
				+ (filePath == null ? "" : filePath)
				+ fileName;
		File base = new File(storePath == null ? "" : storePath)
				.getCanonicalFile();
		File target = new File(realPath).getCanonicalFile();
		// Canonical forms resolve ".." and links, so a name such as "../x" that climbs out of the
		// store directory throws; a path that passes is returned uncanonicalized.
		if (!isWithin(base, target)) {
			throw new IllegalArgumentException("文件路径无效：" + fileName);
		}
		return realPath;
	}

	private static boolean isWithin(File base, File target)
	{
		for (File f = target; f != null; f = f.getParentFile()) {
			if (f.equals(base)) {
				return true;
			}
		}
		return false;
	}
}
