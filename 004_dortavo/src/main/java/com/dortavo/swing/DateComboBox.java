/*
 * Date entry combo box: an editable text field checked by a DateDocument in one of three formats,
 * with a calendar month panel as its popup. The text in the field is the only stored value. The
 * getters parse it, the setters write formatted text back, and dateType decides how that text is
 * padded or cut.
 */
package com.dortavo.swing;

import com.dortavo.pub.TSwingUtil;
import com.dortavo.swing.calendar.DateDocument;
import com.dortavo.swing.calendar.MonthPanel;

import java.awt.Dimension;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * <p>
 * Description: 日期显示控件 默认为日期输入格式
 * 调用initDateStyle()、initTimestampStyle()或initFullTimestampStyle()切换为:
 * yyyy-mm-dd、yyyy-mm-dd hh:mm 或 yyyy-mm-dd hh:mm:ss
 * </p>
 */
@SuppressWarnings("serial")
public class DateComboBox extends TComboBox {
	protected static final int DATE_TYPE_DATE=1;
	protected static final int DATE_TYPE_TIMESTAMP=2;
	protected static final int DATE_TYPE_TIMESTAMP_FULL=3;
	/**
	 * Read by the getters, the setters and the string conversion in init to decide padding and
	 * truncation.
	 */
	protected int dateType=DATE_TYPE_DATE;
	public DateComboBox() {
		super(null);
		
		paPopupPanel = new DatePopupPanel();
		setPopupPanel(paPopupPanel);
		this.setEditable(true);
		initDateStyle();
	}
	/**
	 * Listeners attach to the current DateDocument, and each init*Style call installs a new one,
	 * so call the style method before adding listeners.
	 */
	public void addInputInvalidListener(InputInvalidListener l){
		if(getEditor().getDocument() instanceof DateDocument){
			((DateDocument)getEditor().getDocument()).addInputInvalidListener(l);
		}
	}

	public void clearInputInvalidListener(){
		if(getEditor().getDocument() instanceof DateDocument){
			((DateDocument)getEditor().getDocument()).clearInputInvalidListener();
		}
	}
	
	@Override
	protected void init(){
		setObjectToString(new TComboBox.ObjectToString() {
			@Override
			public String getString(Object obj) {
				if(obj==null){
					return "";
				}
				if(obj instanceof java.sql.Date){
					// A java.sql.Date carries no time, so the time part is taken from the text now
					// in the field: everything after its first 10 characters.
					String s=edValue.getText();
					if(s.length()>10){
						s=s.substring(10);
					}
					if(dateType==DATE_TYPE_DATE){
						s="";
					}
					else if(dateType==DATE_TYPE_TIMESTAMP){
						// The suffix is kept only if it has the length of " hh:mm" (6); a field
						// holding just a date keeps all 10 characters, fails the check and gets "
						// 00:00".
						if(s.length()!=6){
							s=" 00:00";
						}
					}
					else{
						if(s.length()!=9){
							s=" 00:00:00";
						}
					}
					return obj+s;
				}
				return obj.toString();
			}
			
		});
	}
	public void initDateStyle(){
		edValue.setDocument(new DateDocument(edValue,new SimpleDateFormat(
		"yyyy-MM-dd")));
		// The preferred width grows with the pattern: 68 pixels here, 103 with minutes and 121
		// with seconds.
		edValue.setPreferredSize(new Dimension(68,21));
		dateType=DATE_TYPE_DATE;
		edValue.setToolTipText("日期格式:yyyy-mm-dd");
	}
	public void initTimestampStyle(){
		edValue.setDocument(new DateDocument(edValue,new SimpleDateFormat(
		"yyyy-MM-dd HH:mm")));
		edValue.setPreferredSize(new Dimension(103,21));
		dateType=DATE_TYPE_TIMESTAMP;
		edValue.setToolTipText("时间格式:yyyy-mm-dd hh:mm");
	}
	public void initFullTimestampStyle(){
		edValue.setDocument(new DateDocument(edValue,new SimpleDateFormat(
		"yyyy-MM-dd HH:mm:ss")));
		edValue.setPreferredSize(new Dimension(121,21));
		dateType=DATE_TYPE_TIMESTAMP_FULL;
		edValue.setToolTipText("时间格式:yyyy-mm-dd hh:mm:ss");
	}
	
	
	protected Object getSelectedValue(){
		return edValue.getText();
	}
	
	public void initCurrentTime(){
		this.setTimestamp(new Timestamp(System.currentTimeMillis()));
	}
	
	public Object getValue(){
		// Date style returns a java.sql.Date; both timestamp styles return a Timestamp.
		if(dateType==DATE_TYPE_DATE){
			return getDate();
		}
		else{
			return getTimestamp();
		}
	}
	public java.sql.Date getDate() {
		String str = edValue.getText();
		if (str == null)
			return null;
		if ("".equals(str))
			return null;
		// Only the first 10 characters, the date part, are parsed; java.sql.Date.valueOf throws
		// IllegalArgumentException on a malformed date.
		if (str.length() > 10) {
			str = str.substring(0,10);
		}
		return java.sql.Date.valueOf(str);
	}
	
	public void setDate(java.sql.Date date){
		if(date==null){
			edValue.setText("");
			return;
		}
		String str=date.toString();
		if(dateType==DATE_TYPE_TIMESTAMP){
			str+=" 00:00";
		}
		else if(dateType==DATE_TYPE_TIMESTAMP_FULL){
			str+=" 00:00:00";
		}
		edValue.setText(str);
	}
	public Timestamp getTimestamp() {
		String str = edValue.getText();
		if ("".equals(str))
			return null;
		// Text is padded to the full yyyy-mm-dd hh:mm:ss form that Timestamp.valueOf needs: date
		// style adds " 00:00:00" and minute style adds ":00".
		if(dateType==DATE_TYPE_DATE){
			str+=" 00:00:00";
		}
		else if(dateType==DATE_TYPE_TIMESTAMP){
			str+=":00";
		}
		return Timestamp.valueOf(str);
	}
	
	public Timestamp getStartTimestamp() {
		return this.getTimestamp();
	}

	public Timestamp getEndTimestamp() {
		String str = edValue.getText();
		if ("".equals(str))
			return null;
		// Same padding as getTimestamp, but up to the last second: date style adds " 23:59:59" and
		// minute style adds ":59".
		if(dateType==DATE_TYPE_DATE){
			str+=" 23:59:59";
		}
		else if(dateType==DATE_TYPE_TIMESTAMP){
			str+=":59";
		}
		return Timestamp.valueOf(str);
	}

	public void setStartTimestamp(Timestamp ts) {
		if(ts==null){
			edValue.setText("");
			return;
		}
		// Only the date part of the timestamp is kept, and its time is replaced by the start of
		// the day.
		String str = ts.toString().substring(0,10);
		if(dateType==DATE_TYPE_TIMESTAMP){
			str+=" 00:00";
		}
		else if(dateType==DATE_TYPE_TIMESTAMP_FULL){
			str+=" 00:00:00";
		}
		edValue.setText(str);
	}

	public void setEndTimestamp(Timestamp ts) {
		if(ts==null){
			edValue.setText("");
			return;
		}
		// The time is replaced by the end of the day, down to the minute or the second that the
		// style shows.
		String str = ts.toString().substring(0,10);
		if(dateType==DATE_TYPE_TIMESTAMP){
			str+=" 23:59";
		}
		else if(dateType==DATE_TYPE_TIMESTAMP_FULL){
			str+=" 23:59:59";
		}
		edValue.setText(str);
	}
	
	public void setTimestamp(Timestamp ts){
		if(ts==null){
			edValue.setText("");
			return;
		}
		// Timestamp.toString gives yyyy-mm-dd hh:mm:ss.f..., so cutting at 10, 16 or 19 characters
		// keeps the date, the minutes or the seconds.
		String str = ts.toString();
		if(dateType==DATE_TYPE_DATE){
			str=str.substring(0,10);
		}
		else if(dateType==DATE_TYPE_TIMESTAMP){
			str=str.substring(0,16);
		}
		else{
			str=str.substring(0,19);
		}
		edValue.setText(str);
	}	
	class DatePopupPanel extends MonthPanel implements PopupPanel {
		@Override
		public void init() {
		}
	
		@Override
		public boolean isInit() {
			// 以下判断popup是否已经初始化过
			return true;
		}
		@Override
		public void setSelectedValue(Object value){
			if(value==null){
				setSelectedDate(null);
			}
			else if(value instanceof String){
				String str=(String)value;
				// Strings shorter than 10 characters, or with a date part that cannot be parsed,
				// clear the calendar selection instead of throwing.
				if(str.length()>=10){
					try{
					setSelectedDate(Date.valueOf(str.substring(0,10)));
					}
					catch(IllegalArgumentException ex){
						setSelectedDate(null);
					}
				}
				else{
					setSelectedDate(null);
				}
			}
			else if(value instanceof java.util.Date){
				setSelectedDate((java.util.Date)value);
			}
			else{
				setSelectedDate(null);
			}
		}
		@Override
		public Object getSelectedValue(){
			java.util.Date date=getSelectedDate();
			if(date==null){
				return null;
			}
			// The calendar's java.util.Date is converted to java.sql.Date, which matches the case
			// handled by the string conversion in init.
			return new Date(date.getTime());
		}
	}
	
	public void setText(String strDate){
		this.getEditor().setText(strDate);
	}
	
	public static void main(String[] args){
		final JPanel pa=new JPanel();
		final InputInvalidListener l=new InputInvalidListener(){
			@Override
			public void invalid(int offs, String str, String msg) {
				JOptionPane.showMessageDialog(pa,"您输入的字符是:"+str+"\n"+msg,"字符输入非法",JOptionPane.WARNING_MESSAGE);
			}
		};
		DateComboBox cbDate=new DateComboBox();
		pa.add(cbDate);
		cbDate.addInputInvalidListener(l);
		cbDate=new DateComboBox();
		cbDate.initTimestampStyle();
		cbDate.initCurrentTime();
		cbDate.addInputInvalidListener(l);
		pa.add(cbDate);
		cbDate=new DateComboBox();
		cbDate.initFullTimestampStyle();
		cbDate.initCurrentTime();
		pa.add(cbDate);
		TSwingUtil.showFrame(pa,"日期测试");
	}
}
