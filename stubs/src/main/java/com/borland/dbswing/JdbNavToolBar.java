// Stand-in for com.borland.dbswing.JdbNavToolBar (Borland dbSwing): a tool bar of data set navigation buttons; no data-aware components exist, so the focused data set is the bound one.
package com.borland.dbswing;

import com.borland.dx.dataset.DataSet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class JdbNavToolBar extends JToolBar implements ActionListener {
	private final JButton first = button("First"), prior = button("Prior"), next = button("Next"), last = button("Last"),
			insert = button("Insert"), delete = button("Delete"), post = button("Post"), cancel = button("Cancel"),
			ditto = button("Ditto"), save = button("Save"), refresh = button("Refresh");
	private DataSet dataSet;

	public JdbNavToolBar() {
	}

	private JButton button(String text) {
		JButton b = new JButton(text);
		b.addActionListener(this);
		add(b);
		return b;
	}

	public DataSet getDataSet() {
		return dataSet;
	}

	public DataSet getFocusedDataSet() {
		return dataSet;
	}

	public JButton getFirstButton() {
		return first;
	}

	public JButton getPriorButton() {
		return prior;
	}

	public JButton getNextButton() {
		return next;
	}

	public JButton getLastButton() {
		return last;
	}

	public JButton getInsertButton() {
		return insert;
	}

	public JButton getDeleteButton() {
		return delete;
	}

	public JButton getPostButton() {
		return post;
	}

	public JButton getCancelButton() {
		return cancel;
	}

	public JButton getDittoButton() {
		return ditto;
	}

	public JButton getSaveButton() {
		return save;
	}

	public JButton getRefreshButton() {
		return refresh;
	}

	/**
	 * The buttons do nothing here because this handler is empty, whereas the dbSwing tool bar
	 * moves, inserts, deletes, posts or saves in its bound data set.
	 */
	public void actionPerformed(ActionEvent e) {
	}
}
