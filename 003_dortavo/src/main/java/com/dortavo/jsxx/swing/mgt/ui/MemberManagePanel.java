/*
 * Lets the user edit a qun's member list by picking friends in a TargetChooser, then sends only
 * the difference to MemberManagePresenter. The constructor builds the widgets and keeps the qun.
 * init must follow: it wires the chooser, the buttons and the hide listener, and preselects the
 * current members. On submit, the chooser's ids are compared with the qun's members to get
 * additions and removals, a dialog lists them by name, and a yes starts the asynchronous modify.
 * Hiding the panel, by Cancel or otherwise, resets the chooser to the qun's members.
 */
package com.dortavo.jsxx.swing.mgt.ui;

import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.swing.mgt.psr.MemberManagePresenter;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.TargetChooser;
import com.dortavo.jsxx.swing.pub.cache.FriendCache;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class MemberManagePanel extends AbstractView<MemberManagePresenter>
{
	/**
	 * Group being edited; its member list is both the starting selection and the baseline that the
	 * submit diff is measured against.
	 */
	private final IM_Qun qun;
	/**
	 * Supplied by the owner through the setters below and read back through the getters.
	 */
	private Runnable cancelCallback;
	private Runnable successCallback;

	public MemberManagePanel(IM_Qun qun)
	{
		Asserts.warnIfNotEDT();
		this.qun = qun;
		initComponents();
	}

	@Override
	public void init()
	{
		Asserts.warnIfNotEDT();
		// super
		super.init();
		initPaChoose();
		initCancel();
		initSubmit();
		// after hidden
		addComponentListener(new ResetAfterHiddenHandler());
	}

	private void initPaChoose()
	{
		Asserts.warnIfNotEDT();
		paChoose.init(TargetChooser.Type.friend);
		paChoose.setMustSelectSelf(true);
		// set size
		final int arrow = 100;
		// Reserves 100 px for the arrow column and splits the rest between the chooser's two
		// widths. With the 600 px preferred width set in initComponents, each gets (600 - 100) / 2
		// = 250.
		int w = getPreferredSize().width;
		int listWidth = (w - arrow) / 2;
		paChoose.setInternalWidth(listWidth, listWidth);
		selectQunMembers();
	}

	// select current qun members
	private void selectQunMembers()
	{
		// Walks a copy of the member list and selects each member by id with its display name, so
		// the chooser opens with the group as it stands.
		List<IM_Qun_Member> memberList = new ArrayList<>(qun.getMember());
		for (IM_Qun_Member member : memberList)
		{
			String userid = member.getUserid();
			paChoose.selectUser(userid, member.getXm());
		}
	}

	private void initCancel()
	{
		Asserts.warnIfNotEDT();
		btCancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(
					ActionEvent e)
			{
				setVisible(false);
			}
		});
	}

	private void initSubmit()
	{
		Asserts.warnIfNotEDT();
		btSubmit.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(
					ActionEvent e)
			{
				onFireSubmit();
			}
		});
	}

	private void onFireSubmit()
	{
		Asserts.warnIfNotEDT();
		// new selected
		List<String> news = paChoose.getSelectedUseridsInUpperCase();
		// old
		List<String> olds = new ArrayList<>();
		// Baseline ids are uppercased so they compare with the chooser's uppercased ids by plain
		// equality.
		for (com.dortavo.jsxx.imc.bean.IM_Qun_Member m : qun.getMember())
		{
			olds.add(m.getUserid().toUpperCase());
		}
		// add
		List<String> adds = new ArrayList<>(news);
		// Set differences on lists: adds is new minus old, and removes is old minus new. Example:
		// old [A, B, ME] and new [A, C, ME] give adds [C] and removes [B].
		adds.removeAll(olds);
		// remove
		List<String> removes = new ArrayList<>(olds);
		removes.removeAll(news);
		// Takes the logged-in user's id, exactly as LoginUser returns it, out of the removals.
		removes.remove(LoginUser.getUserid());
		// With no change in either direction the user gets a failure notice, and nothing reaches
		// the presenter.
		if (adds.isEmpty() && removes.isEmpty())
		{
			NoticeUtils.showFailed(this, "未做出任何修改");
			return;
		}
		// confirm
		if (confirm(adds, removes) == 0)
		{
			// asyn
			presenter.asynModifyMember(adds, removes);
		}
	}

	/**
	 * Builds an HTML message with one paragraph per non-empty change list plus a closing question,
	 * and returns the JOptionPane result, where 0 is YES_OPTION.
	 */
	private int confirm(List<String> adds, List<String> removes)
	{
		Asserts.warnIfNotEDT();
		String text = "";
		String p = "";
		if (!adds.isEmpty())
		{
			p += "新增成员【";
			for (String id : adds)
			{
				// Added ids come from the chooser, so their names are looked up in FriendCache; an
				// id with no cached friend is left out of the message.
				IM_Friend f = FriendCache.cache.getFriend(id);
				if (f != null)
				{
					p += f.getXm() + "、";
				}
			}
			// Cuts the trailing separator that the loop leaves after the last name.
			p = p.substring(0, p.length() - 1);
			p += "】";
			// The paragraph is wrapped every 35 characters so that a long list of names does not
			// stretch the dialog.
			text += "<p>" + brText(35, p) + "</p>";
		}
		p = "";
		if (!removes.isEmpty())
		{
			p += "移除成员【";
			for (String id : removes)
			{
				// Removed ids are current members, so their names come from the qun itself.
				p += getMemberName(id) + "、";
			}
			p = p.substring(0, p.length() - 1);
			p += "】";
			text += "<p>" + brText(35, p) + "</p>";
		}
		text += "<p>确认提交吗？</p>";
		String msg = "<html><body><div>" + text + "</div></body></html>";
		return JOptionPane.showConfirmDialog(this, msg, "确认", JOptionPane.YES_NO_OPTION);
	}

	/**
	 * Matches case-insensitively because the removal ids were uppercased; an id not found in the
	 * qun yields a fixed placeholder name.
	 */
	private String getMemberName(String id)
	{
		Asserts.warnIfNotEDT();
		for (IM_Qun_Member m : qun.getMember())
		{
			if (id.equalsIgnoreCase(m.getUserid()))
			{
				return m.getXm();
			}
		}
		return "未知";
	}

	// inserts a line break after every lineSize characters
	private String brText(int lineSize, String text)
	{
		String br = "<br/>";
		int brLen = br.length();
		int i = lineSize;
		// After each insertion i moves past the next chunk plus the 5-character tag. Example with
		// lineSize 35 and 80 characters: a break goes in at 35 (length 85), i becomes 75, a second
		// break goes in (length 90), and then i = 115 ends the loop. Text of 35 characters or
		// fewer comes back unchanged.
		for (; i < text.length(); text = text.substring(0, i) + br + text.substring(i), i += lineSize + brLen)
			;
		return text;
	}

	@Override
	protected MemberManagePresenter createPresenter()
	{
		return new MemberManagePresenter(this);
	}

	public Runnable getCancelCallback()
	{
		return cancelCallback;
	}

	public void setCancelCallback(Runnable cancelCallback)
	{
		this.cancelCallback = cancelCallback;
	}

	public Runnable getSuccessCallback()
	{
		return successCallback;
	}

	public void setSuccessCallback(Runnable successCallback)
	{
		this.successCallback = successCallback;
	}

	public IM_Qun getQun()
	{
		return qun;
	}

	public JButton getBtSubmit()
	{
		return btSubmit;
	}

	private void initComponents()
	{
		// JFormDesigner - Component initialization - DO NOT MODIFY //GEN-BEGIN:initComponents
		paCenter = new JPanel();
		paChoose = new TargetChooser();
		paSouth = new JPanel();
		btSubmit = new JButton();
		btCancel = new JButton();

		// ======== this ========
		setBackground(new Color(250, 250, 250));
		setOpaque(false);
		// initPaChoose divides this preferred width between the chooser's lists.
		setPreferredSize(new Dimension(600, 500));
		setLayout(new BorderLayout());

		// ======== paCenter ========
		{
			paCenter.setOpaque(false);
			// The CardLayout holds a single card, the chooser, which fills the center.
			paCenter.setLayout(new CardLayout());
			paCenter.add(paChoose, "card2");
		}
		add(paCenter, BorderLayout.CENTER);

		// ======== paSouth ========
		{
			paSouth.setOpaque(false);
			paSouth.setPreferredSize(new Dimension(1, 30));

			// ---- btSubmit ----
			btSubmit.setText("提交");

			// ---- btCancel ----
			btCancel.setText("取消");

			GroupLayout paSouthLayout = new GroupLayout(paSouth);
			paSouth.setLayout(paSouthLayout);
			// Pushes both buttons to the right edge with a 10 px trailing gap.
			paSouthLayout.setHorizontalGroup(
					paSouthLayout.createParallelGroup()
							.addGroup(GroupLayout.Alignment.TRAILING, paSouthLayout.createSequentialGroup()
									.addContainerGap(331, Short.MAX_VALUE)
									.addComponent(btSubmit)
									.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
									.addComponent(btCancel)
									.addGap(10, 10, 10))
			);
			paSouthLayout.setVerticalGroup(
					paSouthLayout.createParallelGroup()
							.addGroup(GroupLayout.Alignment.TRAILING, paSouthLayout.createSequentialGroup()
									.addGap(0, 7, Short.MAX_VALUE)
									.addGroup(paSouthLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
											.addComponent(btSubmit)
											.addComponent(btCancel)))
			);
		}
		add(paSouth, BorderLayout.SOUTH);
		// JFormDesigner - End of component initialization //GEN-END:initComponents
	}

	// JFormDesigner - Variables declaration - DO NOT MODIFY//GEN-BEGIN:variables
	private JButton btCancel;
	private JButton btSubmit;
	private JPanel paCenter;
	private TargetChooser paChoose;
	private JPanel paSouth;
	// JFormDesigner - End of variables declaration //GEN-END:variables

	private class ResetAfterHiddenHandler extends ComponentAdapter
	{
		/**
		 * Runs whenever the panel is hidden, so unsubmitted picks are discarded and the next
		 * showing starts again from the qun's members.
		 */
		@Override
		public void componentHidden(ComponentEvent e)
		{
			// Clearing first drops picks that are not members before the members are selected
			// again.
			paChoose.clearSelection();
			// reset qun members
			selectQunMembers();
		}
	}
}
