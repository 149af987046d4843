/*
 * Form field that edits a timestamp as a date picker plus a time combo, and exchanges the value
 * either as a java.sql.Timestamp or as its string form. setTimestamp and getTimestamp convert
 * between the two editors and the Timestamp. The String setValue/getValue overrides parse and
 * format through them. Date style hides the time editor and makes getTimestamp return midnight.
 */
package eb.gwt.gxt2.ui;

import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.DateField;
import com.extjs.gxt.ui.client.widget.form.DateTimePropertyEditor;
import com.extjs.gxt.ui.client.widget.form.MultiField;
import com.extjs.gxt.ui.client.widget.form.Time;
import com.extjs.gxt.ui.client.widget.form.TimeField;
import com.google.gwt.i18n.client.DateTimeFormat;

import java.sql.Timestamp;
import java.util.Date;

public class TimestampField extends MultiField<String> {

	private DateField edRq;
	private TimeField edSj;
	/**
	 * When true, the time editor is ignored and the time part is always 00:00:00.0.
	 */
	private boolean isDateStyle;

	public TimestampField() {
		super();
		init();
	}

	private void init() {
		isDateStyle = false;
		edRq = new DateField();
		DateTimeFormat fmRq = DateTimeFormat.getFormat("yyyy-MM-dd");
		edRq.setPropertyEditor(new DateTimePropertyEditor(fmRq));
		edRq.setWidth("102px");
		edSj = new TimeField();
		edSj.setTriggerAction(ComboBox.TriggerAction.ALL);
		DateTimeFormat fmSj = DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.HOUR24_MINUTE);
		edSj.setFormat(fmSj);
		edSj.setWidth("88px");
		// Offers time entries every 5 minutes; setSjIncrement changes the step.
		edSj.setIncrement(5);
		add(edRq);
		add(edSj);
	}
	
	public void setTimestamp(Timestamp ts) {
		if (ts == null) {
			edRq.setValue(null);
			edSj.setValue(null);
		} else {
			edRq.setValue(ts);
			// Selects the listed time entry matching ts. With the 5 minute step, times between
			// entries get their own time value.
			Time t = edSj.findModel(ts);
			if (t == null) {
				t = new Time(ts, edSj.getFormat().format(ts));
			}
			edSj.setValue(t);
		}
	}
	
	public Timestamp getTimestamp() {
		// An empty date yields null whatever the time editor holds.
		Date d = edRq.getValue();
		if (d == null) {
			return null;
		}
		DateTimeFormat f = DateTimeFormat.getFormat("yyyy-MM-dd");
		String s = f.format(d);
		Time t = edSj.getValue();
		if (isDateStyle || t == null) {
			s += " 00:00:00.0";
		} else {
			// Builds "yyyy-MM-dd h:m:00.0" from the selected hour and minutes, so seconds and
			// fractions are always zero before Timestamp.valueOf parses the text.
			s += " " + t.getHour() + ":" + t.getMinutes() + ":00.0";
		}
		return Timestamp.valueOf(s);
	}

	public void setDateStyle() {
		isDateStyle = true;
		edSj.setVisible(false);
	}

	public void setTimestampStyle() {
		isDateStyle = false;
		edSj.setVisible(true);
	}

	public void setSjIncrement(int inc) {
		edSj.setIncrement(inc);
	}
	
	public void setValue(Timestamp ts) {
		setTimestamp(ts);
	}

	@Override
	public void setValue(String s) {
		Timestamp ts = null;
		// Null or empty text clears both editors. Any other text must be in Timestamp.valueOf
		// format, or that call throws IllegalArgumentException.
		if (s != null && !"".equals(s)) {
			ts = Timestamp.valueOf(s);
		}
		setTimestamp(ts);
	}

	@Override
	public String getValue() {
		Timestamp ts = getTimestamp();
		return ts == null ? null : ts.toString();
	}

}
