/*
 * Resumable upload of a local file for one message object, whose resume offset is asked of
 * MessageObjectService by objid.
 */
package com.dortavo.jsxx.imc.service;

import eb.client.ClientFactory;
import eb.service.multipart.ResumeUploadClient;

import java.io.IOException;

/**
 * 初始化时，首先会初始化localFile
 *
 */
public class ObjectFileUploadClient extends ResumeUploadClient {


	private static final long serialVersionUID = 1L;
	
	private String objid;

	public ObjectFileUploadClient(String objid,String path) throws IOException {
		super(path);
		this.objid=objid;
	}

	@Override
	protected long getUploadPos() throws IOException {
		// Obtains the service from ClientFactory on every call.
		MessageObjectService cos=ClientFactory.createService(MessageObjectService.class);
		return cos.getUploadPos(objid);
	}

}
