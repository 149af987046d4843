/*
 * Menu item base class that shows the bgMouseEntered color while hovered and is transparent
 * otherwise, skipping both changes while selected is true. The constructor runs initComponents,
 * which makes the item opaque, then init, which turns it transparent again and adds the hover
 * listener.
 */
package com.dortavo.jsxx.swing.pub;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

@SuppressWarnings("serial")
public abstract class GMenuItem extends JMenuItem {

	protected List<JMenuItem> menuItem ;
	protected Color bgMouseEntered = Colors.CHAT_FRAME_BG;
	protected boolean selected;

	public GMenuItem() {
		initComponents();
		init();
	}

	public void init() {
		Asserts.warnIfNotEDT();
		setOpaque(false);
		menuItem = new ArrayList<JMenuItem>();
		initMouseOverHandler();
	}

	private void initMouseOverHandler() {
		Asserts.warnIfNotEDT();
		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent e) {
				if (!selected) {
					setOpaque(true);
					setBackground(bgMouseEntered);
					repaint();
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				if (!selected) {
					setOpaque(false);
					repaint();
				}
			}

		});
	}

	private void initComponents() {
		setOpaque(true);
	}

}
