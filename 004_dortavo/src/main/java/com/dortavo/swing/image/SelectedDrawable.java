/*
 * Contract for a mark the user can hit-test at a point, draw in its selected style, move within a
 * limit rectangle, and delete if canDelete allows it.
 */
package com.dortavo.swing.image;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * 可被用户鼠标等操作选择移动的标注
 */
public interface SelectedDrawable {
	public static final int R = 10;
	public boolean isSelected(int dx, int dy);
	public void selectedDraw(Graphics2D g2d, int dx, int dy, double rate);
	public boolean move(int dx, int dy, double rate, Rectangle limit);
	public void delete();
	public boolean canDelete();
}
