/*
 * Helpers that configure GXT combo boxes over plain ModelData, where each entry holds a key under
 * "value" and a label under "label", and that select or read that key back. An entry built by
 * getAllModelData carries a sentinel key meaning no particular choice. getSelectedValue turns that
 * sentinel into null, while isSelectAll detects it.
 */
package eb.gwt.gxt2;

import com.extjs.gxt.ui.client.data.BaseModelData;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.form.ComboBox;

public class ComboBoxUtils {
	public static final String VALUE_FIELD = "value";
	public static final String DISPLAY_FIELD = "label";
	public static final String ALL_VALUE_FIELD = "__ALL__";
	public static final String ALL_DISPLAY_FIELD = "--请选择--";

	public static void setOnlySelected(ComboBox<ModelData> cb) {
		// Showing the full list on trigger click, forbidding typed text and forcing selection
		// means the user can only pick an existing store entry.
		cb.setTriggerAction(ComboBox.TriggerAction.ALL);
		cb.setEditable(false);
		cb.setForceSelection(true);
	}

	public static void initComboBox(ComboBox<ModelData> cb, boolean isOnlySelected) {
		cb.setValueField(VALUE_FIELD);
		cb.setDisplayField(DISPLAY_FIELD);
		if (isOnlySelected) {
			ComboBoxUtils.setOnlySelected(cb);
		}
	}

	public static ModelData getModelData(Object key, Object displayName) {
		ModelData md = new BaseModelData();
		md.set(VALUE_FIELD, key);
		md.set(DISPLAY_FIELD, displayName);
		return md;
	}

	/**
	 * Scans the store in order and selects the first entry whose key equals value. It returns
	 * false and leaves the selection unchanged when nothing matches. value must not be null,
	 * because equals is called on it.
	 */
	public static boolean setValue(ComboBox<ModelData> cb, Object value) {
		boolean hasSet = false;

		ListStore<ModelData> store = cb.getStore();
		int num = store.getCount();
		for (int i = 0; i < num; i++) {
			ModelData md = store.getAt(i);
			if (value.equals(md.get(VALUE_FIELD))) {
				cb.setValue(md);
				hasSet = true;
				break;
			}
		}

		return hasSet;
	}
	
	public static boolean setSelectAll(ComboBox<ModelData> cb) {
		return setValue(cb,ALL_VALUE_FIELD);
	}
	
	public static Object getSelectedValue(ComboBox<ModelData> cb) {
		ModelData md = cb.getValue();
		if (md == null) {
			return null;
		}else {
			Object value = md.get(VALUE_FIELD);
			// No selection and the sentinel entry both come back as null, so callers cannot tell
			// them apart through this method.
			if (isAllValue(value)) {
				return null;
			}else {
				return value;
			}
			
		}
	}
	
	public static ModelData getAllModelData() {
		return getModelData(ALL_VALUE_FIELD,ALL_DISPLAY_FIELD);
	}
	
	/**
	 * Reads the raw model value, because getSelectedValue already turns the sentinel into null.
	 */
	public static boolean isSelectAll(ComboBox<ModelData> cb) {
		ModelData md = cb.getValue();
		return md != null && isAllValue(md.get(VALUE_FIELD));
	}
	
	public static boolean isAllValue(Object value) {
		return ALL_VALUE_FIELD.equals(value);
	}
}
