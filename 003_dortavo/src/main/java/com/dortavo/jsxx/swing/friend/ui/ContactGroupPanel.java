/*
 * Group panel whose rows are ContactItem objects; each row is made from one friend and initialised
 * before the base class adds it to the list.
 */
package com.dortavo.jsxx.swing.friend.ui;

import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Group;
import com.dortavo.jsxx.swing.pub.Asserts;

@SuppressWarnings("serial")
public class ContactGroupPanel extends AbstractGroupPanel<ContactItem> {
    public ContactGroupPanel(IM_Group group,boolean blinkOnMessage) {
    	super(group,blinkOnMessage);
    	Asserts.warnIfNotEDT();
    }

	@Override
	protected ContactItem createItem(IM_Friend f) {
		Asserts.warnIfNotEDT();
		ContactItem item = new ContactItem(f);
		item.init();
		return item;
	}
}
