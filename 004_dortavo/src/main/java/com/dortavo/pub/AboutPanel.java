package com.dortavo.pub;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AboutPanel extends JPanel {
  JFrame frame = null;
  String projectName = null;
  String company="示例企业";
  String title="POWER EXPRESS 快递业务系统";
  /**
   * Default banner; it is applied to labHead only inside showDialog.
   */
  ImageIcon icon = ResIcon.iconBanner;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel paHead = new JPanel();
  JLabel labHead = new JLabel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel paCenter = new JPanel();
  JLabel labSystem = new JLabel();
  JLabel labCompany = new JLabel();
  JLabel labAddr = new JLabel();
  JLabel labTel = new JLabel();
  JLabel labNet = new JLabel();
  JLabel labSpace1 = new JLabel();
  JLabel labSpace2 = new JLabel();
  FlowLayout flowLayout1 = new FlowLayout();

  /**
   * The frame may be null, as in main, which leaves the dialog without an owner. Exceptions from
   * jbInit are printed and swallowed, so construction still finishes with whatever layout was
   * built.
   */
  public AboutPanel(JFrame frame,String projectName) {
    this.frame = frame;
    this.projectName = projectName;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    initUI();
  }
  /**
   * Takes effect at the next showDialog. A null icon leaves labHead's current icon in place.
   */
  public void setIcon(ImageIcon i){
    icon=i;
  }
  public void setProjectName(String name){
    projectName=name;
  }
  /**
   * Unlike the icon and project name, the new title shows immediately because the label is updated
   * here.
   */
  public void setTitle(String title){
    this.title=title;
    labSystem.setText(title);
  }
  public void setCompany(String company){

  }
  private void jbInit() throws Exception {
    setLayout(borderLayout1);
    paHead.setLayout(borderLayout2);
    labSystem.setFont(new java.awt.Font("SansSerif", Font.BOLD, 18));
    labSystem.setForeground(Color.blue);
    labSystem.setMaximumSize(new Dimension(0, 0));
    labSystem.setText(title==null?"":title);
    paCenter.setLayout(flowLayout1);
    labCompany.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 14));
    labCompany.setForeground(Color.black);
    labCompany.setHorizontalAlignment(SwingConstants.LEADING);
    labCompany.setText("版权所有：示例企业");
    labAddr.setEnabled(true);
    labAddr.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 14));
    labAddr.setForeground(Color.black);
    labAddr.setHorizontalAlignment(SwingConstants.LEADING);
    labAddr.setText("地址：示例市示例路1号");
    labTel.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 14));
    labTel.setForeground(Color.black);
    labTel.setHorizontalAlignment(SwingConstants.LEADING);
    labTel.setText("电话：（000）5550100  传真：（000）5550101");
    labNet.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 14));
    labNet.setHorizontalAlignment(SwingConstants.LEADING);
    labNet.setText("网址：http://www.company.example  Email: info@company.example");

    String space="                                                                                             ";
    // The dialog is 588 pixels wide, so a 440-pixel spacer leaves little room beside it and pushes
    // the next labels onto new centered FlowLayout rows.
    labSpace1.setPreferredSize(new Dimension(440, 16));
    labSpace1.setText(space);
    labSpace2.setPreferredSize(new Dimension(440, 16));
    labSpace2.setText(space);
    this.add(paHead, BorderLayout.NORTH);
    paHead.add(labHead, BorderLayout.CENTER);
    this.add(paCenter, BorderLayout.CENTER);
    // FlowLayout places components in the order they are added, so this sequence sets the visual
    // order top to bottom.
    paCenter.add(labSpace1,null);
    paCenter.add(labSystem, null);
    paCenter.add(labSpace2,null);
    paCenter.add(labCompany, null);
    paCenter.add(labAddr, null);
    paCenter.add(labTel, null);
    paCenter.add(labNet, null);
  }
  private void initUI() {


  }
  public void showDialog(){
    // A null project name gives the bare prefix rather than the text "null".
    String title ="关于"+(projectName==null?"":projectName);
    JDialog dialog = new JDialog(frame,title);
    if(icon!=null) labHead.setIcon(icon);
    // A new dialog is created on each call. Adding the panel here moves it out of any earlier
    // dialog, because a Swing component has only one parent.
    dialog.getContentPane().add(this);
    dialog.setSize(588,310);
    dialog.setResizable(false);
    // Because the dialog is modal, setVisible blocks until the user closes it.
    dialog.setModal(true);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize ();
    Dimension size = dialog.getSize ();
    // The size is clamped to the screen first, so the centering offsets never go negative. For
    // example, on a 1024x768 screen the dialog is placed at ((1024-588)/2, (768-310)/2) = (218,
    // 229).
    if (size.height > screenSize.height) size.height = screenSize.height;
    if (size.width  > screenSize.width ) size.width  = screenSize.width;
    dialog.setLocation((screenSize.width - size.width)/2,(screenSize.height - size.height)/2);
    dialog.setVisible(true);
  }
  /**
   * Demo entry point: shows the dialog with no owner frame and a sample project name.
   */
  public static void main(String[] args) {
    ResIcon resicon = new ResIcon();
    AboutPanel about =new AboutPanel(null,"测试");
    about.showDialog();
  }
}
