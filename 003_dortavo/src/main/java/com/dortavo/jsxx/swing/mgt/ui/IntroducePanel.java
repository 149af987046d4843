/*
 * A Swing form for recommending one friend, fromFriend, to other friends picked in a chooser, with
 * an optional note. The constructor stores that friend and builds the widgets. init() then sets up
 * the chooser and the buttons. Chooser entries are greyed out with the label "(已是好友)": first
 * fromFriend's own entry, then whatever the presenter marks through asynDisableAlreadyFriends and
 * the public disableChooseItem. Submitting needs at least one selected friend and then calls the
 * presenter's asynSubmit.
 */
package com.dortavo.jsxx.swing.mgt.ui;

import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.swing.mgt.psr.IntroducePresenter;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.TargetChooser;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

public class IntroducePanel extends AbstractView<IntroducePresenter> {


    /**
     * Set once in the constructor. initPaChoose reads it, and getFromFriend exposes it.
     */
    private final IM_Friend fromFriend;


    public IntroducePanel(IM_Friend fromFriend) {
        Asserts.warnIfNotEDT();
        // Assigned before init() can run, because initPaChoose reads it.
        this.fromFriend = fromFriend;
        initComponents();
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
        initPaChoose();
        initBtSubmit();
        initBtCancel();
    }

    private void initPaChoose() {
        Asserts.warnIfNotEDT();
        paChoose.init(TargetChooser.Type.friend);
        int arrow = 100;
        int w = getPreferredSize().width;
        // With the preferred width of 600 from initComponents, each list gets (600 - 100) / 2 =
        // 250 pixels.
        int listWidth = (w - arrow) /2;
        paChoose.setInternalWidth(listWidth,listWidth);
        // Disables the introduced friend's own entry, so that friend cannot be chosen as a
        // recipient.
        disableChooseItem(fromFriend.getFriendid());
        // Called after the chooser has been initialised, so the presenter works on a chooser that
        // is already set up.
        presenter.asynDisableAlreadyFriends();
    }

    private void initBtSubmit() {
        Asserts.warnIfNotEDT();
        btSubmit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onFireSubmit();
            }
        });
    }

    private void initBtCancel() {
        Asserts.warnIfNotEDT();
        btCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
    }

    private void onFireSubmit() {
        Asserts.warnIfNotEDT();
        // This chooser is never told to select the user, so an empty selection really means no
        // recipients.
        if (paChoose.getSelectedUserids().isEmpty()) {
            NoticeUtils.showFailed(this,"未选择任何好友");
            return;
        }
        presenter.asynSubmit();
    }

    public void disableChooseItem(String userid) {
        Asserts.warnIfNotEDT();
        // A disabled entry is tagged with the fixed text "(已是好友)".
        paChoose.disableUser(userid, "(已是好友)");
    }

    @Override
    protected IntroducePresenter createPresenter() {
        return new IntroducePresenter(this);
    }

    public IM_Friend getFromFriend() {
        return fromFriend;
    }

    public JTextField getEdBz() {
        return edBz;
    }

    public TargetChooser getPaChoose() {
        return paChoose;
    }

    public JButton getBtSubmit() {
        return btSubmit;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        paCenter = new javax.swing.JPanel();
        paChoose = new com.dortavo.jsxx.swing.pub.TargetChooser();
        paSouth = new javax.swing.JPanel();
        btSubmit = new javax.swing.JButton();
        btCancel = new javax.swing.JButton();
        edBz = new javax.swing.JTextField();
        labBz = new javax.swing.JLabel();

        setBackground(new java.awt.Color(250, 250, 250));
        setOpaque(false);
        setPreferredSize(new java.awt.Dimension(600, 500));
        setLayout(new java.awt.BorderLayout());

        paCenter.setOpaque(false);
        // The CardLayout holds a single card, so the chooser fills the whole centre.
        paCenter.setLayout(new java.awt.CardLayout());
        paCenter.add(paChoose, "card2");

        add(paCenter, java.awt.BorderLayout.CENTER);

        paSouth.setOpaque(false);
        // The south bar is 30 pixels high. BorderLayout gives it the full width, so the width of 1
        // is ignored.
        paSouth.setPreferredSize(new java.awt.Dimension(1, 30));

        btSubmit.setText("创建");

        btCancel.setText("取消");

        labBz.setText("推荐备注");

        javax.swing.GroupLayout paSouthLayout = new javax.swing.GroupLayout(paSouth);
        paSouth.setLayout(paSouthLayout);
        // In the bar, the note field prefers 258 pixels and stretches. The caption sits to its
        // left and the buttons to its right, with a 10-pixel margin at the end.
        paSouthLayout.setHorizontalGroup(
            paSouthLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, paSouthLayout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(labBz)
                .addGap(5, 5, 5)
                .addComponent(edBz, javax.swing.GroupLayout.DEFAULT_SIZE, 258, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(btSubmit)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(btCancel)
                .addGap(10, 10, 10))
        );
        paSouthLayout.setVerticalGroup(
            paSouthLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, paSouthLayout.createSequentialGroup()
                .addGap(0, 7, Short.MAX_VALUE)
                .addGroup(paSouthLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btSubmit)
                    .addComponent(btCancel)
                    .addComponent(edBz, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(labBz)))
        );

        add(paSouth, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton btCancel;
    private javax.swing.JButton btSubmit;
    private javax.swing.JTextField edBz;
    private javax.swing.JLabel labBz;
    private javax.swing.JPanel paCenter;
    private com.dortavo.jsxx.swing.pub.TargetChooser paChoose;
    private javax.swing.JPanel paSouth;
    // End of variables declaration//GEN-END:variables
}
