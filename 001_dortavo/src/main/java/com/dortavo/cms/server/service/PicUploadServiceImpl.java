/*
 * Accepts an image upload through the inherited upload flow in three steps. processParam checks
 * the client file name, picks a canonical extension and replaces the "fileName" parameter with a
 * newly generated server path. processFileItem then streams the "wjsc" field to that path. okMsg
 * builds a show URL from the same relative path. The instance field path carries state from
 * processParam to okMsg, so processParam must run first for each upload.
 */
package com.dortavo.cms.server.service;

import com.dortavo.znshare.server.StorePathUtil;

import eb.pub.UUID32;
import eb.pub.Utils;
import eb.service.web.AbstractUploadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

public class PicUploadServiceImpl extends AbstractUploadService {

	/**
	 * Relative path of the stored image, set by processParam; it stays null until processParam has
	 * run.
	 */
	private String path;
	@Override
	protected String okMsg() {
		return "/ckeShow.do?path="+path;
	}

	@Override
	protected boolean processParam(Map<String, String> mParam) throws Exception {
		String clientFileName=mParam.get("fileName");
		if(Utils.isEmpty(clientFileName)){
			throw new Exception("非法访问，缺少必要的参数！");
		}else{
			// Lower-casing makes the extension check case-insensitive, so "A.JPEG" is stored with
			// ".jpg".
			clientFileName = clientFileName.toLowerCase();
			String ext=null;
			if(clientFileName.endsWith(".jpg")||clientFileName.endsWith(".jpeg")){
				ext=".jpg";
			}else if(clientFileName.endsWith(".png")){
				ext=".png";
			}else if(clientFileName.endsWith(".gif")){
				ext=".gif";
			}else if(clientFileName.endsWith(".bmp")){
				ext=".bmp";
			}else{
				throw new Exception("上载图片格式不支持！");
			}
			// The stored name is a generated UUID plus the chosen extension, so the client's file
			// name decides only the extension.
			path=StorePathUtil.getRelativePath(UUID32.gen()+ext);
			String reFile=StorePathUtil.getPubStorePath()+path;
			
			// Overwrites the client name with the full storage path; processFileItem reads this
			// key back to open the output file.
			mParam.put("fileName", reFile);
		}
		return true;
	}

	@Override
	protected boolean processFileItem(Map<String, String> mParam, String fieldName, String fileName, InputStream is) throws Exception {
		// Only the field named "wjsc" is written to disk; any other field returns false.
		if("wjsc".equals(fieldName)){
			byte[] buffer=new byte[1024];
			String fName=mParam.get("fileName");
			File file=new File(fName);
			// Parent directories are created before the stream opens, because FileOutputStream
			// does not create them.
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			
			FileOutputStream fos=new FileOutputStream(file);

			// The loop stops once read() returns -1.
			while(true){
				int len=is.read(buffer);
				if(len<0){
					break;
				}
				fos.write(buffer,0,len);
				fos.flush();
			}
			fos.close();
		}else{
			return false;
		}	
		return true;
	}

}
