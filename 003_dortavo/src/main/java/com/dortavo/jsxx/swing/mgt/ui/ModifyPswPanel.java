/*
 * Collects the current password, a new one and its repeat, checks them locally with inline red
 * hints, asks for confirmation and then calls ModifyPswPresenter's asynchronous submit. init must
 * run after construction to attach the button listeners. Each field has an error label above it;
 * validateInput fills those labels, and submission goes on only when all three are blank. The
 * fields and the submit button are exposed through getters, and Cancel only hides the panel.
 */
package com.dortavo.jsxx.swing.mgt.ui;

import com.dortavo.jsxx.swing.mgt.psr.ModifyPswPresenter;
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
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.LayoutStyle;

public class ModifyPswPanel extends AbstractView<ModifyPswPresenter>
{
	public ModifyPswPanel()
	{
		Asserts.warnIfNotEDT();
		initComponents();
	}

	@Override
	public void init()
	{
		Asserts.warnIfNotEDT();
		// super
		super.init();
		initBtCancel();
		initBtSubmit();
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
				onFireSubmit();
			}
		});
	}

	/**
	 * If a field is rejected or the user answers No, this returns without touching the presenter.
	 */
	private void onFireSubmit()
	{
		Asserts.warnIfNotEDT();
		if (!validateInput())
		{
			return;// with hint
		}
		// confirm
		int r = JOptionPane.showConfirmDialog(this, "确定要修改密码吗？", "确认",
				JOptionPane.YES_NO_OPTION);
		// Only an explicit yes submits.
		if (r == JOptionPane.YES_OPTION)
		{
			presenter.asynSubmit();
		}
	}

	/**
	 * Checks all three fields every time instead of stopping at the first problem, so every hint
	 * shows at once. Returns true only when no label was filled.
	 */
	private boolean validateInput()
	{
		Asserts.warnIfNotEDT();
		// Labels are reset to a single space rather than empty text so they keep their row height
		// and the fields don't shift when hints come and go. The final check trims, so a lone
		// space counts as no error.
		labOPswErr.setText(" ");
		labNPswErr.setText(" ");
		labReNPswErr.setText(" ");
		// For the current password, only emptiness is checked here.
		String oPsw = pdOPsw.getText();
		if (oPsw.isEmpty())
		{
			labOPswErr.setText("请输入原密码");
		}
		String nPsw = pdNPsw.getText();
		// The new password must be 1 to 16 characters; a 17-character entry gets the too-long
		// hint.
		if (nPsw.isEmpty())
		{
			labNPswErr.setText("请输入新密码");
		} else if (nPsw.length() > 16)
		{
			labNPswErr.setText("新密码太长");
		}
		// The repeat is compared against the raw new password, so a mismatch is still reported
		// when the new password itself was rejected; for example, new "abc" with repeat "abd"
		// fails here.
		String reNPsw = pdReNPsw.getText();
		if (reNPsw.isEmpty())
		{
			labReNPswErr.setText("请再次确认输入新密码");
		} else if (!reNPsw.equals(nPsw))
		{
			labReNPswErr.setText("两次输入的密码不一致");
		}
		// Each label is blank only if none of the checks above wrote a hint into it.
		return (labOPswErr.getText().trim().isEmpty()
				&& labNPswErr.getText().trim().isEmpty()
				&& labReNPswErr.getText().trim().isEmpty());
	}

	@Override
	protected ModifyPswPresenter createPresenter()
	{
		return new ModifyPswPresenter(this);
	}

	public JPasswordField getPdNPsw()
	{
		return pdNPsw;
	}

	public JPasswordField getPdOPsw()
	{
		return pdOPsw;
	}

	public JPasswordField getPdReNPsw()
	{
		return pdReNPsw;
	}

	public JButton getBtSubmit()
	{
		return btSubmit;
	}

	private void initComponents()
	{
		// JFormDesigner - Component initialization - DO NOT MODIFY //GEN-BEGIN:initComponents
		labOPsw = new JLabel();
		pdOPsw = new JPasswordField();
		labNPsw = new JLabel();
		pdNPsw = new JPasswordField();
		labReNPsw = new JLabel();
		pdReNPsw = new JPasswordField();
		btSubmit = new JButton();
		btCancel = new JButton();
		labOPswErr = new JLabel();
		labNPswErr = new JLabel();
		labReNPswErr = new JLabel();

		// ======== this ========
		setOpaque(false);
		setPreferredSize(new Dimension(450, 252));

		// ---- labOPsw ----
		labOPsw.setFont(StyleManager.getInstance().getDefFont());
		labOPsw.setText("\u539f\u5bc6\u7801");

		// ---- pdOPsw ----
		pdOPsw.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				pdOPswActionPerformed(evt);
			}
		});

		// ---- labNPsw ----
		labNPsw.setFont(StyleManager.getInstance().getDefFont());
		labNPsw.setText("\u65b0\u5bc6\u7801");

		// ---- labReNPsw ----
		labReNPsw.setFont(StyleManager.getInstance().getDefFont());
		labReNPsw.setText("\u786e\u8ba4\u65b0\u5bc6\u7801");

		// ---- btSubmit ----
		btSubmit.setFont(StyleManager.getInstance().getDefFont());
		btSubmit.setText("\u4fee\u6539");

		// ---- btCancel ----
		btCancel.setFont(StyleManager.getInstance().getDefFont());
		btCancel.setText("\u53d6\u6d88");

		// ---- labOPswErr ----
		labOPswErr.setFont(new Font(StyleManager.getInstance().getDefFontName(), Font.BOLD | Font.ITALIC, 12));
		labOPswErr.setForeground(Color.red);
		labOPswErr.setText(" ");

		// ---- labNPswErr ----
		labNPswErr.setFont(new Font(StyleManager.getInstance().getDefFontName(), Font.BOLD | Font.ITALIC, 12));
		labNPswErr.setForeground(Color.red);
		labNPswErr.setText(" ");

		// ---- labReNPswErr ----
		labReNPswErr.setFont(new Font(StyleManager.getInstance().getDefFontName(), Font.BOLD | Font.ITALIC, 12));
		labReNPswErr.setForeground(Color.red);
		labReNPswErr.setText(" ");

		// Horizontally, the new and repeat labels are right-aligned together, the old-password
		// label is indented 24 px, and fields and hints share the column to their right.
		// Vertically, each hint sits directly above its field row, and the buttons come last,
		// right-aligned.
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup()
						.addGroup(layout.createSequentialGroup()
								.addGap(50, 50, 50)
								.addGroup(layout.createParallelGroup()
										.addGroup(layout.createSequentialGroup()
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
														.addComponent(labNPsw)
														.addComponent(labReNPsw))
												.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
												.addGroup(layout.createParallelGroup()
														.addComponent(labReNPswErr)
														.addComponent(pdReNPsw)
														.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
																.addGap(0, 0, Short.MAX_VALUE)
																.addComponent(pdNPsw, GroupLayout.PREFERRED_SIZE, 270, GroupLayout.PREFERRED_SIZE)))
												.addGap(102, 102, 102))
										.addGroup(layout.createSequentialGroup()
												.addGap(24, 24, 24)
												.addComponent(labOPsw)
												.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
												.addGroup(layout.createParallelGroup()
														.addComponent(labNPswErr)
														.addComponent(labOPswErr)
														.addComponent(pdOPsw, GroupLayout.PREFERRED_SIZE, 270, GroupLayout.PREFERRED_SIZE))
												.addGap(60, 60, 60)))
						)
						.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(btSubmit)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(btCancel)
								.addGap(99, 99, 99))
		);
		layout.setVerticalGroup(
				layout.createParallelGroup()
						.addGroup(layout.createSequentialGroup()
								.addGap(20, 20, 20)
								.addComponent(labOPswErr)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(labOPsw)
										.addComponent(pdOPsw, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addGap(2, 2, 2)
								.addComponent(labNPswErr)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(labNPsw)
										.addComponent(pdNPsw, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(labReNPswErr)
								.addGap(2, 2, 2)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(labReNPsw)
										.addComponent(pdReNPsw, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addGap(27, 27, 27)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(btCancel)
										.addComponent(btSubmit))
								.addContainerGap(52, Short.MAX_VALUE))
		);
		// JFormDesigner - End of component initialization //GEN-END:initComponents
	}

	private void pdOPswActionPerformed(ActionEvent evt)
	{
	}

	// JFormDesigner - Variables declaration - DO NOT MODIFY//GEN-BEGIN:variables
	private JLabel labOPsw;
	/**
	 * Password inputs read by validateInput and handed out through the getters.
	 */
	private JPasswordField pdOPsw;
	private JLabel labNPsw;
	private JPasswordField pdNPsw;
	private JLabel labReNPsw;
	private JPasswordField pdReNPsw;
	private JButton btSubmit;
	private JButton btCancel;
	/**
	 * Hint labels for the three fields; a single space means no error.
	 */
	private JLabel labOPswErr;
	private JLabel labNPswErr;
	private JLabel labReNPswErr;
	// JFormDesigner - End of variables declaration //GEN-END:variables
}
