/*
 * Service contract for storing and fetching a message's attachment bytes by message id.
 */
package com.dortavo.newmsg.service;

import eb.service.Service;

public interface MessageService extends Service {
	public abstract int uploadFj(byte[] b,int messageid,String fileName)throws Exception;
	
	public abstract byte[] downloadFj(int messageid)throws Exception;
}
