/*
 * Static helpers that convert between the mark model's colour strings, points and fonts and their
 * AWT counterparts; only colours need parsing, while points and fonts are copied field by field.
 */
package com.dortavo.swing.image;

import eb.image.sign.Font;
import eb.image.sign.ImageSign;

import java.awt.Color;
import java.awt.Point;

/**
 * 标注项的各种设置与swing的Color/Font/Point的之间的转换
 */
public class SignUtils {
	public static String toColor(Color color){
		return ImageSign.toColor(color.getRed(), color.getGreen(), color.getBlue());
	}
	/**
	 * Reads a six-character hex string two characters per channel; for example "1A2B3C" gives r =
	 * 1*16+10 = 26, g = 43 and b = 60. Any other length gives Color.RED, and a null string throws
	 * on length().
	 */
	public static Color toAwtColor(String color){
		String f = color;
		if (f.length() == 6) {
			int r = hexToInt(f.charAt(0)) * 16 + hexToInt(f.charAt(1));
			int g = hexToInt(f.charAt(2)) * 16 + hexToInt(f.charAt(3));
			int b = hexToInt(f.charAt(4)) * 16 + hexToInt(f.charAt(5));
			return new Color(r, g, b);
		} else {
			return Color.RED;
		}
	}

	public static Point toAwtPoint(eb.image.sign.Point p){
		return new Point(p.x, p.y);
	}
	public static eb.image.sign.Point toPoint(Point p){
		return new eb.image.sign.Point(p.x, p.y);
	}
	
	public static Font toFont(java.awt.Font f){
		Font font = new Font();
		font.setFontName(f.getName());
		font.setFontStyle(f.getStyle());
		font.setFontSize(f.getSize());
		return font;
	}
	public static java.awt.Font toAwtFont(Font f){
		return new java.awt.Font(f.getFontName(), f.getFontStyle(), f.getFontSize());
	}
	
	/**
	 * Accepts upper- and lower-case hex digits; any other character counts as 0, so "ZZ" parses as
	 * 0 and not as an error.
	 */
	private static int hexToInt(char ch) {
		int hex = 0;
		if (ch >= '0' && ch <= '9') {
			hex = ch - '0';
		} else if (ch >= 'A' && ch <= 'F') {
			hex = 10 + (ch - 'A');
		} else if (ch >= 'a' && ch <= 'f') {
			hex = 10 + (ch - 'a');
		}
		return hex;
	}
}
