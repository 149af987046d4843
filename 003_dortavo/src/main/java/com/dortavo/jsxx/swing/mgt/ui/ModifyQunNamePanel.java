/*
 * Lets the user rename a qun. The field is prefilled with the current name and selected, the entry
 * is checked for being empty or over 32 characters, and a valid name starts
 * ModifyQunNamePresenter's asynchronous rename with no confirmation step. The constructor builds
 * the widgets and keeps the qun, and init must follow to fill the field and wire the buttons. A
 * red hint label below the field shows problems, and Cancel only hides the panel.
 */
package com.dortavo.jsxx.swing.mgt.ui;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.swing.mgt.psr.ModifyQunNamePresenter;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.StyleManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class ModifyQunNamePanel extends AbstractView<ModifyQunNamePresenter>
{
	/**
	 * Group being renamed; it supplies the initial text and is exposed to callers through getQun.
	 */
	private final IM_Qun qun;

	public ModifyQunNamePanel(IM_Qun qun)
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
		initEdName();
		initBtCancel();
		initBtSubmit();
	}

	/**
	 * Runs from init, after the constructor has built edName. Selecting all means the first
	 * keystroke replaces the old name.
	 */
	private void initEdName()
	{
		Asserts.warnIfNotEDT();
		edName.setText(qun.getMc());
		edName.selectAll();
	}

	private void initBtCancel()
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

	private void initBtSubmit()
	{
		Asserts.warnIfNotEDT();
		btSubmit.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(
					ActionEvent e)
			{
				modifyQunName();
			}
		});
	}

	private void modifyQunName()
	{
		Asserts.warnIfNotEDT();
		// Reset to a space rather than empty text, so the hint row keeps its height; the trim in
		// the check treats the space as no error.
		labNameMsg.setText(" ");
		String name = edName.getText();
		// Checks the raw text: an empty field fails and so do 33 or more characters. Whitespace
		// counts toward the length and is not rejected on its own.
		if (name.isEmpty())
		{
			labNameMsg.setText("不能为空。");
		} else if (name.length() > 32)
		{
			labNameMsg.setText("太长。");
		}
		// The label doubles as the error flag, since only text written by a failed check makes it
		// non-blank.
		boolean hasNoError = labNameMsg.getText().trim().isEmpty();
		if (hasNoError)
		{
			// The presenter receives only the call; the new name stays in edName, which getEdName
			// exposes.
			presenter.asynModifyQunName();
		}
	}

	@Override
	protected ModifyQunNamePresenter createPresenter()
	{
		return new ModifyQunNamePresenter(this);
	}

	public IM_Qun getQun()
	{
		return qun;
	}

	public JTextField getEdName()
	{
		return edName;
	}

	public JButton getBtSubmit()
	{
		return btSubmit;
	}

	private void initComponents()
	{
		// JFormDesigner - Component initialization - DO NOT MODIFY //GEN-BEGIN:initComponents
		edName = new JTextField();
		btSubmit = new JButton();
		btCancel = new JButton();
		labName = new JLabel();
		labNameMsg = new JLabel();

		// ======== this ========
		setBackground(new Color(255, 255, 255));
		setOpaque(false);
		// With this 450 by 165 size, the prompt, field and hint stack in one column after a 60 px
		// margin, and the buttons sit right-aligned 65 px from the edge.
		setPreferredSize(new Dimension(450, 165));

		// ---- edName ----
		edName.setFont(StyleManager.getInstance().getDefFont());

		// ---- btSubmit ----
		btSubmit.setFont(StyleManager.getInstance().getDefFont());
		btSubmit.setText("\u786e\u5b9a");

		// ---- btCancel ----
		btCancel.setFont(StyleManager.getInstance().getDefFont());
		btCancel.setText("\u53d6\u6d88");

		// ---- labName ----
		labName.setFont(StyleManager.getInstance().getDefFont());
		labName.setText("\u8bf7\u8f93\u5165\u65b0\u540d\u79f0\uff1a");

		// ---- labNameMsg ----
		labNameMsg.setFont(new Font(StyleManager.getInstance().getDefFontName(), Font.BOLD | Font.ITALIC, 12));
		labNameMsg.setForeground(Color.red);
		labNameMsg.setText(" ");

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup()
						.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(btSubmit)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(btCancel)
								.addGap(65, 65, 65))
						.addGroup(layout.createSequentialGroup()
								.addGap(60, 60, 60)
								.addGroup(layout.createParallelGroup()
										.addComponent(labName)
										.addComponent(labNameMsg)
										.addComponent(edName, GroupLayout.PREFERRED_SIZE, 325, GroupLayout.PREFERRED_SIZE))
								.addGap(65, 65, 65))
		);
		layout.setVerticalGroup(
				layout.createParallelGroup()
						.addGroup(layout.createSequentialGroup()
								.addGap(32, 32, 32)
								.addComponent(labName)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(edName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(labNameMsg)
								.addGap(2, 2, 2)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(btSubmit)
										.addComponent(btCancel))
								.addContainerGap(41, Short.MAX_VALUE))
		);
		// JFormDesigner - End of component initialization //GEN-END:initComponents
	}

	// JFormDesigner - Variables declaration - DO NOT MODIFY//GEN-BEGIN:variables
	private JTextField edName;
	private JButton btSubmit;
	private JButton btCancel;
	private JLabel labName;
	private JLabel labNameMsg;
	// JFormDesigner - End of variables declaration //GEN-END:variables
}
