/*
 * Shape of a mark drawn as a square of side 48 centred on the mark's point. getPoints returns the
 * corners as a closed path, and selectedDraw puts a small ring handle on each corner, shifted by
 * the drawing offset and scaled by rate.
 */
package com.dortavo.swing.image;

import eb.image.sign.Point;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * 猜不准题默认图标配置
 */
public class SwingCbzShape extends SwingShape{
	private static final int R_CBZ = 24;
	public SwingCbzShape(){
		super(3);
	}
	
	/**
	 * Five points run round the square and repeat the first corner at the end to close the
	 * outline; for p = (100,100) they are (76,76), (124,76), (124,124), (76,124), (76,76).
	 */
	public List<Point> getPoints(){
		Point p = getPoint();
		if(p == null){
			return null;
		}

		Point p1 = new Point(p.x - R_CBZ, p.y - R_CBZ);
		Point p2 = new Point(p.x + R_CBZ, p.y - R_CBZ);
		Point p3 = new Point(p.x + R_CBZ, p.y + R_CBZ);
		Point p4 = new Point(p.x - R_CBZ, p.y + R_CBZ);
		Point p5 = new Point(p.x - R_CBZ, p.y - R_CBZ);
		
		List<Point> vPoint = new ArrayList<Point>();
		vPoint.add(p1);
		vPoint.add(p2);
		vPoint.add(p3);
		vPoint.add(p4);
		vPoint.add(p5);
		return vPoint;
	}
	public void selectedDraw(Graphics2D g2d, int dx, int dy, double rate) {
		List<Point> vPoint = getPoints();
		// Any list that is not five points long, including the null from a mark with no point,
		// draws no handles.
		if(vPoint == null || vPoint.size()!=5){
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
		Point p4 = vPoint.get(3);
		p4 = new Point(p4.x + dx, p4.y + dy);
		int size = vPoint.size();

		g2d.setStroke(getSelectedStroke());
		g2d.setPaint(getSelectedPaint());

		// Each handle is a 10-pixel circle whose top-left is moved back by the radius of 5 so that
		// it centres on the scaled corner; with rate 2 and corner x 76, the circle starts at 152 -
		// 5 = 147. The outline comes first and the fill is painted over it.
		g2d.drawOval((int)(p1.x*rate)-radius, (int)(p1.y*rate)-radius, R, R);
		g2d.drawOval((int)(rate*p2.x)-radius, (int)(rate*p2.y)-radius, R, R);
		if(p3 != null){
			g2d.drawOval((int)(rate*p3.x)-radius, (int)(rate*p3.y)-radius, R, R);
		}
		if(p4 != null){
			g2d.drawOval((int)(rate*p4.x)-radius, (int)(rate*p4.y)-radius, R, R);
		}
		g2d.setPaint(getSelectedFill());
		g2d.fillOval((int)(rate*p1.x)-radius, (int)(rate*p1.y)-radius, R, R);
		g2d.fillOval((int)(rate*p2.x)-radius, (int)(rate*p2.y)-radius, R, R);
		if(p3 != null){
			g2d.fillOval((int)(rate*p3.x)-radius, (int)(rate*p3.y)-radius, R, R);
		}
		if(p4 != null){
			g2d.fillOval((int)(rate*p4.x)-radius, (int)(rate*p4.y)-radius, R, R);
		}
	}

}
