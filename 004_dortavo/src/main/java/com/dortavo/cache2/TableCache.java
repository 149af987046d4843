/*
 * Keeps an in-memory collection of entities, each identified by a key that a subclass extracts,
 * and builds lookups, Swing combo boxes, list and table renderers that turn keys into names, a
 * two-column table model and a find dialog over that data. Loading is lazy: get, getData,
 * setComboBox, openFindDlg and getByComparator call initCache while vCache is null, whereas put,
 * remove and clear do nothing until it is loaded. Every renderer goes through getItemName, so
 * overriding that one method changes how all of them show a key.
 */
package com.dortavo.cache2;

import com.dortavo.gui.DlgFind;
import com.dortavo.swing.ColorTableCellRenderer;

import java.awt.Component;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * 对有键值码(key code)的实体对象和表模型类缓存入口
 * 
 */
public abstract class TableCache {
	/**
	 * 数据集合
	 */
	protected Collection vCache = null;
	/**
	 * 初始化缓存
	 */
	public abstract void initCache();
	
	/**
	 * get, put and remove compare the returned key with equals, so it must have the same type as
	 * the keys callers pass; a Short 5 never equals an Integer 5.
	 */
	public abstract Object getKey(Object obj);

	/**
	 * getItemName passes the key a renderer received, while createTableModel passes the whole
	 * cached entity, so implementations see both kinds of argument.
	 */
	public abstract String getName(Object obj, boolean isNeedKey);
	
	/**
	 * Returning false means setComboBox preselects nothing; subclasses override it to mark the
	 * entity to select.
	 */
	protected boolean isDefault(Object obj){
		return false;
	}
	
	public Collection getData(){
		if(vCache == null){
            initCache();
        }
        return vCache;
	}
	
	/**
	 * Linear search for the first entity whose key equals the argument. A null key returns null
	 * without loading, and null also comes back when initCache leaves vCache null.
	 */
	public Object get(Object key) {
        if (key == null) {
            return null;
        }
        if (vCache == null) {
            initCache();
        }
        if (vCache == null) {
            return null;
        }
        Object entity = null;
        Iterator it = vCache.iterator();
        boolean founded = false;
        while (it.hasNext()) {
            entity = it.next();
            if (key.equals(getKey(entity))) {
                founded = true;
                break;
            }
        }
        if (founded) {
            return entity;
        } else {
            return null;
        }
    }
	
	/**
	 * Drops any entity with the same key and appends the new one, so a replaced entry moves to the
	 * end. If getKey returns null, remove returns early and a duplicate can be added.
	 */
	public void put(Object obj) {
        if (vCache != null) {
//          如果原来存在，则先删除
            remove(getKey(obj));
			vCache.add(obj);
        }
    }
	
	public void remove(Object key) {
        if (vCache != null) {
            if (key == null) {
                return;
            }
            Iterator iter = vCache.iterator();
            int i = 0;
            while (iter.hasNext()) {
                Object obj = iter.next();
                if (key.equals(getKey(obj))) {
                    // Removing by position deletes exactly the element just matched, not the first
                    // element that equals it.
                    if (vCache instanceof List) {
                        ((List) vCache).remove(i);
                    } else {
                        vCache.remove(obj);
                    }
                    // Leaving the loop right after removal keeps the iterator from advancing over
                    // the changed collection; only the first match is removed.
                    break;
                }
                i++;
            }
        }
    }

    /**
     * Empties the data but keeps vCache non-null, so later lookups find nothing instead of
     * reloading; destroy sets it to null so the next access calls initCache again.
     */
    public void clear() {
        if (vCache != null) {
            vCache.clear();
        }
    }

    public void destroy() {
        if (vCache != null) {
            vCache.clear();
        }
        vCache = null;
    }
	/**
	 * 填充数据到组合框
	 * @param cb 组合框实例
	 */
	public void setComboBox(JComboBox cb) {
        setComboBox(cb, false, false);
    }
	
    /**
     * @param cb
     * @param isSimple 是否显示简写名称
     */
    public void setComboBox(JComboBox cb, boolean isSimple){
		// needKey is true here, but it only reaches the renderer when isSimple is false.
		setComboBox(cb, isSimple, true);
	}

    /**
     * 返回名称
     * @param key
     * @param needKey 
     * @return
     */
    protected String getItemName(Object key, boolean needKey){
        // Hook used by every renderer to turn a key into text.
        return getName(key, needKey);
    }
    
	/**
	 * @param cb
	 * @param isSimple 是否显示简写名称
	 * @param needKey 是否显示key
	 */
	public void setComboBox(JComboBox cb, boolean isSimple, boolean needKey) {
		if(vCache == null) {
			initCache();
		}
		if(vCache == null)
			return;
		Iterator iter = vCache.iterator();
		Object defaultKey = null;
		while(iter.hasNext()){
			Object entity = iter.next();
			Object key = getKey(entity);
			if( isDefault(entity) ){
				// If several entities report isDefault, the last one in iteration order is
				// selected.
				defaultKey = key;
			}
			// The combo box holds keys, not entities, and existing items are kept, so calling this
			// twice lists each key twice.
			cb.addItem(key);
		}
		if( defaultKey != null ){
			cb.setSelectedItem(defaultKey);
		}
		// With isSimple the combo box keeps its current renderer and shows each key's toString.
		if(isSimple)
			return;
		cb.setRenderer(new MyListCellRenderer(needKey));
		
	}

	/**
	 * 取得列表渲染器对象
	 * @param needKey 是否显示key
	 * @return
	 */
	public ListCellRenderer getListCellRenderer(boolean needKey){
		return new MyListCellRenderer(needKey);
	}

   /**
    * Maps a cell value to the key for the name lookup; getCellRenderer uses the value itself when
    * no converter is given.
    */
   public interface KeyConvert {
        /**
         * 从值对象中的到key值对象.
         * @return
         */
        public Object getKey(Object value);
    }
	/**
	 * Inner class so it can reach the enclosing cache's getItemName; it repeats
	 * DefaultListCellRenderer's colour, font and border setup and only changes how the text is
	 * chosen.
	 */
	public class MyListCellRenderer extends DefaultListCellRenderer{
        private boolean isNeedKey;
        public MyListCellRenderer(boolean isNeedKey){
            this.isNeedKey = isNeedKey;
        }
        public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus ) {
				setComponentOrientation( list.getComponentOrientation() );
	
				if ( isSelected ) {
					setBackground( list.getSelectionBackground() );
					setForeground( list.getSelectionForeground() );
				}
				else {
					setBackground( list.getBackground() );
					setForeground( list.getForeground() );
				}
	
				if ( value == null || "".equals(value) ) {
					setText( "" );
				} else if ( value instanceof Icon ) {
					setIcon( (Icon) value );
					setText( "" );
				}
				else{
					setIcon(null);
                    try {
                        // Falls back to toString when the name is null or empty or the lookup
                        // throws, so an unknown key still shows its raw code.
                        String s = getItemName(value, isNeedKey);
                        if (s == null || "".equals(s)){
                            s = value==null?"":value.toString();
                        }
                        setText(s);
                    } catch (Exception e) {
                        setText(value.toString());
                    }
				}
	
				setEnabled( list.isEnabled() );
				setFont( list.getFont() );
	
				setBorder( ( cellHasFocus ) ? UIManager.getBorder( "List.focusCellHighlightBorder" ) : noFocusBorder );
	
				return this;
			}
    }
    
	/**
	 * 
	 * @param kc 值到key的转换接口,为空时直接使用值作为key
	 * @param needKey 是否需要显示编码
	 * @return
	 */
	public TableCellRenderer getCellRenderer(final KeyConvert kc,
	        final boolean needKey){
		// Null cells show as empty text; otherwise the value is converted to a key, looked up, and
		// the key itself is shown when no name comes back. An exception from getItemName is not
		// caught here.
		TableCellRenderer tcr = new ColorTableCellRenderer(){
			public void setValue(Object value) {
				if(value != null){
					Object key = value;
					if(kc!=null){
				        key = kc.getKey(value);
				    }
					Object obj = TableCache.this.getItemName(key, needKey);
					if(obj != null)
						super.setValue(obj);
					else
						super.setValue(key);
				}else
					super.setValue("");
			}
		};
		return tcr;
	}

    public TableCellRenderer getCellRenderer(final KeyConvert kc){
        return getCellRenderer(kc, false);
    }
	/**
	 * 
	 * @param needKey 是否需要显示编码
	 * @return
	 */
	public TableCellRenderer getShortCellRenderer(final boolean needKey){
        // Example: the String "7" becomes Short 7 for the lookup; "abc" or a number beyond the
        // short range throws NumberFormatException and is passed on unchanged.
        KeyConvert kc = new KeyConvert(){
            public Object getKey(Object value) {
		        if(value == null)
		            return null;
		        if(value instanceof Short)
		            return value;
		        try{
		            return new Short(value.toString());
		        }catch(NumberFormatException ex){
		            return value;
		        }
		    }

		};
		return getCellRenderer(kc, needKey);
	}

    public TableCellRenderer getShortCellRenderer(){
        return getShortCellRenderer(false);
    }
	/**
	 * 
	 * @param needKey 是否需要显示编码
	 * @return
	 */
	public TableCellRenderer getIntegerCellRenderer(final boolean needKey){
        // Same scheme for Integer keys: "42" becomes Integer 42, while "4.2" fails to parse and is
        // looked up as it is.
        KeyConvert kc = new KeyConvert(){
            public Object getKey(Object value) {
		        if(value == null)
		            return null;
		        if(value instanceof Integer)
		            return value;
		        try{
		            return new Integer(value.toString());
		        }catch(NumberFormatException ex){
		            return value;
		        }
		    }

		};
		return getCellRenderer(kc, needKey);
	}

    public TableCellRenderer getIntegerCellRenderer(){
        return getIntegerCellRenderer(false);
    }
	/**
	 * 
	 * @param needKey 是否需要显示编码
	 * @return
	 */
	public TableCellRenderer getDoubleCellRenderer(final boolean needKey){
        KeyConvert kc = new KeyConvert(){
            public Object getKey(Object value) {
		        if(value == null)
		            return null;
		        if(value instanceof Double)
		            return value;
		        try{
		            return new Double(value.toString());
		        }catch(NumberFormatException ex){
		            return value;
		        }
		    }

		};
		return getCellRenderer(kc, needKey);
	}

    public TableCellRenderer getDoubleCellRenderer(){
        return getDoubleCellRenderer(false);
    }
	
	/**
     * 给定将key以String返回的CellRender。对于一般的key为String,可以直接调用该方法
     * @param needKey 是否需要显示编码
     * @return
     */
    public TableCellRenderer getStringCellRender(boolean needKey) {
        return getCellRenderer(null, needKey);
    }

    public TableCellRenderer getStringCellRender(){
        return getStringCellRender(false);
    }
    
	/**
	 * 取得表格渲染器对象
	 * @param needKey 是否需要显示编码
	 * @return
	 */
	public TableCellRenderer getTableCellRenderer(final boolean needKey){
		// No key conversion; an exception from getItemName is caught and the raw value is shown.
		return new ColorTableCellRenderer(){
			public void setValue(Object value) {
                if(value != null){
                    try {
                        String s = TableCache.this.getItemName(value, needKey);
                        if(s!=null)
                            super.setValue(s);
                        else
                            super.setValue(value);
                    } catch (Exception e) {
                        super.setValue(value);
                    }
                }else
                    super.setValue("");
            }

		};
	}

    public TableCellRenderer getTableCellRenderer(){
        return getTableCellRenderer(false);
    }
    
	/**
	 * 根据一个集合生成一个表模型
	 * @param v 集合
	 * @return
	 */
	public TableModel createTableModel(Collection v){
		// Rows are a snapshot taken now, so later changes to the collection are not seen. Column 0
		// is getKey and column 1 getName of each entity, null entries give null, and setValueAt is
		// ignored.
		final Object[] items = v.toArray();
		TableModel model = new AbstractTableModel() {
			public int getColumnCount(){ return 2;}
			public int getRowCount() { return items.length;}
			public Object getValueAt(int row, int col) { 
				Object w = items[row];
				if(col == 0)
					return w == null? null: getKey(w);
				else if(col == 1)
					return w == null? null: getName(w, false);
				else
					return null;
			}
			public String getColumnName(int column){
				return column==0?"key":"name";
			}
			public Class getColumnClass(int c) { return String.class;}
			public boolean isCellEditable(int row, int col){ return false;}
			public void setValueAt(Object aValue, int row, int column){}
		};
		return model;
	}
	/**
	 * 打开一个查找对话框来查找和弹出一个对象
	 * @param deft 初始的关键词, 可以为空
	 * @return null:未找到
	 */
	public Object openFindDlg(Component parent, String deft){
		if(vCache == null)
			initCache();
		return openFindDlg(parent, deft, vCache);
	}
    
	public String getSelectTitle(){
        return "选择";
    }
    
    public String[] getDispNames(){
        return new String[]{"编码","名称"};
    }
	/**
	 * 打开一个查找对话框来查找和弹出一个对象
	 * @param deft 初始的关键词, 可以为空
	 * @return null:未找到
	 */
	public Object openFindDlg(Component parent, String deft, Collection items){
		if( items == null)
			return null;
		// The dialog returns a row index into the model built from items; a negative index means
		// nothing was chosen.
		int idx = DlgFind.findKeyIndex(parent, getSelectTitle(), createTableModel(items),
                getDispNames(), "key", deft, null);
		if( idx >= 0){
			// Walks items in iteration order, the same order toArray used for the rows, to map the
			// index back to the entity; an index past the end gives null.
			Iterator iter = items.iterator();
			int i = 0;
			Object obj = null;
			while(iter.hasNext()){
				obj = iter.next();
				if(i == idx)
					return obj;
				i++;
			}
			return null;
		}else
			return null;
	}
    
    /**
     * Collects every entity for which cprt.compare(key, entity) is 0, so the comparator gets the
     * search key first. Returns null for a null key or an unloadable cache, and an empty Vector
     * when nothing matches.
     */
    public Vector getByComparator(Object key, Comparator cprt) {
        if (key == null) {
            return null;
        }
        if (vCache == null) {
            initCache();
        }
        if (vCache == null) {
            return null;
        }
        Object entity = null;
        Iterator it = vCache.iterator();
        Vector v = new Vector();
        while (it.hasNext()) {
            entity = it.next();
            if(cprt.compare(key, entity)==0){
                v.addElement(entity);
            }
        }
        return v;
    }
    
    public Object getByComparator(Component parent, Object key,
            Comparator cprt) {
        Vector v = getByComparator(key, cprt);
        if (v == null) {
            return null;
        }
        // One match is returned at once, several open the find dialog over just the matches, none
        // gives null.
        if (v.size() == 1) {
            return v.firstElement();
        } else if (v.size() > 1) {
            return openFindDlg(parent, null, v);
        } else {
            return null;
        }
    }
}
