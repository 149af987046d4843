/*
 * Base formatter whose format always returns null. Two inner subclasses do the real work: one
 * turns six-character yyMMdd strings into 20yy-MM-dd, the other turns java.sql.Time values into
 * hh:mm:ss. The getters create each formatter lazily and cache one per outer instance.
 */
package com.dortavo.pub;

import java.sql.Time;

public class ColFormatBase implements IFormatBase
{
  public String format(Object v)
  {
    return null;
  }

  class DateColFormat extends ColFormatBase {
    public String format(Object v)
    {

      // The value must be a String of at least six characters, otherwise the cast or substring
      // throws. For example, "240315" becomes "2024-03-15".
      if(v==null) return null;
      String s=(String)v;
      String yy=s.substring(0,2);
      String mm=s.substring(2,4);
      String dd=s.substring(4,6);
      if(yy==null||mm==null||dd==null) return null;
      return "20"+yy+"-"+mm+"-"+dd;
    }
  };
  class TimeColFormat extends ColFormatBase {
    public String format(Object v)
    {
      if(v==null) return null;
      // Values that are not Time are returned unchanged through toString.
      if(!(v instanceof Time)) return v.toString();

      String s=v.toString();
      // Time.toString yields hh:mm:ss, so offsets 0, 3 and 6 select the three fields.
      String hh=s.substring(0,2);
      String mm=s.substring(3,5);
      String ss=s.substring(6,8);
      if(hh==null||mm==null||ss==null) return null;
      return hh+":"+mm+":"+ss;
    }
  };
  static final String dateDeliChar="-";
  static final String timeDeliChar=":";
  DateColFormat dateColFormat =null;
  TimeColFormat timeColFormat =null;
  public ColFormatBase(){
  }
  public ColFormatBase getDateColFormat(){
    // Created on first request and reused afterwards. There is no synchronization.
    if(dateColFormat==null) dateColFormat=new DateColFormat();
    return dateColFormat;
  }
  public ColFormatBase getTimeColFormat(){
    if(timeColFormat==null) timeColFormat=new TimeColFormat();
    return timeColFormat;
  }
}
