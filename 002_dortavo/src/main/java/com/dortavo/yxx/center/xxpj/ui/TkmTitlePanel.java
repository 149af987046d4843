/*
 * Builds a fixed header strip of bordered, labelled cells, laid out left to right in eight
 * columns. Some columns hold one cell 60 pixels tall; others nest a grid with a wide caption cell
 * on top and narrower sub-cells under it. The constructor calls initComponents, which creates
 * every panel and label, fills each label and places it in its own bordered cell. It then nests
 * the cells with GridBagLayout and puts the eight column panels side by side with a GroupLayout.
 * Nothing here reads or changes the label texts once the constructor returns.
 */
package com.dortavo.yxx.center.xxpj.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A JPanel that lays itself out in its own constructor, so a caller only creates it and adds it to
 * a container.
 */
public class TkmTitlePanel extends JPanel {

	/**
	 * Bordered cells and the grids that group them. jPanel1, 2, 3, 4, 9, 14, 17 and 19 are the
	 * eight columns placed in this panel, in that order. The others are nested inside jPanel4,
	 * jPanel9 or jPanel14.
	 */
	private JPanel jPanel1;
	private JPanel jPanel10;
	private JPanel jPanel11;
	private JPanel jPanel12;
	private JPanel jPanel13;
	private JPanel jPanel14;
	private JPanel jPanel15;
	private JPanel jPanel16;
	private JPanel jPanel17;
	private JPanel jPanel18;
	private JPanel jPanel19;
	private JPanel jPanel2;
	private JPanel jPanel20;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JPanel jPanel6;
	private JPanel jPanel7;
	private JPanel jPanel8;
	private JPanel jPanel9;
	/**
	 * Each label is the only child of one cell panel. It gets its text once, in initComponents.
	 */
	private JLabel labChj;
	private JLabel labCkrs;
	private JLabel labCkrs1;
	private JLabel labCkrs2;
	private JLabel labCkrs3;
	private JLabel labCkrs4;
	private JLabel labCkrs5;
	private JLabel labCkrs6;
	private JLabel labJd_error;
	private JLabel labJd_error1;
	private JLabel labKbdtk;
	private JLabel labKgf;
	private JLabel labKmf;
	private JLabel labKmmc;
	private JLabel labMb;
	private JLabel labPjjd;
	private JLabel labZgf;
	
	/**
	 * initComponents must run first, because every field stays null until it has run.
	 */
	public TkmTitlePanel(){
		initComponents();
		initUI();
	}
	/**
	 * Has no statements, so calling it after initComponents changes nothing on screen.
	 */
	private void initUI() {

	}
    /**
     * Creates all components before configuring any of them, so a parent such as jPanel4 already
     * exists when its child cells are added to it.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        labKmmc = new JLabel();
        jPanel2 = new JPanel();
        labCkrs = new JLabel();
        jPanel3 = new JPanel();
        labCkrs1 = new JLabel();
        jPanel4 = new JPanel();
        jPanel5 = new JPanel();
        labCkrs2 = new JLabel();
        jPanel6 = new JPanel();
        labZgf = new JLabel();
        jPanel7 = new JPanel();
        labKmf = new JLabel();
        jPanel8 = new JPanel();
        labKgf = new JLabel();
        jPanel9 = new JPanel();
        jPanel10 = new JPanel();
        labCkrs3 = new JLabel();
        jPanel11 = new JPanel();
        labMb = new JLabel();
        jPanel12 = new JPanel();
        labJd_error = new JLabel();
        jPanel13 = new JPanel();
        labKbdtk = new JLabel();
        jPanel20 = new JPanel();
        labJd_error1 = new JLabel();
        jPanel14 = new JPanel();
        jPanel15 = new JPanel();
        labCkrs4 = new JLabel();
        jPanel16 = new JPanel();
        labChj = new JLabel();
        jPanel18 = new JPanel();
        labPjjd = new JLabel();
        jPanel17 = new JPanel();
        labCkrs5 = new JLabel();
        jPanel19 = new JPanel();
        labCkrs6 = new JLabel();

        // These alignment values only count in a parent whose layout reads them, such as
        // BoxLayout. There 0.0 lines this panel up by its left and top edges.
        setAlignmentX(0.0F);
        setAlignmentY(0.0F);
        // This fixes the size the panel reports to its parent. The children's widths add up to
        // 1200 (80+60+130+180+430+120+110+90), so the reported 1200 follows the columns;
        // change both together.
        setPreferredSize(new Dimension(1200, 60));

        // Each cell draws its own one-pixel black line border. Because the columns sit with zero
        // gaps, two neighbouring borders touch and form a two-pixel line between cells.
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jPanel1.setPreferredSize(new Dimension(80, 60));
        // A GridBagLayout holding one child with default constraints centres that child both ways
        // at its preferred size. This keeps each label centred in its cell.
        jPanel1.setLayout(new GridBagLayout());

        // Style 0 is Font.PLAIN at 14 points, and every label uses this same family. If that
        // family is not installed, Java falls back to its Dialog font.
        labKmmc.setFont(new Font("\u5b8b\u4f53", 0, 14));
        labKmmc.setText("科目");
        // A fresh default GridBagConstraints per label means no settings from another add can leak
        // in.
        jPanel1.add(labKmmc, new GridBagConstraints());

        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jPanel2.setPreferredSize(new Dimension(60, 60));
        jPanel2.setLayout(new GridBagLayout());

        labCkrs.setFont(new Font("\u5b8b\u4f53", 0, 14));
        labCkrs.setText("人数");
        jPanel2.add(labCkrs, new GridBagConstraints());

        jPanel3.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jPanel3.setPreferredSize(new Dimension(130, 60));
        jPanel3.setLayout(new GridBagLayout());

        labCkrs1.setFont(new Font("\u5b8b\u4f53", 0, 14));
        labCkrs1.setText("     答题卡   >>");
        jPanel3.add(labCkrs1, new GridBagConstraints());

        // jPanel4 has no border of its own. The borders seen in this column come from its four
        // cells.
        jPanel4.setLayout(new GridBagLayout());

        jPanel5.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // This preferred width only sets a floor. The cell spans the three 60-pixel cells below it
        // and is stretched across them, so the column is 180 wide.
        jPanel5.setPreferredSize(new Dimension(54, 30));
        jPanel5.setLayout(new GridBagLayout());

        labCkrs2.setFont(new Font("\u5b8b\u4f53", 0, 14));
        labCkrs2.setText("         定义      >>");
        jPanel5.add(labCkrs2, new GridBagConstraints());

        // With gridx and gridy left at RELATIVE, this first child lands at column 0, row 0.
        // gridwidth 3 together with HORIZONTAL fill makes it cover columns 0 to 2.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanel4.add(jPanel5, gridBagConstraints);

        jPanel6.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // Style 1 is bold. Every label sets its own plain font, so this panel font never reaches
        // them, and the panel has no other children that would inherit it.
        jPanel6.setFont(new Font("\u5b8b\u4f53", 1, 14)); // NOI18N
        jPanel6.setPreferredSize(new Dimension(60, 30));
        jPanel6.setLayout(new GridBagLayout());

        labZgf.setFont(new Font("\u5b8b\u4f53", 0, 14));
        labZgf.setText("主观");
        jPanel6.add(labZgf, new GridBagConstraints());

        // Placement follows gridx, not the order of the add calls. Row 1 therefore reads jPanel8
        // at column 0, jPanel6 at column 1, then jPanel7 at column 2.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        jPanel4.add(jPanel6, gridBagConstraints);

        jPanel7.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jPanel7.setFont(new Font("\u5b8b\u4f53", 1, 14)); // NOI18N
        jPanel7.setPreferredSize(new Dimension(60, 30));
        jPanel7.setLayout(new GridBagLayout());

        labKmf.setFont(new Font("\u5b8b\u4f53", 0, 14));
        labKmf.setText("科目分");
        jPanel7.add(labKmf, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        jPanel4.add(jPanel7, gridBagConstraints);

        jPanel8.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jPanel8.setFont(new Font("\u5b8b\u4f53", 1, 14)); // NOI18N
        jPanel8.setPreferredSize(new Dimension(60, 30));
        jPanel8.setLayout(new GridBagLayout());

        labKgf.setFont(new Font("\u5b8b\u4f53", 0, 14));
        labKgf.setText("客观");
        jPanel8.add(labKgf, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        jPanel4.add(jPanel8, gridBagConstraints);

        // jPanel9 is a two-row grid with four columns. Column 0 is a tall cell, and columns 1 to 3
        // form a caption over three sub-cells.
        jPanel9.setLayout(new GridBagLayout());

        jPanel10.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jPanel10.setPreferredSize(new Dimension(44, 30));
        jPanel10.setLayout(new GridBagLayout());

        labCkrs3.setFont(new Font("\u5b8b\u4f53", 0, 14));
        labCkrs3.setText("        扫描      >>");
        jPanel10.add(labCkrs3, new GridBagConstraints());

        // The caption starts at column 1, so it spans columns 1 to 3 above jPanel11, jPanel12 and
        // jPanel20. Its width is 100 + 130 + 100 = 330.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanel9.add(jPanel10, gridBagConstraints);

        jPanel11.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jPanel11.setFont(new Font("\u5b8b\u4f53", 1, 14)); // NOI18N
        jPanel11.setPreferredSize(new Dimension(100, 30));
        jPanel11.setLayout(new GridBagLayout());

        labMb.setFont(new Font("\u5b8b\u4f53", 0, 14));
        labMb.setText("模板");
        jPanel11.add(labMb, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        jPanel9.add(jPanel11, gridBagConstraints);

        jPanel12.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jPanel12.setFont(new Font("\u5b8b\u4f53", 1, 14)); // NOI18N
        jPanel12.setPreferredSize(new Dimension(130, 30));
        jPanel12.setLayout(new GridBagLayout());

        labJd_error.setFont(new Font("\u5b8b\u4f53", 0, 14));
        labJd_error.setText("扫描进度(缺考)");
        jPanel12.add(labJd_error, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        jPanel9.add(jPanel12, gridBagConstraints);

        jPanel13.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jPanel13.setFont(new Font("\u5b8b\u4f53", 1, 14)); // NOI18N
        jPanel13.setPreferredSize(new Dimension(100, 30));
        jPanel13.setLayout(new GridBagLayout());

        labKbdtk.setFont(new Font("\u5b8b\u4f53", 0, 14));
        labKbdtk.setText("空白卡扫描 >>");
        jPanel13.add(labKbdtk, new GridBagConstraints());

        // gridheight 2 with VERTICAL fill stretches this 30-pixel cell over both rows, to 60
        // pixels. Column 0 is 100 wide, which gives the column a total of 100 + 330 = 430.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        jPanel9.add(jPanel13, gridBagConstraints);

        jPanel20.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jPanel20.setFont(new Font("\u5b8b\u4f53", 1, 14)); // NOI18N
        jPanel20.setPreferredSize(new Dimension(100, 30));
        jPanel20.setLayout(new GridBagLayout());

        labJd_error1.setFont(new Font("\u5b8b\u4f53", 0, 14));
        labJd_error1.setText("上传进度");
        jPanel20.add(labJd_error1, new GridBagConstraints());

        // The last sub-cell goes at column 3, which closes the span of jPanel10 above it.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        jPanel9.add(jPanel20, gridBagConstraints);

        // jPanel14 repeats jPanel4's pattern: a caption over row 1. Row 1 has only two 60-pixel
        // cells, at columns 0 and 1.
        jPanel14.setLayout(new GridBagLayout());

        jPanel15.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jPanel15.setPreferredSize(new Dimension(44, 30));
        jPanel15.setLayout(new GridBagLayout());

        labCkrs4.setFont(new Font("\u5b8b\u4f53", 0, 14));
        labCkrs4.setText("   阅卷过程 >>");
        jPanel15.add(labCkrs4, new GridBagConstraints());

        // The caption takes column 0 because gridx is left at RELATIVE. It spans three columns,
        // but only columns 0 and 1 hold cells.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanel14.add(jPanel15, gridBagConstraints);

        jPanel16.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jPanel16.setFont(new Font("\u5b8b\u4f53", 1, 14)); // NOI18N
        // The minimum height is taller than the preferred 30. GridBagLayout only uses minimum
        // sizes when its container is given less than the preferred layout needs. The outer layout
        // holds jPanel14 at its preferred size, so row heights normally come from the 30.
        jPanel16.setMinimumSize(new Dimension(60, 35));
        jPanel16.setPreferredSize(new Dimension(60, 30));
        jPanel16.setLayout(new GridBagLayout());

        labChj.setFont(new Font("\u5b8b\u4f53", 0, 14));
        labChj.setText("撤回卷");
        jPanel16.add(labChj, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        jPanel14.add(jPanel16, gridBagConstraints);

        jPanel18.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jPanel18.setFont(new Font("\u5b8b\u4f53", 1, 14)); // NOI18N
        jPanel18.setMinimumSize(new Dimension(60, 35));
        jPanel18.setPreferredSize(new Dimension(60, 30));
        jPanel18.setLayout(new GridBagLayout());

        labPjjd.setFont(new Font("\u5b8b\u4f53", 0, 14));
        labPjjd.setText("阅卷进度");
        jPanel18.add(labPjjd, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        jPanel14.add(jPanel18, gridBagConstraints);

        // This column is a single 110 by 60 cell with no nested grid.
        jPanel17.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jPanel17.setPreferredSize(new Dimension(110, 60));
        jPanel17.setLayout(new GridBagLayout());

        labCkrs5.setFont(new Font("\u5b8b\u4f53", 0, 14));
        labCkrs5.setText("   阅卷结束 >>");
        jPanel17.add(labCkrs5, new GridBagConstraints());

        // This is the last column, at 90 by 60. Its right edge ends the 1200-pixel strip.
        jPanel19.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jPanel19.setPreferredSize(new Dimension(90, 60));
        jPanel19.setLayout(new GridBagLayout());

        labCkrs6.setFont(new Font("\u5b8b\u4f53", 0, 14));
        labCkrs6.setText("生成数据");
        jPanel19.add(labCkrs6, new GridBagConstraints());

        // GroupLayout throws when the panel is laid out if a component was added to only one axis.
        // That is why all eight columns appear in both groups below.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The eight columns sit in one sequential group with zero gaps. Each one is given
        // PREFERRED_SIZE as both minimum and maximum, so extra width in the parent never stretches
        // a column; it is left empty at the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel17, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel19, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        // In a parallel LEADING group every column starts at the top edge, and each keeps its own
        // preferred height of 60.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jPanel17, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jPanel19, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }


}
