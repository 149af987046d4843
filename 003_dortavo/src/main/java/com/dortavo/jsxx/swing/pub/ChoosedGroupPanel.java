/*
 * Group panel whose rows are ChoosedUserItem objects; the group is passed to the superclass
 * constructor together with false.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Group;
import com.dortavo.jsxx.swing.friend.ui.AbstractGroupPanel;

public class ChoosedGroupPanel extends AbstractGroupPanel<ChoosedUserItem> {

    public ChoosedGroupPanel(IM_Group group) {
        super(group, false);
        Asserts.warnIfNotEDT();
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
    }

    @Override
    protected ChoosedUserItem createItem(IM_Friend friend) {
        Asserts.warnIfNotEDT();
        // Each row is built from the friend's getFriendid and getXm, and init runs on it before it
        // is returned.
        ChoosedUserItem item = new ChoosedUserItem(friend.getFriendid(), friend.getXm());
        item.init();
        return item;
    }
}
