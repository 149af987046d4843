/*
 * Holds a freehand shape stored as an ordered list of points. The inherited draw joins the points
 * with lines, and the inherited selectedDraw picks handle points from them. The points can be
 * written to and read from a p{...} string of point sign strings. move here shifts every point
 * together, and only when none of the shifted points falls inside range.
 */
package com.dortavo.swing.image;

import eb.image.sign.Point;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public  class SwingTuyaShape extends SwingShape {
  private List<Point> vPoint;

  public SwingTuyaShape() {
    super(0);
  }

  /**
   * @param vPoint
   *          the vPoint to set
   */
  public void setPoints(List<Point> vPoint) {
    // The given list is stored as is, not copied, so later changes by the caller show up in this
    // shape.
    this.vPoint = vPoint;
  }

  public void addPoint(Point p) {
    if (vPoint == null)
      vPoint = new ArrayList<Point>();
    vPoint.add(p);
  }

  public void addPoint(java.awt.Point p) {
    addPoint(SignUtils.toPoint(p));
  }

  /**
   * @return the vPoint
   */
  public List<Point> getPoints() {
    return vPoint;
  }

  public String specToSignStr() {
    // Fewer than two points give null rather than an empty p{}.
    if (vPoint == null || vPoint.size() < 2)
      return null;
    StringBuilder sb = new StringBuilder(24);
    sb.append("p{");
    Iterator<Point> iter = vPoint.iterator();
    Point p;
    while (iter.hasNext()) {
      p = iter.next();
      sb.append(p.toSignString());
      if (iter.hasNext())
        sb.append(",");
    }
    sb.append("}");
    return sb.toString();
  }

  public void specInitFromString(String str) {
    // The list is reset first, so bad or null input leaves an empty shape.
    vPoint = new ArrayList<Point>();
 
    if (str == null || !str.startsWith("p{"))
      return;
    String s = str.substring(2);    
    s = s.substring(0, s.length() - 1);
    // Splitting on "}," removes each inner point's closing brace, so it is added back to every
    // piece but the last; the last piece still has its own brace because only the outer one was
    // cut off.
    String[] ss = s.split("[}][,]");
    for (int i = 0; i < ss.length; i++) {
      if (i < ss.length - 1)
        ss[i] += "}";
      Point p = new Point();
      p.initFromString(ss[i]);
      vPoint.add(p);
    }
  }

  /**
   * 跟SwingShape的move不同，这里移动点集合中的所有点
   */
  public boolean move(int dx, int dy, double rate, Rectangle range) {

    if (vPoint == null || vPoint.size() < 2)
      return false;
    int size = vPoint.size();
    Point p;
    int x, y;
    int width = (int) (dx / rate);
    int height = (int) (dy / rate);
    boolean ret = true;
    // The first pass checks every point before any is moved, so a refused move leaves the shape
    // unchanged.
    for (int i = 0; i < size; i++) {
      p = vPoint.get(i);
      x = p.x + width;
      y = p.y + height;
      if (range.contains(x, y)) {
        ret = false;
        break;
      }
    }
    if (ret)// can move
    {
      for (int i = 0; i < size; i++) {
        p = vPoint.get(i);
        x = p.x + width;
        y = p.y + height;
        p.x = x;
        p.y = y;
      }
    } else
      return false;
    return true;
  }
}
