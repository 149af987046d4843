/*
 * Shows the text of a SysMsg notice with two buttons. One button hides the panel. The other finds
 * the Qun or discussion named by the message's qid and opens a chat with it. If the first lookup
 * fails, DiscCache is refreshed and the lookup is tried once more; if both fail, an error dialog
 * is shown. The panel hides itself after either button.
 */
package com.dortavo.jsxx.swing.app.ui;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.msg.SysMsg;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.cache.DiscCache;
import com.dortavo.jsxx.swing.pub.util.IMQunUtils;

import javax.swing.JOptionPane;

public class DiscusJoinPanel extends AbstractView<AbstractPresenter>{

    /**
     * Source of both the label text (getNr) and the chat target (getQid); fixed for the panel's
     * lifetime.
     */
    private final SysMsg message;

    /**
     * 构造方法
     */
    public DiscusJoinPanel(SysMsg message) {
        // The constructor does not call init, so labNr shows its placeholder text until a caller
        // runs init.
        Asserts.warnIfNotEDT();
        initComponents();
        this.message = message;
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
        // The label is filled here rather than in the constructor, so it always reflects the
        // message assigned after initComponents.
        labNr.setText(message.getNr());
    }

    public SysMsg getMessage() {
        return message;
    }

    @Override
    protected AbstractPresenter createPresenter(){
        // No presenter is supplied; both button handlers do their work directly in this class.
        return null;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        labNr = new javax.swing.JLabel();
        btOk = new javax.swing.JButton();
        btOpenChat = new javax.swing.JButton();

        setBackground(new java.awt.Color(255, 255, 255));
        setPreferredSize(new java.awt.Dimension(358, 108));

        labNr.setFont(StyleManager.getInstance().getDefFont());
        labNr.setText("未知消息");

        btOk.setFont(StyleManager.getInstance().getDefFont());
        btOk.setText("确定");
        btOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btOkActionPerformed(evt);
            }
        });

        btOpenChat.setFont(StyleManager.getInstance().getDefFont());
        btOpenChat.setText("打开聊天窗口");
        btOpenChat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btOpenChatActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(33, 33, 33)
                .addComponent(labNr)
                .addContainerGap(277, Short.MAX_VALUE))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btOk)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btOpenChat)
                .addGap(18, 18, 18))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addComponent(labNr)
                .addGap(28, 28, 28)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btOpenChat)
                    .addComponent(btOk))
                .addContainerGap(17, Short.MAX_VALUE))
        );
    }// </editor-fold>

    private void btOkActionPerformed(java.awt.event.ActionEvent evt) {
        // Only hides the panel; the message and components stay in place.
        this.setVisible(false);
    }

    private void btOpenChatActionPerformed(java.awt.event.ActionEvent evt) {
        IM_Qun qun = IMQunUtils.getQunOrDiscuss(message.getQid());
        if(qun == null) {
            // A miss may only mean the cached data is stale, so the cache is reloaded and the same
            // qid is looked up exactly once more.
            DiscCache.cache.refresh();
            qun = IMQunUtils.getQunOrDiscuss(message.getQid());
        }
        if(qun != null) {
            ChatFrame.getInstance().activeChat(qun);
        } else {
            // showMessageDialog is modal, so the panel stays visible until the user closes this
            // notice.
            JOptionPane.showMessageDialog(this, "未知讨论组。");
        }
        // Runs on both the success and the error path, so the panel always goes away after this
        // button.
        this.setVisible(false);
    }

    // Variables declaration - do not modify
    protected javax.swing.JButton btOk;
    protected javax.swing.JButton btOpenChat;
    protected javax.swing.JLabel labNr;

}
