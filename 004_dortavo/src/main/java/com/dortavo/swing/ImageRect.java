/*
 * Draws a titled rectangle centred on the anchor, with width and height as half-extents. Type 4
 * sends ImageLine.draw to its default branch, which calls the overriding getVPoint. That method
 * builds the five-point outline from the anchor each time it is called. serialize reads the stored
 * field, not these corners. Hit testing is a plain inclusive box test, not a test near the
 * vertices.
 */
package com.dortavo.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class ImageRect extends ImageLine {

	private static final Font DEFAULT_FONT=new Font("SansSerif",Font.BOLD,18);
	public static int RECT_WIDTH=60;
	public static int RECT_HEIGHT=60;
	private String title;
	private int width;
	private int height;

	public ImageRect() {
		super();
		this.setType(4);
	}
	/**
	 * Returns left, top, right, bottom, or null without an anchor.
	 */
	public int[] getXY() {
		Point p=this.getPoint();
		if(p==null) return null;
		return new int[]{p.x-width,p.y-height,p.x+width,p.y+height};
	}
	public void setParam(int x,int y,int width,int height,String title){
		this.setPoint(new Point(x, y));
		this.width=width;
		this.height=height;
		this.title=title;
	}
	@Override
	public ArrayList getVPoint() {
		Point p=this.getPoint();
		if(p==null) return null;
		ArrayList vTmpPoint=new ArrayList();
		Point p1=new Point(p.x-width, p.y-height);
		Point p2=new Point(p.x+width, p.y-height);
		Point p3=new Point(p.x+width, p.y+height);
		Point p4=new Point(p.x-width, p.y+height);
		Point p5=new Point(p.x-width, p.y-height);
		vTmpPoint.add(p1);
		vTmpPoint.add(p2);
		vTmpPoint.add(p3);
		vTmpPoint.add(p4);
		vTmpPoint.add(p5);
		return vTmpPoint;
	}
	public void setParam(int x,int y,String title) {
		setParam(x, y, RECT_WIDTH, RECT_HEIGHT, title);
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setX(int x,int y) {
		this.setPoint(new Point(x, y));
	}
	public int getX() {
		Point p=this.getPoint();
		return p==null?0:p.x;
	}
	public int getY() {
		Point p=this.getPoint();
		return p==null?0:p.y;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public String getTitle() {
		return title;
	}
	@Override
	public int draw(Graphics2D g2d, int x0, int y0, double rate, Color paint, Stroke stroke, Font font) {
		Point p=this.getPoint();
		if(p==null) return -1;
		super.draw(g2d, x0, y0, rate, paint, stroke, font);
		if(title!=null) {
			FontMetrics fm=g2d.getFontMetrics();
			int w=fm.stringWidth(title);
			w=w/2;
			g2d.setColor(Color.BLUE);
			Font f=DEFAULT_FONT;
			if(font!=null) f=font;
			if(rate!=1) {
				BigDecimal bd=new BigDecimal(f.getSize()*rate).setScale(0, RoundingMode.UP);
				f=new Font(f.getFontName(), f.getStyle(), bd.intValue());
			}
			g2d.setFont(f);
			g2d.drawString(title, (int)((p.x-w)*rate), (int)((p.y)*rate));
		}
		return 0;
	}
	@Override
	public boolean isSelected(int x0, int y0) {
		Point p=this.getPoint();
		if(p==null) return false;
		if(x0>=(p.x-width)&&x0<=(p.x+width)&&y0>=(p.y-height)&&y0<=(p.y+height)) {
			return true;
		}else {
			return false;
		}
	}
	
}
