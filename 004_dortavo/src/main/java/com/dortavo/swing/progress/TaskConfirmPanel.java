/*
 * Builds a yes/no confirmation panel that shows a title and, optionally, an editable thread count.
 * The constructor fills in the count and decides whether it is visible. showConfirmDialog opens
 * the dialog and returns the choice the buttons left in retValue, and getThreadNum reads the count
 * afterwards.
 */
package com.dortavo.swing.progress;

import com.dortavo.pub.MyTextField;
import com.dortavo.swing.MyDialogPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TaskConfirmPanel extends MyDialogPanel {
  private String title = null;

  public TaskConfirmPanel(String title, boolean canModifyThreadNum,
                          int threadNum) {
    this.title = title;
    initComponents();
    edThreadNum.setText(String.valueOf(threadNum));
    // When the count may not be changed, its label and field are hidden as well as disabled, so
    // the panel shows only the title.
    if (canModifyThreadNum) {
      edThreadNum.setEnabled(true);
      labThreadNum.setVisible(true);
      edThreadNum.setVisible(true);
    } else {
      edThreadNum.setEnabled(false);
      labThreadNum.setVisible(false);
      edThreadNum.setVisible(false);
    }
    // Starts at 1, the same value as 否, so closing the dialog without pressing a button counts as
    // a refusal.
    retValue = 1;

    // A null title keeps the default question text set in initComponents.
    if (title != null) {
      labTitle.setText(title);
    }

  }

  /**
   * Focuses the count field and selects its text so that a typed number replaces the old one.
   */
  public void initFocus() {
    edThreadNum.requestFocus();
    edThreadNum.selectAll();
  }

  public int getThreadNum() {
    // Parses the field text as it stands; empty or non-numeric text makes parseInt throw
    // NumberFormatException.
    return Integer.parseInt(edThreadNum.getText());
  }

  public int showConfirmDialog(Component owner) {
    showDialog(owner,"确认",420,120);
    // 0 means 是 was pressed; 1 means 否 was pressed or no choice was made.
    return retValue;
  }


  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    paFoot = new JPanel();
    btYes = new JButton();
    btNo = new JButton();
    paCenter = new JPanel();
    labTitle = new JLabel();
    labThreadNum = new JLabel();
    edThreadNum = new MyTextField(false, 2, 4);

    setLayout(new BorderLayout());

    paFoot.setBorder(BorderFactory.createEtchedBorder());
    btYes.setText("是");
    btYes.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btYesActionPerformed(evt);
      }
    });

    paFoot.add(btYes);

    btNo.setText("否");
    btNo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btNoActionPerformed(evt);
      }
    });

    paFoot.add(btNo);

    add(paFoot, BorderLayout.PAGE_END);

    paCenter.setBorder(BorderFactory.createEtchedBorder());
    labTitle.setFont(new Font("SansSerif", Font.BOLD, 18));
    labTitle.setForeground(Color.red);
    labTitle.setText("确实要执行本操作吗？");
    paCenter.add(labTitle);

    labThreadNum.setForeground(Color.blue);
    labThreadNum.setText("线程数");
    paCenter.add(labThreadNum);

    edThreadNum.setForeground(Color.blue);
    // Placeholder text; the constructor overwrites it with the thread count.
    edThreadNum.setText("myTextField1");
    edThreadNum.setPreferredSize(new Dimension(48, 21));
    paCenter.add(edThreadNum);

    add(paCenter, BorderLayout.CENTER);

  }//GEN-END:initComponents

  private void btYesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btYesActionPerformed
    retValue=0;
    close();
  }//GEN-LAST:event_btYesActionPerformed

  private void btNoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btNoActionPerformed
    retValue=1;
    close();
  }//GEN-LAST:event_btNoActionPerformed


  // Variables declaration//GEN-BEGIN:variables
  private JButton btNo;
  private JButton btYes;
  private MyTextField edThreadNum;
  private JLabel labThreadNum;
  private JLabel labTitle;
  private JPanel paCenter;
  private JPanel paFoot;
  // End of variables declaration//GEN-END:variables

}
