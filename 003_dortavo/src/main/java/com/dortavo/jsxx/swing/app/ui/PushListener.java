package com.dortavo.jsxx.swing.app.ui;

import java.util.EventListener;

/**
 * 推送消息的监听器接口
 */
public interface PushListener extends EventListener{

    /**
     * 当前接收到推送请求
     */
    public void onPushReceiving();
}
