/*
 * Binds Data rows to charts and stores: per-index double and integer providers, a name provider
 * and a name key.
 */
package eb.gwt.gxt3.chart;

import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.ModelKeyProvider;

/**
 * @ClassName: DataPropertyAccess
 * @Description: 数据属性访问
 */
public interface DataPropertyAccess {

	ValueProvider<Data, Double> data(int index);

	ValueProvider<Data, Integer> intData(int index);

	ValueProvider<Data, String> name();

	ModelKeyProvider<Data> nameKey();
}
