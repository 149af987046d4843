/*
 * Stores a message attachment in the message-attachment folder under the configured document root,
 * using the name "<messageid>_<fileName>". It then writes that file name into the message row.
 * Reading an attachment looks the name up in that row and rebuilds the same path from it.
 */
package com.dortavo.newmsg.service.impl;

import com.dortavo.newmsg.service.MessageService;
import com.dortavo.pub.FileNetTransfer;

import eb.cache.server.ServerSysparamCache;
import eb.dao.GeneralDAO;
import eb.dao.RowSet;
import eb.dao.SqlParam;
import eb.io.IOUtils;

import java.io.File;

public class MessageServiceImpl implements MessageService {
	public int uploadFj(byte[] b,int messageid,String fileName)throws Exception{
		// Both methods read this same root parameter and throw when it is missing or empty.
		String path=ServerSysparamCache.cache.getValue("doc", "00", "root");
		if(path==null||"".equals(path))throw new Exception("系统参数，附件文档保存目录未设置");
		path+=File.separator+"消息附件";
		IOUtils.formatFilePath(path);
		//将文件内容存入磁盘字典
		FileNetTransfer.saveToFile(resolveInDir(path, messageid + "_" + fileName), b);
		//更新文件名
		String sql="update tmessage set fjname=? where xh=?";
		SqlParam[] spd={new SqlParam(fileName),new SqlParam(messageid)};
		return GeneralDAO.getInstance().execute(sql, spd);
	}
	
	public byte[] downloadFj(int messageid)throws Exception{
		//获取文件名
		String sql="select fjname from tmessage where xh="+ messageid;
		RowSet rs = GeneralDAO.getInstance().execQuery(sql, null).toRowSet();
		if (rs.next()) {
			String fileName = rs.getString("fjname");
			//获取存储路径
			String path=ServerSysparamCache.cache.getValue("doc", "00", "root");
			if(path==null||"".equals(path))throw new Exception("系统参数，附件文档保存目录未设置");
			// The stored name must be built exactly as in uploadFj, from messageid and fjname, to
			// reach the same file.
			return FileNetTransfer.loadFromFile(resolveInDir(path+File.separator+"消息附件", messageid + "_" +fileName));
		}
		// If no tmessage row exists for the id, the method returns null instead of throwing.
		return null;
	}

	/**
	 * Canonicalizes both paths and rejects any name that resolves outside the folder, then returns
	 * the canonical path. For example, the name "1_/../../x" normalizes to the folder's parent and
	 * throws.
	 */
	private static String resolveInDir(String dir, String name) throws Exception {
		File base = new File(dir).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		if (!target.getPath().startsWith(base.getPath() + File.separator)) {
			throw new Exception("附件文件名不合法: " + name);
		}
		return target.getPath();
	}
}
