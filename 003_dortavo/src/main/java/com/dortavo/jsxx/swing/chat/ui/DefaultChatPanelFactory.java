/*
 * Builds friend and group chat panels and calls init on each one before returning it, so callers
 * get a panel that is ready to use.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.swing.pub.Asserts;

public class DefaultChatPanelFactory implements ChatPanelFactory {

    @Override
    public FriendChatPanel createFriendChatPanel(IM_Friend friend) {
        Asserts.warnIfNotEDT();
        FriendChatPanel pa = new FriendChatPanel(friend);
        pa.init();
        return pa;
    }

    @Override
    public QunChatPanel createQunChatPanel(IM_Qun qun, Object paramObj) {
        Asserts.warnIfNotEDT();
        QunChatPanel pa = new QunChatPanel(qun);
        pa.init();
        return pa;
    }
}
