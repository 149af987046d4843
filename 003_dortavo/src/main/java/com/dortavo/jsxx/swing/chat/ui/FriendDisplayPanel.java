/*
 * Message display for a friend chat. It tells the shared DisplayPanel which friend messages go to,
 * that messages use Smack's normal type, and which name to show.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.swing.chat.psr.DisplayPresenter;
import com.dortavo.jsxx.swing.chat.psr.FriendDisplayPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;

import org.jivesoftware.smack.packet.Message;

public class FriendDisplayPanel extends DisplayPanel {

    private final IM_Friend friend; // 聊天界面中好友对象

    /**
     * 构造方法，无界面元素。
     *
     * @param friend - 聊天界面中好友对象
     */
    public FriendDisplayPanel(IM_Friend friend) {
        Asserts.warnIfNotEDT();
        this.friend = friend;
    }

    @Override
    protected DisplayPresenter createPresenter() {
        return new FriendDisplayPresenter(this);
    }

    @Override
    protected String getUserDisplayName(String userId) {
        // Ignores userId and always returns the friend's name.
        return friend.getXm();
    }

    @Override
    protected Message.Type getMsgType() {
        return Message.Type.normal;
    }

    @Override
    protected String getTargetId() {
        return friend.getFriendid();
    }

    public IM_Friend getFriend() {
        return friend;
    }
}
