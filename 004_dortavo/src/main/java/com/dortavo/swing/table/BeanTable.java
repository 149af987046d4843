/*
 * Shows a list of bean objects as table rows, one column per entry of the TableStruct's field
 * list. Cell reads and writes go through BeanUtil getter and setter calls by field name. Two
 * pseudo-fields are handled by the model itself: "_xh" is a read-only row number and "_select" is
 * a checkbox backed by the BitSet. When a property call fails, the value falls back to a per-row
 * Hashtable in otherData, keyed by Integer row index. The insert and remove methods shift
 * otherData and selected entries so they stay aligned with tabData indices, and the model that
 * reads tabData is only installed by setStruct with a non-null struct.
 */
package com.dortavo.swing.table;

import com.dortavo.bean.BeanUtil;
import com.dortavo.lda.TResultSet;
import com.dortavo.swing.ColorTableCellRenderer;
import com.dortavo.swing.table.editors.DateEditor;
import com.dortavo.swing.table.editors.DecimalEditor;
import com.dortavo.swing.table.editors.IntegerEditor;
import com.dortavo.swing.table.editors.ShortEditor;
import com.dortavo.swing.table.editors.TimestampEditor;
import com.dortavo.swing.table.renderers.DecimalRenderer;
import com.dortavo.swing.table.renderers.TimestampRenderer;
import com.dortavo.util.TableModelListenerVector;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * 根据javabean及TableStruct生成的JTable
 */
public class BeanTable extends JTable {
    public static final String PROPERTY_MODEL = "TableModel";
    /**
     * Row beans: element i backs model row i.
     */
    private TableModelListenerVector tabData = new TableModelListenerVector();
    private Class bClass;
    private TableStruct struct;
    /**
     * Maps Integer model-row index to a Hashtable of extra field values for that row, used for
     * fields that are not bean properties.
     */
    private Hashtable otherData = new Hashtable();
    private boolean sorted = false;
    public static final String FIELD_SELECT = "_select";
    public static final String FIELD_XH = "_xh";
    /**
     * Bit i set means model row i is ticked in the "_select" column; indices follow tabData order,
     * not the sorted view order.
     */
    private BitSet selected = new BitSet();

  public BeanTable(Class bClass,TableStruct struct)
  {
      // Runs before setStruct, so the header listener, default editors and renderers are in place
      // before any model or columns exist; with a null struct no model is installed.
      init();
      initDefaultEditors();
      initDefaultRenderers();
      initTable();
      setBClass(bClass);
      setStruct(struct);
  }
  public BeanTable()
  {
      this(null,null);
  }
  public void setTabData(Vector v)
  {
      // Only the first element is type-checked; the elements are copied into the existing tabData,
      // and the extra values and ticks of the old rows are dropped.
      if(!v.isEmpty())
        checkType(v.firstElement());
      tabData.clear();
      otherData.clear();
      selected.clear();
      tabData.addAll(v);
  }
  public void setTabData(TableModelListenerVector v)
  {
      // Unlike the Vector overload, this replaces the tabData reference itself and keeps otherData
      // and selected unchanged.
      if(!v.isEmpty())
        checkType(v.firstElement());
        tabData =v;
  }
  public void setBClass(Class c)
  {
      bClass = c;
  }
  public void setStruct(TableStruct ts)
  {
      struct = ts;
      if(struct!=null)
      {
          setModel(new MyTableModel());
          // Setting a new model makes JTable rebuild its columns, so headers, identifiers and
          // widths must be applied again afterwards.
          initTableColumn();
          // Passing null for both old and new values makes the change event fire; a change event
          // with two equal non-null values would be dropped.
          firePropertyChange(BeanTable.PROPERTY_MODEL,null,null);
      }
  }
  public void setSort(boolean b)
  {
      sorted = b;
      // The sorter wraps the model only once; passing false later only clears the flag and leaves
      // an installed sorter in place.
      if(sorted&&!(getModel() instanceof TableSorter))
      {
          TableSorter sorter = new TableSorter(this.getModel());
          setModel(sorter);
          // Replacing the model rebuilt the columns again, so their headers and identifiers are
          // set a second time.
          if(struct!=null)
            initTableColumn();
          sorter.setTableHeader(this.getTableHeader());
          this.getTableHeader().setToolTipText("Click to specify sorting; Control-Click to specify secondary sorting");
      }
  }

  public Vector getTabData()
  {
      return tabData;
  }
  public Class getBClass()
  {
      return bClass;
  }
  public TableStruct getStruct()
  {
      return struct;
  }
  public Hashtable getOtherData()
  {
      return otherData;
  }
  public void setOtherData(Hashtable ht)
  {
      otherData = ht;
  }

  /**
   * The row is a tabData index, not a sorted view position.
   */
  public boolean isSelected(int row)
  {
      return selected.get(row);
  }
  public void selectAllElement()
  {
      selected.clear();
      // Counts come from JTable.getRowCount, which equals tabData.size() while the table's model
      // is built on tabData.
      for(int i=0;i<getRowCount();i++)
        selected.set(i);
  }
  public void reverseSelect()
  {
      for(int i=0;i<getRowCount();i++)
          selected.set(i,!selected.get(i));
  }

  /**
   * Hook for subclasses to prepare an entity before it is stored. A bean created by addElement()
   * or insertElementAt(row) passes through it twice, once when created and once when stored, so an
   * override should give the same result on repeated calls.
   */
  protected Object initElement(Object entity)
  {
      return entity;
  }
  /**
   * Fields are matched to columns by their position in struct.getFields(). The do-while adds a row
   * for the record at first() before next() is ever checked; a result set with no records adds
   * none. A field that fails to copy is printed and skipped, and the rest of the row still fills.
   */
  public void addTResultSet(TResultSet rs)
  {
      if (!rs.first())
          return;
      do
      {
          addElement();
          // The row just appended by addElement() is the last one.
          int row = getRowCount()-1;
          for(int i=0;i<struct.getFields().length;i++){
              try
              {
                // This goes through JTable.setValueAt, so i is a view column index; field i lands
                // in column i only while the columns keep their struct order.
                setValueAt(rs.getObject(struct.getFields()[i]),row,i);
              }
              catch(Exception ex)
              {
                  ex.printStackTrace();
              }
          }
      } while(rs.next());
  }
  public void refresh()
  {
      // Hiding and showing the table again makes Swing lay it out and repaint it.
      setVisible(false);
      setVisible(true);
  }
  public void clear()
  {
      tabData.clear();
      otherData.clear();
      selected.clear();
  }
  public void moveTo(int row,int col)
  {
      requestFocus();
      JTableUtil.locate(this, row, col);
      // Scrolls to the cell and selects it first, then opens its editor.
      editCellAt(row, col);
  }
  public Object getValueAt(int row,String field)
  {
      try
      {
        // Column identifiers are set to the field names in initTableColumn. getColumnIndex throws
        // when no column has that identifier, which sends the lookup to the row's extra values.
        int col = getColumnModel().getColumnIndex(field);
        return getValueAt(row,col);
      }
      catch(Exception ex)
      {
          Hashtable other = (Hashtable)getOtherData().get(new Integer(row));
          if(other!=null)
          {
              // Returns null, without a message, when the row has extra values but none for this
              // field.
              return other.get(field);
          }
          else
          {
             System.out.println("field "+field+" not found!");
             return null;
          }
      }
  }
  public void setValueAt(Object val,int row,String field)
  {
      try
      {
        int col = getColumnModel().getColumnIndex(field);
        setValueAt(val,row,col);
      }
      catch(Exception ex)
      {
          // Unlike the model's setValueAt, this does not create an extra-value map; with no map
          // for the row the value is dropped and only printed.
          Hashtable other = (Hashtable)getOtherData().get(new Integer(row));
          if(other!=null)
          {
              other.put(field,val);
          }
          else
          {
             System.out.println("field "+field+" not found!");
          }
      }
  }
  public void addElement()
  {
      addElement((Hashtable)null);
  }
  public void addElement(Hashtable other)
  {
    try {
        // newInstance needs an accessible no-argument constructor; when it fails the stack trace
        // is printed and no row is added.
        addElement(initElement(bClass.newInstance()),other);
    } catch (IllegalAccessException ex) {
        ex.printStackTrace();
    } catch (InstantiationException ex) {
        ex.printStackTrace();
    }
  }
  public void addElement(Object entity)
  {
      addElement(entity,null);
  }
  public void addElement(Object entity,Hashtable other)
  {
      checkType(entity);
      // After the add, the new row's index is tabData.size()-1, which is also the key under which
      // its extra values are stored.
      tabData.addElement(initElement(entity));
      ((AbstractTableModel)getModel()).fireTableRowsInserted(tabData.size()-1,tabData.size()-1);
      if(other!=null)
        otherData.put(new Integer(tabData.size()-1),other);
  }
  public void insertElementAt(int row)
  {
      insertElementAt(row,null);
  }
  public void insertElementAt(int row,Hashtable other)
  {
    try {
        insertElementAt(initElement(bClass.newInstance()), row,other);
    } catch (IllegalAccessException ex) {
        ex.printStackTrace();
    } catch (InstantiationException ex) {
        ex.printStackTrace();
    }
  }
  public void insertElementAt(Object entity, int row)
  {
      insertElementAt(entity,row,null);
  }
  public void insertElementAt(Object entity, int row,Hashtable other)
  {
      checkType(entity);
      // Walking from the last row down to the insert point moves each otherData and selected entry
      // up by one before it can be overwritten. Example: with rows 0..2 and an insert at 1, entry
      // 2 moves to 3, then entry 1 moves to 2. Removing key i+1 when row i has no map stops an
      // older map from staying under the shifted index.
      for(int i=tabData.size()-1;i>=row;i--)
      {
        Object obj = otherData.get(new Integer(i));
        if(obj!=null)
            otherData.put(new Integer(i+1),obj);
        else
            otherData.remove(new Integer(i+1));
        selected.set(i+1,selected.get(i));
      }
      // The new row starts with no extra values and no tick.
      otherData.remove(new Integer(row));
      selected.clear(row);
      tabData.insertElementAt(initElement(entity),row);
      ((AbstractTableModel)getModel()).fireTableRowsInserted(row,row);
      if(other!=null)
        otherData.put(new Integer(row),other);
  }
  public void removeElementAt(int row)
  {
      ((AbstractTableModel)getModel()).fireTableRowsDeleted(row,row);
      // Each entry above the removed row moves down by one. Example: with 4 rows and row 1
      // removed, 1 takes 2's entry and 2 takes 3's entry, then key 3 is cleared.
      for(int i=row;i<tabData.size()-1;i++)
      {
        Object obj = otherData.get(new Integer(i+1));
        if(obj == null)
            otherData.remove(new Integer(i));
        else
            otherData.put(new Integer(i), obj);
        selected.set(i,selected.get(i+1));
      }
      otherData.remove(new Integer(tabData.size()-1));
      selected.clear(tabData.size()-1);
      tabData.removeElementAt(row);
      clearSelection();
      setVisible(false);
      setVisible(true);
      // Selects the row above the removed one, or row 0 when the first row was removed, provided
      // any rows remain. Example: removing row 3 of 4 selects row 2.
      if(row>0)
        row--;
      if(row<getRowCount())
        setRowSelectionInterval(row,row);
  }
  public boolean accept()
  {
      if(getRowCount()==0)
          return true;
      // An edit still in progress has not reached the model yet, so it is committed first; if the
      // editor refuses, validation is not run.
      if(!JTableUtil.stopEditing(this))
          return false;
      // Needs a non-null struct; its nullables and check arrays are indexed by column.
      int[] ret = JTableUtil.checkTable(this,getStruct().getNullables(),getStruct().getCheckCells());
      if(ret == null)
      {
          System.out.println("checked success!");
          return true;
      }
      else
      {
          System.out.println("invalid cell at ["+ret[0]+","+ret[1]+"]");
          // Moves to the first invalid cell and opens its editor so the user can correct it.
          JTableUtil.locate(this,ret[0], ret[1]);
          editCellAt(ret[0], ret[1]);
          requestFocus();
          return false;
      }
  }

  private void init()
  {
      setSurrendersFocusOnKeystroke(true);
      // A left click on the "_select" column header toggles the tick of every row. The clicked
      // column is a view index compared against the struct's field positions, and updateUI
      // repaints the checkboxes.
      getTableHeader().addMouseListener(new MouseAdapter(){
          public void mouseClicked(MouseEvent e)
          {
              if(e.isPopupTrigger())
                  return;
              if(e.getButton() ==MouseEvent.BUTTON1)
              {
                  Point p = e.getPoint();
                  int col = getTableHeader().columnAtPoint(p);
                  if(col>=0 && col<struct.getFields().length && FIELD_SELECT.equalsIgnoreCase(struct.getFields()[col]))
                  {
                      reverseSelect();
                      updateUI();
                  }
              }
          }
      });
  }

  private void initDefaultEditors()
  {
      // These apply to every column whose getColumnClass returns one of these types.
      setDefaultEditor(Timestamp.class,new TimestampEditor());
      setDefaultEditor(Date.class,new DateEditor());
      setDefaultEditor(Short.class,new ShortEditor(0,10000));
      setDefaultEditor(Integer.class,new IntegerEditor(0,1000000000));
      setDefaultEditor(BigDecimal.class,new DecimalEditor(0,1000000000));
  }
  private void initDefaultRenderers()
  {
      // Wraps each renderer JTable registered by default so that unselected rows alternate between
      // the even and odd colours by view-row parity; the instanceof check skips entries that are
      // not renderer objects.
      Enumeration er = defaultRenderersByColumnClass.keys();
      while(er.hasMoreElements())
      {
          final Class key = (Class)er.nextElement();
          Object obj = defaultRenderersByColumnClass.get(key);
          if(obj!=null && obj instanceof TableCellRenderer)
          {
              final TableCellRenderer renderer = (TableCellRenderer)obj;
              setDefaultRenderer(key,new TableCellRenderer(){
                  public Component getTableCellRendererComponent(JTable table, Object value,
                        boolean isSelected, boolean hasFocus, int row, int column)
                  {
                      Component cp =  renderer.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
                      if(!isSelected)
                      {
                        if(row%2==0)
                          cp.setBackground(ColorTableCellRenderer.DEFAULT_EVEN_COLOR);
                        else
                          cp.setBackground(ColorTableCellRenderer.DEFAULT_ODD_COLOR);
                      }
                    return cp;
                  }
              });
          }
      }
      // These two are registered after the loop, so the striping wrapper is not applied to them.
      setDefaultRenderer(Timestamp.class, new TimestampRenderer());
      setDefaultRenderer(BigDecimal.class, new DecimalRenderer());
  }
  private void initTable()
  {
      setCellSelectionEnabled(false);
      setColumnSelectionAllowed(false);
      setRowSelectionAllowed(true);
      setAutoscrolls(true);
  }
  private void initTableColumn()
  {
      // Column i takes its header from dispNames[i], or from the field name when there are no
      // display names. Its identifier is the field name, which the field-name lookups rely on. The
      // name, width and editable arrays must be at least as long as the field list.
      for(int i=0;i<struct.getFields().length;i++)
      {
          TableColumn tabColumn = getTableHeader().getColumnModel().getColumn(i);
          tabColumn.setHeaderValue(struct.getDispNames()!=null?struct.getDispNames()[i]:struct.getFields()[i]);
          tabColumn.setIdentifier(struct.getFields()[i]);
          if(struct.getPreferSizes()!=null && struct.getPreferSizes().length>0)
            tabColumn.setPreferredWidth(struct.getPreferSizes()[i]);
      }
      TableCellRenderer rd = getTableHeader().getDefaultRenderer();
      if(rd!=null && rd instanceof JLabel)
      {
          ((JLabel)rd).setHorizontalAlignment(JLabel.CENTER);
      }
  }
  private void checkType(Object entity) throws IllegalArgumentException
  {
      // Subclass instances of bClass are accepted as well.
      if(!bClass.isInstance(entity))
          throw new IllegalArgumentException("element type mismatched!("+entity.getClass().getName()+
                  " not instance of "+bClass.getName()+")");
  }

  /**
   * Model column index equals the field's position in struct.getFields().
   */
  private class MyTableModel extends AbstractTableModel
  {
      public int getColumnCount()
      {
          return struct.getFields().length;
      }
      public int getRowCount()
      {
          return  tabData.size();
      }
      public String getColumnName(int col)
      {
          return struct.getFields()[col];
      }
      public Object getValueAt(int row, int col)
      {
          if(row>=0 && row<tabData.size())
          {
              Object entity = tabData.elementAt(row);
              String field = null;
              try {
                  field = struct.getFields()[col];
                  // "_xh" shows the 1-based row number as text; for example, row 0 shows "1".
                  if(FIELD_XH.equalsIgnoreCase(field))
                    return String.valueOf(row+1);
                  else if(FIELD_SELECT.equalsIgnoreCase(field))
                    return new Boolean(selected.get(row));
                  else
                    return BeanUtil.doGetMethod(entity, field);
              } catch (Exception ex) {
                  if(row<tabData.size())
                  {
                      // When the getter throws, for example because the field is not a bean
                      // property, the row's extra values are used instead.
                      Hashtable ht = (Hashtable)otherData.get(new Integer(row));
                      if(ht!=null)
                      {
                          return ht.get(struct.getFields()[col]);
                      }
                  }
                  return null;
              }
          }
          return null;
      }
      public Class getColumnClass(int c)
      {
          String field = struct.getFields()[c];
          try {
              // Only row 0's extra values decide the type of a non-property column. Example: if
              // row 0 maps "memo" to a String, the column is String. With no such value the column
              // falls back to String.
              if(FIELD_XH.equalsIgnoreCase(field))
                return Integer.class;
              else if(FIELD_SELECT.equalsIgnoreCase(field))
                return Boolean.class;
              else
              {
                  Class cl = BeanUtil.getFieldType(bClass,field);
                  // Primitive property types are boxed so that the boxed-type default editors and
                  // renderers match.
                  return BeanUtil.primitiveToObject(cl);
              }
          } catch (Exception ex) {
              Hashtable other = (Hashtable)otherData.get(new Integer(0));
              if(other!=null)
              {
                  Object obj =other.get(field);
                  if(obj!=null)
                    return obj.getClass();
              }
              return String.class;
          }
      }
      public boolean isCellEditable(int row, int col)
      {
          String field = struct.getFields()[col];
          // "_xh" is never editable and "_select" always is. Other columns follow isEditables[col]
          // and are read-only when that array is null or empty.
          if(FIELD_XH.equalsIgnoreCase(field))
            return false;
          else if(FIELD_SELECT.equalsIgnoreCase(field))
            return true;
          else if(struct.getIsEditables()!=null && struct.getIsEditables().length!=0)
            return struct.getIsEditables()[col];
          else
            return false;
      }
      public void setValueAt(Object value, int row, int col)
      {
          if(row>=0 && row<tabData.size())
          {
            Object entity =tabData.elementAt(row);
            String field = null;
            try
            {
                field = struct.getFields()[col];
                if(FIELD_XH.equalsIgnoreCase(field))
                    return ;
                else if(FIELD_SELECT.equalsIgnoreCase(field))
                {
                    // Only a Boolean true ticks the row; false or any non-Boolean value clears it.
                    if(value instanceof Boolean)
                    {
                        if(((Boolean)value).booleanValue())
                            selected.set(row);
                        else
                            selected.clear(row);
                    }
                    else
                    {
                        selected.clear(row);
                    }
                }
                else
                {
                    BeanUtil.doSetMethod(entity, field, value);
                    fireTableCellUpdated(row,col);
                }
            }
            catch(Exception ex)
            {
                // A setter failure stores the value in the row's extra map, creating that map on
                // first use, so later reads of this cell find it there.
                Hashtable ht = (Hashtable)otherData.get(new Integer(row));
                if(ht==null)
                {
                    ht = new Hashtable();
                    otherData.put(new Integer(row),ht);
                }
                ht.put(struct.getFields()[col],value);
                fireTableCellUpdated(row,col);
            }
          }
      }
  }
}
