/*
 * Shows message history for one group and resolves sender names from its member list. The
 * constructor calls init itself, so callers only construct it.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.swing.chat.psr.HistoryPresenter;
import com.dortavo.jsxx.swing.chat.psr.QunHistoryPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;

import java.util.ArrayList;
import java.util.List;

public class QunHistoryPanel extends HistoryPanel
{

	private final IM_Qun qun;

	public QunHistoryPanel(IM_Qun qun)
	{
		super();
		Asserts.warnIfNotEDT();
		this.qun = qun;
		init();
	}

	@Override
	protected String getUserDisplayName(String userId)
	{
		// Returns the matching member's xm, even when that value is null, and returns the raw
		// userId when no member matches or userId is null.
		if (userId != null)
		{
			List<IM_Qun_Member> memberList = new ArrayList<IM_Qun_Member>(qun.getMember());
			for (IM_Qun_Member m : memberList)
			{
				if (userId.equalsIgnoreCase(m.getUserid()))
				{
					return m.getXm();
				}
			}
		}
		return userId;
	}

	@Override
	protected HistoryPresenter createPresenter()
	{
		return new QunHistoryPresenter(this);
	}

	public IM_Qun getQun()
	{
		return qun;
	}
}
