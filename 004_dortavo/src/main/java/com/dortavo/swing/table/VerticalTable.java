/*
 * Displays one record as a two-column table: column 0 lists the captions, one per row, and column
 * 1 lists the matching values. The inner model reads the outer captions and vals arrays on every
 * call, so setData changes what is shown without building a new model. The no-argument constructor
 * keeps JTable's default model until setCaptions receives a non-null array.
 */
package com.dortavo.swing.table;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class VerticalTable extends JTable 
{
    private String[] captions;
    private Object[] vals;
    
    public VerticalTable(String[] captions){
        setCaptions(captions);
    }
    public VerticalTable(){
        this(null);
    }

    public void setCaptions(String[] captions)
    {
        this.captions = captions;
        if(captions != null){
            // A fresh model is installed because the row count follows captions.length; JTable
            // rebuilds its columns on setModel, so widths and headers set earlier are lost and
            // must be applied after this call.
            setModel(new MyTableModel());
        }
    }
    public void setData(Object[] vals)
    {
        // No model event is fired here, so the new values appear only once the table repaints, for
        // example through refresh.
        this.vals = vals;
    }
    public Object[] getData()
    {
        return vals;
    }
    public void setCaptionSize(int size)
    {
        // Column 0 exists only after setCaptions has installed the two-column model; with the
        // default model this lookup fails.
        TableColumn tc = getColumnModel().getColumn(0);
        tc.setPreferredWidth(size);
    }
    
    public void setValueSize(int size)
    {
        TableColumn tc = getColumnModel().getColumn(1);
        tc.setPreferredWidth(size);
    }
    public void setCaptionHeader(String name)
    {
        TableColumn tc = getTableHeader().getColumnModel().getColumn(0);
        tc.setHeaderValue(name);
    }
    
    public void setValueHeader(String name)
    {
        TableColumn tc = getTableHeader().getColumnModel().getColumn(1);
        tc.setHeaderValue(name);
    }

    public void refresh(){
        setVisible(false);
        setVisible(true);
    }
    
    private class MyTableModel extends AbstractTableModel
    {
        public int getRowCount()
        {
            // One row per caption; values beyond the caption count are never shown.
            return captions.length; 
        }
        public int getColumnCount()
        {
            return 2;
        }

        public String getColumnName(int columnIndex)
        {
            // Headers stay empty unless setCaptionHeader or setValueHeader sets them.
            return "";
        }

        public Class getColumnClass(int columnIndex)
        {
            return String.class;
        }

        /**
         * With three captions and two values, row 2 shows its caption and null in column 1; a null
         * value entry shows as "".
         */
        public Object getValueAt(int rowIndex,int columnIndex)
        {
            if(columnIndex ==0)
            {
                if(rowIndex >= 0 && rowIndex < captions.length)
                {    
                    return captions[rowIndex];
                }
            }
            else if(columnIndex ==1)
            {
                if(vals == null)
                {
                    return null;
                }
                if(rowIndex>=0 && rowIndex<vals.length)
                {
                    return vals[rowIndex]==null?"":vals[rowIndex].toString();
                }
            }
            return null;
        }
    }
}
