/*
 * Shape of a mark drawn as a cross: getPoints gives a path that runs from each of four corners, 15
 * away from the mark's point on both axes, back to that point. selectedDraw puts a ring handle on
 * each corner, shifted by the drawing offset and scaled by rate.
 */
package com.dortavo.swing.image;

import eb.image.sign.Point;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * 叉默认图标配置
 */
public class SwingChaShape extends SwingShape{
	private static final int R_CHA = 15;
	public SwingChaShape(){
		super(2);
	}
	
	/**
	 * The centre is placed between the corners so that the path draws each arm out from the centre
	 * and back; for p = (50,50) the corners come in the order (35,35), (65,35), (35,65), (65,65).
	 */
	public List<Point> getPoints(){
		Point p = getPoint();
		if(p == null){
			return null;
		}

		Point p1 = new Point(p.x - R_CHA, p.y - R_CHA);
		Point p2 = new Point(p.x + R_CHA, p.y - R_CHA);
		Point p3 = new Point(p.x - R_CHA, p.y + R_CHA);
		Point p4 = new Point(p.x + R_CHA, p.y + R_CHA);
		
		List<Point> vPoint = new ArrayList<Point>();
		vPoint.add(p1);
		vPoint.add(p);
		vPoint.add(p2);
		vPoint.add(p);
		vPoint.add(p3);
		vPoint.add(p);
		vPoint.add(p4);
		return vPoint;
	}
	public void selectedDraw(Graphics2D g2d, int dx, int dy, double rate) {
		List<Point> vPoint = getPoints();
		// Only a seven-point path is handled, since the corners are read at fixed indexes.
		if(vPoint == null || vPoint.size()!=7){
			return;
		}
		
		int radius = 5;
		int R = 10;
		// Indexes 0, 2, 4 and 6 are the four corners; the odd indexes are copies of the centre and
		// get no handle.
		Point p1 = vPoint.get(0);
		p1 = new Point(p1.x + dx, p1.y + dy);
		Point p2 = vPoint.get(2);
		p2 = new Point(p2.x + dx, p2.y + dy);
		Point p3 = vPoint.get(4);
		p3 = new Point(p3.x + dx, p3.y + dy);
		Point p4 = vPoint.get(6);
		p4 = new Point(p4.x + dx, p4.y + dy);

		g2d.setStroke(getSelectedStroke());
		g2d.setPaint(getSelectedPaint());
	
		// Each circle is 10 wide and its corner is taken back by 5 so that it centres on the
		// scaled point; the fill paint is applied after all the outlines.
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
