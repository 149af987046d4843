/*
 * Builds java.awt.print Paper objects from ISO A-series sizes and millimetre margins, and shows a
 * modal Swing page-setup dialog that edits a caller's PageFormat. The static selectPaper path
 * converts millimetres to points with one shared factor and reads four static margin fields. The
 * five-argument overload overwrites those fields before delegating, so later one-argument calls
 * keep the same margins. pageDialog fills its widgets from the given PageFormat, matching its
 * point size against known sheets or else treating it as custom. It then blocks until the user
 * closes the dialog, and on OK replaces the PageFormat's Paper with one built from the fields.
 * double_bitCut truncates values for display in the text fields.
 */
package com.dortavo.print;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class setPage {
    /**
     * 毫米换算为点（1/72英寸）的系数
     */
    static final double converse = 2.83464566929; // 1mm = 72/25.4 点
    /**
     * Default margins in millimetres, shared by every caller of the static selectPaper methods
     * rather than held per instance; the five-argument overload replaces them and the values
     * persist across calls. pageDialog does not read them, since it takes margins from the
     * PageFormat it edits.
     */
    static double lmargin = 15; //mm
    static double rmargin = 15; //mm
    static double umargin = 20; //mm
    static double dmargin = 20; //mm

    /**
     * The PageFormat passed to pageDialog; the OK listener writes its orientation and Paper
     * directly, so the caller's object itself is changed, and it is also the return value.
     */
    PageFormat pf;
    /**
     * jButton1 is the OK button and jButton2 the cancel button. jComboBox1's indices 0 to 6 are
     * matched by position both in the OK listener and in the size recognition at the end of
     * pageDialog, so reordering the addItem calls requires changing both places.
     */
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();
    JComboBox jComboBox1 = new JComboBox();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    /**
     * jTextField1 and jTextField2 hold a custom page width and height in millimetres, used only
     * when jRadioButton2 (custom) is selected; jRadioButton1 selects the preset list.
     */
    JTextField jTextField1 = new JTextField();
    JTextField jTextField2 = new JTextField();
    JRadioButton jRadioButton1 = new JRadioButton();
    JRadioButton jRadioButton2 = new JRadioButton();

    JPanel jPanel1 = new JPanel();
    XYLayout xYLayout1 = new XYLayout();
    JPanel jPanel2 = new JPanel();
    XYLayout xYLayout2 = new XYLayout();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    /**
     * Margin fields in millimetres: jTextField3 left, jTextField4 top, jTextField5 right,
     * jTextField6 bottom, as placed beside labels jLabel3 to jLabel6.
     */
    JTextField jTextField3 = new JTextField();
    JTextField jTextField4 = new JTextField();
    JTextField jTextField5 = new JTextField();
    JTextField jTextField6 = new JTextField();
    /**
     * Holds both radio buttons so at most one is selected; pageDialog selects one of them before
     * the dialog is shown.
     */
    ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Created anew on every pageDialog call; the listeners refer to this field to hide the dialog
     * and to parent their error messages.
     */
    JDialog dialog;

    /**
     * 选择纸张大小
     * @param paper String  -- 纸张
     * @param l_margin double
     * @param r_margin double
     * @param u_margin double
     * @param d_margin double
     * @return Paper
     */
    public static Paper selectPaper(String paper,
                                    double l_margin, double r_margin,
                                    double u_margin, double d_margin) {
        // Values are millimetres and stay in the shared static fields, so they also apply to any
        // later selectPaper(String) call until overwritten again.
        lmargin = l_margin;
        rmargin = r_margin;
        umargin = u_margin;
        dmargin = d_margin;
        return selectPaper(paper);
    }

    /**
     * 获取纸张Paper对象
     * @param paper String -- A2,A3,A4,A5,A6
     * @return Paper--返回单位为点，纸张名无效或页边距过大时返回null
     */
    public static Paper selectPaper(String paper) {
        // The name comparison ignores case, so "a4" works; a null or unknown name reaches the
        // final else and returns null before any margin arithmetic.
        Paper p = new Paper();
        double width = 0;
        double height = 0;
        if ("A2".equalsIgnoreCase(paper)) {
            width = 420;
            height = 594;
        } else if ("A3".equalsIgnoreCase(paper)) {
            width = 297;
            height = 420;
        } else if ("A4".equalsIgnoreCase(paper)) {
            width = 210;
            height = 297;
        } else if ("A5".equalsIgnoreCase(paper)) {
            // Converted, 148.5 mm is about 420.94 points, which pageDialog's size recognition
            // truncates to 420.
            width = 148.5;
            height = 210;
        } else if ("A6".equalsIgnoreCase(paper)) {
            width = 105;
            height = 148;
        } else {
            return null;
        }

        // With the default 15/15/20/20 mm margins on A4: left offset 15 × 2.8346 ≈ 42.52, top ≈
        // 56.69, printable width 595.28 − 42.52 − 42.52 ≈ 510.24 and printable height 841.89 −
        // 56.69 − 56.69 ≈ 728.50 points.
        double d1 = lmargin * converse;
        double d2 = umargin * converse;
        double d3 = width * converse -
                lmargin * converse -
                rmargin * converse;
        double d4 = height * converse -
                umargin * converse -
                dmargin * converse;
        // Margins that add up to more than the sheet leave a negative printable extent, and the
        // method returns null instead of a Paper, so a caller handing the result to
        // PageFormat.setPaper has to handle null.
        if (d3 < 0 || d4 < 0) {
            return null;
        }
        p.setImageableArea(d1, //左边
                           d2, //顶边
                           d3, //打印的宽度
                           d4); //打印的高度
        // The Paper size is portrait width by height in points; landscape use is expressed through
        // PageFormat orientation rather than by swapping these.
        p.setSize(width * converse, height * converse); // 点
        return p;
    }

    /**
     * 以模态的方式显示页面设置对话框
     * @param pageformat PageFormat --需要进行设置的页面
     * @param comp Component   --父组件
     * @return PageFormat
     */
    public PageFormat pageDialog(Component comp,PageFormat pageformat){
        // Kept in the field so the OK listener, which runs later, can modify this same object.
        pf = pageformat;//作为中间传递变量的页面
        // A JOptionPane only supplies a dialog parented to comp and titled; its default contents
        // are removed and replaced by an absolute XYLayout, so every component added below needs
        // explicit XYConstraints.
        JOptionPane jop = new JOptionPane();
        dialog = jop.createDialog(comp, "页面设置");
        dialog.getContentPane().removeAll();
        dialog.getContentPane().setLayout(new XYLayout());
        dialog.setResizable(false);
        dialog.setSize(400, 340);
        //居中显示
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The size used for centring is clamped to the screen so the top-left corner is never
        // negative; e.g. a 400×340 dialog on a 1280×800 screen lands at (440, 230).
        Dimension dialogSize = dialog.getSize();
        if(dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
        dialog.setLocation( (screenSize.width - dialogSize.width) / 2,
                          (screenSize.height - dialogSize.height) / 2);
        // Modality makes the setVisible(true) call at the end block until OK or cancel hides the
        // dialog, which is what lets pageDialog return the edited pf.
        dialog.setModal(true);
        jComboBox1.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
        // The item labels are only display text; the sizes used come from the index branches in
        // the OK listener. Index 3 (A4) is the initial choice and stays selected, though disabled,
        // when the incoming size is not recognised.
        jComboBox1.addItem("A2    420X594mm");
        jComboBox1.addItem("A3");
        jComboBox1.addItem("A3 Transverse  420X297mm");
        jComboBox1.addItem("A4");
        jComboBox1.addItem("A4 Transverse  297X210mm");
        jComboBox1.addItem("A5");
        jComboBox1.addItem("Letter Transverse");
        jComboBox1.setSelectedIndex(3);
        jButton1.setText("确定");
        jButton1.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
        // All text is checked before pf is touched: custom width and height only when custom is
        // selected, the four margins always. Any text Double.parseDouble rejects, including an
        // empty field, shows an error and leaves the dialog open.
        jButton1.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // A fresh Paper that gets its size and imageable area from whichever radio branch
                // runs, and reaches pf only if that branch passes its checks.
                Paper p = new Paper();
                if(jRadioButton2.isSelected()){
                    try { //检查数据的输入是否正确,数值是double
                        Double.parseDouble(jTextField1.getText().trim());
                        Double.parseDouble(jTextField2.getText().trim());
                    } catch (Exception ee) {
                        JOptionPane.showMessageDialog(dialog, "输入错误");
                        return;
                    }
                }
                try { //检查数据的输入是否正确,数值是double
                    Double.parseDouble(jTextField3.getText().trim());
                    Double.parseDouble(jTextField4.getText().trim());
                    Double.parseDouble(jTextField5.getText().trim());
                    Double.parseDouble(jTextField6.getText().trim());
                } catch (Exception ee) {
                    JOptionPane.showMessageDialog(dialog, "输入错误");
                    return;
                }

                // Custom sizes above 2000 mm in either direction are rejected; this limit is not
                // applied to preset sheets or to margins.
                if(jRadioButton2.isSelected()){
                    if (Double.parseDouble(jTextField1.getText().trim()) > 2000
                        || Double.parseDouble(jTextField2.getText().trim()) >
                        2000) {
                        JOptionPane.showMessageDialog(dialog, "输入数值过大");
                        return;
                    }
                }
                boolean is_pageError = false;
                // Preset branch: the combo index picks the sheet in millimetres, stored as
                // portrait width by height. The A3 and A4 transverse entries keep those dimensions
                // and set REVERSE_LANDSCAPE on pf, so PageFormat reports them rotated.
                if (jRadioButton1.isSelected()) {
                    double width = 0;
                    double height = 0;
                    if (jComboBox1.getSelectedIndex() == 0) { //A2
                        width = 420;
                        height = 594;
                        pf.setOrientation(PageFormat.PORTRAIT);
                    }
                    if (jComboBox1.getSelectedIndex() == 1) { //A3
                        width = 297;
                        height = 420;
                        pf.setOrientation(PageFormat.PORTRAIT);
                    }
                    // Example: A3 Transverse keeps 297 × 420 mm on the Paper; with
                    // REVERSE_LANDSCAPE, PageFormat.getWidth reports about 1190.55 and getHeight
                    // about 841.89 points, which the recognition code below maps back to index 2.
                    if (jComboBox1.getSelectedIndex() == 2) { //A3 Transverse
                        width = 297;
                        height = 420;
                        pf.setOrientation(PageFormat.REVERSE_LANDSCAPE);
                    }
                    if (jComboBox1.getSelectedIndex() == 3) { //A4
                        width = 210;
                        height = 297;
                        pf.setOrientation(PageFormat.PORTRAIT);
                    }
                    if (jComboBox1.getSelectedIndex() == 4) { //A4 Transverse
                        width = 210;
                        height = 297;
                        pf.setOrientation(PageFormat.REVERSE_LANDSCAPE);
                    }
                    if (jComboBox1.getSelectedIndex() == 5) { //A5
                        width = 148.5;
                        height = 210;
                        pf.setOrientation(PageFormat.PORTRAIT);
                    }
                    // These millimetre values are 8.5 × 11 inches and convert to about 612 × 792
                    // points.
                    if (jComboBox1.getSelectedIndex() == 6) { //Letter Transverse
                        width = 215.90000000010195;
                        height = 279.40000000013197;
                    }
                    // The right (jTextField5) and left (jTextField3) margins come off the sheet
                    // width, and the bottom (jTextField6) and top (jTextField4) off its height;
                    // e.g. A4 with 10 mm on every side gives a printable width of 595.28 − 56.69 ≈
                    // 538.58 points.
                    double d1 = Double.parseDouble(jTextField3.getText().trim()) *
                        converse;
                    double d2 = Double.parseDouble(jTextField4.getText().trim()) *
                        converse;
                    double d3 = width * converse -
                        Double.parseDouble(jTextField5.getText().trim()) *
                        converse -
                        Double.parseDouble(jTextField3.getText().trim()) *
                        converse;
                    double d4 = height * converse -
                        Double.parseDouble(jTextField6.getText().trim()) *
                        converse -
                        Double.parseDouble(jTextField4.getText().trim()) *
                        converse;
                    // A negative printable extent means the margins exceed the sheet; the dialog
                    // stays open and pf's Paper is not replaced.
                    if(d3 < 0 || d4 < 0){
                        JOptionPane.showMessageDialog(dialog, "输入数值不正确");
                        return;
                    }
                    p.setImageableArea(d1, //左边
                                       d2, //顶边
                                       d3, //打印的宽度
                                       d4); //打印的高度
                    p.setSize(width * converse,
                              height * converse);
                }
                // Custom branch: the typed millimetres become the Paper size directly, with no
                // orientation change. E.g. a 100 × 150 mm sheet with 5 mm margins all round gives
                // 283.46 × 425.20 points and a 255.12 × 396.85 printable area starting at (14.17,
                // 14.17).
                if (jRadioButton2.isSelected()) {
                    double d1 = Double.parseDouble(jTextField3.getText().trim()) *
                        converse;
                    double d2 = Double.parseDouble(jTextField4.getText().trim()) *
                        converse;
                    double d3 = Double.parseDouble(jTextField1.getText().trim()) *
                        converse -
                        Double.parseDouble(jTextField5.getText().trim()) *
                        converse -
                        d1;
                    double d4 = Double.parseDouble(jTextField2.getText().trim()) *
                        converse -
                        Double.parseDouble(jTextField6.getText().trim()) *
                        converse -
                        d2;
                    if (d3 < 0 || d4 < 0) {
                        JOptionPane.showMessageDialog(dialog, "输入数值不正确");
                        return;
                    }
                    p.setImageableArea(d1, //左边
                                       d2, //顶边
                                       d3, //打印的宽度
                                       d4); //打印的高度
                    p.setSize(Double.parseDouble(jTextField1.getText().trim()) *
                              converse,
                              Double.parseDouble(jTextField2.getText().trim()) *
                              converse);
                }
                // Hiding the modal dialog lets the blocked setVisible(true) in pageDialog continue
                // once this handler finishes; pf.setPaper runs in this same handler, so the
                // returned pf already carries the new Paper.
                dialog.setVisible(false);
                pf.setPaper(p);
            }
        });
        jButton2.setText("取消");
        jButton2.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
        jButton2.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Cancel only hides the dialog, so pageDialog returns pf without any Paper change.
                dialog.setVisible(false);
            }
        });
        jLabel1.setText("页宽（毫米）");
        jLabel1.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
        jLabel2.setText("页高（毫米）");
        jLabel2.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
        buttonGroup.add(jRadioButton1);
        buttonGroup.add(jRadioButton2);

        // Choosing preset enables the list and disables the custom size fields, and the custom
        // listener does the reverse. They fire only on user clicks, not on setSelected, so the
        // initial enabled states are set separately near the end of pageDialog.
        jRadioButton1.addActionListener(new AbstractAction() {
            public boolean isEnabled() {
                return true;
            }

            public void actionPerformed(ActionEvent e) {
                jComboBox1.setEnabled(true);
                jTextField1.setEnabled(false);
                jTextField2.setEnabled(false);
            }
        });

        jRadioButton2.addActionListener(new AbstractAction() {
            public boolean isEnabled() {
                return true;
            }

            public void actionPerformed(ActionEvent e) {
                jComboBox1.setEnabled(false);
                jTextField1.setEnabled(true);
                jTextField2.setEnabled(true);
            }
        });

        jRadioButton1.setText("选择");
        jRadioButton1.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
        jRadioButton2.setText("自定义");
        jRadioButton2.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));

        jPanel1.setLayout(xYLayout1);
        TitledBorder tb1 = new TitledBorder(BorderFactory.
                                            createEtchedBorder(), "纸张大小");
        tb1.setTitleFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
        TitledBorder tb2 = new TitledBorder(BorderFactory.
                                            createEtchedBorder(),
                                            "页边距（毫米）");
        tb2.setTitleFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));

        jPanel1.setBorder(tb1);
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBorder(tb2);
        jLabel3.setText("左");
        jLabel3.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
        jLabel4.setText("上");
        jLabel4.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
        jLabel5.setText("右");
        jLabel5.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
        jLabel6.setText("下");
        jLabel6.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
        jTextField3.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
        jTextField5.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
        jTextField4.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
        jTextField6.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));

        // XYConstraints give x, y, width and height in pixels inside jPanel1, which holds the
        // paper size controls; jPanel2 below holds the margin fields.
        jPanel1.add(jComboBox1, new XYConstraints(85, 7, 249, -1));
        jPanel1.add(jTextField2, new XYConstraints(165, 73, 100, 23));
        jPanel1.add(jLabel2, new XYConstraints(85, 72, 77, 23));
        jPanel1.add(jLabel1, new XYConstraints(85, 48, 77, 23));
        jPanel1.add(jTextField1, new XYConstraints(165, 46, 100, 23));
        jPanel1.add(jRadioButton2, new XYConstraints(20, 58, 53, 23));
        jPanel1.add(jRadioButton1, new XYConstraints(20, 7, 53, 23));


        jPanel2.add(jLabel3, new XYConstraints(42, 16, 22, 27));
        jPanel2.add(jLabel5, new XYConstraints(194, 16, 22, 27));
        jPanel2.add(jLabel4, new XYConstraints(42, 55, 22, 27));
        jPanel2.add(jLabel6, new XYConstraints(194, 55, 22, 27));
        jPanel2.add(jTextField3, new XYConstraints(66, 19, 66, 24));
        jPanel2.add(jTextField4, new XYConstraints(66, 57, 66, 24));
        jPanel2.add(jTextField5, new XYConstraints(219, 19, 66, 24));
        jPanel2.add(jTextField6, new XYConstraints(219, 57, 66, 24));

        // Positions are absolute within the 400 × 340 dialog size set earlier, so changing that
        // size means moving these by hand.
        dialog.getContentPane().add(jButton2, new XYConstraints(305, 266, 85, 25));
        dialog.getContentPane().add(jButton1,new XYConstraints(205, 266, 85, 25));
        dialog.getContentPane().add(jPanel1, new XYConstraints(22, 6, 353, 127));
        dialog.getContentPane().add(jPanel2, new XYConstraints(22, 145, 353, 117));

        // Recognises the incoming sheet from PageFormat's orientation-adjusted width and height in
        // points, truncated to int and allowing one point either side. E.g. portrait A4 at 595.28
        // × 841.89 truncates to 595 × 841 and gives index 3, while the same sheet in landscape
        // reports 841 × 595 and gives index 4.
        boolean jComboBox1_isSelect = false;
        // A2 is 420 × 594 mm, about 1190.55 × 1683.78 points; it shares the 1190 width with A3
        // Transverse and is told apart by height.
        if (((int)pf.getWidth() == 1190 || (int)pf.getWidth() == 1191 ||(int)pf.getWidth() == 1189) &&
                ((int)pf.getHeight() == 1683 || (int)pf.getHeight() == 1684||(int)pf.getHeight() == 1682)) { //A2
            jComboBox1.setSelectedIndex(0);
            jComboBox1_isSelect = true;
        } else if (((int)pf.getWidth() == 841 || (int)pf.getWidth() == 842||(int)pf.getWidth() == 840) &&
                   ((int)pf.getHeight() == 1190|| (int)pf.getHeight() == 1191||(int)pf.getHeight() == 1189)) { //A3
            jComboBox1.setSelectedIndex(1);
            jComboBox1_isSelect = true;
        } else if (((int)pf.getWidth() == 1190|| (int)pf.getWidth() == 1191||(int)pf.getWidth() == 1189) &&
                   ((int)pf.getHeight() == 841 || (int)pf.getHeight() == 842||(int)pf.getHeight() == 840)) { //A3 Transverse
            jComboBox1.setSelectedIndex(2);
            jComboBox1_isSelect = true;
        } else if (((int)pf.getWidth() == 595 || (int)pf.getWidth() == 596 ||(int)pf.getWidth() ==594) &&
                   ((int)pf.getHeight() == 841 || (int)pf.getHeight() == 842 ||(int)pf.getHeight() ==840)) { //A4
            jComboBox1.setSelectedIndex(3);
            jComboBox1_isSelect = true;
        } else if (((int)pf.getWidth() == 841 || (int)pf.getWidth() == 842 ||(int)pf.getWidth() ==840) &&
                   ((int)pf.getHeight() == 595 || (int)pf.getHeight() == 596 ||(int)pf.getHeight() ==594)) { //A4 Transverse
            jComboBox1.setSelectedIndex(4);
            jComboBox1_isSelect = true;
        } else if (((int)pf.getWidth() == 420 || (int)pf.getWidth() == 421 ||(int)pf.getWidth() ==419) &&
                   ((int)pf.getHeight() == 595 || (int)pf.getHeight() == 596 ||(int)pf.getHeight() ==594)) { //A5
            jComboBox1.setSelectedIndex(5);
            jComboBox1_isSelect = true;
        } else if (((int)pf.getWidth() == 612 || (int)pf.getWidth() == 613 ||(int)pf.getWidth() ==611) &&
                   ((int)pf.getHeight() == 792 || (int)pf.getHeight() == 793 ||(int)pf.getHeight() ==791)) { //Letter Transverse
            jComboBox1.setSelectedIndex(6);
            jComboBox1_isSelect = true;
        }

        // A recognised size selects preset mode. Anything else switches to custom mode and shows
        // the orientation-adjusted size in millimetres, truncated rather than rounded to one
        // decimal by double_bitCut.
        if (jComboBox1_isSelect) {
            jRadioButton1.setSelected(true);
            jTextField1.setEnabled(false);
            jTextField2.setEnabled(false);
        } else {
            jRadioButton2.setSelected(true);
            jComboBox1.setEnabled(false);
            jTextField1.setText( (double_bitCut(pf.getWidth() / converse,1) ) + "");
            jTextField2.setText( (double_bitCut(pf.getHeight() / converse,1) ) + "");
        }
        // Margins are read from the orientation-adjusted PageFormat: left is getImageableX and top
        // is getImageableY. Right and bottom are what remains of the width and height after the
        // imageable extent and the opposite margin. All four are converted back to millimetres and
        // truncated to one decimal.
        jTextField3.setText( (double_bitCut(pf.getImageableX() / converse,1) ) + "");
        jTextField4.setText( (double_bitCut(pf.getImageableY() / converse,1) ) + "");
        jTextField5.setText( (double_bitCut( (pf.getWidth() - pf.getImageableWidth() -
                                 pf.getImageableX()) /
                         converse,1) ) + "");
        jTextField6.setText( (double_bitCut( (pf.getHeight() - pf.getImageableHeight() -
                                 pf.getImageableY()) /
                         converse,1) ) + "");
        // Blocks here because the dialog is modal; the same pf object is returned, carrying
        // whatever the OK listener applied to it.
        dialog.setVisible(true);
        return pf;
    }

    /*
      double 位数截取方式为 "截取"
     */
    public double double_bitCut(double d,int bit_behind_dot) {
        try {
            // Truncates by cutting Double.toString's text bit_behind_dot characters after the last
            // dot, so 42.5197 with 1 gives 42.5 and -3.27 gives -3.2, toward zero. Text too short
            // for the cut makes substring throw and the method return 0; for finite values
            // Double.toString always has a digit after the dot, so a bit_behind_dot of 1 does not
            // hit that case.
            return Double.parseDouble(Double.toString(d).substring(0,
                    Double.toString(d).lastIndexOf(".") +
                    bit_behind_dot + 1));
        } catch (Exception e) {
            return 0;
        }
    }

    //是用于测试本类是否正常
    public static void main(String[] argv) {
        // Prints PageFormat and Paper dimensions for A4 with the default margins in each
        // orientation. The Paper values stay portrait, while PageFormat's width, height and
        // imageable sizes swap for the two landscape orientations.
        new setPage();
        PageFormat pf = new PageFormat();
        pf.setPaper(selectPaper("A4"));
        System.out.println("pf.w=" + pf.getWidth() + "  " +
                           pf.getImageableWidth() + "/pf.h=" +
                           pf.getHeight() + "  " + pf.getImageableHeight());
        System.out.println("p.w=" + pf.getPaper().getWidth() + "  " +
                           pf.getPaper().getImageableWidth() + "/p.h=" +
                           pf.getPaper().getHeight() + "  " +
                           pf.getPaper().getImageableHeight());
        // Orientation is independent of the Paper, so setting it first still takes effect:
        // landscape A4 reports a width of about 841.89 and an imageable width of about 728.50.
        pf.setOrientation(PageFormat.LANDSCAPE);
        pf.setPaper(selectPaper("A4"));
        System.out.println("\npf.w=" + pf.getWidth() + "  " +
                           pf.getImageableWidth() + "/pf.h=" +
                           pf.getHeight() + "  " + pf.getImageableHeight());
        System.out.println("p.w=" + pf.getPaper().getWidth() + "  " +
                           pf.getPaper().getImageableWidth() + "/p.h=" +
                           pf.getPaper().getHeight() + "  " +
                           pf.getPaper().getImageableHeight());
        pf.setOrientation(PageFormat.PORTRAIT);
        pf.setPaper(selectPaper("A4"));
        System.out.println("\npf.w=" + pf.getWidth() + "  " +
                           pf.getImageableWidth() + "/pf.h=" +
                           pf.getHeight() + "  " + pf.getImageableHeight());
        System.out.println("p.w=" + pf.getPaper().getWidth() + "  " +
                           pf.getPaper().getImageableWidth() + "/p.h=" +
                           pf.getPaper().getHeight() + "  " +
                           pf.getPaper().getImageableHeight());
        // REVERSE_LANDSCAPE reports the same width, height and imageable sizes as LANDSCAPE; only
        // the imageable origin and transform differ.
        pf.setOrientation(PageFormat.REVERSE_LANDSCAPE);
        pf.setPaper(selectPaper("A4"));
        System.out.println("\npf.w=" + pf.getWidth() + "  " +
                           pf.getImageableWidth() + "/pf.h=" +
                           pf.getHeight() + "  " + pf.getImageableHeight());
        System.out.println("p.w=" + pf.getPaper().getWidth() + "  " +
                           pf.getPaper().getImageableWidth() + "/p.h=" +
                           pf.getPaper().getHeight() + "  " +
                           pf.getPaper().getImageableHeight());
    }
}
