/*
 * Creates the chat panel for a group, from the qun and a heartMsg object, or for a friend.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Qun;

public interface ChatPanelFactory {

    public QunChatPanel createQunChatPanel(IM_Qun qun, Object heartMsg);

    public FriendChatPanel createFriendChatPanel(IM_Friend friend);
}
