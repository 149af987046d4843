package com.dortavo.jsxx.swing.app.ui;

import com.dortavo.jsxx.imc.msg.SysMsg;
import com.dortavo.jsxx.swing.app.psr.IMQunInvitePresenter;
import com.dortavo.jsxx.swing.pub.Asserts;

/**
 * Answer panel for a SysMsg whose handling is supplied by IMQunInvitePresenter; all layout comes
 * from AnswerPanel.
 */
public class IMQunInvitePanel extends AnswerPanel<IMQunInvitePresenter> {

    /**
     * 构造方法
     */
    public IMQunInvitePanel(SysMsg message) {
        super(message);
        Asserts.warnIfNotEDT();
    }

    @Override
    protected IMQunInvitePresenter createPresenter() {
        // The presenter receives this panel as its view.
        return new IMQunInvitePresenter(this);
    }
}
