/*
 * Common base for message bubbles. It holds the chat message and an optional send callback, and
 * tracks whether the content is ready to send. Subclasses decide when they become ready. For a
 * plain text message that happens on construction, after which it calls the callback's onFinish
 * with the content.
 */
package com.dortavo.jsxx.swing.chat.msg.ui;

import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.custom.RoundedPanel;

public abstract class MsgContentPanel extends RoundedPanel {

    protected final ImMsg imMsg;
    protected final ReadyForSendCallback rfsCallback;
    /**
     * 是否已经准备发送
     */
    protected boolean readyToSend;

    /**
     * @param imMsg 对应一条聊天消息
     * @param ready 发送回调
     */
    public MsgContentPanel(ImMsg imMsg, ReadyForSendCallback ready) {
        Asserts.warnIfNotEDT();
        this.imMsg = imMsg;
        this.rfsCallback = ready;
    }

    /**
     * 获得聊天消息
     */
    public ImMsg getImMsg() {
        return imMsg;
    }

    public ReadyForSendCallback getCanSendCallback() {
        return rfsCallback;
    }

    public boolean isReadyToSend() {
        return readyToSend;
    }

    public void setReadyToSend(boolean readyToSend) {
        this.readyToSend = readyToSend;
    }

    /**
     * Implemented by whoever waits for a panel to finish preparing its content. The shown text
     * panel passes the raw message content as the argument.
     */
    public static interface ReadyForSendCallback {

        /**
         * 当该MsgContentPanel处于可发送状态后，调用本方法。
         *
         * @param objids
         */
        void onFinish(String objids);
    }
}
