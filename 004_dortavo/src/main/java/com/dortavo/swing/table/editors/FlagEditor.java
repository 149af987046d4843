/*
 * Edits a cell as a centred checkbox, reading and writing the value as a Short where 1 means
 * checked and 0 means unchecked.
 */
package com.dortavo.swing.table.editors;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class FlagEditor extends DefaultCellEditor
{
    public FlagEditor()
    {
        // The checkbox created here becomes editorComponent, which the casts in the other methods
        // depend on.
        super(new JCheckBox());
        ((JCheckBox)editorComponent).setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Object getCellEditorValue()
    {
        JCheckBox cb = (JCheckBox)editorComponent;
        // Always yields a Short, whatever type the cell held before.
        return cb.isSelected()?new Short((short)1):new Short((short)0);
    }

    public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int row,int column)
    {
        Component cp = super.getTableCellEditorComponent(table,value,isSelected,row,column);
        JCheckBox cb = (JCheckBox)cp;
        // Only a Short equal to 1 checks the box; an Integer 1, a Boolean true or the string "1"
        // all leave it unchecked.
        if(value != null && value instanceof Short && ((Short)value).shortValue()==1)
        {
            cb.setSelected(true);
        }
        else
        {
            cb.setSelected(false);
        }
        return cb;
    }

}
