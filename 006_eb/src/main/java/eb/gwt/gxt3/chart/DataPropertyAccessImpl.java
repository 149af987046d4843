/*
 * Creates providers lazily and keeps them, so repeated requests return the same instance; chart
 * code relies on this when it matches a series field by identity. Double and integer providers are
 * held in lists in the order they were first created. The name provider and the key provider are
 * single shared instances.
 */
package eb.gwt.gxt3.chart;

import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.ModelKeyProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: DataPropertyAccessImpl
 * @Description: 数据属性访问实现类
 */
public class DataPropertyAccessImpl implements DataPropertyAccess {

	private List<ValueProvider<Data, Double>> dblVpList;

	private List<ValueProvider<Data, Integer>> intVpList;

	private ValueProvider<Data, String> nameVp;

	private ModelKeyProvider<Data> mkp;

	@Override
	public ValueProvider<Data, Double> data(final int index) {
		if (dblVpList == null) {
			dblVpList = new ArrayList<ValueProvider<Data, Double>>();
		}
		// An index below the list size returns the stored provider; otherwise a new provider is
		// appended, so indices must be requested starting from 0 for list position to match index.
		if (dblVpList.size() > index) {
			return dblVpList.get(index);
		}
		ValueProvider<Data, Double> vp = new ValueProvider<Data, Double>() {
			private Data data;

			@Override
			public Double getValue(Data object) {
				return object.getData(index);
			}

			@Override
			public void setValue(Data object, Double value) {
				// setValue only records the row, so that getPath can return its name; it changes
				// no data.
				data = object;
			}

			@Override
			public String getPath() {
				return data != null ? data.getName() : null;
			}
		};
		dblVpList.add(vp);
		return vp;
	}

	@Override
	public ValueProvider<Data, Integer> intData(final int index) {
		if (intVpList == null) {
			intVpList = new ArrayList<ValueProvider<Data, Integer>>();
		}
		if (intVpList.size() > index) {
			return intVpList.get(index);
		}
		ValueProvider<Data, Integer> vp = new ValueProvider<Data, Integer>() {
			private Data data;

			@Override
			public Integer getValue(Data object) {
				return object.getIntData(index);
			}

			@Override
			public void setValue(Data object, Integer value) {
				data = object;
			}

			@Override
			public String getPath() {
				return data != null ? data.getName() : null;
			}
		};
		intVpList.add(vp);
		return vp;
	}

	@Override
	public ValueProvider<Data, String> name() {
		if (nameVp == null) {
			nameVp = new ValueProvider<Data, String>() {
				private Data data;

				@Override
				public String getValue(Data object) {
					return object.getName();
				}

				@Override
				public void setValue(Data object, String value) {
					data = object;
				}

				@Override
				public String getPath() {
					return data != null ? data.getName() : null;
				}
			};
		}
		return nameVp;
	}

	@Override
	public ModelKeyProvider<Data> nameKey() {
		if (mkp == null) {
			mkp = new ModelKeyProvider<Data>() {
				@Override
				public String getKey(Data item) {
					// Rows are keyed by name, so the name serves as each row's identity in the
					// store.
					return item.getName();
				}
			};
		}
		return mkp;
	}
}
