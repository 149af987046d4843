package com.dortavo.jsxx.imc;

/**
 * Called when the server pushes a notification.
 */
public interface PushListener {

    /**
     * xmpp推送消息通知
     *
     * @param msg 消息
     */
    public void onPush(PushMsg msg);
}
