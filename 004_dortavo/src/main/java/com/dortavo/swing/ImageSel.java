/*
 * Selectable item contract: hit test, handle drawing, bounded move and deletion; R is the handle
 * size and R_SEL the hit tolerance.
 */
package com.dortavo.swing;

import java.awt.Graphics2D;

public interface ImageSel {
	final static int R=10;
	final static int R_SEL=15;
	boolean isSelected(int x, int y);
	void selectedDraw(Graphics2D g2d, double scale);
	boolean move(int xMove, int yMove, double scale);
	void delete();
	boolean canDelete();
	void setImageInfo(int startx,int starty,int endx,int endy);
}
