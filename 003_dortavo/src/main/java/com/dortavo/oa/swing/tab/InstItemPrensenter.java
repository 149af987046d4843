/*
 * Presenter for InstItem, created by InstItem.createPresenter with that item.
 */
package com.dortavo.oa.swing.tab;

import com.dortavo.jsxx.swing.pub.AbstractPresenter;

public class InstItemPrensenter extends AbstractPresenter<InstItem> {

	public InstItemPrensenter(InstItem view) {
		super(view);
	}

}
