/*
 * Gives a rectangle shape an anchor point, half-width, half-height and an optional title, and can
 * write and read these sizes and the title as a short text. getPoints turns the anchor and sizes
 * into a closed five-point outline. The inherited draw joins those points with lines, and the
 * title is then drawn over it in blue. selectedDraw puts handles on the four corners, and
 * specToSignStr and specInitFromString carry width, height and title but not the anchor.
 */
package com.dortavo.swing.image;

import eb.image.sign.Point;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class SwingRecShape extends SwingShape {
  /**
   * Font for the title when setFont was never called or was given null.
   */
  private static final Font DEFAULT_FONT=new Font("SansSerif",Font.BOLD,18);	
	
	private int width;
	private int height;
	private String title;
	private Font font;
	
	
	public SwingRecShape() {
		super(4);
	}
	
	/**
	 * width and height are half-extents: the outline runs from x-width to x+width and from
	 * y-height to y+height.
	 */
	public void setParam(int x, int y, int width, int height) {
		this.setPoint(new Point(x,y));
		this.width = width;
		this.height = height;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return this.title;
	}
	public void setFont(Font f){
		this.font=f;
	}
	public Font getFont(){
		return font;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	@Override
	public List<Point> getPoints(){
		// Five points with the last equal to the first, so drawing a line between each pair of
		// neighbours closes the box; e.g. anchor (100,50), width 20, height 10 gives
		// (80,40),(120,40),(120,60),(80,60),(80,40).
		List<Point> vTmpPoint = new ArrayList<Point>();
		Point p = this.getPoint();
		Point p1 = new Point(p.x - width, p.y - height);
		Point p2 = new Point(p.x + width, p.y - height);
		Point p3 = new Point(p.x + width, p.y + height);
		Point p4 = new Point(p.x - width, p.y + height);
		Point p5 = new Point(p.x - width, p.y - height);
		vTmpPoint.add(p1);
		vTmpPoint.add(p2);
		vTmpPoint.add(p3);
		vTmpPoint.add(p4);
		vTmpPoint.add(p5);
		return vTmpPoint;
	}
	@Override
	public int draw(Graphics2D g2d, int x0, int y0,double rate, Color paint, Stroke stroke, Font font) {
		// The superclass draws the outline and gives back the status code, which is passed on
		// unchanged.
		int ret=super.draw(g2d,x0,y0,rate,paint,stroke,font);
		if(title!=null){
			Point p=this.getPoint();
			FontMetrics fm=g2d.getFontMetrics();
			// Measured with the font g2d holds at this point, before the title font is set below;
			// halving it lets the text be placed centred on the anchor.
			int w=fm.stringWidth(title);
			w/=2;
			g2d.setColor(Color.BLUE);
			Font f=this.getFont();
			if(f==null) f=DEFAULT_FONT;
			if(rate!=1){
				// The size is scaled by rate and rounded up, e.g. 18 at rate 1.5 gives 27 and at
				// rate 0.7 gives 12.6, rounded to 13.
				BigDecimal bd=new BigDecimal(f.getSize()*rate).setScale(0,RoundingMode.UP);
				f=new Font(f.getFontName(),f.getStyle(),bd.intValue());
			}
			g2d.setFont(f);
			g2d.drawString(title,(int)((p.x+x0-w)*rate),(int)((p.y+y0)*rate) );
		}
		return ret;
	}
	
	@Override
	public void selectedDraw(Graphics2D g2d, int dx, int dy,double rate) {
		List<Point> vPoint = this.getPoints();
		// Handles are only drawn for the exact five-point outline that getPoints builds.
		if(vPoint==null||vPoint.size()!=5) return;

		int size = vPoint.size();
		Point p1 = vPoint.get(0);
		p1 = new Point(p1.x + dx, p1.y + dy);
		Point p2 = vPoint.get(1);
		p2 = new Point(p2.x + dx, p2.y + dy);
		Point p3 = vPoint.get(2);
		p3 = new Point(p3.x + dx, p3.y + dy);
		Point p4 = vPoint.get(3);
		p4 = new Point(p4.x + dx, p4.y + dy);
		// draw
		g2d.setStroke(getSelectedStroke());
		g2d.setPaint(getSelectedPaint());
		// Each handle is a 10x10 circle centred on the scaled corner; the repeated fifth point is
		// not drawn.
		g2d.drawOval((int) (p1.x * rate) - 5,(int) (p1.y * rate) - 5, 10, 10);
		g2d.drawOval((int) (p2.x * rate) - 5,(int) (p2.y * rate) - 5, 10, 10);
		if (p3 != null)
			g2d.drawOval((int) (p3.x * rate) - 5,(int) (p3.y * rate) - 5, 10, 10);
		if (p4 != null)
			g2d.drawOval((int) (p4.x * rate) - 5,(int) (p4.y * rate) - 5, 10, 10);

		g2d.setPaint(getSelectedFill());
		g2d.fillOval((int) (p1.x * rate) - 5,(int) (p1.y * rate) - 5, 10, 10);
		g2d.fillOval((int) (p2.x * rate) - 5,(int) (p2.y * rate) - 5, 10, 10);
		if (p3 != null)
			g2d.fillOval((int) (p3.x * rate) - 5,(int) (p3.y * rate) - 5, 10, 10);
		if (p4 != null)
			g2d.fillOval((int) (p4.x * rate) - 5,(int) (p4.y * rate) - 5, 10, 10);	
	}
	
	public String specToSignStr() {
		//w{120,180,N}
		StringBuilder sb = new StringBuilder(24);
		// E.g. width 30, height 10, title "A" gives w{30,10,A}; a null title is written as N.
		sb.append("w{").append(this.width).append(",").append(this.height);
		sb.append(",").append(this.title==null?"N":this.title);
		sb.append("}");
		return sb.toString();
	}
	
	public void specInitFromString(String str) {
		// w{100,200,测试}
		if (str == null || !str.startsWith("w{"))
			return;
		// Drops the leading "w{" and the final character, then splits on commas. A non-numeric
		// size throws NumberFormatException, and fewer than three fields throw
		// ArrayIndexOutOfBoundsException.
		String s = str.substring(2, str.length() - 1);
		String[] ss = s.split("[,]");
		this.width = Integer.parseInt(ss[0]);
		this.height = Integer.parseInt(ss[1]);		
		this.title = "N".equals(ss[2])?null:ss[2];
	}
	
}
