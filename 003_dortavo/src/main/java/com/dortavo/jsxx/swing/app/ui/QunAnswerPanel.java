/*
 * Specializes AnswerPanel for a SysMsg by supplying, through createPresenter, a QunAnswerPresenter
 * bound to this panel.
 */
package com.dortavo.jsxx.swing.app.ui;

import com.dortavo.jsxx.imc.msg.SysMsg;
import com.dortavo.jsxx.swing.app.psr.QunAnswerPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;

public class QunAnswerPanel extends AnswerPanel<QunAnswerPresenter> {

    public QunAnswerPanel(SysMsg message) {
        super(message);
        
        Asserts.warnIfNotEDT();
    }

    @Override
    protected QunAnswerPresenter createPresenter() {
        return new QunAnswerPresenter(this);
    }
}
