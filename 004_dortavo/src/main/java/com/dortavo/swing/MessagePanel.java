/*
 * Message box panel that shows a text in a wrapping, scrollable text area with a single confirm
 * button. showMsg builds a new panel, fills in the text and opens it through the inherited
 * showDialog at 480 by 320, passing the message as the second argument as well. The button calls
 * the inherited close.
 */
package com.dortavo.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MessagePanel extends MyDialogPanel{

    /** Creates new form MessagePanel */
    public MessagePanel() {
        initComponents();
    }
    public static void showMsg(Component owner,String msg)
    {
        MessagePanel p=new MessagePanel();
        p.edMsg.setText(msg);
        p.showDialog(owner,msg,480,320);
    }
    private void initComponents() {
        paHead = new JPanel();
        paCenter = new JPanel();
        paFood = new JPanel();
        btExit = new JButton();
        spMsg = new JScrollPane();
        edMsg = new JTextArea();

        setLayout(new BorderLayout());

        // The head panel is added empty, which leaves a blank strip at the top.
        add(paHead, BorderLayout.PAGE_START);

        paCenter.setLayout(new BorderLayout());

        btExit.setText("确定");
        btExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btExitActionPerformed(evt);
            }
        });
        paFood.add(btExit);

        paCenter.add(paFood, BorderLayout.PAGE_END);

        // Line and word wrapping keep long messages within the width, and the scroll pane handles
        // vertical overflow. The 20 columns and 5 rows only set the area's preferred size.
        edMsg.setColumns(20);
        edMsg.setLineWrap(true);
        edMsg.setRows(5);
        edMsg.setWrapStyleWord(true);
        spMsg.setViewportView(edMsg);

        paCenter.add(spMsg, BorderLayout.CENTER);

        add(paCenter, BorderLayout.CENTER);
    }

    private void btExitActionPerformed(ActionEvent evt) {
        close();
    }

    
    private javax.swing.JButton btExit;
    private javax.swing.JTextArea edMsg;
    private javax.swing.JPanel paCenter;
    private javax.swing.JPanel paFood;
    private javax.swing.JPanel paHead;
    private javax.swing.JScrollPane spMsg;

}
