/*
 * Builds a Swing window whose content is a MyDesktopPane of internal frames, driven by one menu
 * that creates frames and acts on the currently selected one. The constructor adds the desktop
 * pane first, then sets the menu bar, then registers the pane's button listener, whose callbacks
 * read that menu bar. The counter field numbers new frame titles, and main sizes and shows the
 * window.
 */
package com.dortavo.main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class MDIFrameTest extends JFrame {
	/**
	 * Suffix for new frame titles; the post-increment gives "测试0" first, then "测试1", and so on.
	 */
	private int i = 0;
	private MyDesktopPane desktopPane = new MyDesktopPane();

	public MDIFrameTest() {
		
		try {
			jbInit();
			// initMenuBar runs before initListener inside myInit, so the menu bar exists by the
			// time the button callbacks call getJMenuBar.
			myInit();

		} catch (Exception ex) {
			// Any failure in either init step is only printed, and the window is still
			// constructed.
			ex.printStackTrace();
		}
	}

	//Component initialization
	private void jbInit() throws Exception {

		getContentPane().add(desktopPane, BorderLayout.CENTER);

	}

	private void myInit() {

		initMenuBar();
		//----------------init listener
		initListener();
	}

	private void initListener() {

		// puts the desktop's frame button panel into the menu bar and takes it out again
		desktopPane.addMDIButtonListener(new MDIButtonListener() {

			public void showButtons(JInternalFrame jif) {

				JMenuBar bar = getJMenuBar();
				// Without a menu bar there is nowhere to place the panel, so both callbacks do
				// nothing.
				if (bar != null) {
					JPanel paButton = desktopPane.getButtonPanel();
					// Removing before adding moves the panel to the last slot of the bar, after
					// the menu, and keeps a single copy when showButtons repeats.
					bar.remove(paButton);
					bar.add(paButton);
					bar.repaint();
				}

			}

			public void hideButtons(JInternalFrame jif) {

				JMenuBar bar = getJMenuBar();
				if (bar != null) {
					bar.remove(desktopPane.getButtonPanel());
					bar.repaint();
				}

			}

		});

	}

	private void createNewFrame(String title) {
		MyInternalFrame frame = new MyInternalFrame(title);
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(new JLabel(title), BorderLayout.NORTH);
		frame.setClosable(true);
		frame.setIconifiable(true);
		frame.setMaximizable(true);
		frame.setResizable(true);
		frame.setPreferredSize(new Dimension(400, 300));
		// pack sizes the frame from its 400x300 preferred size before it is added to the desktop.
		frame.pack();
		frame.show();
		desktopPane.add(frame);
		try {
			// Selecting the new frame makes it the target of the restore, maximize, minimize and
			// close items; a veto is ignored and the frame stays on the desktop unselected.
			frame.setSelected(true);
		} catch (PropertyVetoException ee) {
		}
	}

	private void initMenuBar() {

		JMenuBar bar = new JMenuBar();
		JMenu menu = new JMenu("测试");
		JMenuItem mi;
		mi = new JMenuItem("新窗口");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createNewFrame("测试" + i++);
			}
		});
		menu.add(mi);
		mi = new JMenuItem("恢复");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The restore, maximize, minimize and close items all act only on the selected
				// frame: with none selected they do nothing, and a vetoed change is silently
				// dropped.
				JInternalFrame frame = desktopPane.getSelectedFrame();
				if (frame != null) {
					try {
						frame.setMaximum(false);
					} catch (PropertyVetoException ee) {
					}
				}
			}
		});
		menu.add(mi);
		mi = new JMenuItem("最大化");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JInternalFrame frame = desktopPane.getSelectedFrame();
				if (frame != null) {
					try {
						frame.setMaximum(true);
					} catch (PropertyVetoException ee) {
					}
				}
			}
		});
		menu.add(mi);
		mi = new JMenuItem("最小化");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JInternalFrame frame = desktopPane.getSelectedFrame();
				if (frame != null) {
					try {
						frame.setIcon(true);
					} catch (PropertyVetoException ee) {
					}
				}
			}
		});
		menu.add(mi);

		mi = new JMenuItem("关闭当前窗口");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JInternalFrame frame = desktopPane.getSelectedFrame();
				if (frame != null) {
					try {
						frame.setClosed(true);
					} catch (PropertyVetoException ee) {
					}
				}
			}
		});
		menu.add(mi);
		mi = new JMenuItem("下一窗口");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Cycling, cascading and both tilings are left entirely to the desktop pane.
				desktopPane.selectNextWindow();
			}
		});
		menu.add(mi);
		mi = new JMenuItem("层叠窗口");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				desktopPane.cascadeWindows();
			}
		});
		menu.add(mi);
		mi = new JMenuItem("水平平铺窗口");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				desktopPane.horizontalTileWidows();
			}
		});
		menu.add(mi);
		mi = new JMenuItem("垂直平铺窗口");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				desktopPane.verticalTileWindows();
			}
		});
		menu.add(mi);
		bar.add(menu);
		setJMenuBar(bar);
	}

	//Main method
	public static void main(String[] args) {
	    MDIFrameTest frame = new MDIFrameTest();
        frame.setSize(800,600);
        frame.setTitle("test");
        // Closing disposes this window instead of calling System.exit.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
	}
}
