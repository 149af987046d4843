/*
 * Shows one OA process instance as a row with an icon, the instance name, its last active time, a
 * summary, and a "审批" button that appears only while the logged-in user has an open step. The
 * constructor builds the widgets, then init() adds the popup menu, fills the labels from inst
 * through refreshUI and hooks the item's own action. Activating the item or choosing "查看" opens a
 * view frame, which is cached in viewFrame. "打开聊天" and the button open the chat window on the IM
 * manager's OA group with a step message built from inst. setInst swaps the instance, drops the
 * cached frame and refreshes the labels.
 */
package com.dortavo.oa.swing.tab;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.pub.AbstractItem;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.MenuItemFactory;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.custom.StyledFrame;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.oa.im.OAUtils;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.entity.OAProcessInstFlow;
import com.dortavo.oa.swing.process.PViewPanel;
import com.dortavo.oa.swing.pub.util.OAUtils2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

public class InstItem extends AbstractItem<InstItemPrensenter> {
	protected OAProcessInst inst;
	/**
	 * Stays null until the first openView and is reset by setInst, so each instance gets its own
	 * frame.
	 */
	protected StyledFrame viewFrame;
	protected JButton btOpt;
	protected JLabel labIcon;
	protected JLabel labName;
	protected JLabel labSummary;
	protected JLabel labTime;
	protected JPanel paLine;

	public InstItem(OAProcessInst inst) {
		Asserts.warnIfNotEDT();
		this.inst = inst;
		setSelectByFocus(false);
		// Must run here because init(), refreshUI and the mouse-listener overrides all use the
		// labels created in initComponents.
		initComponents();
	}

	@Override
	public void init() {
		Asserts.warnIfNotEDT();
		super.init();
		// The menu items are added to the inherited pMenu after super.init(); the labels are
		// filled next, and the click action is hooked last.
		initPopupMenu();
		refreshUI();
		initActionHandler();
	}

	private void initPopupMenu() {
		// 打开
		JMenuItem itView = MenuItemFactory.createItem("查看");
		itView.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openView();
			}
		});
		pMenu.add(itView);
		JMenuItem itChat = MenuItemFactory.createItem("打开聊天");
		itChat.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openChat();
			}
		});
		pMenu.add(itChat);
	}

	protected void refreshUI() {
		Asserts.warnIfNotEDT();
		refreshLabName();
		refreshLabTime();
		refreshLabSummary();
		refreshBtOpt();
	}

	protected void refreshLabName() {
		Asserts.warnIfNotEDT();
		String nameText = inst.getMc();
		labName.setText(nameText);
		labName.setToolTipText(nameText);
	}

	protected void refreshLabTime() {
		Asserts.warnIfNotEDT();
		long lastTime = OAUtils.getLastActiveTime(inst);
		// The pattern has no year, so an instance last active on 5 March at 14:07 shows as "03-05
		// 14:07".
		String timeText = CommonUtils.formatData(lastTime, "MM-dd HH:mm");
		labTime.setText(timeText);
		labTime.setToolTipText(timeText);
	}

	protected void refreshLabSummary() {
		Asserts.warnIfNotEDT();
		String summary = OAUtils.genSummary(inst, OAUtils2.createUserNameGetter());
		labSummary.setText(summary);
		labSummary.setToolTipText(summary);
		// The summary is also set on the item itself, so hovering over the gaps between labels
		// shows the same tooltip.
		setToolTipText(summary);
	}

	protected void refreshBtOpt() {
		Asserts.warnIfNotEDT();
		// The button is visible only if some valid step is assigned to this user and has no wcsj
		// value; an empty step list leaves it hidden.
		boolean wattingMe = false;
		String myUserid = LoginUser.getLowerCaseUserid();
		for (OAProcessInstFlow it : OAUtils.getValidSpList(inst)) {
			// The comparison ignores case and returns false when spr is null, so steps with no spr
			// never match.
			if (myUserid.equalsIgnoreCase(it.getSpr())
					&& it.getWcsj() == null) {
				wattingMe = true;
				break;
			}
		}
		btOpt.setVisible(wattingMe);
		// Re-lays out the row, so labSummary, whose maximum width is open-ended, can take the
		// space freed when the button is hidden.
		validate();
	}

	private void initActionHandler() {
		Asserts.warnIfNotEDT();
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openView();
			}
		});
	}

	private void openView() throws SecurityException {
		Asserts.warnIfNotEDT();
		// The first call builds the frame through PViewPanel; later calls only make that same
		// frame visible again.
		synchronized (this) {
			if (viewFrame == null) {
				viewFrame = PViewPanel.showInFrame(inst);
			} else {
				viewFrame.setVisible(true);
			}
		}
	}
	private void openChat(){
		Asserts.warnIfNotEDT();
		IM_Qun oaQun = IMManager.getInstance().getOAQun();
		// The second argument is passed as null, and the result becomes the message handed to the
		// chat window.
		NrOAStep nos = OAUtils.genNrOAStep(inst,null);
		ChatFrame.getInstance().activeChat(oaQun, nos);
	}

	@Override
	public synchronized void addMouseListener(MouseListener l) {
		Asserts.warnIfNotEDT();
		super.addMouseListener(l);
		labName.addMouseListener(l);
		labTime.addMouseListener(l);
		labSummary.addMouseListener(l);
	}

	@Override
	public synchronized void removeMouseListener(MouseListener l) {
		Asserts.warnIfNotEDT();
		super.removeMouseListener(l);
		labName.removeMouseListener(l);
		labTime.removeMouseListener(l);
		labSummary.removeMouseListener(l);
	}

	@Override
	protected InstItemPrensenter createPresenter() {
		return new InstItemPrensenter(this);
	}

	@Override
	public void removeListeners() {
	}

	public JLabel getLabIcon() {
		return labIcon;
	}

	/**
	 * Returns the summary label despite the name.
	 */
	public JLabel getLabMsgDesc() {
		return labSummary;
	}

	public JLabel getLabTime() {
		return labTime;
	}

	/**
	 * Returns the instance-name label.
	 */
	public JLabel getLabUsername() {
		return labName;
	}

	public JPanel getPaLine() {
		return paLine;
	}

	@Override
	public void setSelected(boolean selected, boolean fireEvent) {
		Asserts.warnIfNotEDT();
		super.setSelected(selected, fireEvent);
		// Only the name label changes font to show selection.
		if (selected){
			labName.setFont(FONT_HIGHLIGHT);
		}else {
			labName.setFont(FONT_NORMAL);
		}
	}

	public OAProcessInst getInst() {
		return inst;
	}

	public void setInst(OAProcessInst inst) {
		Asserts.warnIfNotEDT();
		this.inst = inst;
		// Clearing the cache makes the next openView build a frame for the new instance instead of
		// showing the old one.
		viewFrame = null;
		refreshUI();
	}

	/**
	 * Builds the form components and their layout; called from the constructor.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		labIcon = new JLabel();
		labName = new JLabel();
		labTime = new JLabel();
		labSummary = new JLabel();
		btOpt = new JButton();
		paLine = new JPanel();

		setBackground(new Color(255, 255, 255));
		// Sets the row's default size to 255 by 43.
		setPreferredSize(new Dimension(255, 43));

		labIcon.setHorizontalAlignment(SwingConstants.CENTER);
		labIcon.setIcon(new ImageIcon(
				getClass().getResource(
						"/com/dortavo/jsxx/swing/pub/res/images/tab_oa.png"))); // NOI18N
		labIcon.setMaximumSize(new Dimension(45, 45));
		labIcon.setPreferredSize(new Dimension(32, 32));

		labName.setFont(StyleManager.getInstance().getDefFont()); // NOI18N
		labName.setText("流程名<未知>");
		labName.setAlignmentY(0.0F);
		// The very large maximum lets the name stretch across any free width.
		labName.setMaximumSize(new Dimension(36000, 170000));
		labName.setMinimumSize(new Dimension(10, 10));

		labTime.setFont(StyleManager.getInstance().getDefFont());
		labTime.setForeground(new Color(153, 153, 153));
		labTime.setText("时间<未知>");

		labSummary.setFont(StyleManager.getInstance().getDefFont());
		labSummary.setForeground(new Color(153, 153, 153));
		labSummary.setText("描述<未知>");
		labSummary.setMaximumSize(new Dimension(180000, 150000));
		labSummary.setMinimumSize(new Dimension(15, 15));
		// The preferred width of 165 keeps room for btOpt in the summary row at the row's
		// preferred width of 255.
		labSummary.setPreferredSize(new Dimension(165, 15));

		btOpt.setFont(StyleManager.getInstance().getDefFont());
		btOpt.setText("审批");
		btOpt.setMargin(new Insets(2, 7, 2, 7));
		btOpt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btOptActionPerformed(evt);
			}
		});

		paLine.setBackground(new Color(225, 225, 225));
		// paLine is a one-pixel-high grey separator that can grow wide but never taller.
		paLine.setMaximumSize(new Dimension(32767, 1));
		paLine.setMinimumSize(new Dimension(100, 1));
		paLine.setPreferredSize(new Dimension(255, 1));

		GroupLayout paLineLayout = new GroupLayout(paLine);
		paLine.setLayout(paLineLayout);
		paLineLayout.setHorizontalGroup(paLineLayout.createParallelGroup(
				Alignment.LEADING).addGap(0, 255, Short.MAX_VALUE));
		paLineLayout.setVerticalGroup(paLineLayout.createParallelGroup(
				Alignment.LEADING).addGap(0, 1, Short.MAX_VALUE));

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		// Horizontally: a 4-pixel margin, the icon, then a column holding two rows. The first row
		// is the name, which stretches, then an 18-pixel gap and the time. The second row is the
		// summary, which may shrink to 1 pixel, then btOpt. The separator line runs along the
		// bottom from the left edge.
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addGap(4, 4, 4)
								.addComponent(labIcon, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(Alignment.LEADING)
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(
																		labName,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		Short.MAX_VALUE)
																.addGap(18, 18, 18)
																.addComponent(
																		labTime))
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(labSummary,
																		GroupLayout.PREFERRED_SIZE, 1,
																		Short.MAX_VALUE)
																.addPreferredGap(
																		ComponentPlacement.RELATED)
																.addComponent(btOpt)))
								.addContainerGap())
				.addGroup(
						layout.createSequentialGroup()
								.addComponent(paLine, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, Short.MAX_VALUE)));
		// Vertically: a 2-pixel top gap, then the two text rows side by side with the icon,
		// aligned at their bottoms. The summary row is 18 pixels high. A 2-pixel gap and the
		// separator follow, and any spare height goes below them.
		layout.setVerticalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addGap(2, 2, 2)
								.addGroup(
										layout.createParallelGroup(Alignment.TRAILING)
												.addGroup(
														layout.createSequentialGroup()
																.addGroup(
																		layout.createParallelGroup(
																				Alignment.BASELINE)
																				.addComponent(labName,
																						GroupLayout.PREFERRED_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.PREFERRED_SIZE)
																				.addComponent(labTime))
																.addGap(2, 2, 2)
																.addGroup(
																		layout.createParallelGroup(
																				Alignment.BASELINE)
																				.addComponent(labSummary,
																						GroupLayout.PREFERRED_SIZE,
																						18,
																						GroupLayout.PREFERRED_SIZE)
																				.addComponent(btOpt)))
												.addComponent(labIcon,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addGap(2, 2, 2)
								.addComponent(paLine, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap(GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));
	}

	/**
	 * The button opens the chat rather than the view frame.
	 */
	private void btOptActionPerformed(ActionEvent evt) {
		openChat();
	}
}
