/*
 * A yyyy-MM-dd date field that turns its value into one SQL condition on the field name, using the
 * comparison chosen at construction.
 */
package eb.gwt.gxt3.ui;

import com.google.gwt.i18n.shared.DateTimeFormat;
import com.sencha.gxt.widget.core.client.form.DateField;
import com.sencha.gxt.widget.core.client.form.DateTimePropertyEditor;

import eb.dao.FindSqlParam;

import java.sql.Date;

public class MyDateField extends DateField {
	private String sqlOper;
	private LogicOper logicOper;
	private long diff;

	public enum LogicOper {
		GT, GTE, EQUALS, LT, LTE;
	}

	public MyDateField(LogicOper loginOper) {
		super(new DateTimePropertyEditor(DateTimeFormat
				.getFormat("yyyy-MM-dd")));

		this.logicOper = loginOper;
	}

	private void init() {
		diff = 0;
		if (logicOper == LogicOper.GT) {
			sqlOper = ">";
		} else if (logicOper == LogicOper.GTE) {
			sqlOper = ">=";
		} else if (logicOper == LogicOper.EQUALS) {
			sqlOper = "=";
		} else if (logicOper == LogicOper.LT) {
			sqlOper = "<";
		} else if (logicOper == LogicOper.LTE) {
			sqlOper = "<=";
			// For <= the bound moves one day later: a value of T ms is sent as T + 86,400,000, so
			// times within the chosen day still match.
			diff = 24 * 3600 * 1000l;
		}
	}

	public FindSqlParam genSqlParam() {
		FindSqlParam ret = null;
		if (getValue() != null) {
			// Recomputed on every call; the constructor only stores the operator.
			init();
			ret = new FindSqlParam(getName() + sqlOper + "?", new Date(
					getValue().getTime() + diff));
		}
		return ret;
	}
}
