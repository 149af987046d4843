package com.dortavo.print;

import com.dortavo.pub.IUnObfuscated;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.CharacterIterator;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public final class PrintUtilities implements IUnObfuscated
{
  private PrintUtilities()
  {
  }

  /**
   * 将字符串以行分割成字符串数组
   * @param s String  要分割的字符串
   * @param width int 每行允许的宽度
   * @param metrics FontMetrics  计算字符宽度的字体参考
   * @return String[]   每行一个字符串, 比width还宽的字符单独占一行
   */
  public static String[] splitString( String s, int width, FontMetrics metrics )
  {
    Vector v = new Vector();
    int len = 0;
    StringBuffer sb = new StringBuffer();
    for( int i = 0; i < s.length(); i++ )
    {
      char c = s.charAt( i );
      if( c == '\n' )
      {
        v.addElement( sb.toString() );
        sb = new StringBuffer();
        len = 0;
      }
      else
      {
        len += metrics.charWidth( c );
        if( len <= width )
        {
          sb.append( c );
        }
        else
        {
          // A single character wider than width fits on no line, so it takes a line of its own.
          if( sb.length() == 0 )
          {
            sb.append( c );
            continue;
          }
          v.addElement( sb.toString() );
          sb = new StringBuffer();
          len = 0;
          // The character that overflowed is processed again as the first character of the new
          // line.
          i--;
        }
      }
    }
    if( sb.length() > 0 )
    {
      v.addElement( sb.toString() );
    }
    String[] strs = new String[ v.size() ];
    for( int i = 0; i < strs.length; i++ )
    {
      strs[ i ] = ( String ) v.elementAt( i );
    }
    return strs;
  }

  public static float getTextHeight( String text, Font font, FontRenderContext frc )
  {
    TextLayout layout = new TextLayout( text, font, frc );
    return layout.getAscent() + layout.getDescent() + layout.getLeading();
  }

  /**
   * 获取指定字符串限制在指定宽度内的时候的字符串占用的高度
   * @param text String
   * @param width int
   * @param metrics FontMetrics
   * @param frc FontRenderContext
   * @return float
   */
  public static float getTextHeight( String text, int width, FontMetrics metrics, FontRenderContext frc )
  {
    // Every line is assumed as tall as the whole text laid out once. An empty text makes
    // TextLayout throw.
    String[] strs = splitString( text, width, metrics );
    TextLayout layout = new TextLayout( text, metrics.getFont(), frc );
    return ( layout.getAscent() + layout.getDescent() + layout.getLeading() ) * strs.length;
  }

  public static float getTextAscent( String text, Font font, FontRenderContext frc )
  {
    return new TextLayout( text, font, frc ).getAscent();
  }

  public static float getTextDescent( String text, Font font, FontRenderContext frc )
  {
    return new TextLayout( text, font, frc ).getDescent();
  }

  public static float getTextLeading( String text, Font font, FontRenderContext frc )
  {
    return new TextLayout( text, font, frc ).getLeading();
  }

  public static int drawText( Graphics2D g2, String text, int wrappingWidth, float sx, float sy, Font font )
  {
    Hashtable attributes = new Hashtable();
    if( font != null )
    {
      attributes.put( TextAttribute.FONT, font );
    }
    float f = drawText( g2, text, wrappingWidth, sx, sy, attributes, null );
    // Rounds the final pen y up to a whole pixel; 12.2 becomes 13, while 12.0 stays 12.
    int y = ( int ) f;
    if( f > y )
    {
      y++;
    }
    return y;
  }

  /**
   * Lays the text out without drawing, collecting each line layout into layouts, and returns the
   * bottom y rounded up.
   */
  public static int calcTextHeight( Graphics2D g2, String text, int wrappingWidth, float sx, float sy, Font font, Vector layouts ) throws NullPointerException
  {
    if( layouts == null )
    {
      throw new NullPointerException( "layouts is null" );
    }
    Hashtable attributes = new Hashtable();
    if( font != null )
    {
      attributes.put( TextAttribute.FONT, font );
    }
    float f = drawText( g2, text, wrappingWidth, sx, sy, attributes, layouts );
    int y = ( int ) f;
    if( f > y )
    {
      y++;
    }
    return y;
  }

  /**
   * 画文本, 遇到回车符开始新的一段落
   * @param g2 Graphics2D
   * @param text String
   * @param wrappingWidth int
   * @param ln char
   * @param sx float
   * @param sy float
   * @param font Font
   * @return int
   */
  public static int drawText( Graphics2D g2, String text, int wrappingWidth, char ln, float sx, float sy, Font font )
  {
    Hashtable attributes = new Hashtable();
    if( font != null )
    {
      attributes.put( TextAttribute.FONT, font );
    }
    float f = drawText( g2, text, wrappingWidth, ln, sx, sy, attributes, null );
    int y = ( int ) f;
    if( f > y )
    {
      y++;
    }
    return y;
  }

  /**
   *
   * @param g2 Graphics2D
   * @param text String
   * @param wrappingWidth int
   * @param ln char
   * @param sx float
   * @param sy float
   * @param font Font
   * @param layouts Vector
   * @throws NullPointerException
   * @return int
   */
  public static int calcTextHeight( Graphics2D g2, String text, int wrappingWidth, char ln, float sx, float sy, Font font, Vector layouts ) throws NullPointerException
  {
    if( layouts == null )
    {
      throw new NullPointerException( "layouts is null" );
    }
    Hashtable attributes = new Hashtable();
    if( font != null )
    {
      attributes.put( TextAttribute.FONT, font );
    }
    float f = drawText( g2, text, wrappingWidth, ln, sx, sy, attributes, layouts );
    int y = ( int ) f;
    if( f > y )
    {
      y++;
    }
    return y;
  }

  /**
   * Returns the y just below the last line, with each line advanced by ascent, then descent plus
   * leading. Right-to-left lines are right-aligned in wrappingWidth.
   */
  private static float drawText( Graphics2D g2, String text, int wrappingWidth, float sx, float sy, Map attributes, Vector layouts )
  {
    Point2D.Float pen = new Point2D.Float( sx, sy );
    FontRenderContext frc = g2.getFontRenderContext();
    AttributedString as;
    if( ( attributes != null ) && ( !attributes.isEmpty() ) )
    {
      as = new AttributedString( text, attributes );
    }
    else
    {
      as = new AttributedString( text );
    }
    AttributedCharacterIterator styledText = as.getIterator();
    LineBreakMeasurer measurer = new LineBreakMeasurer( styledText, frc );
    while( measurer.getPosition() < styledText.getEndIndex() )
    {
      TextLayout layout = measurer.nextLayout( wrappingWidth );
      pen.y += layout.getAscent();
      float dx = layout.isLeftToRight()
                 ? 0
                 : ( wrappingWidth - layout.getAdvance() );
      if( layouts == null )
      {
        layout.draw( g2, pen.x + dx, pen.y );
      }
      else
      {
        layouts.addElement( layout );
      }
      pen.y += layout.getDescent() + layout.getLeading();
    }
    return pen.y;
  }

/**
 * 画文本, 遇到回车符开始新的一段落
 * @param g2 Graphics2D
 * @param text String
 * @param wrappingWidth int
 * @param ln char
 * @param sx float
 * @param sy float
 * @param attributes Map
 * @param layouts Vector
 * @return float
 */
  private static  float drawText( Graphics2D g2, String text, int wrappingWidth,char ln, float sx, float sy, Map attributes,Vector layouts )
  {
    Point2D.Float pen = new Point2D.Float( sx, sy );
    FontRenderContext frc = g2.getFontRenderContext();
    AttributedString as;
    if( ( attributes != null ) && ( !attributes.isEmpty() ) )
    {
      as = new AttributedString( text, attributes );
    }
    else
    {
      as = new AttributedString( text );
    }
    AttributedCharacterIterator styledText = as.getIterator();
    LineBreakMeasurer measurer = new LineBreakMeasurer( styledText, frc );
    // Records every index of the break character so each paragraph's line breaking can be limited
    // to end there.
    BitSet lnLocations = new BitSet();
    for( char c = styledText.first(); c != CharacterIterator.DONE; c = styledText.next())
      {
      if (c == ln )
        lnLocations.set( styledText.getIndex());
      }
    int lnPosition = lnLocations.nextSetBit(1);
    // The loop also stops when the measurer reaches a break position, so text after a break
    // character is only laid out while later breaks lie ahead of it. A break at index 0 is
    // skipped, since the text already starts a paragraph there.
    while( measurer.getPosition() < styledText.getEndIndex()
           && ( lnPosition == -1 || lnPosition > measurer.getPosition() ) )
    {
      TextLayout layout;
      if (lnPosition == -1)
        layout = measurer.nextLayout( wrappingWidth );
      else
      {
        // Limiting the layout at lnPosition ends the line at the break character, which itself
        // starts the next layout.
        layout = measurer.nextLayout( wrappingWidth, lnPosition, false );
        // Move to the next break only once the measurer has reached the current one, because a
        // long paragraph needs several wrapped lines first.
        if (measurer.getPosition() >= lnPosition)
          lnPosition = lnLocations.nextSetBit(lnPosition+1);
      }
      pen.y += layout.getAscent();
      float dx = layout.isLeftToRight()
          ? 0
          : (wrappingWidth - layout.getAdvance());
      if( layouts == null )
      {
        layout.draw( g2, pen.x + dx, pen.y );
      }
      else
      {
        layouts.addElement( layout );
      }
      pen.y += layout.getDescent() + layout.getLeading();
    }
    return pen.y;
  }
}
