/*
 * Displays group chat messages: outgoing messages are sent as groupchat and target the group's
 * qid. Sender names come from the group's member list before falling back to
 * CommonUtils.getUserName.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.swing.chat.psr.DisplayPresenter;
import com.dortavo.jsxx.swing.chat.psr.QunDisplayPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

public class QunDisplayPanel extends DisplayPanel
{

	private final IM_Qun qun;

	public QunDisplayPanel(IM_Qun qun)
	{
		Asserts.warnIfNotEDT();
		this.qun = qun;
	}

	@Override
	protected String getUserDisplayName(String userId)
	{
		// Iterates a copy of the member list. It returns the member's xm when the member is found
		// and xm is non-null; otherwise, including for a null userId, it falls back to
		// CommonUtils.getUserName.
		if (userId != null)
		{
			List<IM_Qun_Member> memberList = new ArrayList<IM_Qun_Member>(qun.getMember());
			for (IM_Qun_Member m : memberList)
			{
				if (userId.equalsIgnoreCase(m.getUserid()))
				{
					String xm = m.getXm();
					if (xm != null)
					{
						return xm;
					}
					break;
				}
			}
		}
		return CommonUtils.getUserName(userId);
	}

	@Override
	protected DisplayPresenter createPresenter()
	{
		return new QunDisplayPresenter(this);
	}

	@Override
	protected Message.Type getMsgType()
	{
		return Message.Type.groupchat;
	}

	@Override
	protected String getTargetId()
	{
		return qun.getQid();
	}

	public IM_Qun getQun()
	{
		return qun;
	}
}
