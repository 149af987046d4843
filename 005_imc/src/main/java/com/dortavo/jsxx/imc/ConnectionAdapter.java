package com.dortavo.jsxx.imc;

import org.jivesoftware.smack.AbstractConnectionListener;

/** 连接事件监听器的空实现, 子类只覆盖关心的事件 */
public class ConnectionAdapter extends AbstractConnectionListener {
}
