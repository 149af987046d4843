/*
 * Shows one person's details as read-only text in a panel fixed at 550×330, filled either from a
 * friend or from a group member. Both data constructors first run the no-argument constructor,
 * which builds and lays out the components, and only then pass name, id, status text and bz to
 * init, so the fields exist before they are written. The panel keeps no data of its own beyond
 * what its fields display.
 */
package com.dortavo.jsxx.swing.mgt.ui;

import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.StyleManager;

public class UserInfoPanel extends javax.swing.JPanel {

    /**
     * Builds the empty form; the other two constructors chain here first, so edName and the other
     * fields are non-null by the time init writes to them.
     */
    public UserInfoPanel() {
        Asserts.warnIfNotEDT();
        initComponents();
    }

    /**
     * The id comes from getFriendid. A status of exactly 1 gives the online text; any other value,
     * for example 0 or 2, gives the offline text.
     */
    public UserInfoPanel(IM_Friend friend) {
        this();
        Asserts.warnIfNotEDT();
        String name = friend.getXm();
        String id = friend.getFriendid();
        boolean online = friend.getStatus() == 1;
        String status = online ? "在线" : "离线";
        String bz = friend.getBz();
        
        init(name, id, status, bz);
    }

    /**
     * Same mapping as the friend constructor, except the id comes from the member's getUserid.
     */
    public UserInfoPanel(IM_Qun_Member member) {
        this();
        Asserts.warnIfNotEDT();
        String name = member.getXm();
        String id = member.getUserid();
        boolean online = member.getStatus() == 1;
        String status = online ? "在线" : "离线";
        String bz = member.getBz();
        
        init(name, id, status, bz);
    }

    /**
     * Copies the four strings straight into the read-only fields with no null or empty checks, so
     * whatever the bean returned is shown as is.
     */
    private void init(String name, String id, String status, String bz) {
        Asserts.warnIfNotEDT();
        edName.setText(name);
        edId.setText(id);
        edStatus.setText(status);
        edBz.setText(bz);
    }

    /**
     * Creates the form's components and lays them out.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        labName = new javax.swing.JLabel();
        labId = new javax.swing.JLabel();
        labStatus = new javax.swing.JLabel();
        labBz = new javax.swing.JLabel();
        edName = new javax.swing.JTextField();
        edId = new javax.swing.JTextField();
        edStatus = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        edBz = new javax.swing.JTextArea();

        setBackground(new java.awt.Color(255, 255, 255));
        // Minimum and preferred size are both 550×330, so a layout that honours the minimum size
        // will not shrink the form below it.
        setMinimumSize(new java.awt.Dimension(550, 330));
        // With opacity off, Swing does not fill the white background, so the parent's background
        // shows through behind the fields.
        setOpaque(false);
        setPreferredSize(new java.awt.Dimension(550, 330));

        // All four labels take the same default font from the shared StyleManager instance.
        labName.setFont(StyleManager.getInstance().getDefFont());
        labName.setText("姓名");

        labId.setFont(StyleManager.getInstance().getDefFont());
        labId.setText("账号");

        labStatus.setFont(StyleManager.getInstance().getDefFont());
        labStatus.setText("状态");

        labBz.setFont(StyleManager.getInstance().getDefFont());
        labBz.setText("备注");

        // The three text fields and the text area are all non-editable; the panel only displays
        // values.
        edName.setEditable(false);

        edId.setEditable(false);

        edStatus.setEditable(false);

        jScrollPane1.setOpaque(false);

        edBz.setEditable(false);
        // 20 columns and 5 rows give the area its preferred size; longer bz text scrolls inside
        // jScrollPane1.
        edBz.setColumns(20);
        edBz.setRows(5);
        jScrollPane1.setViewportView(edBz);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Rows start 42 px from the left, with 18 px between each label and its field. The bz
        // scroll pane is fixed at 407 px, the name field at 202 px and the status field at 60 px.
        // The id field stretches to the width of its non-resizable group, which the widest of the
        // name, id and status rows sets. The right gap starts at 59 px and grows to absorb extra
        // width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(42, 42, 42)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(labBz)
                        .addGap(18, 18, 18)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 407, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                        .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                            .addComponent(labStatus)
                            .addGap(18, 18, 18)
                            .addComponent(edStatus, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(labId)
                            .addGap(18, 18, 18)
                            .addComponent(edId))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(labName)
                            .addGap(18, 18, 18)
                            .addComponent(edName, javax.swing.GroupLayout.PREFERRED_SIZE, 202, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(59, Short.MAX_VALUE))
        );
        // Rows begin 33 px from the top and sit 18 px apart, each label baseline-aligned with its
        // field; the bz label instead aligns with the top of the scroll pane. The bottom gap
        // starts at 74 px and grows with extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(33, 33, 33)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labName)
                    .addComponent(edName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labId)
                    .addComponent(edId, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labStatus)
                    .addComponent(edStatus, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(labBz)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(74, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JTextArea edBz;
    private javax.swing.JTextField edId;
    private javax.swing.JTextField edName;
    private javax.swing.JTextField edStatus;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel labBz;
    private javax.swing.JLabel labId;
    private javax.swing.JLabel labName;
    private javax.swing.JLabel labStatus;
    // End of variables declaration//GEN-END:variables
}
