/*
 * Shows a plain chat message: the message body is parsed and inserted into a read-only InputPanel
 * that fills the panel. Construction finishes by marking the panel ready to send and, when a send
 * callback was given, handing the raw content to it at once. Preferred size is clamped so text
 * wraps inside a width tied to the parent and short messages keep a minimum height.
 */
package com.dortavo.jsxx.swing.chat.msg.ui;

import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.swing.chat.msg.psr.CommonContentPresenter;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.chat.ui.ChatPanel;
import com.dortavo.jsxx.swing.chat.ui.InputDocument;
import com.dortavo.jsxx.swing.chat.ui.InputPanel;
import com.dortavo.jsxx.swing.pub.Asserts;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

public class CommonContentPanel extends MsgContentPanel {

    private final CommonContentPresenter presenter;

    /**
     * 内容文字的最大宽度
     */
    private static final int MAX_WIDTH = 410;
    /**
     * 最小高度
     */
    private static final int MIN_HEIGHT = 32;

    /**
     * Builds the components before creating the presenter and filling the text pane, because
     * tpContent must exist before the parsed body is inserted. Nothing here waits on other work,
     * so the panel counts as ready as soon as construction ends.
     */
    public CommonContentPanel(ImMsg imMsg, ReadyForSendCallback rfsCallback) {
        super(imMsg, rfsCallback);
        Asserts.warnIfNotEDT();
        initComponents();
        initMargins();
        presenter = new CommonContentPresenter(this);
        MsgParse parse = new MsgParse();
        parse.setBody(imMsg.getContent());
        tpContent.insertMsgParse(parse);
        tpContent.repaint();
        tpContent.validate();

        // Clicking an at-label inside the message inserts that label into the editor of whichever
        // chat panel is active, not necessarily the one holding this message.
        tpContent.addAtListener(new InputDocument.AtListener() {
            @Override
            public void clicked(String lab) {
                ChatPanel acp = ChatFrame.getInstance().getActiveChatPanel();
                acp.getEdEditor().insertAt(lab);
            }
        });

        readyToSend = true;
        // A null callback means no one is waiting for a send signal, so the content is only
        // displayed.
        if (rfsCallback != null) {
            rfsCallback.onFinish(imMsg.getContent());
        }
    }

    /**
     * tpContent stays null until initComponents assigns it, so calls made before then change only
     * this panel's colour.
     */
    @Override
    public void setBackground(Color bg) {
        Asserts.warnIfNotEDT();
        super.setBackground(bg);
        if (tpContent != null) {
            tpContent.setBackground(bg);
        }
    }

    /**
     * Width limit is the larger of 90% of the parent's width and MAX_WIDTH. For example, a
     * 600-wide parent gives 540 and a 300-wide parent gives 410, so a 700-wide text is cut to 540
     * or 410. Heights below 32 are raised to 32.
     */
    @Override
    public Dimension getPreferredSize() {
        Asserts.warnIfNotEDT();
        Dimension ps = super.getPreferredSize();
        Container parent = getParent();
        if (ps != null) {
            int maxWidth;
            if (parent != null) {
                maxWidth = Math.max(parent.getSize().width * 90 / 100, MAX_WIDTH);
            } else {
                maxWidth = MAX_WIDTH;
            }

            if (ps.width > maxWidth) {
                ps.width = maxWidth;
            }
            if (ps.height < MIN_HEIGHT) {
                ps.height = MIN_HEIGHT;
            }
        }
        return ps;
    }

    public InputPanel getTpContent() {
        return tpContent;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        tpContent = new InputPanel();

        setBackground(new java.awt.Color(153, 204, 255));
        // Fixes the maximum width at the same 410 as MAX_WIDTH, while the height is left
        // effectively unbounded.
        setMaximumSize(new java.awt.Dimension(410, 9999999));
        setLayout(new java.awt.BorderLayout());

        // Read-only, so the pane only displays the message and accepts at-label clicks.
        tpContent.setEditable(false);
        tpContent.setToolTipText("");
        tpContent.setMaximumSize(new java.awt.Dimension(200, 2147483647));
        add(tpContent, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected com.dortavo.jsxx.swing.chat.ui.InputPanel tpContent;
    // End of variables declaration//GEN-END:variables
}
