/*
 * Thin static wrappers that send blob insert and update requests to a newly created IClientDAO
 * service and convert its Ack to a TAck. Any exception, from service creation or the call, is
 * caught and returned as a DB_UPDATE_FAIL TAck carrying the exception's text, so neither method
 * throws.
 */
package com.dortavo.lda;

import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;

import eb.client.ClientFactory;
import eb.dao.IClientDAO;
import eb.pub.Ack;

public class BlobAccess {
	
	public static TAck insert(String tableName, String[] fields, TSQLParamData[] spds,int[] blobParamIndex,int[] keyIndexs){
		try {
			IClientDAO dao = ClientFactory.createService(IClientDAO.class);
			Ack ack = dao.insertBlob(tableName, fields, spds, blobParamIndex, keyIndexs);
			return TAck.cloneFromAck(ack);
		} catch(Exception e) {
			return new TAck(TErrorMsg.DB_UPDATE_FAIL, e.toString());
		}
	}
	
	public static TAck update(String tableName, String[] updFields, String[] whereFields, TSQLParamData[] spds, int[] blobParamIndex){
		try {
			IClientDAO dao = ClientFactory.createService(IClientDAO.class);
			Ack ack = dao.updateBlob(tableName, updFields, whereFields, spds, blobParamIndex);
			return TAck.cloneFromAck(ack);
		} catch(Exception e) {
			return new TAck(TErrorMsg.DB_UPDATE_FAIL, e.toString());
		}
	}
}
