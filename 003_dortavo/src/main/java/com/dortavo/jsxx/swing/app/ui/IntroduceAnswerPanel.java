/*
 * Answer panel for a SysMsg whose handling is supplied by IntroduceAnswerPresenter; AnswerPanel
 * supplies the layout.
 */
package com.dortavo.jsxx.swing.app.ui;

import com.dortavo.jsxx.imc.msg.SysMsg;
import com.dortavo.jsxx.swing.app.psr.IntroduceAnswerPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;

public class IntroduceAnswerPanel extends AnswerPanel<IntroduceAnswerPresenter> {

    /**
     * 构造方法
     */
    public IntroduceAnswerPanel(SysMsg message) {
        super(message);
        Asserts.warnIfNotEDT();
    }

    @Override
    protected IntroduceAnswerPresenter createPresenter() {
        // The presenter receives this panel as its view.
        return new IntroduceAnswerPresenter(this);
    }
}
