/*
 * Holds a text annotation: an anchor point, text that may span several lines split on newlines, an
 * optional font and a LineStyle colour, all kept in the inherited Word. draw writes each line
 * below the last and returns the total height. getRect gives a rough box from character counts,
 * and getRect(Graphics) gives one from real font metrics. isSelected uses the rough box.
 * selectedDraw draws a rounded box around the measured text. Paint and stroke are handled the same
 * way as in SwingShape.
 */
package com.dortavo.swing.image;

import eb.image.sign.LineStyle;
import eb.image.sign.Word;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.RoundRectangle2D;
import java.util.StringTokenizer;

/**
 * 手写文本
 * 
 */
public class SwingWordShape extends Word implements ImageDrawable, SelectedDrawable{
  private static final Stroke SELECTED_STROKE = new BasicStroke(1.0f);
  private static final Paint SELECTED_PAINT = Color.BLUE;

  public SwingWordShape() {
  }

  public void setFont(Font font){
	  // Converts the AWT font into the library's own font type before storing it.
	  this.setFont(SignUtils.toFont(font));  
  }
  public void setPoint(Point p){
	  this.setPoint(new eb.image.sign.Point(p.x,p.y));
  }
  public Color getPaint() {
    LineStyle ls = this.getStyle();
    if (ls == null)
      return null;
    String str = ls.getColor();
    if(str!=null)
      return SignUtils.toAwtColor(str);
    return null;
  }
  public Stroke getStroke() {
    LineStyle ls = this.getStyle();
    if (ls == null)
      return null;
    // A width of zero or less counts as unset.
    int width = ls.getWidth();
    if (width > 0)
      return new BasicStroke(width);
    return null;
  }
  public void setPaint(Color paint) {
    LineStyle ls = this.getStyle();
    if (ls == null)
      ls = new LineStyle();
    ls.setColor(SignUtils.toColor(paint));
    this.setStyle(ls);
  } 
  public void setStroke(Stroke stroke) {
    LineStyle ls = this.getStyle();
    if(ls == null)
      ls = new LineStyle();
    if(stroke instanceof BasicStroke)
	    { 
	    	BasicStroke bs = (BasicStroke) stroke ;
	    	// Only a BasicStroke's width is kept, truncated to int.
	    	ls.setWidth(new Float(bs.getLineWidth()).intValue());	    	
	    } 
    this.setStyle(ls);
  }  
  /**
   * 返回text的长方形
   */
  public Rectangle getRect(){
    // Estimates 7 px per character and 23 px per line. StringTokenizer skips empty lines, so blank
    // lines add no height. E.g. "abc\nde" gives width 21 and height 46, so the box is (x-10, y-20,
    // 46, 71).
    int width = 0;
    int height = 0;
    String txt = this.getText();
    if(txt!=null){
      StringTokenizer st = new StringTokenizer(txt,"\n");
      int tmpWidth;
      int i=0;
      while(st.hasMoreTokens()){
        String word = st.nextToken();
        tmpWidth = word.length() * 7;
        width = width>tmpWidth?width:tmpWidth;
        i++;
      }
      height += (i * 23) ;
    }
    eb.image.sign.Point p = this.getPoint();
    return new Rectangle(p.x-10,p.y-20,width+25,height+25); 
  }

  public Rectangle getRect(Graphics g){
	    eb.image.sign.Font font = this.getFont();
	    if(font!=null)
	      g.setFont(SignUtils.toAwtFont(font));
	    FontMetrics fm = g.getFontMetrics();
	    int width = 0;
	    int height = 0;
	    String txt = this.getText();
	    if(txt!=null){
	      StringTokenizer st = new StringTokenizer(txt,"\n");
	      int tmpWidth;
	      int i=0;
	      while(st.hasMoreTokens()){
	        String word = st.nextToken();
	        tmpWidth = fm.stringWidth(word);
	        width = width>tmpWidth?width:tmpWidth;
	        i++;
	      }
	      height += (i * fm.getHeight()) ;
	    }
	    eb.image.sign.Point p = this.getPoint();
	    return new Rectangle(p.x-10,p.y-20,width+25,height+25);   
  } 
  public int draw(Graphics2D g2d, int x0, int y0, double rate, Color paint,Stroke stroke, Font font){
      if(this.getPaint()!=null)
        g2d.setPaint(this.getPaint());
      else g2d.setPaint(paint);
      // The shape's own font wins over the font argument, just as the shape's paint wins over the
      // paint argument.
      if(this.getFont()!=null)
        g2d.setFont(SignUtils.toAwtFont(this.getFont()));
      else g2d.setFont(font);
      int width = 0;
      int height = 0;
      FontMetrics fm = g2d.getFontMetrics();
      String txt = this.getText();
      if(txt!=null){
        StringTokenizer st = new StringTokenizer(txt,"\n");
        int tmpWidth;
        int i=0;
        eb.image.sign.Point p = this.getPoint();
        while(st.hasMoreTokens()){
          String word = st.nextToken();
          tmpWidth = fm.stringWidth(word);
          width = width>tmpWidth?width:tmpWidth;
          // Only the anchor is scaled by rate; the spacing between lines is the unscaled font
          // height.
          g2d.drawString(word, (int)((p.x+x0)*rate), (int)((p.y+y0)*rate)+i*fm.getHeight());
          i++;
        }
        height += (i * fm.getHeight()) ;
      }
      // The total height of the drawn lines, or 0 when there is no text.
      return height;
  }
  

  public boolean isSelected(int x,int y){
    // Uses the estimate from getRect(), not font metrics, so the hit area can differ from the
    // drawn text.
    Rectangle rec = this.getRect();
    return rec.contains(x,y);
  }
  public void selectedDraw(Graphics2D g2d,int dx,int dy,double rate){
    eb.image.sign.Point p = this.getPoint();
    if(p==null) return;
    // Padding scaled by rate and truncated, e.g. 4 at rate 1 and 2 at rate 0.6.
    int space = (int)(4.0*rate);
    
    eb.image.sign.Font f = this.getFont();
    if(f!=null)
      g2d.setFont(SignUtils.toAwtFont(f));
    FontMetrics fm = g2d.getFontMetrics();
    int width = 0;
    int height = 0;    
    String txt = this.getText();
    if(txt!=null){
      StringTokenizer st = new StringTokenizer(txt,"\n");
      int tmpWidth;
      int i=0;
      while(st.hasMoreTokens()){
        String word = st.nextToken();
        tmpWidth = fm.stringWidth(word);
        width = width>tmpWidth?width:tmpWidth;
        i++;
      }
      height += (i * fm.getHeight()) ;
    }
    // Text that is null or has no lines draws no box.
    if(width==0||height==0) return;
    // The top is lifted by 4*space above the anchor, which is on the text baseline; e.g. at rate 1
    // the box starts 16 px above the anchor.
    RoundRectangle2D rec = new RoundRectangle2D.Double((int)((p.x+dx)*rate)-space, (int)((p.y+dy)*rate)-4*space,width+2*space,height+2*space, 24.0, 24.0);
    g2d.setPaint(SELECTED_PAINT);
    g2d.setStroke(SELECTED_STROKE);
    g2d.draw(rec);
  }
  public boolean move(int dx,int dy,double rate,Rectangle range){
    eb.image.sign.Point p = this.getPoint();
    if(p==null) return false;
    // Screen delta turned into model units and truncated; a target inside range is refused.
    int width = (int)(dx/rate);
    int height = (int)(dy/rate);
    int x = p.x + width;
    int y = p.y + height;
    if(range.contains(x,y))
      return false;
    p.x=x;
    p.y=y;
    return true;
  }
  /**
   * 删除手写形状
   */
  public void delete(){
    // Clears only the text, so draw and selectedDraw then draw nothing.
    this.setText(null);
  }
  /**
   * 是否可删
   */
  public boolean canDelete(){
    return true;
  }  
}
