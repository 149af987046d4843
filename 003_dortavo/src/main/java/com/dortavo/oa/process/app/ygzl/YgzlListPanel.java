/*
 * Extends the process list with a button that shows a multi-select friend chooser placed beside
 * it. The constructor builds the button and chooser, and init must then be called to attach two
 * table selection listeners. One enables the button only when the selected instance is modifiable;
 * the other refills the chooser with that instance's xgr user ids. The same xgr list is given to
 * the base class through listModifierUserid.
 */
package com.dortavo.oa.process.app.ygzl;

import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.TargetChooser;
import com.dortavo.jsxx.swing.pub.custom.StyledDialog;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.oa.im.OAUtils;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.swing.process.PListPanel;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class YgzlListPanel extends PListPanel {
	private final JButton btManageCyr = new JButton("管理传阅人");
	private final TargetChooser cyrChooser;

	public YgzlListPanel(OAProcess process) {
		super(process);

		// 管理传阅人
		btManageCyr.setFont(StyleManager.getInstance().getDefFont());
		paOpt.add(btManageCyr);
		// Stays disabled until a modifiable row is selected.
		btManageCyr.setEnabled(false);
		cyrChooser = new TargetChooser();
		cyrChooser.setOwner(null);
		cyrChooser.setName("管理传阅人(该功能尚未完成)");
		cyrChooser.setMultiple(true);
		cyrChooser.setInculdeSelf(false);
		cyrChooser.init(TargetChooser.Type.friend);
	}

	@Override
	public void init() {
		super.init();

		initBtManageCyr();
	}

	private void initBtManageCyr() {

		// 选中可修改的实例时才启用管理传阅人按钮
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				boolean enable = false;
				int row = table.getSelectedRow();
				// getSelectedRow returns -1 with no selection; otherwise the selected row is used
				// directly as an index into instList.
				if (row >= 0) {
					OAProcessInst inst = instList.get(row);
					enable = isModifiable(inst);
				}
				btManageCyr.setEnabled(enable);
			}
		});

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Cleared first so that a deselection leaves no users from the previously selected
				// row.
				cyrChooser.clearSelection();

				int row = table.getSelectedRow();
				if (row >= 0) {
					OAProcessInst inst = instList.get(row);
					for (String userid : OAUtils.getXgrList(inst)) {
						cyrChooser.selectUser(userid, CommonUtils.getUserName(userid));
					}
				}
			}
		});

		// 改变传阅人
		btManageCyr.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				StyledDialog dialog = cyrChooser.getDialog();

				// The button toggles the dialog, so a second click hides it.
				if (dialog.isVisible()) {
					dialog.setVisible(false);
				} else {
					// 定位
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
					Dimension dialogSize = dialog.getSize();

					Point btLocation = btManageCyr.getLocationOnScreen();
					// The dialog goes to the right of the button unless it would pass the screen
					// edge. For example, with the button at x=1800 and 80 wide, a dialog 300 wide
					// and a screen 1920 wide, 1880+300 is more than 1920, so x becomes 1500, left
					// of the button.
					int x = btLocation.x + btManageCyr.getWidth();
					if (x + dialogSize.width > screenSize.width) {
						x = btLocation.x - dialogSize.width;
					}
					int y = btLocation.y;

					// The dialog is clamped to fit the screen, then clamped to 0. A dialog larger
					// than the screen therefore starts at the top-left corner, not at a negative
					// position.
					x = Math.min(screenSize.width - dialogSize.width, x);
					y = Math.min(screenSize.height - dialogSize.height, y);
					x = Math.max(0, x);
					y = Math.max(0, y);
					dialog.setLocation(x, y);

					// 显示
					dialog.setVisible(true);
				}
			}
		});
	}

	@Override
	protected List<String> listModifierUserid(OAProcessInst inst) {
		// The same list that prefills the chooser, so the base class and the chooser agree on the
		// modifiers.
		return OAUtils.getXgrList(inst);
	}
}
