/*
 * Edits a table cell with a DateComboBox, handing DefaultCellEditor a checkbox only because its
 * constructor needs a component. Editing ends along two paths: an action event from the combo's
 * editor runs stopCellEditing, which stops only if getDate does not throw, while a change event
 * from the combo fires editingStopped directly. Both paths then hand focus back to the table last
 * passed to getTableCellEditorComponent. The edited value is whatever getDate returns, and IEditor
 * exposes the combo's inner editor.
 */
package com.dortavo.swing.table.editors;

import com.dortavo.swing.DateComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Date;
import java.sql.Timestamp;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

public class DateEditor extends DefaultCellEditor implements TableCellEditor,IEditor
{
    protected DateComboBox dateComboBox = new DateComboBox();
    /**
     * Remembered from the last getTableCellEditorComponent call; while it is null, the listeners
     * skip moving focus.
     */
    private JTable table;
    
    public DateEditor()
    {
        super(new JCheckBox());
        initListener();
    }
    
    private void initListener()
    {
        dateComboBox.getEditor().addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                // Because of short-circuiting, focus moves back to the table only when
                // stopCellEditing succeeded.
                if(stopCellEditing()&&table!=null&&!table.hasFocus()){
                    table.requestFocus();
                }
            }
        });
        dateComboBox.addChangeListener(new ChangeListener(){

            public void stateChanged(ChangeEvent e)
            {
                // This path skips the getDate check that stopCellEditing performs.
                fireEditingStopped();
                if(table!=null&&!table.hasFocus()){
                    table.requestFocus();
                }
            }
            
        });
        
    }
    
    public Component getComponent()
    {
        return dateComboBox;
    }

    public Object getCellEditorValue()
    {
        return dateComboBox.getDate();
    }

    public Component getTableCellEditorComponent(JTable table,Object val,boolean isSelected,int row,int column)
    {
        this.table = table;
        // Null or empty values clear the combo; other-typed values leave it showing whatever it
        // held from the previous edit.
        if(val != null && !"".equals(val)){
            if(val instanceof String){
                dateComboBox.setText((String)val);
            }else if(val instanceof Timestamp){
                dateComboBox.setTimestamp((Timestamp)val);
            }else if(val instanceof Date){
                dateComboBox.setDate((Date)val);
            }
        }else{
            dateComboBox.setText("");
        }
        return dateComboBox;
    }
    
    public boolean stopCellEditing(){
        try{
            // Called only as a check: any exception keeps the editor open by returning false.
            dateComboBox.getDate();
        }catch(Exception ex){
            return false;
        }
        return super.stopCellEditing();
    }

    public Component getEditorComponent()
    {
        return dateComboBox==null?null:dateComboBox.getEditor();
    }
}
