/*
 * A friend entry in the contact list. Its init builds the right-click menu from MenuItemFactory
 * items for the wrapped IM_Friend, and behaviour is handed to a ContactItemPresenter.
 */
package com.dortavo.jsxx.swing.friend.ui;

import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.swing.friend.psr.ContactItemPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.MenuItemFactory;

/**
 * 联系人列表中的一个好友:右键菜单有发消息、资料、聊天记录、推荐给好友与复制账号;双击即发消息.
 */
public class ContactItem extends AbstractContactItem<ContactItemPresenter> {
    private static final long serialVersionUID = 1L;

    private final IM_Friend friend;

    public ContactItem(IM_Friend friend) {
        this.friend = friend;
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        // The base init runs before any item is added to pMenu.
        super.init();
        // The chat item is stored through setItMessage as well as added to the menu, so it stays
        // reachable through getItMessage.
        setItMessage(MenuItemFactory.createOpenFriendChatItem(friend.getFriendid()));
        pMenu.add(getItMessage());
        pMenu.add(MenuItemFactory.createFriendInfoItem(friend));
        pMenu.add(MenuItemFactory.createFriendHistoryItem(friend));
        pMenu.add(MenuItemFactory.createFriendIntroduceItem(friend.getFriendid()));
        pMenu.add(MenuItemFactory.createCopyUserIdItem(friend.getFriendid()));
    }

    @Override
    protected ContactItemPresenter createPresenter() {
        return new ContactItemPresenter(this);
    }

    public IM_Friend getFriend() {
        return friend;
    }

    @Override
    public String getUserName() {
        String xm = friend.getXm();
        // Falls back to the friend id when the name is null or empty, so a friend without a name
        // still shows something readable.
        return xm == null || xm.isEmpty() ? friend.getFriendid() : xm;
    }

    @Override
    public String getUserid() {
        return friend.getFriendid();
    }
}
