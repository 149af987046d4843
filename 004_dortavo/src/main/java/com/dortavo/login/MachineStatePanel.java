/*
 * Dialog for changing one client machine's state and note. The constructor lays out the fields
 * with jbInit. myInit then copies the machine number, current state name and note from the
 * ClientMachine, wires both buttons and fills the state combo box. Submitting writes the chosen
 * state, the note and the current time to the TClientMachine row with that machine number. Only
 * when exactly one row changes are the same values copied into the ClientMachine object,
 * needUpdate set and the dialog closed.
 */
package com.dortavo.login;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TSQLParam;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.swing.MyDialogPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class MachineStatePanel extends MyDialogPanel {
    /**
     * Shared with the caller: a successful submit changes its state, note and update time in
     * place.
     */
    public ClientMachine machine = null;
    /**
     * Stays false until one row is updated, so a caller checking after the dialog closes can tell
     * whether to refresh.
     */
    public boolean needUpdate = false;

    public MachineStatePanel(ClientMachine machine) {
        super();
        this.machine = machine;
        try {
            // jbInit must come first, since myInit fills and wires components that jbInit placed.
            // A null machine makes myInit throw; the exception is printed and the fields stay
            // empty with the buttons unwired.
            jbInit();
            myInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    BorderLayout borderLayout1 = new BorderLayout();
    JPanel paHead = new JPanel();
    JLabel labTitle = new JLabel();
    JPanel paData = new JPanel();
    XYLayout xYLayout1 = new XYLayout();
    JLabel jLabel1 = new JLabel();
    JTextField edMachineNo = new JTextField();
    JLabel jLabel2 = new JLabel();
    JTextField edSrcState = new JTextField();
    JLabel jLabel3 = new JLabel();
    JComboBox cbState = new JComboBox();
    JLabel jLabel4 = new JLabel();
    JScrollPane spNote = new JScrollPane();
    JTextArea edNote = new JTextArea();
    JPanel paFoot = new JPanel();
    JButton btSubmit = new JButton();
    JButton btExit = new JButton();

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        labTitle.setText("修改客户端机器状态");
        paHead.setBorder(BorderFactory.createEtchedBorder());
        paData.setLayout(xYLayout1);
        jLabel1.setText("机器序列号:");
        jLabel2.setText("原始状态:");
        jLabel3.setText("新状态:");
        jLabel4.setText("修改原因:");
        edNote.setText("");
        edNote.setWrapStyleWord(true);
        // Machine number and original state are display only; the machine number text is also the
        // key used by the update.
        edMachineNo.setEditable(false);
        edMachineNo.setText("");
        edSrcState.setEditable(false);
        edSrcState.setText("");
        btSubmit.setText("确定");
        btExit.setText("退出");
        paFoot.setBorder(BorderFactory.createEtchedBorder());
        this.add(paHead, BorderLayout.NORTH);
        paHead.add(labTitle, null);
        this.add(paData, BorderLayout.CENTER);
        paData.add(jLabel1, new XYConstraints(23, 13, -1, -1));
        paData.add(edMachineNo, new XYConstraints(95, 11, 197, -1));
        paData.add(edSrcState, new XYConstraints(95, 49, 67, -1));
        paData.add(jLabel2, new XYConstraints(34, 51, -1, -1));
        paData.add(jLabel3, new XYConstraints(177, 51, -1, -1));
        paData.add(cbState, new XYConstraints(225, 50, 68, -1));
        paData.add(spNote, new XYConstraints(95, 88, 199, 89));
        paData.add(jLabel4, new XYConstraints(34, 123, -1, -1));
        spNote.getViewport().add(edNote, null);
        this.add(paFoot, BorderLayout.SOUTH);
        paFoot.add(btSubmit, null);
        paFoot.add(btExit, null);
    }

    private void myInit() {
        edMachineNo.setText(machine.getMachineNo());
        edSrcState.setText(ClientMachine.getStateName(machine.getState()));
        edNote.setText(machine.getNote());
        btSubmit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btSubmit_actionPerformed(e);
            }
        });
        btExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btExit_actionPerformed(e);
            }
        });
        ClientMachineAdminPanel.initStateComboBox(cbState);
        // JComboBox matches by equals, so this selects the current state only if initStateComboBox
        // added Short items with the same value. Otherwise, on a non-editable box, the selection
        // stays as it was.
        cbState.setSelectedItem(new Short(machine.getState()));

    }

    void btSubmit_actionPerformed(ActionEvent e) {
        String sql = "update TClientMachine set state=?,note=?,uptime=? where machine_no=?";
        // One timestamp is used for both the row and the in-memory object, so they hold the same
        // update time.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // The order must follow the placeholders in the statement: state, note, uptime, then
        // machine_no.
        TSQLParamData[] spds = {
                TLDA.genSQLParamItem("state", java.sql.Types.SMALLINT,
                        cbState.getSelectedItem()),
                TLDA.genSQLParamItem("note", java.sql.Types.VARCHAR, edNote
                        .getText()),
                TLDA.genSQLParamItem("uptime", java.sql.Types.TIMESTAMP, now),
                TLDA.genSQLParamItem("machine_no", java.sql.Types.VARCHAR,
                        edMachineNo.getText()) };
        TSQLParam sp = new TSQLParam(spds);
        int r = -1;
        try {
            r = BaseDAO.execUpdate(sql, sp == null ? null : sp
                    .getSQLParamData());
            // execUpdate returns the number of rows changed. 0 means no row has that machine
            // number, and any count other than 1 leaves the object untouched.
            if (r == 1) {
                needUpdate = true;
                // The cast expects the combo item to be a Short; any other type throws
                // ClassCastException, which the catch below reports.
                machine.setState(((Short) cbState.getSelectedItem())
                        .shortValue());
                machine.setNote(edNote.getText());
                machine.setUpTime(now);
                JOptionPane.showMessageDialog(this, "修改成功!");
                // Closing reuses the exit handler, which ignores its event argument.
                btExit_actionPerformed(null);
            } else {
                JOptionPane.showMessageDialog(this, "修改失败,没有记录被更新");
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            // Errors from the update are printed and shown; needUpdate and the machine object keep
            // their previous values.
            JOptionPane.showMessageDialog(this, "修改状态失败\n" + ee.getMessage());
        }
    }

    void btExit_actionPerformed(ActionEvent e) {
        // Closes the dialog whether or not a change was saved; needUpdate keeps its value for the
        // caller to read.
        this.close();
    }
}
