/*
 * A GXT Grid whose rows are plain Object arrays, with cells addressed by column name through a
 * name-to-index map. A second map from column name to SQL type code chooses the value type when a
 * cache cell is attached to a column. All static createGrid overloads lead to the array-based one,
 * which builds the column model and may insert row-number, checkbox and row-expander columns. It
 * then creates the store and hands off to doCreateGrid, which constructs the grid and fills both
 * maps. The value setters write into row arrays in place, then fire a StoreUpdateEvent so
 * listeners see the change.
 */
package eb.gwt.gxt3.grid;

import com.sencha.gxt.core.client.IdentityValueProvider;
import com.sencha.gxt.core.client.Style;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.event.StoreUpdateEvent;
import com.sencha.gxt.widget.core.client.event.RowMouseDownEvent;
import com.sencha.gxt.widget.core.client.grid.CheckBoxSelectionModel;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.ColumnModel;
import com.sencha.gxt.widget.core.client.grid.Grid;
import com.sencha.gxt.widget.core.client.grid.RowExpander;
import com.sencha.gxt.widget.core.client.grid.RowNumberer;

import eb.dao.BaseRowSet;
import eb.gwt.GWTMap;
import eb.gwt.gxt3.cache.GXTCache;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ArrayGrid extends Grid<Object[]>
{
	/**
	 * Maps a column name to its index in each row array; setAllCols fills it, and every getValue
	 * and value setter reads it.
	 */
	private Map<String, Integer> mColumn = new GWTMap<String, Integer>();
	
	/**一般用于存放数据库中值的类型
	 * <br>键为：列名
	 * <br>值为：类型*/
	private Map<String, Integer> mType = new GWTMap<String, Integer>();

	public ArrayGrid(ListStore<Object[]> store, ColumnModel<Object[]> cm)
	{
		super(store, cm);
	}
	
	public <T> ColumnConfig<Object[], T> getColumnConfig(String columnName, Class<T> cls)
	{
		@SuppressWarnings("unchecked")
		ColumnModel<Object[]> cm = getColumnModel();
		// The cast is unchecked: cls only fixes T and is never compared with the column's real
		// value type; the result is null when no column has that name.
		return (ColumnConfig<Object[], T>)cm.findColumnConfig(columnName);
	}
	
	/**设置某列的 GXTCache
	 * @param cls 该列的数据类型
	 */
	public <T> boolean setColumnCell(String columnName,GXTCache<?, ?> cache, Class<T> cls)
	{
		// Returns false, changing nothing, when the column model has no column with this name.
		ColumnConfig<Object[], T> cc = getColumnConfig(columnName,cls);
		if(cc != null)
		{
			cc.setCell(cache.getCacheCell(cls));
			return true;
		}
		return false;
	}
	
	/**根据列的类型设置某列的 GXTCache
	 */
	public boolean setColumnCell(String columnName,GXTCache<?, ?> cache)
	{
		// Columns without a recorded type are refused, so setColsType must already have run for
		// this name.
		if(!mType.containsKey(columnName))
			return false;
		
		// type codes as in java.sql.Types
		int type = mType.get(columnName);
		if(type == 1111) // OTHER
		{
			return setColumnCell(columnName,cache,Object.class);
		}
		else if(type == 12 || type == 1 || type == 2005) // VARCHAR, CHAR, CLOB
		{
			return setColumnCell(columnName,cache,String.class);
		}
		else if(type == 4) // INTEGER
		{
			return setColumnCell(columnName,cache,Integer.class);
		}
		else if(type == 5) // SMALLINT
		{
			return setColumnCell(columnName,cache,Short.class);
		}
		else if(type == 8) // DOUBLE
		{
			return setColumnCell(columnName,cache,Double.class);
		}
		else if(type == -5) // BIGINT
		{
			return setColumnCell(columnName,cache,Long.class);
		}
		else if(type == 6) // FLOAT
		{
			return setColumnCell(columnName,cache,Float.class);
		}
		else if(type == 2) // NUMERIC
		{
			return setColumnCell(columnName,cache,BigDecimal.class);
		}
		else
		{
			// Any type code not matched above falls back to Object, the same as OTHER.
			return setColumnCell(columnName,cache,Object.class);
		}
	}
	
	public void setAllCols(String[] allCols)
	{
		if(allCols != null)
		{
			int count = allCols.length;
			for(int i=0;i<count;i++)
			{
				// Index i is the name's position in the row array; if a name appears twice, the
				// later index wins.
				mColumn.put(allCols[i], new Integer(i));
			}
		}
	}
	
	public void setColsType(String[] cols,int[] types)
	{
		if(cols != null)
		{
			int count = cols.length;
			for(int i=0;i<count;i++)
			{
				// With no types array every column is recorded as 1111, which setColumnCell treats
				// as Object.
				mType.put(cols[i], new Integer(types == null ? 1111 : types[i]));
			}
		}
	}
	
	public Object getValue(int row,String col)
	{
		return getValue(store.get(row), col);
	}
	
	public Object getValue(Object[] values,String col)
	{
		// An unknown column name throws rather than returning null, so a null result means the
		// stored cell value itself is null.
		Integer idx = mColumn.get(col);
		if(idx != null)
		{
			return values[idx.intValue()];
		}
		throw new IllegalArgumentException("列: " + col + "不存在");
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getValue(Object[] values,String col,Class<T> cls)
	{
		Integer idx = mColumn.get(col);
		if(idx != null)
		{
			// The cast is erased at runtime, so a wrong cls fails only where the caller uses the
			// result, not here.
			return (T)values[idx.intValue()];
		}
		throw new IllegalArgumentException("列: " + col + "不存在");
	}
	
	public Object getSelectValue(String col)
	{
		// With nothing selected the result is null instead of an exception.
		Object[] objs = getSelectionModel().getSelectedItem();
		if(objs == null)
		{
			return null;
		}
		return getValue(objs,col);
	}

	public void setValue(Object value,int row,String col)
	{
		Object[] values = getStore().get(row);
		setValues(values,value,col);
	}
	
	public void setSelectValue(Object value,String col)
	{
		Object[] values = getSelectionModel().getSelectedItem();
		setValues(values,value,col);
	}
	
	private void setValues(Object[] rowValues,Object value,String col)
	{
		// A missing row (for example, nothing selected) or an unknown column name is ignored, and
		// no event is fired.
		if(rowValues == null)
			return;
		
		Integer idx = mColumn.get(col);
		if(idx != null)
		{
			rowValues[idx.intValue()] = value;
			
			// The array is changed in place, so this update event is the only signal to listeners
			// that the row's contents changed.
			getStore().fireEvent(new StoreUpdateEvent(Collections.singletonList(rowValues)));
		}
	}
	
	public void setSelectRowValue(Object[] values)
	{
		Object[] rowValues = getSelectionModel().getSelectedItem();
		setRowValue(rowValues,values);
	}
	
	public void setRowValue(int row,Object[] values)
	{
		Object[] rowValues = getStore().get(row);
		setRowValue(rowValues,values);
	}
	
	/**全行赋值
	 */
	private void setRowValue(Object[] oldValues,Object[] newValues)
	{
		// Unlike setValues, a missing row is an error here, and the new array must have the same
		// length. Values are copied into the existing array, so the store keeps the same object
		// and therefore the same key.
		if(oldValues == null)
		{
			throw new IllegalArgumentException("旧值非法，为空");
		}
		else if(oldValues.length != newValues.length)
		{
			throw new IllegalArgumentException("参数非法，原数组长度跟设置的长度不一致:"
					+ newValues.length);
		}
		
		for(int i=0;i<oldValues.length;i++)
		{
			oldValues[i] = newValues[i];
		}
	
		getStore().fireEvent(new StoreUpdateEvent(Collections.singletonList(oldValues)));
	}
	
	public void addData(BaseRowSet brs)
	{
		// Replaces rather than appends: the store is emptied before the row set's rows are added.
		store.clear();
		store.addAll(brs.getvRow());
	}
	
	public static ArrayGrid createGrid(String[] columnArray,List<ColumnCfg> list
			, ModelKeyProvider<Object[]> keyProvider,boolean showRowNum
			,boolean showCheckBox)
	{
		return createGrid(columnArray, list, keyProvider, showRowNum, showCheckBox, 0,null,null);
	}
	
	/**
	 * @param keyProvider 默认均取：item.hashCode()
	 * @param checkBoxIndex 第一个为0，默认不指定时是第一个
	 */
	public static ArrayGrid createGrid(String[] columnArray,List<ColumnCfg> list
			, ModelKeyProvider<Object[]> keyProvider,boolean showRowNum
			,boolean showCheckBox,int checkBoxIndex)
	{
		return createGrid(columnArray, list, keyProvider, showRowNum, showCheckBox, checkBoxIndex,null,null);
	}
	
	public static ArrayGrid createGrid(String[] columnArray,List<ColumnCfg> list
			, ModelKeyProvider<Object[]> keyProvider,boolean showRowNum
			,boolean showCheckBox,int checkBoxIndex,HeaderGroup[] groups)
	{
		return createGrid(columnArray, list, keyProvider, showRowNum, showCheckBox, checkBoxIndex,null,groups);
	}
	
	public static ArrayGrid createGrid(String[] columnArray,List<ColumnCfg> list
			, ModelKeyProvider<Object[]> keyProvider,boolean showRowNum
			,boolean showCheckBox,int checkBoxIndex,RowExpander<Object[]> rowExp
			,HeaderGroup[] groups)
	{
		int count = 0;
		// A null or empty column list returns null rather than a grid with no columns.
		if(list == null || (count=list.size()) == 0)
		{
			return null;
		}
		String[] cols = new String[count];
		String[] dispNames = new String[count];
		int[] widths = new int[count];
		int[] types = new int[count];
		
		ColumnCfg cc;
		for(int i=0;i<count;i++)
		{
			cc = list.get(i);
			cols[i] = cc.getCode();
			dispNames[i] = cc.getName();
			widths[i] = cc.getWidth();
			types[i] = cc.getSqlType();
		}
		
		return createGrid(columnArray,cols,dispNames,widths,types,keyProvider,showRowNum,showCheckBox
				,checkBoxIndex,rowExp,groups);
	}
	
	public static ArrayGrid createGrid(String[] columnArray,String[] cols
			, String[] dispNames, int[] widths,int[] types
			,ModelKeyProvider<Object[]> keyProvider,boolean showRowNum
			,boolean showCheckBox)
	{
		return createGrid(columnArray, cols, dispNames, widths, types, keyProvider, showRowNum
				, showCheckBox,0,null,null);
	}
	
	/**
	 * @param keyProvider 默认均取：item.hashCode()
	 * @param checkBoxIndex 第一个为0，默认不指定时是第一个
	 */
	public static ArrayGrid createGrid(String[] columnArray,String[] cols
			, String[] dispNames, int[] widths,int[] types
			,ModelKeyProvider<Object[]> keyProvider,boolean showRowNum
			,boolean showCheckBox,int checkBoxIndex,RowExpander<Object[]> rowExp
			,HeaderGroup[] groups)
	{
		List<ColumnConfig<Object[], ?>> list = GridUtils.createArrayModel(columnArray, cols, dispNames
				,widths,types);
		
		RowNumberer<Object[]> rn = null;
		if(showRowNum)
		{
			rn = new RowNumberer<Object[]>(new IdentityValueProvider<Object[]>());
			// Insertion order sets the final column layout. The row numberer goes in first at 0,
			// then the checkbox column at checkBoxIndex (counted after the numberer), then the row
			// expander at 0. For example, with all three and index 0 the order is expander,
			// checkbox, numberer, then data columns; with row numbers and index 2, the checkbox
			// lands after the first data column.
			list.add(0, rn);
		}
		
		CheckBoxSelectionModel<Object[]> sm = null;
		if(showCheckBox)
		{
			sm = new CheckBoxSelectionModel<Object[]>(new IdentityValueProvider<Object[]>())
			{
				@Override
				protected void handleRowMouseDown(RowMouseDownEvent event)
				{
					// In SIMPLE mode a mouse-down toggles only the clicked row and keeps the other
					// selected rows; every other mode uses the default handling.
					if(this.selectionMode==Style.SelectionMode.SIMPLE)
					{
						Object[] model = listStore.get(event.getRowIndex());
						if (model == null) 
						{
					      return;
					    }
						
						List<Object[]> lsModel = new ArrayList<Object[]>();
						lsModel.add(model);
						if (isSelected(model)) 
					    {
						    deselect(lsModel);
					    } 
					    else 
					    {
					    	select(lsModel, true);
					    }
					}
					else
					{
						super.handleRowMouseDown(event);
					}
				}
			};
			if(checkBoxIndex>0)
			{
				list.add(checkBoxIndex, sm.getColumn());
			}
			else
			{
				list.add(0, sm.getColumn());
			}
		}
		
		if(rowExp!=null)
		{
			list.add(0, rowExp);
		}
		
		ColumnModel<Object[]> cm = new ColumnModel<Object[]>(list);
		
		ListStore<Object[]> store = null;
		if(keyProvider == null)
		{
			// The default key is the array's hashCode, which for Java arrays is identity-based, so
			// each row array instance gets its own key whatever its contents.
			store = new ListStore<Object[]>(new ModelKeyProvider<Object[]>()
			{
				@Override
				public String getKey(Object[] item)
				{
					return String.valueOf(item.hashCode());
				}
			});
		}
		else
		{
			store = new ListStore<Object[]>(keyProvider);
		}
		//头分组
		if(groups!=null)
		{
			// Each header group is added to the column model with its row, column and config
			// exactly as given.
			for (HeaderGroup hg : groups) 
			{
				cm.addHeaderGroup(hg.getRow(), hg.getColumn(), hg.getConfig());
			}
		}
		
		return doCreateGrid(columnArray, cols, types, rn, sm, cm, store);
	}

	private static ArrayGrid doCreateGrid(String[] columnArray, String[] cols
			, int[] types,RowNumberer<Object[]> rn, CheckBoxSelectionModel<Object[]> sm
			, ColumnModel<Object[]> cm, ListStore<Object[]> store)
	{
		ArrayGrid grid = new ArrayGrid(store,cm);
		if(rn != null)
		{
			// The numberer can be attached as a plugin only after the grid exists, because
			// initPlugin takes the grid instance.
			rn.initPlugin(grid);
		}
		
		if(sm != null)
		{
			grid.setSelectionModel(sm);
		}
		grid.getView().setColumnLines(true);
		grid.getView().setStripeRows(true);

		grid.getView().setForceFit(true);
		
		grid.setLoadMask(true);
		
		// Name lookups use columnArray positions when it is given, so it has to describe the full
		// row-array layout; types are still keyed by the displayed cols.
		grid.setAllCols(columnArray == null ? cols : columnArray);
		grid.setColsType(cols, types);
		
		return grid;
	}
	
	public static Grid<Object[]> createGrid(String[] cols, String[] dispNames, int[] widths, int[] types)
    {
	  // A plain grid: no separate layout array, default hash-based keys, no row numbers and no
	  // checkbox column.
	  return createGrid(null, cols, dispNames, widths, types, null, false, false);
    }
	
}
