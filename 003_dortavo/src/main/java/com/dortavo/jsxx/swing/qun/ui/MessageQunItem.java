/*
 * A base row for groups that can be chatted with. init calls the parent's init before adding its
 * own menu entries, and subclasses add theirs after calling this init, so the entries stack in
 * that order.
 */
package com.dortavo.jsxx.swing.qun.ui;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.MenuItemFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * 可以发消息的群(讨论组)行:右键菜单有"发消息"、聊天记录、资料与复制群号;双击或回车即打开群聊.
 */
public abstract class MessageQunItem<P extends AbstractPresenter> extends AbstractQunItem<P> {
    private static final long serialVersionUID = 1L;

    /**
     * Null until init runs; subclasses may use it afterwards.
     */
    protected JMenuItem itMessage;

    public MessageQunItem(IM_Qun qun) {
        super(qun);
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
        itMessage = MenuItemFactory.createOpenQunChatItem(qun.getQid());
        pMenu.add(itMessage);
        pMenu.add(MenuItemFactory.createQunHistoryItem(qun));
        pMenu.add(MenuItemFactory.createQunInfoItem(qun));
        pMenu.add(MenuItemFactory.createCopyQunIdItem(qun));
        // The row's action replays the same event to every listener of the message item.
        // Double-click, Enter and the menu entry therefore do the same thing without duplicating
        // the open-chat code.
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (ActionListener l : itMessage.getActionListeners()) {
                    l.actionPerformed(e);
                }
            }
        });
    }
}
