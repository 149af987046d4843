/*
 * A read-only panel showing one function's module, ID, name and description. The data is loaded
 * once through Funct.selectFunct during construction, so the labels do not follow later changes.
 * The layout is a bold header at the top, the labelled values in the centre and a strip holding an
 * empty label at the bottom.
 */
package com.dortavo.right;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class EditFunc  extends JPanel
{
  private JLabel bj_lab = new JLabel();
  private Vector vt = new Vector();
  private Object[] obj_bh;
  private Object[] obj_mc;
  private String fid;

  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private JPanel jPanel3 = new JPanel();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private XYLayout xYLayout3 = new XYLayout();
  private XYLayout xYLayout4 = new XYLayout();
  private JLabel mk_lab = new JLabel();
  private JLabel gnms_lab = new JLabel();
  private JLabel bh_lab = new JLabel();
  private JLabel mid_lab = new JLabel();
  private JLabel mc_lab = new JLabel();
  private JLabel fid_lab = new JLabel();
  private JLabel name_lab = new JLabel();
  private JLabel note_lab = new JLabel();
  private BorderLayout borderLayout1 = new BorderLayout();

  public EditFunc(String fid)
  {
    // The argument must be non-null, because it is trimmed outside the try block. Only exceptions
    // from jbInit are caught and printed.
    this.fid = fid.trim();
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception
  {
    bj_lab.setBackground(new Color(212, 224, 180));
    bj_lab.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 14));
    bj_lab.setForeground(Color.blue);
    bj_lab.setText("查看功能");
    this.setLayout(borderLayout1);
    // The lookup runs before any labels are filled. A null func.mid makes the trim below throw,
    // and the constructor catches that, leaving the later labels unset.
    Funct func=new Funct();
    func.selectFunct(fid);
    // Minimum and preferred sizes are both fixed at 600×320.
    this.setMinimumSize(new Dimension(600, 320));
    this.setPreferredSize(new Dimension(600, 320));
    jPanel1.setLayout(xYLayout2);
    jPanel2.setLayout(xYLayout4);

    jPanel3.setLayout(xYLayout3);
    mk_lab.setText("所属模块：");
    gnms_lab.setText("功能描述：");
    bh_lab.setText("功能编号：");
    mid_lab.setForeground(Color.blue);
    mid_lab.setText(func.mid.trim());
    mc_lab.setText("功能名称：");
    fid_lab.setForeground(Color.blue);
    // Shows the trimmed constructor argument rather than an ID read back from Funct.
    fid_lab.setText(fid);
    name_lab.setForeground(Color.blue);
    name_lab.setText(func.fname);
    note_lab.setForeground(Color.blue);
    note_lab.setText(func.fnote);
    this.add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(bj_lab, new XYConstraints(12, 1, -1, -1));
    jPanel1.add(jLabel1, new XYConstraints(4, 21, 34, 2));
    this.add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(mc_lab, new XYConstraints(44, 75, -1, -1));
    jPanel2.add(mk_lab, new XYConstraints(45, 24, -1, -1));
    jPanel2.add(gnms_lab, new XYConstraints(228, 75, -1, -1));
    jPanel2.add(bh_lab, new XYConstraints(230, 23, -1, 21));
    jPanel2.add(mid_lab, new XYConstraints(108, 24, -1, -1));
    jPanel2.add(fid_lab, new XYConstraints(303, 24, -1, -1));
    jPanel2.add(name_lab, new XYConstraints(117, 75, -1, -1));
    jPanel2.add(note_lab, new XYConstraints(306, 75, -1, -1));
    this.add(jPanel3, BorderLayout.SOUTH);
    jPanel3.add(jLabel2, new XYConstraints(6, 4, 67, 22));
  }
}
