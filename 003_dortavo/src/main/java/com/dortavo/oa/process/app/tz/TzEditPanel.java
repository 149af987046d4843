/*
 * Edit panel for these processes that, after the base init, sets its target card so that no spr is
 * required and the spr field is hidden.
 */
package com.dortavo.oa.process.app.tz;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.swing.process.PEditPanel;

import javax.swing.JFrame;

public class TzEditPanel extends PEditPanel {

    public TzEditPanel(JFrame parentFrame, OAProcess process, OAProcessInst inst, short type) {
        super(parentFrame, process, inst, type);
        Asserts.warnIfNotEDT();
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
        targetCard.setMustHasSpr(false);
        targetCard.setSprVisible(false);
    }
}
