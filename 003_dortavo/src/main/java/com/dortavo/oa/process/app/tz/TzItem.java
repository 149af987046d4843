/*
 * List item for a process instance whose summary label, label tooltip and item tooltip all show
 * the form values "bt" and "nr" joined by a space.
 */
package com.dortavo.oa.process.app.tz;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.FormVal;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.swing.tab.InstItem;

import java.util.Map;

public class TzItem extends InstItem {

    public TzItem(OAProcessInst inst) {
        super(inst);
        Asserts.warnIfNotEDT();
    }

    @Override
    protected void refreshLabSummary() {
        Asserts.warnIfNotEDT();
        Map<String, String> map = new FormVal(inst.getFormval()).getMap();
        // A missing key concatenates as "null", so with only bt "X" the summary reads "X null".
        String summary = map.get("bt") + " " + map.get("nr");
        labSummary.setText(summary);
        labSummary.setToolTipText(summary);
        setToolTipText(summary);
    }
}
