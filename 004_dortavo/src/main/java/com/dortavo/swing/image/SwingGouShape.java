/*
 * Shape of a mark drawn as a tick through three points placed around the mark's point.
 * selectedDraw marks each of the three points with a small ring handle, shifted by the drawing
 * offset and scaled by rate.
 */
package com.dortavo.swing.image;

import eb.image.sign.Point;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * 勾默认图标配置
 */
public class SwingGouShape extends SwingShape{
	private static final int R_GOU = 15;
	public SwingGouShape(){
		super(1);
	}
	
	/**
	 * The points are left, low middle and upper right. R_GOU/2 uses integer division, giving 7, so
	 * for p = (40,40) the points are (25,40), (33,55) and (55,25).
	 */
	public List<Point> getPoints(){
		Point p = getPoint();
		if(p == null){
			return null;
		}

		List<Point> vPoint = new ArrayList<Point>();
		Point p1 = new Point(p.x-R_GOU, p.y);
		Point p2 = new Point(p.x-R_GOU/2, p.y+R_GOU);
		Point p3 = new Point(p.x+R_GOU, p.y-R_GOU);
		vPoint.add(p1);
		vPoint.add(p2);
		vPoint.add(p3);
		return vPoint;
	}
	public void selectedDraw(Graphics2D g2d, int dx, int dy, double rate) {
		List<Point> vPoint = getPoints();
		// A null list, from a mark with no point, or any list not exactly three points long draws
		// no handles.
		if(vPoint == null || vPoint.size()!=3){
			return;
		}
		
		int radius = 5;
		int R = 10;
		Point p1 = vPoint.get(0);
		p1 = new Point(p1.x + dx, p1.y + dy);
		Point p2 = vPoint.get(1);
		p2 = new Point(p2.x + dx, p2.y + dy);
		Point p3 = vPoint.get(2);
		p3 = new Point(p3.x + dx, p3.y + dy);

		g2d.setStroke(getSelectedStroke());
		g2d.setPaint(getSelectedPaint());

		// Each circle is 10 wide and its corner is taken back by 5 so that it centres on the
		// scaled point; the outlines are drawn before the fills.
		g2d.drawOval((int)(p1.x*rate)-radius, (int)(p1.y*rate)-radius, R, R);
		g2d.drawOval((int)(rate*p2.x)-radius, (int)(rate*p2.y)-radius, R, R);
		if(p3 != null){
			g2d.drawOval((int)(rate*p3.x)-radius, (int)(rate*p3.y)-radius, R, R);
		}
		
		g2d.setPaint(getSelectedFill());
		g2d.fillOval((int)(rate*p1.x)-radius, (int)(rate*p1.y)-radius, R, R);
		g2d.fillOval((int)(rate*p2.x)-radius, (int)(rate*p2.y)-radius, R, R);
		if(p3 != null){
			g2d.fillOval((int)(rate*p3.x)-radius, (int)(rate*p3.y)-radius, R, R);
		}
	}

}
