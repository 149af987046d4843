/*
 * Holds a chosen user as a bare id and label pair with no presenter; the contact accessors and the
 * chosen-item accessors return the same two constructor values, and the chat type is always user.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.swing.friend.ui.AbstractContactItem;

public class ChoosedUserItem extends AbstractContactItem<AbstractPresenter>
		implements ChoosedItem {

	private final String userId,userLabel;

	public ChoosedUserItem(String userId, String userLabel) {
		Asserts.warnIfNotEDT();
		this.userId = userId;
		this.userLabel = userLabel;
	}

	@Override
	public String getUserName() {
		return this.userLabel;
	}

	@Override
	public String getUserid() {
		return this.userId;
	}

	@Override
	protected AbstractPresenter createPresenter() {
		return null;
	}

	@Override
	public String getId() {
		return this.userId;
	}

	@Override
	public String getLable() {
		return this.userLabel;
	}

	@Override
	public Enums.ChatType getType() {
		return Enums.ChatType.user;
	}

}
