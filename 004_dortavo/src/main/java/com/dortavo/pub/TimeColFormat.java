/*
 * Converts times between a four-character compact form and text with a colon, and checks whether a
 * string parses as a time.
 */
package com.dortavo.pub;

import java.sql.Time;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeColFormat implements IFormatBase{
	static final String timeDeliChar =":";

	public static String formatTime(Object v){
		if (v == null)
			return null;
		// v must be a String, and only four-character input is accepted.
		String s = (String) v;
		if (s.length() != 4)
			return null;
		String hh=s.substring(0, 2);
		String mm=s.substring(2, 4);
		if (hh == null || mm == null)
			return null;
		// The hour is checked as a string from 00 to 23 and the minute from 00 to 59, so "0930"
		// gives "09:30" and "2400" gives null.
		if ("00".compareTo(hh) <= 0 && "24".compareTo(hh) >0){
			if ("00".compareTo(mm) <= 0 && "60".compareTo(mm) >0)
				return hh+":"+mm;
			else return null;
		}else return null;
	}
	public static String unformatTime(Object v){
		if (v == null)
			return null;
		String s = null;
		if (v instanceof Time) {
			// A Time is formatted with TPub.myDateFormatter, and characters 11 to 15 of that text
			// are kept.
			s = TPub.myDateFormatter.format((java.util.Date) v);
			if (s != null)
				s = s.substring(11, 16);
		} else if (v instanceof String)
			s = (String) v;
		else
			s = null;
		if (s == null)
			return null;
		// Drops the character at index 2, so "09:30" becomes "0930"; input shorter than five
		// characters throws.
		String mm=s.substring(0, 2);
		String ss=s.substring(3, 5);
		return mm+ss;
	}
	@Override
	public String format(Object v) {
		return formatTime(v);
	}

	public String unformat(Object v) {
		return unformatTime(v);
	}
	public static boolean isTime(Object v){
		if(v==null) return false;
		try{
			if(!(v instanceof String)) return false;
			// The pattern is lenient by default and parsing ends after a match, so trailing text
			// does not make the check fail.
			SimpleDateFormat df=new SimpleDateFormat("mm:ss");
			ParsePosition pos=new ParsePosition(0);
			java.util.Date dd=df.parse((String)v,pos);
			if(dd!=null) return true;
			else return false;
		}catch(Exception e){
			return false;
		}
	}	

}
