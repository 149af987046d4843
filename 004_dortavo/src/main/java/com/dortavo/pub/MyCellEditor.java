/*
 * A table cell editor built on a text field. Each time editing starts it remembers the table, the
 * row, the column and the old value, and restyles the field. stopCellEditing asks an optional
 * ICheckCellValid about the typed text and keeps the editor open, tinted pink, while the check
 * returns a negative value. forceStopCellEditing runs the check in its forced form and either
 * cancels the edit or ends it while skipping the normal check. Mouse clicks start editing only on
 * a double click.
 */
package com.dortavo.pub;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class MyCellEditor extends DefaultCellEditor
{
	
	/**
	 * Table, row and column are refreshed on every getTableCellEditorComponent call and passed to
	 * the checker when editing stops.
	 */
	JTable jtable = null;

	public JTextField editor = null;
	int curRow = 0;
	int curCol = 0;
	Object oldValue = null;
	boolean isSelected = false;
	ICheckCellValid cellChecker = null;
	/**
	 * Set only for the length of the stopCellEditing call inside forceStopCellEditing.
	 */
	boolean isForceExit = false;

	public ICheckCellValid getCellChecker()
	{
		return cellChecker;
	}

	/*
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,java.lang.Object,boolean,int,int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int rowIndex, int vColIndex)
	{
		jtable = table;
		oldValue = value;
		this.isSelected = isSelected;
		curCol = vColIndex;
		curRow = rowIndex;
		editor = (JTextField) super.getTableCellEditorComponent(table, value,
				isSelected, rowIndex, vColIndex);
		// Text is selected so typing replaces it. The background is reset to white because a
		// failed check may have left the field pink.
		editor.selectAll();
		editor.setFont(new Font("SansSerif", Font.PLAIN, 16));
		editor.setBackground(Color.white);
		editor.setForeground(Color.black);
		editor.setCaretColor(Color.red);

		return editor;
	}

	/*
	 * @see javax.swing.AbstractCellEditor#stopCellEditing()
	 */
	public boolean stopCellEditing()
	{

		if (isForceExit)
		return super.stopCellEditing();
		// For a text field, DefaultCellEditor reports the field's text, so the value is a String.
		String v = (String) getCellEditorValue();
		// A negative checker result keeps the table in edit mode: the field turns pink, its text
		// is reselected and false is returned. Zero or positive lets editing end. With no checker,
		// every value is accepted.
		if (cellChecker != null
				&& cellChecker.isCellValid(jtable, curRow, curCol, v) < 0)
		{
			editor.setBackground(new Color(255, 177, 184));
			editor.selectAll();
			return false;
		}
		return super.stopCellEditing();
	}

	/**
	 * Ends editing without the normal check of stopCellEditing; if the forced
	 * check still fails, editing is cancelled and the error code returned.
	 */
	public int forceStopCellEditing()
	{
		// The checker gets a fifth argument of true. If it still returns a negative code, the edit
		// is cancelled, so the typed text is discarded, and the code is returned.
		String v = (String) getCellEditorValue();
		int err = 0;
		if (cellChecker != null
				&& (err = cellChecker
					.isCellValid(jtable, curRow, curCol, v, true)) < 0)
		{
			cancelCellEditing();
			return err;
		}
		// The flag makes stopCellEditing skip its own check. It is cleared right after, so later
		// ordinary stops are checked again.
		isForceExit = true;
		stopCellEditing();
		isForceExit = false;
		return 0;
	}

	/*
	 * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
	 */
	public boolean isCellEditable(EventObject evt)
	{
		if (evt instanceof MouseEvent)
		{
			// A single click only selects the cell; two or more clicks start editing. Keyboard and
			// other events always start editing.
			int clickCount = 2;
			return ((MouseEvent) evt).getClickCount() >= clickCount;
		}
		if (evt instanceof KeyEvent)
		{
			char keyChar = ((KeyEvent) evt).getKeyChar();
		}
		return true;
	}

	public MyCellEditor()
	{
		super(new JTextField());
	}

	public MyCellEditor(ICheckCellValid cellChecker)
	{
		super(new JTextField());
		this.cellChecker = cellChecker;
	}

	public MyCellEditor(ICheckCellValid cellChecker, JTextField jed)
	{
		super(jed);
		jed.addKeyListener(new KeyAdapter() 
		{

			public void keyPressed(KeyEvent e) 
			{
			}
		});
		this.cellChecker = cellChecker;
	}

	public MyCellEditor(ICheckCellValid cellChecker, boolean upper,
			int max, int mask)
	{
		super(new MyTextField(upper, max, mask));
		this.cellChecker = cellChecker;
	}

	/**
	 * Returns the field last handed out by getTableCellEditorComponent, so this is null until the
	 * first edit begins.
	 */
	public Component getComponent()
	{
		return editor;
	}
	class MyFocusListener extends FocusAdapter 
	{
		boolean showingDialog = false;

		public void focusGained(FocusEvent evt) 
		{
			JTextComponent c = (JTextComponent) evt.getSource();
			String s = c.getText();
			// Selection starts one character before the end of the text.
			c.setSelectionStart(s.length() - 1);
		}

		public void focusLost(FocusEvent evt) 
		{
			JTextComponent c = (JTextComponent) evt.getSource();
			String s = c.getText();
			if (evt.isTemporary()) 
			{
				System.out.println("========== is temporary ========");
				return;
			}
			System.out.println("========== perment ========");

		}
	}

}
