/*
 * Manages internal frames on a desktop that paints a stretched wallpaper. It supplies a button
 * strip that acts on the selected frame, and it switches, cascades and tiles the frames.
 * visibleFrames is the common source for switching and every layout: it keeps the shown, unclosed
 * frames in the order getAllFrames returns them. Each layout calls restore on a frame before
 * giving it new bounds. A MyDesktopManager is installed in the constructor, and MDI button
 * listeners are passed on to it.
 */
package com.dortavo.main;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * 多窗口桌面：墙纸、最大化时放到菜单栏上的窗口按钮(最小化/还原/关闭)、窗口切换、层叠与平铺
 */
public class MyDesktopPane extends JDesktopPane {
	private Image wallPaper = null;
	private JPanel paButton = null;
	/**
	 * Kept as a field so addMDIButtonListener reaches the same manager that the constructor
	 * installs.
	 */
	private MyDesktopManager manager = new MyDesktopManager();

	public MyDesktopPane() {
		setDesktopManager(manager);
	}

	public void setWallPaper(Image wallPaper) {
		this.wallPaper = wallPaper;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (wallPaper != null) {
			// The image is scaled to the pane's current size on every paint, so it follows
			// resizes.
			g.drawImage(wallPaper, 0, 0, getWidth(), getHeight(), this);
		}
	}

	public void addMDIButtonListener(MDIButtonListener listener) {
		manager.addMDIButtonListener(listener);
	}

	/**
	 * 当前窗口最大化时显示的按钮面板，按钮作用于选中的窗口
	 */
	public JPanel getButtonPanel() {
		// The panel is built once, and later calls return the same instance, so its buttons are
		// never added twice.
		if (paButton == null) {
			paButton = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
			paButton.setOpaque(false);
			paButton.add(createButton("InternalFrame.iconifyIcon", "最小化", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JInternalFrame jif = getSelectedFrame();
					if (jif != null && jif.isIconifiable()) {
						try {
							// A veto leaves the frame unchanged, and the exception is ignored; the
							// other buttons do the same.
							jif.setIcon(true);
						} catch (PropertyVetoException ex) {
						}
					}
				}
			}));
			paButton.add(createButton("InternalFrame.minimizeIcon", "还原", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JInternalFrame jif = getSelectedFrame();
					if (jif != null) {
						try {
							// This only un-maximizes; unlike restore, it does not de-iconify the
							// frame.
							jif.setMaximum(false);
						} catch (PropertyVetoException ex) {
						}
					}
				}
			}));
			paButton.add(createButton("InternalFrame.closeIcon", "关闭", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JInternalFrame jif = getSelectedFrame();
					if (jif != null) {
						jif.doDefaultCloseAction();
					}
				}
			}));
		}
		return paButton;
	}

	private JButton createButton(String iconKey, String tip, ActionListener l) {
		JButton bt = new JButton(UIManager.getIcon(iconKey));
		// When the look and feel has no icon for the key, the first character of the tooltip
		// becomes the button's text.
		if (bt.getIcon() == null) {
			bt.setText(tip.substring(0, 1));
		}
		bt.setToolTipText(tip);
		bt.setMargin(new Insets(0, 0, 0, 0));
		bt.setFocusable(false);
		bt.setPreferredSize(new Dimension(18, 16));
		bt.addActionListener(l);
		return bt;
	}

	/**
	 * 可见的窗口，按桌面上的层次顺序
	 */
	private List<JInternalFrame> visibleFrames() {
		List<JInternalFrame> v = new ArrayList<JInternalFrame>();
		JInternalFrame[] frames = getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			// Hidden and closed frames are dropped, so switching and the layouts ignore them.
			if (frames[i].isVisible() && !frames[i].isClosed()) {
				v.add(frames[i]);
			}
		}
		return v;
	}

	private void select(JInternalFrame jif) {
		try {
			// An iconified frame is de-iconified first, so selecting and raising it shows the
			// frame itself.
			if (jif.isIcon()) {
				jif.setIcon(false);
			}
			jif.setSelected(true);
			jif.toFront();
		} catch (PropertyVetoException ex) {
		}
	}

	/**
	 * 当前窗口关闭后激活最上面的一个窗口
	 */
	public void activateNextFrame() {
		// Does nothing while a visible frame is still selected, so it only acts once the selection
		// is gone, as after a close.
		if (getSelectedFrame() != null && getSelectedFrame().isVisible()) {
			return;
		}
		for (JInternalFrame jif : visibleFrames()) {
			// Iconified frames are skipped, so when only icons remain, nothing gets selected.
			if (!jif.isIcon()) {
				select(jif);
				return;
			}
		}
	}

	/**
	 * 切换到下一个窗口：当前窗口放到最后
	 */
	public void selectNextWindow() {
		List<JInternalFrame> v = visibleFrames();
		if (v.size() < 2) {
			return;
		}
		JInternalFrame cur = getSelectedFrame();
		// With no selection, indexOf gives -1 and the first frame is chosen. With frames [A,B,C]
		// and B selected, next is C; after C it wraps to A.
		JInternalFrame next = v.get((v.indexOf(cur) + 1) % v.size());
		if (cur != null) {
			cur.toBack();
		}
		select(next);
	}

	/**
	 * Returns an iconified or maximized frame to its normal state, so the layouts' setBounds
	 * applies to a normal frame.
	 */
	private void restore(JInternalFrame jif) {
		try {
			if (jif.isIcon()) {
				jif.setIcon(false);
			}
			if (jif.isMaximum()) {
				jif.setMaximum(false);
			}
		} catch (PropertyVetoException ex) {
		}
	}

	/**
	 * 层叠窗口
	 */
	public void cascadeWindows() {
		List<JInternalFrame> v = visibleFrames();
		if (v.isEmpty()) {
			return;
		}
		int step = 24;
		// Each frame is two thirds of the pane's size. The offset grows by 24 px per frame and
		// restarts at the top-left once the frame would pass the bottom. Example: in a 600 px tall
		// pane h is 400, so offsets up to 192 fit and 216 wraps to 0.
		int w = getWidth() * 2 / 3;
		int h = getHeight() * 2 / 3;
		int x = 0, y = 0;
		// The list is walked backwards, so its first frame is placed last and is then selected.
		for (int i = v.size() - 1; i >= 0; i--) {
			JInternalFrame jif = v.get(i);
			restore(jif);
			if (y + h > getHeight()) {
				x = 0;
				y = 0;
			}
			jif.setBounds(x, y, w, h);
			x += step;
			y += step;
		}
		select(v.get(0));
	}

	/**
	 * 水平平铺窗口：上下排列，每个窗口占满宽度
	 */
	public void horizontalTileWidows() {
		List<JInternalFrame> v = visibleFrames();
		if (v.isEmpty()) {
			return;
		}
		// Integer division: 3 frames in a 100 px tall pane get 33 px each, and the last pixel row
		// stays uncovered.
		int h = getHeight() / v.size();
		for (int i = 0; i < v.size(); i++) {
			JInternalFrame jif = v.get(i);
			restore(jif);
			jif.setBounds(0, i * h, getWidth(), h);
		}
	}

	/**
	 * 垂直平铺窗口：左右排列，每个窗口占满高度
	 */
	public void verticalTileWindows() {
		List<JInternalFrame> v = visibleFrames();
		if (v.isEmpty()) {
			return;
		}
		// The same split across the width; the remainder of the division stays empty at the right.
		int w = getWidth() / v.size();
		for (int i = 0; i < v.size(); i++) {
			JInternalFrame jif = v.get(i);
			restore(jif);
			jif.setBounds(i * w, 0, w, getHeight());
		}
	}
}
