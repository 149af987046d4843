/*
 * Paints a tooltip's text as several lines split at newline characters. paint and getPreferredSize
 * split the text the same way, so the drawn lines and the computed size match.
 */
package com.dortavo.swing;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * 按换行符分多行显示的提示
 */
public class MultiLineToolTipUI extends BasicToolTipUI {
	private String[] lines(JComponent c) {
		String text = ((JToolTip) c).getTipText();
		return text == null ? new String[0] : text.split("\n");
	}

	public void paint(Graphics g, JComponent c) {
		FontMetrics fm = c.getFontMetrics(c.getFont());
		Insets in = c.getInsets();
		g.setColor(c.getForeground());
		String[] ls = lines(c);
		for (int i = 0; i < ls.length; i++) {
			g.drawString(ls[i], in.left + 3, in.top + fm.getAscent() + i * fm.getHeight());
		}
	}

	public Dimension getPreferredSize(JComponent c) {
		FontMetrics fm = c.getFontMetrics(c.getFont());
		Insets in = c.getInsets();
		String[] ls = lines(c);
		int w = 0;
		for (int i = 0; i < ls.length; i++)
			w = Math.max(w, fm.stringWidth(ls[i]));
		// Width is the widest line plus the insets plus 6 pixels (3 per side). A null tip text
		// gives zero lines, so only the insets and padding remain.
		return new Dimension(w + in.left + in.right + 6, ls.length * fm.getHeight() + in.top + in.bottom + 2);
	}
}
