/*
 * Converts dates between six-character yyMMdd and ten-character yyyy-MM-dd text. convertDate picks
 * the direction from the length. formatDate checks the month and day ranges and Date.valueOf,
 * while unformatDate checks by parsing with TPub.myDateFormatter. isDate applies a strict
 * yyyy-MM-dd check of its own.
 */
package com.dortavo.pub;

import java.sql.Date;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class DateColFormat implements IFormatBase
{
  public DateColFormat()
  {
  }
  static final String dateDeliChar="-";
  public static String formatDate(Object v){
    if(v==null) return null;
    // A java.sql.Date's toString is already in yyyy-mm-dd form.
    if(v instanceof Date) return v.toString();

    String s = (String)v;
    // Any ten-character string is returned as-is, without validation.
    if(s.length()==10) return s;

    if(s.length()!=6) return null;
    String yy=s.substring(0,2);
    String mm=s.substring(2,4);
    String dd=s.substring(4,6);
    if(yy==null||mm==null||dd==null) return null;
    // Plain string comparison works because both parts are exactly two characters. "13" fails the
    // month check and "00" fails the day check.
    if("00".compareTo(mm)>=0||"12".compareTo(mm)<0) return null; //判断月份
    if("00".compareTo(dd)>=0||"31".compareTo(dd)<0) return null; //判断日期
    String ss = "20"+yy+"-"+mm+"-"+dd;
    try{
      // Catches text that passes the range checks but is not numeric, for example "24031a", whose
      // day "1a" sorts between "00" and "31".
      Date.valueOf(ss);
    }catch(Exception e){
      return null;
    }
    return ss;
  }
  public static String unformatDate(Object v){
    if(v==null) return null;
    String s=null;
    if(v instanceof Date) s=TPub.myDateFormatter.format((java.util.Date)v);
    else if(v instanceof String) s=(String)v;
    else s=null;
    if(s==null) return null;
    if(s.length()==6) return s;
    if(s.length()!=10) return null;
    try{
      TPub.myDateFormatter.parse(s);
    }catch(Exception e){
      return null;
    }
    // The century is dropped: "2024-03-15" yields "24" + "03" + "15" = "240315".
    String yy=s.substring(2,4);
    String mm=s.substring(5,7);
    String dd=s.substring(8,10);
    return yy+mm+dd;
  }
  public static String convertDate(String s){
    if(s==null) return null;
    // For example, "2024-03-15" becomes "240315" and "240315" becomes "2024-03-15". Any other
    // length gives null.
    if(s.length()==10) return unformatDate(s);
    if(s.length()==6) return formatDate(s);
    return null;
  }
  public String format(Object v)
  {
    return formatDate(v);
  }

  public String unformat(Object v){
    return unformatDate(v);
  }
  public static boolean isDate(Object v){
    if(v==null) return false;
    try{
      if(!(v instanceof String)) return false;
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
      // Non-lenient parsing rejects impossible dates such as "2024-02-30". The position check
      // below also rejects trailing text, such as "2024-03-15x".
      df.setLenient(false);
      ParsePosition pos = new ParsePosition(0);
      java.util.Date dd = df.parse((String)v, pos);
      if(dd!=null && pos.getIndex()==((String)v).length()) return true;
      else return false;
    }catch(Exception e){
      return false;
    }
  }
}
