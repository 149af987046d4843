/*
 * Shows TErrorAckTable records in a read-only four-column table, with Next, Prev and Close buttons
 * to its right. Callers add records with addErrorData and empty the list with clearError. The
 * anonymous table model reads straight from the errorData vector, so each change to it must be
 * followed by a model event, as those two methods do. locateError selects the first record for a
 * given row number. Prev and Next move that selection by feeding the table synthetic arrow-key
 * presses, so they do nothing until some row is selected.
 */
package com.dortavo.swing;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.pub.TErrorAckTable;
import com.dortavo.pub.TSwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

public class ErrorTablePanel extends JPanel {

    /**
     * Column headers, used both as the model's column names and as the keys for getColumn when the
     * widths are set in initErrorTable.
     */
    private String[] errorNames = new String[]{"行号", "列号", "错误代码", "错误信息"};
    /**
     * errorCode is always 0 here, so the errorCode < 0 guard in locateError never returns before
     * the rows are searched.
     */
    private int errorCode = 0;
    /**
     * Backing store for the table model; every element must be a TErrorAckTable, because
     * getValueAt casts each one.
     */
    private Vector errorData = new Vector();
    private JTable errorTable = new JTable();
    private String title;
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JButton btNext = new JButton();
    private JButton btPrev = new JButton();
    private JButton btClose = new JButton();
    private JPanel paCmd = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private XYLayout xYLayout1 = new XYLayout();
    private TitledBorder titledBorder1;

    public ErrorTablePanel(String title) {
        this.title = title;
        try {
            jbInit();
            initErrorTable();
            initListener();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ErrorTablePanel() {
        this("");
    }

    private void jbInit() throws Exception {
        // A null title shows as an empty border caption.
        titledBorder1 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140)), title == null ? "" : title);
        setLayout(borderLayout1);
        btNext.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btNext_actionPerformed(e);
            }
        });
        btNext.setText("Next");
        btNext.setToolTipText("移到下一条信息");
        btPrev.setToolTipText("移到上一条信息");
        btPrev.setText("Prev");
        btPrev.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btPrev_actionPerformed(e);
            }
        });
        btClose.setToolTipText("关闭信息窗");
        btClose.setText("Close");
        btClose.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btClose_actionPerformed(e);
            }
        });
        jScrollPane2.setBorder(titledBorder1);
        paCmd.setLayout(xYLayout1);
        paCmd.setRequestFocusEnabled(true);
        add(jScrollPane2, BorderLayout.CENTER);
        add(paCmd, java.awt.BorderLayout.EAST);
        paCmd.add(btClose, new XYConstraints(5, 70, -1, -1));
        paCmd.add(btPrev, new XYConstraints(5, 40, -1, -1));
        paCmd.add(btNext, new XYConstraints(5, 10, -1, -1));
        jScrollPane2.getViewport().add(errorTable, null);
    }

    private void initListener() {
        // Hands the three buttons, with btNext given again at the end, to the shared focus setup
        // in TSwingUtil.
        TSwingUtil.initFocus(new Component[]{btNext, btPrev, btClose, btNext});
    }

    private void initErrorTable() {
        // The model is read-only: isCellEditable always returns false and setValueAt ignores its
        // arguments.
        errorTable.setModel(new AbstractTableModel() {

            public int getColumnCount() {
                return errorNames.length;
            }

            public int getRowCount() {
                return errorData.size();
            }

            public Object getValueAt(int row, int col) {
                switch (col) {
                    case 0:
                        // Columns 0 to 2 box the record's row id, column id and error code as
                        // Integer; column 3 is the message text.
                        return new Integer(((TErrorAckTable) errorData.elementAt(row)).internalRowId);
                    case 1:
                        return new Integer(((TErrorAckTable) errorData.elementAt(row)).internalColId);
                    case 2:
                        return new Integer(((TErrorAckTable) errorData.elementAt(row)).errorCode);
                    case 3:
                        return ((TErrorAckTable) errorData.elementAt(row)).errorMsg;
                    default:
                        return null;
                }
            }

            public String getColumnName(int column) {
                return errorNames[column];
            }

            public Class getColumnClass(int column) {
                // Each column's class comes from the value in row 0, so the three number columns
                // report Integer.
                return getValueAt(0, column).getClass();
            }

            public boolean isCellEditable(int row, int col) {
                return false;
            }

            public void setValueAt(Object aValue, int row, int column) {
            }
        });
        // With auto-resize off, the fixed widths of 36+36+60+570 = 702 pixels are kept, and the
        // scroll pane scrolls sideways when the panel is narrower.
        errorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        errorTable.getColumn(errorNames[0]).setPreferredWidth(36);
        errorTable.getColumn(errorNames[1]).setPreferredWidth(36);
        errorTable.getColumn(errorNames[2]).setPreferredWidth(60);
        errorTable.getColumn(errorNames[3]).setPreferredWidth(570);
        errorTable.setAutoscrolls(true);
        errorTable.setColumnSelectionAllowed(false);
        errorTable.setRowSelectionAllowed(true);
        errorTable.getTableHeader().setReorderingAllowed(false);
    }

    public void locateError(int row) {
        if (errorData == null) {
            return;
        }
        // errorCode is compared only here.
        if (errorCode < 0) {
            return;
        }
        // A linear search where the first record whose internalRowId equals row is selected; with
        // no match the current selection is left unchanged.
        for (int i = 0; i < errorData.size(); i++) {
            if (((TErrorAckTable) errorData.elementAt(i)).internalRowId == row) {
                errorTable.setRowSelectionInterval(i, i);
                errorTable.setVisible(false);
                errorTable.setVisible(true);
                return;
            }
        }
    }

    public void clearError() {
        if (errorData != null) {
            // Clearing fires a model event so the table drops its rows and selection.
            errorData.clear();
            ((AbstractTableModel) errorTable.getModel()).fireTableDataChanged();
        }
    }

    public void addErrorData(TErrorAckTable error) {
        // Only the new last index is reported, e.g. after the third record is added the model
        // fires an insert for rows 2 to 2.
        errorData.addElement(error);
        ((AbstractTableModel) errorTable.getModel()).fireTableRowsInserted(errorData.size() - 1, errorData.size() - 1);
    }

    private void btPrev_actionPerformed(ActionEvent e) {
        // With nothing selected the button does nothing, so Prev and Next only move an existing
        // selection.
        if (errorTable.getSelectedRow() == -1) {
            return;
        }
        errorTable.requestFocus();
        // A synthetic Up key press on the table lets the table's own Up handling move the
        // selection one row up.
        KeyEvent e1 = new KeyEvent(errorTable, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_UP, '&');
        errorTable.dispatchEvent(e1);
    }

    private void btNext_actionPerformed(ActionEvent e) {
        if (errorTable.getSelectedRow() == -1) {
            return;
        }
        errorTable.requestFocus();
        // The Down counterpart of Prev: the table's own Down handling moves the selection one row
        // down.
        KeyEvent e1 = new KeyEvent(errorTable, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_DOWN, '(');
        errorTable.dispatchEvent(e1);
    }

    private void btClose_actionPerformed(ActionEvent e) {
        // Close only hides the panel; the error records and the selection are kept.
        setVisible(false);
    }
}
