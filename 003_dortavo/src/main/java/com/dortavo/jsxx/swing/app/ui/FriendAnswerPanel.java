/*
 * Answer panel for a SysMsg whose handling is supplied by FindAnswerPresenter; AnswerPanel does
 * the rest.
 */
package com.dortavo.jsxx.swing.app.ui;

import com.dortavo.jsxx.imc.msg.SysMsg;
import com.dortavo.jsxx.swing.app.psr.FindAnswerPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;

public class FriendAnswerPanel extends AnswerPanel<FindAnswerPresenter> {

    /**
     * 构造方法
     */
    public FriendAnswerPanel(SysMsg message) {
        super(message);
        Asserts.warnIfNotEDT();
    }

    @Override
    protected FindAnswerPresenter createPresenter() {
        // The presenter receives this panel as its view.
        return new FindAnswerPresenter(this);
    }
}
