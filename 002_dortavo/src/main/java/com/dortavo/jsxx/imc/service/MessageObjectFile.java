/*
 * Stores MessageObject records by objid in a DataFile under the login user's directory. Each save
 * or read opens its own instance and closes it in a finally block.
 */
package com.dortavo.jsxx.imc.service;

import eb.client.ClientLoginUser;
import eb.file.DataFile;
import eb.io.IOUtils;

import java.io.File;
import java.io.IOException;

public class MessageObjectFile extends DataFile {
	
	public MessageObjectFile() {
		super(getUserMessageObjectFilePath());
	}
	
	public static boolean save(MessageObject mo) throws IOException{
		MessageObjectFile mof=new MessageObjectFile();
		try {
			return mof.write(mo.getObjid(), mo.toBytes());
		} finally {
			IOUtils.close(mof);
		}
		
	}
	
	public static MessageObject read(String objid) throws IOException{
		MessageObjectFile mof=new MessageObjectFile();
		try {
			byte[] datas = mof.find(objid);
			// An unknown objid gives null, not an empty object.
			if (datas==null) {
				return null;
			}
			MessageObject mo=new MessageObject();
			mo.init(datas);
			// The stored bytes hold no id, so it is restored from the lookup key.
			mo.setObjid(objid);
			return mo;
		} finally {
			IOUtils.close(mof);
		}
	}
	
	private static String getUserMessageObjectFilePath() {
		return ClientLoginUser.userDir + File.separator + "msgobj"+ File.separator+"mof";
	}
}
