/*
 * Presenter for a contact item view; it only passes that view to its base class.
 */
package com.dortavo.jsxx.swing.friend.psr;

import com.dortavo.jsxx.swing.friend.ui.ContactItem;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;

public class ContactItemPresenter extends AbstractPresenter<ContactItem>{

	public ContactItemPresenter(ContactItem view) {
		super(view);
	}

}
