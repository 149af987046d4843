/*
 * Callbacks for a group or friend chat being opened and a remote message being appended.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.imc.ImMsg;

public interface ChatListener {

    public void qunChatOpened(String qid);

    public void friendChatOpened(String userid);

    public void remoteMessageAppended(ImMsg imMsg);
}
