/*
 * Builds GXT grids over rows held as Object[] and sets how their columns render. createArrayModel
 * turns parallel arrays of field names, titles, widths and type codes into typed column configs
 * that share one name mapper. createGrid wraps them in a ColumnModel, can prepend row-number and
 * checkbox columns, and binds a ListStore. The other static helpers work on an existing grid or
 * column.
 */
package eb.gwt.gxt3.grid;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.sencha.gxt.core.client.IdentityValueProvider;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.loader.ListLoader;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.widget.core.client.grid.CheckBoxSelectionModel;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.ColumnModel;
import com.sencha.gxt.widget.core.client.grid.Grid;
import com.sencha.gxt.widget.core.client.grid.RowNumberer;

import eb.dao.BaseRowSet;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * grid辅助类,创建各种类型的
 * @see ListStore
 * @see Grid
 * @see ColumnConfig
 * @see ColumnModel
 *
 */
public class GridUtils {

	/**
	 * 创建grid的数组列模型
	 * <p>type codes follow java.sql.Types; 1111 (OTHER) is used when types is null
	 * @param cols
	 * @param dispNames
	 * @param widths
	 * @param types
	 * @return
	 */
	public static List<ColumnConfig<Object[],?>> createArrayModel(String[] columnArray,String[] cols,String[] dispNames,int[] widths,int[] types){
		// A single mapper is built from columnArray, or from cols when columnArray is null, and
		// every provider below receives that same instance plus its own column name.
		ColumnArrayToIndex cati =new ColumnArrayToIndex(columnArray==null?cols:columnArray);
		List<ColumnConfig<Object[],?>> l =new ArrayList<ColumnConfig<Object[],?>>();
		// cols drives the loop, so dispNames, widths and a non-null types need at least
		// cols.length entries or an ArrayIndexOutOfBoundsException is thrown.
		for( int i=0; i<cols.length;i++){
			// With types null every column takes code 1111 and becomes an Object column; types
			// {12, 4} would give a String column, then an Integer column.
			int type =types==null? 1111:types[i];
			if( type ==1111){
				ColumnConfig<Object[],Object> cc =
					new ColumnConfig<Object[], Object>(new ArrayValueProvider<Object>(cati, cols[i], type), widths[i], dispNames[i]);
				l.add(cc);
			}else if( type ==12 ||type==1||type==2005){
				ColumnConfig<Object[],String> cc =
					new ColumnConfig<Object[], String>(new ArrayValueProvider<String>(cati, cols[i], type), widths[i], dispNames[i]);
				l.add(cc);
			}else if( type ==4 ){
				ColumnConfig<Object[],Integer> cc =
					new ColumnConfig<Object[],Integer>(new ArrayValueProvider<Integer>(cati, cols[i], type), widths[i], dispNames[i]);
				l.add(cc);				
			}else if( type ==5 ){
				ColumnConfig<Object[],Short> cc =
					new ColumnConfig<Object[],Short>(new ArrayValueProvider<Short>(cati, cols[i], type), widths[i], dispNames[i]);
				l.add(cc);
			}else if( type ==8 ){
				ColumnConfig<Object[],Double> cc =
					new ColumnConfig<Object[],Double>(new ArrayValueProvider<Double>(cati, cols[i], type), widths[i], dispNames[i]);
				l.add(cc);					
			}else if( type ==-5 ){
				ColumnConfig<Object[],Long> cc =
					new ColumnConfig<Object[],Long>(new ArrayValueProvider<Long>(cati, cols[i], type), widths[i], dispNames[i]);
				l.add(cc);					
			}else if( type ==6 ){
				ColumnConfig<Object[],Float> cc =
					new ColumnConfig<Object[],Float>(new ArrayValueProvider<Float>(cati, cols[i], type), widths[i], dispNames[i]);
				l.add(cc);		
			}else if (type == 2) {
				ColumnConfig<Object[], BigDecimal> cc = new ColumnConfig<Object[], BigDecimal>(
						new ArrayValueProvider<BigDecimal>(cati, cols[i], type), widths[i], dispNames[i]);
				l.add(cc);
			} else {
				ColumnConfig<Object[],Object> cc =
					new ColumnConfig<Object[],Object>(new ArrayValueProvider<Object>(cati, cols[i], type), widths[i], dispNames[i]);
				l.add(cc);
			}
		}
		return l;
	}
	/**
	 * create array model without persistence fields sequence
	 * @param cols
	 * @param dispNames
	 * @param widths
	 * @return
	 */
	public static List<ColumnConfig<Object[],?>> createArrayModel(String[] cols,String[] dispNames,int[] widths,int[] types){
		return createArrayModel(null, cols, dispNames, widths, types);
	}
    
	/**
	 * 创建一个grid组件的实例<p>
	 * dataStore 为ListStore<br>
	 * colModel 为ColumnModel<br>
	 * @param cols 字段数组
	 * @param dispName 字段显示名字
	 * @param widths 字段宽度数组
	 * @param types 
	 * @return
	 */
	public static Grid<Object[]>createGrid(String[] columnArray,String[] cols,String[] dispNames,
			int[] widths,int[] types,ModelKeyProvider<Object[]> keyProvider,boolean showRowNum,boolean showCheckBox){	
        List<ColumnConfig<Object[], ?>> list =createArrayModel(columnArray, cols, dispNames, widths, types);
        RowNumberer<Object[]> rn =null;
        // Both optional columns go in at index 0 with the checkbox added second, so with both on
        // the order is checkbox, row number, then the data columns.
        if( showRowNum ){
        	rn = new RowNumberer<Object[]>(new IdentityValueProvider<Object[]>());  	
    	    list.add(0, rn);
        }
	    CheckBoxSelectionModel<Object[]> sm =null;
	    if( showCheckBox){
		  sm = new CheckBoxSelectionModel<Object[]>(new IdentityValueProvider<Object[]>());
    	  list.add(0, sm.getColumn());
	    }
    	ColumnModel<Object[]> cm = new ColumnModel<Object[]>(list);
    	ListStore<Object[]>store=null;
    	// Without a caller key provider each row is keyed by the array's own hashCode, which for
    	// Java arrays follows identity, not contents, so equal-valued arrays count as different
    	// rows.
    	if( keyProvider==null)
    		store = new ListStore<Object[]>(new ModelKeyProvider<Object[]>() {
				@Override
				public String getKey(Object[] item) {
					return String.valueOf(item.hashCode());
				}
			});
    	else
    		store =new ListStore<Object[]>(keyProvider);
    	Grid<Object[]> grid = new Grid<Object[]>(store, cm);

	    // The numberer and selection model are wired only here because they need the finished
	    // grid.
	    if( rn !=null )  rn.initPlugin(grid);
	    if( sm !=null ) grid.setSelectionModel(sm);
	    
        grid.getView().setColumnLines(true);
        grid.getView().setStripeRows(true);
        return grid;
	}
	public static Grid<Object[]>createGrid(String[] cols,String[] dispNames,
			int[] widths,int[] types){
		return createGrid(null,cols, dispNames, widths, types,null,false,false);
	}	

	
	/**
	 * put brs's data to the grid
	 * @param grid
	 * @param brs
	 */
	public static void addDataToGrid(Grid<Object[]>grid,BaseRowSet brs){	
	    ListStore<Object[]> store = grid.getStore();
	    // Clearing first makes this a replace: the store ends up holding exactly the rows from
	    // getvRow.
	    store.clear();
	    store.addAll(brs.getvRow());
	}
	
	@SuppressWarnings("unchecked")
	public static <T> ColumnConfig<Object[], T> getColumnConfig(Grid<Object[]>grid,String columnName,Class<T> cls){
		ColumnModel<Object[]> cm = grid.getColumnModel();
		return (ColumnConfig<Object[], T>) cm.findColumnConfig(columnName);
	}

	
//==========some processor on grid======================================
    /**
     * re-query the grid,and display the first page
     * @param grid
     */
	public static void reQueryGrid(Grid<?> grid){
		// Requires the grid's loader to be a ListLoader taking PagingLoadConfig, or this cast
		// fails.
		ListLoader<PagingLoadConfig,?> loader =(ListLoader<PagingLoadConfig,?>) grid.getLoader();
	    PagingLoadConfig plc = loader.getLastLoadConfig();
	    // Reusing the last config keeps its page size and other settings and only resets the
	    // offset to 0; before any load there is no config, so a plain load() is issued.
	    if( plc != null){
	    	plc.setOffset(0);
	    	loader.load(plc);
	    }else
	    	loader.load();
	}
    
    public static void setColumnHeader(ColumnConfig<Object[],?> cc,String html){
    	SafeHtmlBuilder builder =new SafeHtmlBuilder();
    	// The string is appended without escaping, so any markup in it is rendered as HTML.
    	builder.appendHtmlConstant(html);
    	cc.setHeader(builder.toSafeHtml());
    }
    
    @SuppressWarnings("unchecked")
	public static <T> void setNumberCell(ColumnConfig<Object[],T> cc,final Class<T>cls){
    	setNumberCell(cc, cls,0);
    }
    @SuppressWarnings("unchecked")
    public static <T> void setNumberCell(ColumnConfig<Object[],T> cc,final Class<T>cls,final int precision){
    	setNumberCell(cc, cls, precision,false);
    }
    /**
     * 设置数字输出时保留小数点后precision位
     * @param cc
     * @param precision
     */
    @SuppressWarnings("unchecked")
	public static <T> void setNumberCell(ColumnConfig<Object[],T> cc,final Class<T>cls,final int precision,final boolean showZero){
    	// Only Double, Float, Short and Integer columns get a new cell; for other classes such as
    	// Long or BigDecimal, or a null column, nothing changes.
    	if( cc ==null)return;
    	if( cls ==Double.class ||cls ==Float.class|| cls ==Short.class||cls ==Integer.class){
	    	AbstractCell<T> cell =new AbstractCell<T>(){
				@Override
				public void render(Cell.Context context, T value, SafeHtmlBuilder sb) {
					Double val =null;
					// Each value is parsed through its string form into a Double only to test for
					// zero; zero and null both take the else branch.
					if( value!=null && (val =Double.valueOf(value.toString())) !=0d){
						// Integral classes and precision below 1 print the raw value, so 2.5 at
						// precision 0 shows as 2.5; otherwise 3.14159 at precision 2 rounds
						// half-up to 3.14.
						if( cls==Short.class || cls ==Integer.class || precision<1)
							sb.appendHtmlConstant(value.toString());
						else{
							BigDecimal bg =new BigDecimal(val);
						    sb.appendHtmlConstant(bg.setScale(precision, BigDecimal.ROUND_HALF_UP).toString());
						}
					}else{
						// By default zero and null render empty; with showZero a zero prints as
						// its own string, such as 0.0 for a Double, and null stays empty.
						if( !showZero)
						   sb.appendHtmlConstant("");
						else
						   sb.appendHtmlConstant(value==null?"":value+"");
					}
				}
	    	};
			cc.setCell(cell);
    	}
    	
    }
    
	public enum TimeStampStyle{
		DATE,MINUTE,SECOND
	}
	/**
	 * 设置数据为时间类型，且输出的样式是如何?
	 * @param cc
	 * @param style
	 * @see #TimeStampStyle
	 */
	public static void setTimestampCell(ColumnConfig<Object[],Timestamp> cc,final TimeStampStyle style){
    	AbstractCell<Timestamp> cell =new AbstractCell<Timestamp>(){
			@Override
			public void render(Context context, Timestamp value, SafeHtmlBuilder sb) {
				if( value!=null){
					// Timestamp.toString gives the date, a space, then hours:minutes:seconds and a
					// fraction, so MINUTE cuts at the last colon, DATE at the space, and SECOND,
					// the default branch, at the dot.
					String val =value.toString();
					if( TimeStampStyle.MINUTE==style)
						sb.appendHtmlConstant(val.substring(0,val.lastIndexOf(":")));
					else if( TimeStampStyle.DATE==style)
						sb.appendHtmlConstant(val.substring(0,val.lastIndexOf(" ")));
					else
						sb.appendHtmlConstant(val.substring(0,val.lastIndexOf(".")));
				}else
				   sb.appendHtmlConstant("");
			}
    	};
		cc.setCell(cell);
	}
}
