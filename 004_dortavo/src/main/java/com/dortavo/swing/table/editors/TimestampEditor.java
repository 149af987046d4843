/*
 * Edits a table cell with a TimestampComboBox configured once by initFullTimestampStyle, passing
 * DefaultCellEditor a checkbox only because its constructor needs a component. An action event
 * from the combo's editor ends editing only when getTimestamp does not throw, while a change event
 * from the combo fires editingStopped directly. Both paths then return focus to the table recorded
 * in getTableCellEditorComponent. The edited value is whatever getTimestamp returns, and IEditor
 * exposes the combo's inner editor.
 */
package com.dortavo.swing.table.editors;

import com.dortavo.swing.TimestampComboBox;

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

public class TimestampEditor extends DefaultCellEditor implements TableCellEditor,IEditor
{
	protected TimestampComboBox timestampComboBox = new TimestampComboBox();
    /**
     * Set on each getTableCellEditorComponent call; until then it is null and focus is not moved.
     */
    private JTable table;
	
	public TimestampEditor()
	{
		super(new JCheckBox());
        timestampComboBox.initFullTimestampStyle();
        timestampComboBox.getEditor().addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                // A failed check returns early, leaving the editor open with focus where it is.
                if(!stopCellEditing()){
                    return;
                }
                if(table!=null&&!table.hasFocus()){
                    table.requestFocus();
                }
            }
        });
        timestampComboBox.addChangeListener(new ChangeListener(){

            public void stateChanged(ChangeEvent e)
            {
                // Unlike the action path, this ends editing without calling getTimestamp first.
                fireEditingStopped();
                if(table!=null&&!table.hasFocus()){
                    table.requestFocus();
                }
            }
            
        });
	}
	public Component getComponent()
	{
		return timestampComboBox;
	}

	public Object getCellEditorValue()
	{
        return timestampComboBox.getTimestamp();
	}

	public Component getTableCellEditorComponent(JTable table,Object val,boolean isSelected,int row,int column)
	{
        this.table = table;
	    // Null or empty values clear the combo; unrecognised values keep the timestamp left from the previous edit.
	    if(val != null && !"".equals(val)){
            if(val instanceof String){
                timestampComboBox.setText((String)val);
            }else if(val instanceof Timestamp){
                timestampComboBox.setTimestamp((Timestamp)val);
            }else if(val instanceof Date){
                timestampComboBox.setDate((Date)val);
            }
        }else{
            timestampComboBox.setText("");
        }
		return timestampComboBox;
	}
    
    public boolean stopCellEditing(){
        try{
            // The result is discarded; any exception from reading the timestamp keeps editing
            // active.
            timestampComboBox.getTimestamp();
        }catch(Exception ex){
            return false;
        }
        return super.stopCellEditing();
    }

    public Component getEditorComponent()
    {
        // Returns the combo's inner editor, the same object that the action listener is attached
        // to.
        return timestampComboBox==null?null:timestampComboBox.getEditor();
    }
}
