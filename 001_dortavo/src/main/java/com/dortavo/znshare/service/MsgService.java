/*
 * Declares message operations: sending a message with recipient links, reading one for a user, and
 * saving messages or links directly.
 */
package com.dortavo.znshare.service;

import com.dortavo.znshare.shared.model.Msg_app;
import com.dortavo.znshare.shared.model.Msg_rel;

import eb.service.Service;

import java.util.List;

public interface MsgService extends Service {

    void sendMsg(Msg_app msg) throws Exception;

    Msg_app readMsg(String msgId, String userid) throws Exception;

    void saveMsgApp(Msg_app msg) throws Exception;

    void saveMsgRel(List<Msg_rel> rels) throws Exception;

}
