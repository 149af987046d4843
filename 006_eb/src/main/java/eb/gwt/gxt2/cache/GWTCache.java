/*
 * Adapts a cache of values to GXT widgets. It turns entries into ModelData pairs of key and label,
 * fills ComboBoxes, selects values in them, binds them to forms and renders cached names in grid
 * cells. Keys and labels come from the inherited getValueKey and getValueName, entry order comes
 * from sequenceValues, and the preselected entry is chosen by isDefaultValue. Grid renderers take
 * an optional KeyConvert, which coerces the raw cell value to the key type the cache uses before
 * the lookup, and an optional HtmlConvert, which decorates the resulting text.
 */
package eb.gwt.gxt2.cache;

import com.extjs.gxt.ui.client.binding.Converter;
import com.extjs.gxt.ui.client.binding.FieldBinding;
import com.extjs.gxt.ui.client.binding.FormBinding;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;

import eb.gwt.cache.AbstractGWTCache;
import eb.gwt.gxt2.ComboBoxUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * GWT缓存工具类
 * 
 */

public class GWTCache extends eb.gwt.cache.AbstractGWTCache {

    private static final long serialVersionUID = 1L;

    public GWTCache(String cacheName) {
        super(cacheName);
    }

    /**
     * 获得服务器端运行的缓存
     * 
     * @param cache 本地缓存
     * @return 系统中运行的相同类型的缓存（如果没有相同类型的缓存则是本地缓存）
     */
    protected static GWTCache getCache(GWTCache cache) {
        // Returns the instance already registered under the same name, or registers this one and
        // returns it.
        return GWTCacheManager.getInstance().getCache(cache);
    }

    /**
     * 局部方法，取出一个key对应的MD
     * 
     * @param key 要找到的key值
     * @return 对应的MD，可以用于初始化下拉框。
     */
    public ModelData getModelData(Object key) {
        // The key passed in, not one read back from the value, becomes the model's key.
        Object value = get(key);
        String label = getValueName(value);
        return ComboBoxUtils.getModelData(key, label);
    }

    /**
     * 获得所有的MD
     * 
     * @return 所有的MD
     */
    public List<ModelData> getModelDatas() {
        List list = sequenceValues();
        // A null list from sequenceValues is treated as empty, so the result is then an empty list
        // rather than null.
        int size = (list == null) ? 0 : list.size();
        List<ModelData> dataList = new ArrayList<ModelData>(size);
        for (int i = 0; i < size; i++) {
            Object value = list.get(i);
            Object valueKey = getValueKey(value);
            Object label = getValueName(value);
            ModelData data = ComboBoxUtils.getModelData(valueKey, label);
            dataList.add(data);
        }
        return dataList;
    }

    /**
     * 初始化ComboBox
     * 
     * @param cb 要设置的ComboBox
     * @param hasAll 是否有“全部”项
     */
    public void setComboBox(ComboBox<ModelData> cb, boolean hasAll) {
        ComboBoxUtils.initComboBox(cb, true);  // 设置cb的属性
        List list = sequenceValues();
        int size = (list == null) ? 0 : list.size();
        ModelData defaultValue = null;
        List<ModelData> dataList = new ArrayList<ModelData>(size);
        if (hasAll) {
            // The "all" item goes first, ahead of the cached entries, so the store holds size + 1
            // items.
            dataList.add(ComboBoxUtils.getAllModelData());
        }
        for (int i = 0; i < size; i++) {
            Object value = list.get(i);
            Object valueKey = getValueKey(value);
            Object valueLabel = getValueName(value);
            ModelData data = ComboBoxUtils.getModelData(valueKey, valueLabel);
            // If more than one value reports itself as default, the last one in sequence order
            // wins, because each match overwrites the previous one.
            if (isDefaultValue(value)) {
                defaultValue = data;
            }
            dataList.add(data);
        }
        ListStore<ModelData> store = new ListStore<ModelData>();
        store.add(dataList);
        cb.setStore(store);
        // With no default entry, the combo box's current value is left untouched.
        if (defaultValue != null) {
            cb.setValue(defaultValue);
        }
    }

    /**
     * 初始化ComboBox，不添加“全部”项
     */
    public void setComboBox(ComboBox<ModelData> cb) {
        setComboBox(cb, false);
    }

    /**
     * 没有“全部”项，并且加入FormBinding中。
     */
    public void setComboBox(ComboBox<ModelData> cb, FormBinding fb) {
        setComboBox(cb, false, fb);
    }

    /**
     * 有无“全部”项，并且加入FormBinding中。
     */
    public void setComboBox(ComboBox<ModelData> cb, boolean hasAll, FormBinding fb) {
        // The store is filled before the binding is created, because the binding's converter looks
        // models up in that store.
        setComboBox(cb, hasAll);
                
        FieldBinding binding = getComboBoxBinding(cb);
        fb.addFieldBinding(binding);
    }
    
    /**
     * 设定ComboBox的值
     */
    public void setComboBoxValue(ComboBox<ModelData> cb, Object key) {
        ModelData md = getModelData(key);
        cb.setValue(md);
    }
    

    /**
     * 获得ComboBox的选中值对应的缓存值
     */
    public Object getComboBoxValue(ComboBox<ModelData> cb) {
        // The selected key is looked up in the cache again, so the caller gets the cached object
        // rather than the ModelData shown in the list.
        Object value = ComboBoxUtils.getSelectedValue(cb);
        if (value == null) {
            return null;
        } else {
            return get(value);
        }
    }
    
    /**
     * 获取ComboBox对应的FieldBinding对象
     * @param cb ComboBox
     * @return 对应的FieldBinding，按“value”属性在cb的Store中转换值
     */
    public FieldBinding getComboBoxBinding(final ComboBox<ModelData> cb) {
        // The name is required because FieldBinding uses it as the model property that it reads
        // and writes.
        if (cb == null || cb.getName() == null) 
            throw new IllegalArgumentException("参数非法，cb和cb.getName不能为空！");
        
        FieldBinding fb = new FieldBinding(cb, cb.getName()) ;
        fb.setConverter(new Converter() {
            public Object convertModelValue(Object val) {
                if (cb.getStore() != null && val != null) {
                    // Maps a key held in the bound model to the store item whose "value" equals
                    // it. When the store or the key is missing, this returns null.
                    return cb.getStore().findModel("value", val);
                }
                return null;
            }
            public Object convertFieldValue(Object val) {
                if (val == null) return null;
                // Only the selected item's key is written back to the bound model, not the
                // ModelData itself.
                return ((ModelData) val).get("value");
            }
        });        
        return fb;
    }
    
////   Grid方法 /////
    
    /**
     * 获得Grid的Cell显示器
     * 
     * @param needKey 是否在显示中加入key值
     */
    public GridCellRenderer<ModelData> getGridCellRenderer(
            final boolean needKey, final KeyConvert kc, final HtmlConvert hc) {
        return new GridCellRenderer<ModelData>() {
            public String render(ModelData model, String property, ColumnData config, int rowIndex,
                    int colIndex, ListStore<ModelData> store, Grid<ModelData> grid) {
                // The raw cell value may not be of the key type the cache uses. For example, the
                // String "3" passed through IntegerKeyConvert becomes Integer 3, so it can match
                // Integer keys.
                Object key = model.get(property);
                if (kc != null) {
                    key = kc.getKey(key);
                }
                // needKey is passed straight through to getName.
                String str = getName(key, needKey);
                if (hc != null) {
                    // The HtmlConvert receives both the converted key and the text that was looked
                    // up.
                    str = hc.toHtml(key, str);
                }
                return str;
            }
        };
    }
    
    /**
     * 获得缺省的Cell显示器
     * @return 缺省Cell显示器
     */
    public GridCellRenderer<ModelData> getGridCellRenderer() {
        // Uses the converters returned by getDefaultKeyConvert and getDefaultHtmlConvert, with
        // needKey false.
        return getGridCellRenderer(false, getDefaultKeyConvert(), getDefaultHtmlConvert());
    }
    
    /**
     * 获得String key值类型的Cell显示器(其它基类型类似)
     */
    public GridCellRenderer<ModelData> getStringGridCellRenderer() {
        // Each typed variant fixes the key converter and keeps the default HtmlConvert.
        return getGridCellRenderer(false, KC_STRING, getDefaultHtmlConvert());
    }
    public GridCellRenderer<ModelData> getIntegerGridCellRenderer() {
        return getGridCellRenderer(false, KC_INTEGER, getDefaultHtmlConvert());
    }
    public GridCellRenderer<ModelData> getShortGridCellRenderer() {
        return getGridCellRenderer(false, KC_SHORT, getDefaultHtmlConvert());
    }
    public GridCellRenderer<ModelData> getLongGridCellRenderer() {
        return getGridCellRenderer(false, KC_LONG, getDefaultHtmlConvert());
    }
    public GridCellRenderer<ModelData> getDoubleGridCellRenderer() {
        return getGridCellRenderer(false, KC_DOUBLE, getDefaultHtmlConvert());
    }
    
    /**
     * Strings and null pass through unchanged; any other value is converted with toString, so
     * Integer 5 becomes "5".
     */
    protected static class StringKeyConvert implements KeyConvert {
        @Override
        public Object getKey(Object value) {
            if (value instanceof String)
                return value;
            if (value == null)
                return (String) null;
            return value.toString();
        }
    }
    
    /**
     * Non-Integer values are parsed from their text. "3" becomes 3, while "3.0" or "abc" throws
     * NumberFormatException out of the renderer.
     */
    protected static class IntegerKeyConvert implements KeyConvert {
        @Override
        public Object getKey(Object value) {
            if (value instanceof Integer)
                return value;
            if (value == null)
                return (Integer) null;
            return new Integer(value.toString());
        }
    }
    
    protected static class ShortKeyConvert implements KeyConvert {
        @Override
        public Object getKey(Object value) {
            if (value instanceof Short)
                return value;
            if (value == null)
                return (Short) null;
            // Parsing enforces the short range, so "40000" throws NumberFormatException.
            return new Short(value.toString());
        }
    }
    
    protected static class LongKeyConvert implements KeyConvert {
        @Override
        public Object getKey(Object value) {
            if (value instanceof Long)
                return value;
            if (value == null)
                return (Long) null;
            // Text such as "12" becomes 12L; a decimal string throws NumberFormatException.
            return new Long(value.toString());
        }
    }
    
    protected static class DoubleKeyConvert implements KeyConvert {
        @Override
        public Object getKey(Object value) {
            if (value instanceof Double)
                return value;
            if (value == null)
                return (Double) null;
            // Integer text parses as well, so "3" becomes 3.0.
            return new Double(value.toString());
        }
    }
}
