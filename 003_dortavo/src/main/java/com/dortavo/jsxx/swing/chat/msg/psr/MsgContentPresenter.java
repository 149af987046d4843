/*
 * Base presenter for message content panels; it only narrows AbstractPresenter's view type.
 */
package com.dortavo.jsxx.swing.chat.msg.psr;

import com.dortavo.jsxx.swing.chat.msg.ui.MsgContentPanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;

public class MsgContentPresenter<V extends MsgContentPanel> extends AbstractPresenter<V>{

    public MsgContentPresenter(V view) {
        super(view);
    }
}
