package com.dortavo.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * 画在图像上的标记(线、框、文字)
 */
public interface ImageDraw {
	/**
	 * 坐标先加(x0,y0)再乘以rate；对象自己没有颜色、线型、字体时用给定的默认值。
	 * 返回画出的高度(像素)，不关心高度的实现返回0
	 */
	public int draw(Graphics2D g2d, int x0, int y0, double rate, Color paint, Stroke stroke, Font font);
}
