/*
 * Turns one form field's current value into a single SQL condition with one bound parameter. It
 * returns null when the field has no name or no value, so the condition can be skipped. The
 * field's runtime class picks the rule: text fields allow wildcard matching; number fields, combo
 * boxes, tree combos and other fields compare by equality; date fields build their own parameter.
 */
package eb.gwt.gxt3.grid;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.widget.core.client.form.ComboBox;
import com.sencha.gxt.widget.core.client.form.Field;
import com.sencha.gxt.widget.core.client.form.NumberField;
import com.sencha.gxt.widget.core.client.form.TextField;

import eb.cache.CacheValue;
import eb.dao.FindSqlParam;
import eb.gwt.gxt3.tree.TreeComboBox;
import eb.gwt.gxt3.tree.model.TreeModel;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.gxt3.ui.MyDateField;
import eb.gwt.gxt3.ui.QueryWidget;

import java.io.Serializable;

/**
 * 表字段的简单查询构件
 */
public class FieldQueryWdiget implements QueryWidget {

	private Field<?> field;


	public FieldQueryWdiget(Field<?> field) {
		this.field = field;
	}


	public Widget asWidget() {
		return field;
	}


	@SuppressWarnings({ "unchecked", "rawtypes" })
	public FindSqlParam genFindSqlParam() {
		// The trimmed name goes verbatim into the condition text as the column.
		String fieldName = field.getName();
		fieldName = fieldName == null ? null : fieldName.trim();
		if (fieldName == null || "".equals(fieldName)) {
			GWT.log("field.getName()为空! 忽略该查询条件！");
			return null;
		}

		// 先提交正在编辑的值，再读取field.getValue()
		field.finishEditing();
		if (field instanceof TextField) {
			TextField f = (TextField) field;
			String val = f.getValue();
			if (val == null || "".equals(val))
				return null;
			// Trimming happens after the empty check, so a value of only spaces produces an
			// equality test against the empty string.
			val = val.trim();
			// A leading or trailing * becomes %: "*abc" gives "like ?" with "%abc", and "ab*"
			// gives "ab%". A * inside the value is left unchanged.
			if (val.startsWith("*") || val.endsWith("*")) { // 查询值以*开头或结尾时使用模糊查询
				if (val.startsWith("*")) {
					val = "%" + val.substring(1);
				}
				if (val.endsWith("*")) {
					val = val.substring(0, val.length() - 1) + "%";
				}
				return new FindSqlParam(fieldName + " like ?", val);
			} else {
				return new FindSqlParam(fieldName + " = ?", val);
			}
		} else if (field instanceof NumberField) {
			NumberField<?> f = (NumberField) field;
			Number val = (Number) f.getValue();
			if (val != null) {
				return new FindSqlParam(fieldName + " = ?", val);
			} else {
				return null;
			}
		} else if (field instanceof ComboBox) {
			ComboBox<?> cb = (ComboBox) field;
			Object obj = cb.getValue();
			if (obj != null) {
				// Only CacheValue selections are supported, compared by their key. Any other value
				// shows an alert and drops the condition.
				if (obj instanceof CacheValue) {
					CacheValue cv = (CacheValue) obj;
					// 这里可能不是Serializable而导致使用时抛出异常，外部使用时请检查
					return new FindSqlParam(fieldName + "=?", (Serializable) cv.getValueKey());
				} else {
					DialogUtils.showAlertDialog("提示信息", "不支持的ComboBox值:" + obj, null);
					return null;
				}
			} else {
				return null;
			}
		} else if ((Object) field instanceof MyDateField) { // 其它类型也可考虑像这样针对特定类型进行处理
			// Date fields build the whole FindSqlParam themselves, including the column part.
			MyDateField df = (MyDateField) (Object) field;
			return df.genSqlParam();
		} else if ((Object) field instanceof TreeComboBox) {
			TreeComboBox<?> cb = (TreeComboBox) (Object) field;
			TreeModel obj = (TreeModel) cb.getValue();
			if (obj != null) {
				// Tree selections compare the column with the selected node's id.
				return new FindSqlParam(fieldName + "=?", obj.getId());
			} else {
				return null;
			}
		} else {
			// Any other field's value is used as-is and must be Serializable, or the cast throws
			// ClassCastException.
			Object val = field.getValue();
			if (val != null) {
				Serializable key = (Serializable) val;
				return new FindSqlParam(fieldName + " = ?", key);
			} else {
				return null;
			}
		}
	}
}
