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

      if(v==null) return null;
      String s=(String)v;
      String yy=s.substring(1,2);
      String mm=s.substring(3,2);
      String dd=s.substring(5,2);
      if(yy==null||mm==null||dd==null) return null;
      return "20"+yy+"-"+mm+"-"+dd;
    }
  };
  class TimeColFormat extends ColFormatBase {
    public String format(Object v)
    {
      if(v==null) return null;
      if(!(v instanceof Time)) return v.toString();

      String s=(String)v;
      String hh=s.substring(1,2);
      String mm=s.substring(3,2);
      String ss=s.substring(5,2);
      if(hh==null||mm==null||ss==null) return null;
      return hh+":"+mm+":"+ss;
    }
  };
  static final String dateDeliChar="-";
  static final String timeDeliChar=":";
  DateColFormat dateColFormat =null;
  TimeColFormat timeColFormat =null;
  public ColFormatBase(){
      dateColFormat=new DateColFormat();
      timeColFormat=new TimeColFormat();
  }
  public ColFormatBase getDateColFormat(){
    return dateColFormat;
  }
  public ColFormatBase getTimeColFormat(){
    return timeColFormat;
  }
}
