/*
 * Editor adapter that binds a combo box of V values to a K-typed property through the given
 * converter.
 */
package eb.gwt.gxt3.ui;

import com.sencha.gxt.data.shared.Converter;
import com.sencha.gxt.widget.core.client.form.ComboBox;
import com.sencha.gxt.widget.core.client.form.ConverterEditorAdapter;

public class ComboBoxEditorAdapter<K,V> extends ConverterEditorAdapter<K, V, ComboBox<V>> {

	public ComboBoxEditorAdapter(ComboBox<V> cb, Converter<K, V> cc) {
		super(cb, cc);
	}
}
