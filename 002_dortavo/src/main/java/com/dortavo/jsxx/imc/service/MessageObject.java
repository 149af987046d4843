/*
 * Describes one multimedia message object on the client: its id, local file path, length, and
 * separate upload and download states and flags. toBytes and init convert every field except the
 * id to and from bytes in one fixed order.
 */
package com.dortavo.jsxx.imc.service;

import eb.io.BasicDeserializer;
import eb.io.BasicSerializer;

import java.io.IOException;

/**
 * 多媒体消息对象
 *
 */
public class MessageObject {

	private String objid;
	private String localPath; //本地路径
	private int len;
	private short uploadZt=ZT_INIT;
	private int uploadFlag=0;
	private short downloadZt=ZT_INIT;
	private int downloadFlag=0;
	
	/**
	 * These are the transfer states held in uploadZt and downloadZt. New objects start at ZT_INIT,
	 * and the four is-methods test only for ZT_PROCESS or ZT_FINISH.
	 */
	public final static short ZT_INIT=0;
	public final static short ZT_PROCESS=1;
	public final static short ZT_FINISH=2;
		
	public boolean isUpload() {
		return this.uploadZt==ZT_FINISH;
	}
	
	public boolean isUploading() {
		return this.uploadZt==ZT_PROCESS;
	}
	
	public boolean isDownload() {
		return this.downloadZt==ZT_FINISH;
	}
	
	public boolean isDownloading() {
		return this.downloadZt==ZT_PROCESS;
	}
	
	public String getObjid() {
		return objid;
	}
	public void setObjid(String objid) {
		this.objid = objid;
	}
	public String getLocalPath() {
		return localPath;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public int getLen() {
		return len;
	}
	public void setLen(int len) {
		this.len = len;
	}
	public short getUploadZt() {
		return uploadZt;
	}
	public void setUploadZt(short uploadZt) {
		this.uploadZt = uploadZt;
	}
	public short getDownloadZt() {
		return downloadZt;
	}
	public void setDownloadZt(short downloadZt) {
		this.downloadZt = downloadZt;
	}
	public int getUploadFlag() {
		return uploadFlag;
	}
	public void setUploadFlag(int uploadFlag) {
		this.uploadFlag = uploadFlag;
	}
	public int getDownloadFlag() {
		return downloadFlag;
	}
	
	public void setDownloadFlag(int downloadFlag) {
		this.downloadFlag = downloadFlag;
	}
	
	/**
	 * 将对象转成字节数组
	 */
	public byte[] toBytes() throws IOException{
		BasicSerializer bs=new BasicSerializer();
		bs.writeInt(len);
		bs.writeShort(uploadZt);
		bs.writeInt(uploadFlag);
		bs.writeShort(downloadZt);
		bs.writeInt(downloadFlag);
		bs.writeString(localPath);
		// Space padding fills the path out to 128 characters in total: a 20-character path gets
		// 108 spaces and a null path gets 128. For paths of 128 or more characters the loop never
		// runs and an empty string is written.
		int len0=128;
		if (localPath!=null) {
			len0-=localPath.length(); 
		}
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<len0;i++){
			sb.append(" ");
		}
		bs.writeString(sb.toString());
		
		return bs.toByteArray();
	}
	/**
	 * 将字节数组转成对象
	 * @param datas
	 */
	public void init(byte[] datas) throws IOException{
		// Reads the fields in exactly the order toBytes writes them. objid is not among the bytes,
		// so the caller sets it separately.
		BasicDeserializer bd=new BasicDeserializer(datas);
		this.len=bd.readInt();
		this.uploadZt=bd.readShort();
		this.uploadFlag=bd.readInt();
		this.downloadZt=bd.readShort();
		this.downloadFlag=bd.readInt();
		this.localPath=bd.readString();
		// Reads and discards the space padding.
		bd.readString();
	}

}
