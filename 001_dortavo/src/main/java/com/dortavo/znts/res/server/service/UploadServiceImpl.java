/*
 * Handles one uploaded file item. It either creates a resource record, with or without a file, or
 * attaches a file to an existing resource, and all of it runs inside one transaction. The file is
 * written to a path that ZyPathParser derives from the resource ID and suffix. The rows are
 * written through the DAO layer, and an operation log entry is added through ResServiceImpl. If
 * any step fails, the transaction is rolled back and any file this call created is deleted, so
 * disk and database stay in step.
 */
package com.dortavo.znts.res.server.service;

import com.dortavo.znts.res.shared.model.Res_Zy;
import com.dortavo.znts.res.shared.model.Res_Zy_Rz;
import com.dortavo.znts.res.shared.model.Res_Zy_Zsd;

import eb.dao.GeneralDAO;
import eb.dao.SqlParam;
import eb.dao.impl.BeanDAOImpl;
import eb.dao.utils.TransactionManager;
import eb.pub.Utils;
import eb.service.SingletonFactory;
import eb.service.web.AbstractUploadService;
import eb.session.SessionManager;
import eb.user.User;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UploadServiceImpl extends AbstractUploadService{
	protected Logger log = Logger.getLogger(UploadServiceImpl.class);
	public static class FileAlreadyExistException extends Exception{

		private static final long serialVersionUID = -3686185610054436738L;

		public FileAlreadyExistException(String msg){
			super(msg);
		}
	}
	/**
	 * Any submitType other than "uploadOnly", including null, takes the create branch. The session
	 * user stored under "ebuser" supplies the creator ID and the name used in the log note. The
	 * method always returns true; failures reach the caller as rethrown exceptions.
	 */
	@Override
	protected boolean processFileItem(Map<String, String> params, String fieldName,
			String itemFileName, InputStream in) throws Exception {
		log.debug("processFileItem :: arg0, arg1, arg2, arg 3:"+params+", "+fieldName+", "+itemFileName+", "+in);
		String fileName = params.get("file");
		Timestamp current = new Timestamp(System.currentTimeMillis());
		User user = (User) SessionManager.getInstance().getSession().getAttribute("ebuser");
		boolean containsFile = Utils.isEmpty(fileName)?false:true;
		String submitType = params.get("submitType");
		BeanDAOImpl<Res_Zy> zyDao = new BeanDAOImpl<Res_Zy>();
		Res_Zy zy = new Res_Zy();
		// Set only when the target file did not exist before this call, so the rollback path
		// deletes a file this call wrote and never one that was already on disk.
		boolean ownsFile = false;
		TransactionManager.openTransaction();
		try{
			if(submitType == null || (!"uploadOnly".equals(submitType))){ //添加资源
				String userid = user.getUserid();
				zy.setZsmc(params.get("zsmc"));
				zy.setLxh(params.get("lxh"));
				zy.setJb(Short.parseShort(params.get("jb")));
				zy.setGjz(params.get("gjz"));
				zy.setKmh(params.get("kmh"));
				zy.setNjh(Integer.parseInt(params.get("njh")));
				zy.setMs(params.get("ms"));
				zy.setCjzid(userid);
				zy.setCjsj(current);
				zy.setZt(containsFile?Res_Zy.ZT.UPLOADED.value:Res_Zy.ZT.CREATED.value);
				zy.setShzt(Res_Zy.SHZT.WAITING.value);
				// The suffix is the text after the last dot: "notes.v2.pdf" gives "pdf". A name
				// with no dot gives the whole name, because lastIndexOf returns -1 and substring
				// then starts at 0.
				zy.setHz(containsFile?fileName.substring(fileName.lastIndexOf(".")+1):null);
				// The ID must be set before any file path is computed, because ZyPathParser cuts
				// the path out of the ID.
				zy.setId(ZyIDGenerator.generate(zy));

				if(containsFile){						//是否包含上传文件
					// Checked before saveFile because saveFile throws FileAlreadyExistException
					// for an existing file, and that failure must not lead to deleting the file
					// that was already there.
					ownsFile = !new File(ZyPathParser.parseFilePath(zy)).exists();
					saveFile(in,zy);
				}

				zyDao.save(zy,null);						// 保存资源

				// Each non-empty comma-separated code becomes one link row keyed by the new
				// resource ID.
				List<String> zsdhs = parseZsdhs(params.get("zsd"));
				BeanDAOImpl<Res_Zy_Zsd> zyZsdDao = new BeanDAOImpl<Res_Zy_Zsd>();
				for(String zsdh:zsdhs){ // 保存资源知识点
					Res_Zy_Zsd zyZsd = new Res_Zy_Zsd(zy.getId(),zsdh);
					zyZsdDao.save(zyZsd, null);
				}

				String note = "用户【"+user.getUserName()+"】创建了资源【"+zy.getZsmc()+"】";
				short czlx = 0;
				if(containsFile){
					note+="，并上传了文件。";
					czlx =Res_Zy_Rz.CZLX.UPLOAD.value;
				}else{
					note+="，未上传文件。";
					czlx =Res_Zy_Rz.CZLX.CREATE.value;
				}
				ResServiceImpl resService = SingletonFactory.getInstance(ResServiceImpl.class);
				resService.log(zy.getId(),czlx,current,note);
			}else{ //上传资源
				zy.setId(params.get("zyID"));
				zy.setGjz(params.get("gjz"));
				zy.setHz(fileName.substring(fileName.lastIndexOf(".")+1));
				ownsFile = !new File(ZyPathParser.parseFilePath(zy)).exists();
				saveFile(in,zy);
				// Only hz, zt and gjz change for the row named by zyID. The file is written first,
				// so a failed write never reaches this update.
				GeneralDAO.getInstance().execute("update res_zy set hz=?, zt=?, gjz=? where id=?",new SqlParam[]{new SqlParam(zy.getHz()),new SqlParam(Res_Zy.ZT.UPLOADED.value),new SqlParam(zy.getGjz()),new SqlParam(zy.getId())});
				String note = "用户【"+user.getUserName()+"】上传了文件。";
				short czlx =Res_Zy_Rz.CZLX.UPLOAD.value;
				ResServiceImpl resService = SingletonFactory.getInstance(ResServiceImpl.class);
				resService.log(zy.getId(),czlx,current,note);
			}
			TransactionManager.commitTransaction();
		}catch(Exception e){
			TransactionManager.rollbackTransaction();
			if(ownsFile){
				dropFile(zy);
			}
			throw e;
		}finally{
			TransactionManager.closeTransaction();
		}

		return true;
	}

	private void dropFile(Res_Zy zy) {
		File file = new File(ZyPathParser.parseFilePath(zy));
		if(file.exists()){
			file.delete();
		}
	}

	/**
	 * Creates any missing parent directories and refuses to overwrite an existing file. It then
	 * copies the stream in 1 KB chunks until read returns 0 or -1. Both streams are closed in the
	 * finally block, so the caller's input stream is closed as well.
	 */
	private void saveFile(InputStream in,Res_Zy zy) throws FileAlreadyExistException, IOException,FileNotFoundException{
		String path = ZyPathParser.parseFilePath(zy);
		File file = new File(path);
		if(!file.getParentFile().exists()){
			mkDir(file.getParentFile());
		}
		if(file.exists()){
			throw new FileAlreadyExistException("资源文件已存在");
		}
		file.createNewFile();
		byte[] buff = new byte[1024];
		FileOutputStream out = new FileOutputStream(file);
		try{
			int len;
			while ((len = in.read(buff)) > 0) {
				out.write(buff, 0, len);
			}
			out.flush();
		}finally{
			out.close();
			in.close();
		}
	}

	/**
	 * Recurses upward until it reaches an existing directory, then creates each level on the way
	 * back down. Only the result of the last mkdir is returned.
	 */
	private boolean mkDir(File f){
		if(!f.getParentFile().isDirectory()){
			mkDir(f.getParentFile());
		}
		return f.mkdir();
	}

	/**
	 * Returns an empty list for null. For "a,,b," the result is [a, b]: empty pieces are skipped,
	 * and split also drops trailing empties.
	 */
	private List<String> parseZsdhs(String zsdStr){
		List<String>zsds = new ArrayList<String>();
		if(zsdStr!=null){
			String[] zsds_arry = zsdStr.split(",");
			for (String zsdh : zsds_arry) {
				if(zsdh.isEmpty()){continue;}
				zsds.add(zsdh);
			}
		}
		return zsds;
	}

	/**
	 * Performs no parameter checks and always accepts the parameters.
	 */
	@Override
	protected boolean processParam(Map<String, String> params) throws Exception {
		return true;
	}

}
