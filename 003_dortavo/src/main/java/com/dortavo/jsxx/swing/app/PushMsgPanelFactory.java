/*
 * Contract for turning one push message into a panel for display.
 */
package com.dortavo.jsxx.swing.app;

import com.dortavo.jsxx.imc.PushMsg;

import javax.swing.JPanel;

public interface PushMsgPanelFactory {
    JPanel createMsgPanel(PushMsg pushMsg);
}
