/*
 * Annotation text placed on an image. It is read from one of two byte layouts, drawn line by line
 * at a scale, and measured as a rectangle in image coordinates. Its own color and font, when set,
 * override the defaults passed to draw.
 */
package com.dortavo.swing;

import com.dortavo.pub.TSerializable;

import eb.io.BasicDeserializer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 图像上的批注文字：(x,y)为第一行文字基线的左端，(x0,y0)为编辑时点击的位置；文字可以多行
 */
public class ImageWord implements TSerializable, ImageDraw {
	private static final long serialVersionUID = 1L;
	private String words;
	private int x, y, x0, y0;
	private Color paint;
	private Font font;

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getX0() {
		return x0;
	}

	public void setX0(int x0) {
		this.x0 = x0;
	}

	public int getY0() {
		return y0;
	}

	public void setY0(int y0) {
		this.y0 = y0;
	}

	public Color getPaint() {
		return paint;
	}

	public void setPaint(Color paint) {
		this.paint = paint;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	private String[] lines() {
		// The limit of -1 keeps trailing empty lines, so "a\n" gives two lines; null text gives
		// none.
		return words == null ? new String[0] : words.split("\n", -1);
	}

	/**
	 * 顺序：文字(UTF)、x、y、颜色RGB(0为无颜色)、字体名(空串为无字体)，有字体时再有风格与大小
	 */
	public void deserialize(byte[] data) throws IOException {
		// Reset first so that a record without color or font doesn't keep the previous ones.
		paint = null;
		font = null;
		DataInputStream din = new DataInputStream(new ByteArrayInputStream(data));
		try {
			words = din.readUTF();
			x = din.readInt();
			y = din.readInt();
			x0 = x;
			y0 = y;
			int rgb = din.readInt();
			// RGB 0 means no color. Any other value gives an opaque color, since Color(int)
			// ignores the alpha byte.
			if (rgb != 0)
				paint = new Color(rgb);
			String name = din.readUTF();
			// Style and size follow only when the font name is non-empty.
			if (name.length() > 0) {
				int style = din.readInt();
				int size = din.readInt();
				font = new Font(name, style, size);
			}
		} finally {
			din.close();
		}
	}

	/**
	 * 手机端的格式：画笔块(同ImageLine：字号、颜色、字体名、两个整数)、文字、x、y(浮点)
	 */
	public void androidDeserialize(byte[] data) throws IOException {
		paint = null;
		font = null;
		if (data == null || data.length == 0)
			return;
		BasicDeserializer bd = new BasicDeserializer(data);
		byte[] p = bd.readBytes();
		float size = 0;
		String name = null;
		// The pen block is optional; without it size stays 0 and no font is made.
		if (p != null && p.length != 0) {
			BasicDeserializer pbd = new BasicDeserializer(p);
			size = pbd.readFloat();
			paint = new Color(pbd.readInt());
			name = pbd.readString();
		}
		words = bd.readString();
		// Float coordinates are truncated toward zero, e.g. 12.9 becomes 12.
		x = (int) bd.readFloat();
		y = (int) bd.readFloat();
		x0 = x;
		y0 = y;
		if (size > 0)
			font = new Font(name == null || name.length() == 0 ? "Dialog" : name, Font.PLAIN, (int) size);
	}

	public int draw(Graphics2D g2d, int x0, int y0, double rate, Color paint, Stroke stroke, Font font) {
		// The font is chosen in this order: own font, then the given default, then the graphics'
		// current font. It is then scaled, e.g. size 12 at rate 1.5 becomes 18.
		Font f = this.font != null ? this.font : font;
		if (f == null)
			f = g2d.getFont();
		f = f.deriveFont((float) (f.getSize2D() * rate));
		g2d.setFont(f);
		g2d.setPaint(this.paint != null ? this.paint : paint);
		FontMetrics fm = g2d.getFontMetrics(f);
		String[] ls = lines();
		// Here x0 and y0 are the offset parameters, not the click-position fields.
		int px = (int) ((x + x0) * rate);
		int py = (int) ((y + y0) * rate);
		for (int i = 0; i < ls.length; i++) {
			g2d.drawString(ls[i], px, py + i * fm.getHeight());
		}
		// Three lines with a line height of 20 return 60.
		return ls.length * fm.getHeight();
	}

	/**
	 * 文字所占的矩形(图像坐标)
	 */
	public Rectangle getRect(Graphics g) {
		Font f = font != null ? font : g.getFont();
		FontMetrics fm = g.getFontMetrics(f);
		String[] ls = lines();
		int width = 0;
		for (int i = 0; i < ls.length; i++)
			width = Math.max(width, fm.stringWidth(ls[i]));
		// Uses unscaled image coordinates. y is the first baseline, so the top is y minus the
		// ascent, and the width is the widest line. Without an own font it uses the graphics font,
		// not a draw default.
		return new Rectangle(x, y - fm.getAscent(), width, ls.length * fm.getHeight());
	}
}
