/*
 * Menu base class whose background lights up while the pointer is over it, unless selected is
 * true; init, run from the constructor, makes it transparent, calls the inherited init with fixed
 * text and no icon, and adds the hover listener.
 */
package com.dortavo.jsxx.swing.pub;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;

@SuppressWarnings("serial")
public abstract class GMenu extends JMenu {

	protected List<JMenu> menu ;
	protected boolean selected;
	protected Color bgMouseEntered = Colors.CHAT_FRAME_BG;
	

	public GMenu() {
		initComponents();
		init();
	}

	public void init() {

		Asserts.warnIfNotEDT();
		super.init("ToolTipText", null);
		setOpaque(false);
		menu = new ArrayList<JMenu>();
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
	}


}
