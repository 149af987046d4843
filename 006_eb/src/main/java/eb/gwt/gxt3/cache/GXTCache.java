/*
 * Adds GXT widget support to a GWT cache. It provides cells that render a key as its cached name,
 * combo boxes filled from the cached values, and converters between a bean field holding a key and
 * a combo box holding the cached value. Combo box setup takes two steps: createComboBox builds a
 * non-editable, force-selection box with its own key and label providers, then initComobBox fills
 * its store from sequenceValues and picks a default. The typed converters turn a value's key into
 * an Integer, Short, Long or String, and look values up again through getDefaultKeyConvert.
 */
package eb.gwt.gxt3.cache;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.sencha.gxt.cell.core.client.LabelProviderSafeHtmlCell;
import com.sencha.gxt.cell.core.client.form.ComboBoxCell;
import com.sencha.gxt.data.shared.Converter;
import com.sencha.gxt.data.shared.LabelProvider;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.widget.core.client.ListView;
import com.sencha.gxt.widget.core.client.form.ComboBox;
import com.sencha.gxt.widget.core.client.form.PropertyEditor;

import eb.gwt.cache.AbstractGWTCache;
import eb.gwt.gxt3.ui.ComboBoxEditorAdapter;

import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

public class GXTCache<K, V> extends AbstractGWTCache<K, V> {
	private static final long serialVersionUID = 1L;

	public GXTCache(String cacheName) {
		super(cacheName);
	}
	
	/**
	 * Registers the cache with the shared GXTCacheManager, or returns the instance already
	 * registered under the same name.
	 */
	protected static <K, V> GXTCache<K, V> getCache(GXTCache<K, V> cache) {
		return GXTCacheManager.getInstance().getCache(cache);
	}
	
	/**
	 * kc maps the cell value to a key, or the value itself is the key when kc is null. getName
	 * looks up the key's name and hc may rewrite it as HTML. The result is written without
	 * escaping, and null renders as an empty string. cls only fixes the generic type.
	 */
	public <T> Cell<T> getCacheCell(Class<T> cls, final boolean needKey, final KeyConvert<?> kc, final HtmlConvert hc) {
		return new AbstractCell<T>() {

			@Override
			public void render(Context context, T value, SafeHtmlBuilder sb) {
				@SuppressWarnings("unchecked")
				K key = null;
				if (kc != null) 
					key = (K) kc.getKey(value);
				else key = (K)value;
					
				String str = getName(key, needKey);
				
				if (hc != null) 
					str = hc.toHtml(key, str);
				
				sb.appendHtmlConstant(str == null ? "" : str);
			}
			
		};
	}
	
	public <T> Cell<T> getCacheCell(Class<T> cls) {
		return getCacheCell(cls, false, getDefaultKeyConvert(), getDefaultHtmlConvert());
	}
	
	/**
	 * Looks the value up by key with get and sets it on the combo box as is.
	 */
	public void selectComboBox(ComboBox<V> cb, K key) {
		V v = get(key);
		
		cb.setValue(v);
	}
	
	public void initComobBox(ComboBox<V> cb) {
		initComobBox(cb, false);
	}
	
	/**
	 * With canSelectNull a null entry is added first, labelled with a full-width space and keyed
	 * as --sel--. The last value for which isDefaultValue is true is selected; if there is none,
	 * store item 0 is selected, which is the null entry when canSelectNull is set. Example: A, B
	 * (default), C selects B; A, C with canSelectNull selects the null entry. Nothing is selected
	 * when sequenceValues is null or empty.
	 */
	public void initComobBox(ComboBox<V> cb, boolean canSelectNull) {
		ListStore<V> store = cb.getStore();
		List<V> v = sequenceValues();
		
		if (canSelectNull) {
			store.add(null);
		}
		
		if (v != null && !v.isEmpty()) {
			V dValue = null;
			Iterator<V> iter = v.iterator();
			while (iter.hasNext()) {
				V value = iter.next();
				if (isDefaultValue(value)) {
					dValue = value;
				}
				store.add(value);
			}
			
			if (dValue != null)
				cb.setValue(dValue);
			else 
				cb.setValue(store.get(0));
		}
	}
		
	/**
	 * The store keys each value through getValueKey; TriggerAction.ALL shows every item when the
	 * trigger is clicked instead of filtering by the typed text.
	 */
	public ComboBox<V> createComboBox() {
		ListStore<V> store = new ListStore<V>(getModelKeyProvider());
		ComboBox<V> cb = new ComboBox<V>(new CacheComboBoxCell<V>(store, getLabelProvider()));
		cb.setTriggerAction(ComboBoxCell.TriggerAction.ALL);
		cb.setEditable(false);
		cb.setForceSelection(true);
		//设置默认empty
		cb.setEmptyText("请选择");
		
		return cb;
	}
	
	public ModelKeyProvider<V> getModelKeyProvider() {
		return new ModelKeyProvider<V>() {

			@Override
			public String getKey(V item) {
				// A fixed key for null lets the optional empty entry from initComobBox sit in the
				// store.
				if (item == null) 
					return "--sel--";
				
				return getValueKey(item).toString();
			}
			
		};
	}
	
	public LabelProvider<V> getLabelProvider() {
			return new LabelProvider<V>() {

			@Override
			public String getLabel(V item) {
				// A full-width space gives the null entry a non-empty blank label.
				if (item == null) 
					return "\u3000";
				
				return getValueName(item);
			}
		};
	}
	
	/**
	 * ComboBox适配器，bean里面的字段是K，通过此方法与ComboBox中的值相互转换
	 */
	public ComboBoxEditorAdapter<K, V> createEditorAdapter(ComboBox<V> cb) {
		return new ComboBoxEditorAdapter<K, V>(cb, new CacheConverter());
	}
	
	/**
	 * ComboBox适配器，bean里面的字段是Integer，通过此方法与ComboBox中的值相互转换
	 */
	public ComboBoxEditorAdapter<Integer, V> createIntegerEditorAdapter(ComboBox<V> cb) {
		return new ComboBoxEditorAdapter<Integer, V>(cb, new IntegerCacheConvert());
	}
	
	/**
	 * ComboBox适配器，bean里面的字段是Short，通过此方法与ComboBox中的值相互转换
	 */
	public ComboBoxEditorAdapter<Short, V> createShortEditorAdapter(ComboBox<V> cb) {
		return new ComboBoxEditorAdapter<Short, V>(cb, new ShortCacheConvert());
	}
	
	/**
	 * ComboBox适配器，bean里面的字段是Long，通过此方法与ComboBox中的值相互转换
	 */
	public ComboBoxEditorAdapter<Long, V> createLongEditorAdapter(ComboBox<V> cb) {
		return new ComboBoxEditorAdapter<Long, V>(cb, new LongCacheConvert());
	}
	
	/**
	 * ComboBox适配器，bean里面的字段是String，通过此方法与ComboBox中的值相互转换
	 */
	public ComboBoxEditorAdapter<String, V> createStringEditorAdapter(ComboBox<V> cb) {
		return new ComboBoxEditorAdapter<String, V>(cb, new StringCacheConvert());
	}
	
	private static class CacheComboBoxCell<T> extends ComboBoxCell<T> {
		
		public CacheComboBoxCell(ListStore<T> store,
				LabelProvider<? super T> labelProvider) {
			super(store, labelProvider);
			//设置编辑时转换
			setPropertyEditor(new PropertyEditor<T>() {

				@Override
				public T parse(CharSequence text) throws ParseException {
					return selectByValue(text == null ? "" : text.toString());
				}

				@Override
				public String render(T object) {
					LabelProvider<? super T> provider = getLabelProvider();
					return provider == null ? (object == null ? "" : object.toString())
							: provider.getLabel(object);
				}

			});
			
	         // The drop-down list uses CacheSimpleSafeHtmlCell, so list rows show the same labels
	         // as the field.
	         ListView<T, T> listView = (ListView<T, T>) getListView();
	         listView.setCell(new CacheSimpleSafeHtmlCell<T>((LabelProvider<? super T>)labelProvider));
		}
	}
	
	//用标签渲染下拉列表项的简易HTML Cell
	private static class CacheSimpleSafeHtmlCell<T> extends LabelProviderSafeHtmlCell<T> {

	   public CacheSimpleSafeHtmlCell(LabelProvider<? super T> labelProvider) {
	      super(labelProvider);
	   }
	   
	   @Override
	   public void render(Context context, T data, SafeHtmlBuilder sb) {
	      // Passes the SafeHtml the renderer produces for the item to the overload that writes it.
	      render(context, getRenderer().render(data), sb);
	   }
	}
	
	/**
	 * The field side is the value's key from getValueKey, and the model side is looked up by key
	 * with get.
	 */
	protected class CacheConverter implements Converter<K, V> {

		@Override
		public K convertFieldValue(V key) {
			return getValueKey(key);
		}

		@Override
		public V convertModelValue(K object) {
			return get(object);
		}
		
	}
	
	protected class IntegerCacheConvert implements Converter<Integer, V> {

		@Override
		public Integer convertFieldValue(V key) {
			// Number keys are narrowed with intValue, and other keys are parsed from their string
			// form, which throws NumberFormatException on non-numeric text. Example: a Long key 7
			// gives 7, and a String key "12" gives 12.
			K k = getValueKey(key);
			if (k == null) 
				return null;
			
			if (k instanceof Integer) 
				return (Integer)k;
			else if (k instanceof Number)
				return new Integer(((Number)k).intValue());
			else 
				return Integer.parseInt(k.toString());
		}

		@Override
		public V convertModelValue(Integer object) {
			// The default key converter turns the integer into a cache key; without one, null is
			// returned.
			KeyConvert<K> kc = getDefaultKeyConvert();
			if (kc != null) {
				K key = kc.getKey(object);
				return get(key);
			} else return null;
		}
		
	}

	protected class ShortCacheConvert implements Converter<Short, V> {

		@Override
		public Short convertFieldValue(V key) {
			// Same narrowing as the integer converter; for example, a Long key 70000 gives
			// shortValue 4464.
			K k = getValueKey(key);
			if (k == null) 
				return null;
			
			if (k instanceof Short) 
				return (Short)k;
			else if (k instanceof Number)
				return new Short(((Number)k).shortValue());
			else 
				return Short.parseShort(k.toString());
		}

		@Override
		public V convertModelValue(Short object) {
			KeyConvert<K> kc = getDefaultKeyConvert();
			if (kc != null) {
				K key = kc.getKey(object);
				return get(key);
			} else return null;
		}
		
	}
	
	protected class LongCacheConvert implements Converter<Long, V> {

		@Override
		public Long convertFieldValue(V key) {
			// Non-Long numbers widen with longValue; other keys are parsed as text.
			K k = getValueKey(key);
			if (k == null) 
				return null;
			
			if (k instanceof Long) 
				return (Long)k;
			else if (k instanceof Number)
				return new Long(((Number)k).longValue());
			else 
				return Long.parseLong(k.toString());
		}

		@Override
		public V convertModelValue(Long object) {
			KeyConvert<K> kc = getDefaultKeyConvert();
			if (kc != null) {
				K key = kc.getKey(object);
				return get(key);
			} else return null;
		}
		
	}
	
	protected class StringCacheConvert implements Converter<String, V> {

		@Override
		public String convertFieldValue(V key) {
			K k = getValueKey(key);
			if (k == null) 
				return null;
			
			if (k instanceof String) 
				return (String)k;

			return k.toString();
		}

		@Override
		public V convertModelValue(String object) {
			// Unlike the numeric converters, this one also logs a missing default key converter
			// before returning null.
			KeyConvert<K> kc = getDefaultKeyConvert();
			if (kc == null) {
				GWT.log("getDefaultKeyConvert() 为空！");
				return null;
			}
			K key = kc.getKey(object);
			return get(key);
		}
		
	}
}
