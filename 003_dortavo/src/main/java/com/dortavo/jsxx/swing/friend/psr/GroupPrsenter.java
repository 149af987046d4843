/*
 * Presenter for a group panel view; it only forwards the view to the base class.
 */
package com.dortavo.jsxx.swing.friend.psr;

import com.dortavo.jsxx.swing.friend.ui.AbstractGroupPanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;

public class GroupPrsenter extends AbstractPresenter<AbstractGroupPanel> {

	public GroupPrsenter(AbstractGroupPanel view) {
		super(view);
	}

}
