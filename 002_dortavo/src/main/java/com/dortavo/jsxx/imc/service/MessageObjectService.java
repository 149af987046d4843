package com.dortavo.jsxx.imc.service;

import eb.service.multipart.DownloadClient;
import eb.service.multipart.MultipartRequest;
import eb.service.multipart.MultipartResponse;
import eb.service.multipart.UploadClient;

import java.io.IOException;

/**
 * Object transfer service. Create returns an objid first, and upload, download and the resume
 * calls all address the object by that id.
 */
public interface MessageObjectService extends MultipartRequest,MultipartResponse {
	
	/**
	 * 创建
	 * @param localPath 本地全路
	 * @param len 长度
	 * @return objid
	 * @throws Exception
	 */
	public String create(String localPath,int len)throws Exception;
	
	/**
	 * 判断是否上传完成
	 * @param objid
	 * @return
	 * @throws Exception
	 */
	public boolean isUploadFinish(String objid)throws Exception;
	
	/**
	 * 上传
	 * @param objid
	 * @param cuc
	 * @throws Exception
	 */
	public void upload(String objid,UploadClient cuc)throws Exception;
	
	/**
	 * 下载
	 * @param objid
	 * @param cdc
	 * @throws Exception
	 */
	public void download(String objid,DownloadClient cdc)throws Exception;
	
	/**
	 * 续传下载
	 * @param objid
	 * @param start
	 * @param cdc
	 * @throws Exception
	 */
	public void resumeDownload(String objid ,long start,DownloadClient cdc)throws Exception;
	
	/**
	 * 获取上传位置
	 * @param objid
	 * @return
	 * @throws IOException
	 */
	long getUploadPos(String objid)throws IOException;

	/**
	 * 续传上传
	 * @param objid
	 * @param cuc
	 * @throws Exception
	 */
	void resumeUpload(String objid, ObjectFileUploadClient cuc)throws Exception;
}
