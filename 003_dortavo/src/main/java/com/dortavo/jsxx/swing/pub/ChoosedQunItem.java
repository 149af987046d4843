/*
 * Wraps a group as a chosen entry: id and label come from the group's qid and mc, and a group
 * whose lx equals LX_DISC reports the discuss chat type, any other the qun type.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.swing.qun.ui.AbstractQunItem;

public class ChoosedQunItem extends AbstractQunItem<AbstractPresenter>
		implements ChoosedItem {

	public ChoosedQunItem(IM_Qun qun) {
		super(qun);
		Asserts.warnIfNotEDT();
	}

	@Override
	protected AbstractPresenter createPresenter() {
		return null;
	}

	@Override
	public String getId() {
		return this.qun.getQid();
	}

	@Override
	public String getLable() {
		return this.qun.getMc();
	}

	@Override
	public Enums.ChatType getType() {
		return this.qun.getLx() == IM_Qun.LX_DISC ? Enums.ChatType.discuss : Enums.ChatType.qun;
	}

}
