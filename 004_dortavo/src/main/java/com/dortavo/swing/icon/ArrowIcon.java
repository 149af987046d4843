/*
 * Paints a downward triangle, nine pixels wide and five high, for drop-down buttons. Its colour is
 * the component's foreground, the look-and-feel's disabled text colour when the component is
 * disabled, or black when no component is given.
 */
package com.dortavo.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * 下拉按钮上的向下箭头
 */
public class ArrowIcon implements Icon {
	private int width = 9;
	private int height = 5;

	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(c != null && !c.isEnabled() ? UIManager.getColor("Button.disabledText") : c == null ? java.awt.Color.black : c.getForeground());
		for (int i = 0; i < height; i++) {
			// Row i runs from x+i to x+8-i, so the five rows are 9, 7, 5, 3 and 1 pixels wide and
			// end in a single point.
			g.drawLine(x + i, y + i, x + width - 1 - i, y + i);
		}
	}

	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}
}
