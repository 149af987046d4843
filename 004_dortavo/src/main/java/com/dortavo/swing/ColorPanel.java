/*
 * Paints a swatch: a fill in the chosen color, or, when a stroke is set, a white field crossed by
 * a horizontal line drawn in that stroke and color.
 */
package com.dortavo.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JPanel;

public class ColorPanel extends JPanel {
	private Color color;
	private Stroke stroke;

	public void setSelColor(Color color) {
		this.color = color;
	}

	public Color getSelColor(){
		return color;
	}
	
	public void setStroke(Stroke s){
		stroke = s;
	}
	public Stroke getStroke(){
		return stroke;
	}
	
	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setPaint(Color.BLUE);
		g2d.drawRect(0, 0, getWidth(), getHeight());
		// With neither a stroke nor a color, the paint stays blue, so the whole panel fills blue.
		if (stroke == null) {
			if (color != null) {

				g2d.setPaint(color);
			}
		} else {
			g2d.setPaint(Color.WHITE);
		}
		g2d.fillRect(0, 0, getWidth(), getHeight());
		if (stroke != null) {
			int x1 = 2;
			// The line runs at mid-height, for example y = 10 on a 21-pixel-high panel.
			int y1 = getHeight() / 2;
			int x2 = getWidth();
			int y2 = y1;
			if (color != null) {

				g2d.setPaint(color);
			} else {
				g2d.setPaint(Color.BLACK);
			}
			g2d.setStroke(stroke);
			g2d.drawLine(x1,y1,x2,y2);
		}
	}
}
