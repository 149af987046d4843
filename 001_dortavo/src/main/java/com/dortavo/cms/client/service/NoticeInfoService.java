/*
 * Declares notice operations: listing org entries and their users for an int type, pushing a
 * message with a byte array and file name to chosen users, and fetching an info record by receiver
 * id.
 */
package com.dortavo.cms.client.service;

import com.dortavo.cms.shared.model.OrgObject;
import com.dortavo.cms.shared.model.T_Cms_Info;
import com.dortavo.jsxx.imc.PushMsg;

import eb.service.Service;

import java.util.List;

public interface NoticeInfoService extends Service {

	public List<OrgObject> listOrg(OrgObject org) throws Exception;

	public List<OrgObject> listOrgUser(OrgObject org, int yhLx) throws Exception;

	public String pushMessageNotice(PushMsg pushMsg, List<OrgObject> users, int userType, byte[] bs, String fileName) throws Exception ;

	public T_Cms_Info getInfo(String recvObjID);
}
