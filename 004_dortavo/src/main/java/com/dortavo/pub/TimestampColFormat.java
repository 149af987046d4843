/*
 * Converts timestamps between a compact form and display text. The compact form is a six-character
 * date, optionally followed by a space and a four-character time. Dates go through DateColFormat
 * and times through TimeColFormat, and if either check fails the whole result is null.
 */
package com.dortavo.pub;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampColFormat implements IFormatBase {
	static final String dateDeliChar = "-";
	static final String timeDeliChar = ":";

	public static String formatTimestamp(Object v) {
		if (v == null)
			return null;
		if (v instanceof Timestamp)
			return v.toString();
		// A value that is neither null nor a Timestamp must be a String; text of 19 characters
		// counts as already formatted.
		String s = (String) v;
		if (s.length() == 19)
			return s;
		// A bare six-character date gets a midnight time.
		if (s.length() == 6) {
			String ss = DateColFormat.formatDate(s);
			if (ss == null)
				return null;
			else
				return ss + " 00:00:00";
		}
		// Other input must be six date characters, a space and four time characters, and anything
		// after index 10 is ignored; a time part of "0930" ends as " 09:30:00".
		if (s.length() < 11)
			return null;
		if (s.charAt(6) != ' ')
			return null;
		String dd = s.substring(0, 6);
		String tt = s.substring(7, 11);
		if (dd == null || tt == null)
			return null;
		// is date ok?
		String ss1 = DateColFormat.formatDate(dd);
		if (ss1 == null)
			return null;
		// is time ok?
		String ss2 = TimeColFormat.formatTime(tt);
		if (ss2 == null)
			return null;
		return ss1 + " " + ss2 + ":00";
	}

	public static String unformatTimestamp(Object v) {
		if (v == null)
			return null;
		String s = null;
		if (v instanceof Timestamp)
			s = TPub.myTimestampFormatter.format((Timestamp) v);
		else if (v instanceof String)
			s = (String) v;
		else
			s = null;
		if (s == null)
			return null;
		if (s.length() == 6)
			return s;
		if (s.length() < 16)
			return null;
		// Characters 0 to 9 hold the date and 11 to 15 the time, so a time of "09:30" adds "0930".
		String ss1 = DateColFormat.unformatDate(s.substring(0, 10));
		if (ss1 == null)
			return null;
		// is time ok?
		String ss2 = TimeColFormat.unformatTime(s.substring(11, 16));
		if (ss2 == null)
			return null;
		return ss1 + ss2;
	}

	public static String convertDate(String s) {
		if (s == null)
			return null;
		// Ten-character input is made compact and six-character input is expanded; any other
		// length gives null.
		if (s.length() == 10)
			return DateColFormat.unformatDate(s);
		else if (s.length() == 6)
			return formatTimestamp(s);
		else
			return null;
	}

	@Override
	public String format(Object v) {
		return formatTimestamp(v);
	}

	public String unformat(Object v) {
		return unformatTimestamp(v);
	}
	/**
	 * Checks only that a valid "yyyy-MM-dd" date prefix parses, and trailing text still passes.
	 */
	public static boolean isDate(Object v){
		if(v==null) return false;
		try{
			if(!(v instanceof String)) return false;
			SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
			// Strict parsing rejects out-of-range fields such as month 13.
			df.setLenient(false);
			ParsePosition pos=new ParsePosition(0);
			java.util.Date dd=df.parse((String)v,pos);
			if(dd!=null) return true;
			else return false;
		}catch(Exception e){
			return false;
		}
	}
}
