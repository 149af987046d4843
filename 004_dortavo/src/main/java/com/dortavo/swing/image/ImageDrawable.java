package com.dortavo.swing.image;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 *eb.image.sign实体类的swing封装后的接口
 */
public interface ImageDrawable {
	/**
	 * 在图层g2d上画图，画图时根据缩放倍率rate进行缩放
	 * @param g2d
	 * @param rate
	 * @return
	 */
	public int draw(Graphics2D g2d, int dx, int dy, double rate, Color selectedPaint, Stroke selectedStroke, Font selectedFont);
	
}
