/*
 * Turns a cell value into timestamp text at minute, second or millisecond precision, with or
 * without the year. Date and Long values are formatted with shared static SimpleDateFormat
 * patterns, while any other value is converted with toString and cut by character position,
 * assuming a "yyyy-MM-dd HH:mm:ss..." layout. The precision comes from the constructor and the
 * year flag from setHasYear.
 */
package com.dortavo.swing.table;

import com.dortavo.swing.ColorTableCellRenderer;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *	Renders a java.sql.Timestamps in a JTable cell.
 */
public class TimestampCellRenderer extends ColorTableCellRenderer
{
    /**
     * Precision codes 0, 1 and 2; any other code makes Date values print through Date.toString and
     * leaves strings uncut apart from removing the year.
     */
    public final static int TYPE_MM = 0;
    public final static int TYPE_SS = TYPE_MM+1;
    public final static int TYPE_MS = TYPE_SS+1;
    private final static SimpleDateFormat DF_MM  = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private final static SimpleDateFormat DF_SS  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final static SimpleDateFormat DF_MS  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private final static SimpleDateFormat DF_MM_NY  = new SimpleDateFormat("MM-dd HH:mm");
    private final static SimpleDateFormat DF_SS_NY  = new SimpleDateFormat("MM-dd HH:mm:ss");
    private final static SimpleDateFormat DF_MS_NY  = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    private int type = TYPE_MM;
    private boolean hasYear = true;
	public TimestampCellRenderer()
	{    	
    	this(TYPE_MM);
	}
	public TimestampCellRenderer(int type)
	{    	
		this.type = type;
	}

    public void setHasYear(boolean hasYear)
    {
        this.hasYear = hasYear;
    }

	protected String valueToText(Object value)
	{
	    if (value == null) return "";
        if (value instanceof Date || value instanceof Long){
            Date d;
            if(value instanceof Date){
                d = (Date)value;
            } else {
                // A Long is read as epoch milliseconds and wrapped in a Timestamp so it shares the
                // Date formatting path.
                d = new Timestamp((Long)value);
            }
            if(type== TYPE_MM){
                return hasYear?DF_MM.format(d):DF_MM_NY.format(d);
            } else if (type== TYPE_SS){
                return hasYear?DF_SS.format(d):DF_SS_NY.format(d);
            } else if (type== TYPE_MS) {
                return hasYear?DF_MS.format(d):DF_MS_NY.format(d);
            } else {
                return d.toString();
            }
        }
		// Positions 0 to 15 hold "yyyy-MM-dd HH:mm" and 0 to 18 add ":ss"; starting at 5 drops the
		// "yyyy-" prefix. A string shorter than the needed length is returned whole.
		String str = value.toString();
		int len = str.length();
		if(type==TYPE_MM){
            if(len >= 16) {
            return hasYear?str.substring(0,16):str.substring(5,16);
            }
        } else if(type==TYPE_SS){
            if(len >= 19){
                return hasYear?str.substring(0,19):str.substring(5,19);
            }
        } else {
           // Millisecond precision and unknown codes keep the whole tail, only removing the first
           // five characters when the year is hidden.
           if(!hasYear&&len >= 5){
               str = str.substring(5);
           }
        }
		return str;
	}

}
