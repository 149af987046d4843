/*
 * Holds the shared drawing and editing logic for shapes made from a list of points that subclasses
 * supply through getPoints. Colour and line width live in the inherited LineStyle, and draw uses
 * them ahead of the paint and stroke it is passed. Hit testing uses getRect, a padded box around
 * the points. selectedDraw marks chosen points with handles, and move shifts only the anchor point
 * from getPoint. Screen values are model coordinates plus an offset, multiplied by rate.
 */
package com.dortavo.swing.image;

import eb.image.sign.LineStyle;
import eb.image.sign.Point;
import eb.image.sign.Shape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.Iterator;
import java.util.List;

public abstract class SwingShape extends Shape implements ImageDrawable, SelectedDrawable {
  /**
   * Shared by every instance. Subclasses can swap the handle style by overriding the three
   * protected getters at the end.
   */
  private static final Stroke SELECTED_STROKE = new BasicStroke(1.0f);
  private static final Paint SELECTED_PAINT = Color.BLUE;
  private static final Paint SELECTED_FILL = Color.GREEN;

  public abstract List<Point> getPoints();

  public SwingShape(int type) {
    super(type);
  }

  /**
   * 返回点集合周围的长方形
   */
  public Rectangle getRect() {
    List<Point> v = getPoints();
    if (v == null || v.isEmpty())
      return null;
    final int R0 = 24;
    Rectangle rec;
    if (v.size() == 1) {
      Point p = v.get(0);
      rec = new Rectangle();
      rec.setRect(p.x - R0, p.y - R0, R0 * 2, R0 * 2);
    } else {
      // Starting values for the running minimum and maximum; the loop moves them to the real
      // bounds.
      int x0 = 100000, y0 = 100000, x1 = 0, y1 = 0;
      for (Point p : v) {
        if (p.x < x0)
          x0 = p.x;
        if (p.x > x1)
          x1 = p.x;
        if (p.y < y0)
          y0 = p.y;
        if (p.y > y1)
          y1 = p.y;
      }
      rec = new Rectangle(x0 - R0, y0 - R0, x1 - x0 + 2 * R0, y1 - y0 + 2 * R0);
    }
    return rec;
  }

  public void setPoint(java.awt.Point p) {
    this.setPoint(new eb.image.sign.Point(p.x, p.y));
  }

  /**
   * Returns null when there is no style or no colour, so draw falls back to the paint it is
   * passed.
   */
  public Color getPaint() {
    LineStyle ls = this.getStyle();
    if (ls == null)
      return null;
    String str = ls.getColor();
    if (str != null)
      return SignUtils.toAwtColor(str);
    return null;
  }

  /**
   * A width of zero or less counts as unset and gives null, so draw falls back to the stroke it is
   * passed.
   */
  public Stroke getStroke() {
    LineStyle ls = this.getStyle();
    if (ls == null)
      return null;
    int width = ls.getWidth();
    if (width > 0)
      return new BasicStroke(width);
    return null;
  }

  /**
   * Creates a LineStyle if none exists, so a colour can be set before any stroke.
   */
  public void setPaint(Color paint) {
    LineStyle ls = this.getStyle();
    if (ls == null)
      ls = new LineStyle();
    ls.setColor(SignUtils.toColor(paint));
    this.setStyle(ls);
  }

  public void setStroke(Stroke stroke) {
    LineStyle ls = this.getStyle();
    if (ls == null)
      ls = new LineStyle();
    if (stroke instanceof BasicStroke) {
      BasicStroke bs = (BasicStroke) stroke;
      // Only a BasicStroke's width is kept, truncated to int, so 2.7 becomes 2. Other stroke types
      // leave the width as it was but still store the style.
      ls.setWidth(new Float(bs.getLineWidth()).intValue());
    }
    this.setStyle(ls);
  }

  /**
   * Draws a line between each pair of neighbouring points, so fewer than two points draw nothing.
   * Returns -1 when getPoints is null and 0 otherwise.
   */
  public int draw(Graphics2D g2d, int x0, int y0, double rate, Color paint, Stroke stroke, Font font) {

    if (this.getPaint() != null)
      g2d.setPaint(this.getPaint());
    else
      g2d.setPaint(paint);
    if (this.getStroke() != null)
      g2d.setStroke(this.getStroke());
    else
      g2d.setStroke(stroke);
    // draw by points
    List<Point> vPoint2 = this.getPoints();
    if (vPoint2 == null)
      return -1;
    Point p2 = null;
    Point p1;
    Iterator<Point> itPoint2 = vPoint2.iterator();
    while (itPoint2.hasNext()) {
      p1 = itPoint2.next();
      if (p2 != null)
        g2d.drawLine((int) ((p1.x + x0) * rate), (int) ((p1.y + y0) * rate), (int) ((p2.x + x0) * rate), (int) ((p2.y + y0) * rate));
      p2 = p1;
    }
    return 0;
  }

  public void selectedDraw(Graphics2D g2d, int dx, int dy,double rate) {
    List<Point> vPoint = this.getPoints();
    if (vPoint == null || vPoint.size() < 2)
      return;

    int size = vPoint.size();
    Point p1 = vPoint.get(0);
    p1 = new Point(p1.x + dx, p1.y + dy);
    Point p2 = vPoint.get(size - 1);
    p2 = new Point(p2.x + dx, p2.y + dy);
    Point p3 = null;
    Point p4 = null;
    // Picks up to two extra handles besides the first and last points. Three or four points use
    // indexes 2 and 3. Six to nine points use one middle index, e.g. 7 gives 4. Ten or more use
    // size/2 and size/4*3, e.g. 12 gives 6 and 9.
    if (size != 2) {
      int t;
      if (size == 3) {
        p3 = vPoint.get(2);
        p3 = new Point(p3.x + dx, p3.y + dy);
      } else if (size == 4) {
        p3 = vPoint.get(2);
        p3 = new Point(p3.x + dx, p3.y + dy);
        p4 = vPoint.get(3);
        p4 = new Point(p4.x + dx, p4.y + dy);
      } else if (size == 5) {
        p3 = vPoint.get(2);
        p3 = new Point(p3.x + dx, p3.y + dy);
        p4 = vPoint.get(3);
        p4 = new Point(p4.x + dx, p4.y + dy);
      } else if (size < 10) {
        t = size % 2 == 0 ? size / 2 : (size + 1) / 2;
        p3 = vPoint.get(t);
        p3 = new Point(p3.x + dx, p3.y + dy);
      } else {// size>=10
        int t1 = size / 2;
        int t2 = (size / 4) * 3;
        p3 = vPoint.get(t1);
        p3 = new Point(p3.x + dx, p3.y + dy);
        p4 = vPoint.get(t2);
        p4 = new Point(p4.x + dx, p4.y + dy);
      }
    }
    // draw
    g2d.setStroke(getSelectedStroke());
    g2d.setPaint(getSelectedPaint());
    // The offset is added before scaling, and each handle is a 10x10 circle centred on the scaled
    // point: first an outline in the selected paint, then a fill in the selected fill.
    g2d.drawOval((int) (p1.x * rate - 5), (int) (p1.y * rate - 5), 10, 10);
    g2d.drawOval((int) (p2.x * rate) - 5, (int) (p2.y * rate) - 5, 10, 10);
    if (p3 != null)
      g2d.drawOval((int) (p3.x * rate) - 5, (int) (p3.y * rate) - 5, 10, 10);
    if (p4 != null)
      g2d.drawOval((int) (p4.x * rate) - 5, (int) (p4.y * rate) - 5, 10, 10);

    g2d.setPaint(getSelectedFill());
    g2d.fillOval((int) (p1.x * rate) - 5, (int) (p1.y * rate) - 5, 10, 10);
    g2d.fillOval((int) (p2.x * rate) - 5, (int) (p2.y * rate) - 5, 10, 10);
    if (p3 != null)
      g2d.fillOval((int) (p3.x * rate) - 5, (int) (p3.y * rate) - 5, 10, 10);
    if (p4 != null)
      g2d.fillOval((int) (p4.x * rate) - 5, (int) (p4.y * rate) - 5, 10, 10);

  }

  public boolean move(int dx, int dy, double rate, Rectangle range) {
    Point p = this.getPoint();
    if (p == null)
      return false;
    // Turns the screen delta into model units, truncating toward zero, e.g. dx 15 at rate 2 moves
    // by 7.
    int width = (int) (dx / rate);
    int height = (int) (dy / rate);
    int x = p.x + width;
    int y = p.y + height;
    // A target inside range is refused and nothing changes. Otherwise the anchor Point object is
    // changed in place.
    if (range.contains(x, y))
      return false;
    p.x = x;
    p.y = y;
    return true;
  }

  public boolean isSelected(int x, int y) {
    Rectangle range = getRect();
    if (range != null)
      return range.contains(x, y);
    return false;
  }

  /**
   * 删除手写形状
   */
  public void delete() {
    // After this, getPoint is null, so move returns false.
    this.setPoint((Point) null);
  }

  /**
   * 是否可删
   */
  public boolean canDelete() {
    return true;
  }

  protected Stroke getSelectedStroke() {
    return SELECTED_STROKE;
  }

  protected Paint getSelectedPaint() {
    return SELECTED_PAINT;
  }

  protected Paint getSelectedFill() {
    return SELECTED_FILL;
  }
}
