package com.dortavo.swing;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellEditor;

public class RichTextTableCellEditor extends AbstractCellEditor implements TableCellEditor {
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JTextArea edit = new JTextArea();
	
	public RichTextTableCellEditor(boolean isEditable) {
		edit.setLineWrap(true);
		edit.setEditable(isEditable);
		jScrollPane1.getViewport().add(edit, null);
	}
	public RichTextTableCellEditor() {
		this(true);
	}

	public Object getCellEditorValue() {
		return edit.getText();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
	    int column) {
		 edit.setText(value==null?"":value.toString());
		 return jScrollPane1;
	}

}
