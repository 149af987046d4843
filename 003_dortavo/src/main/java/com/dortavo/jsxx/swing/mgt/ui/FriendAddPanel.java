/*
 * A Swing form for adding a friend by account id, with an optional message in edBz. The
 * constructor builds the widgets and init() wires the cancel and add buttons. On add,
 * validateInput writes any problems into two red labels, one above each field, and passes only
 * when both labels are blank. Only then is the presenter's asynAddFriend called. The fields and
 * the add button are exposed through getters.
 */
package com.dortavo.jsxx.swing.mgt.ui;

import com.dortavo.jsxx.swing.mgt.psr.FriendAddPresenter;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.cache.FriendCache;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

public class FriendAddPanel extends AbstractView<FriendAddPresenter> {


    public FriendAddPanel() {
        Asserts.warnIfNotEDT();
        initComponents();
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
        initBtCancel();
        initBtSubmit();
    }

    private void initBtCancel() {
        Asserts.warnIfNotEDT();
        btCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
    }

    private void initBtSubmit() {
        Asserts.warnIfNotEDT();
        btSubmit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onFireSubmit();
            }
        });
    }

    private void onFireSubmit() {
        Asserts.warnIfNotEDT();
        if (validateInput()) {
            // Nothing is sent when validation fails. The error labels stay visible until the next
            // attempt clears them.
            presenter.asynAddFriend();
        }
    }

    private boolean validateInput() {
        Asserts.warnIfNotEDT();
        // Both errors are reset to a single space rather than to empty text, which keeps each
        // label's line height so the rows do not shift. The final check trims this space away.
        labFidErr.setText(" ");
        labBzErr.setText(" ");
        // The id is trimmed before both checks. A blank id is reported first. Only a non-blank id
        // is looked up in FriendCache, and a hit there means the account is already a friend.
        String fid = edFid.getText().trim();
        if (fid.isEmpty()) {
            labFidErr.setText("学号为空");
        } else if (FriendCache.cache.getFriend(fid) != null) {
            labFidErr.setText("已经是好友");
        }
        // Both fields are checked on every call, so an id error and a message error can show at
        // the same time.
        String bz = edBz.getText().trim();
        // The limit is checked on the trimmed text, so an empty message passes.
        if (bz.length() > 64) {
            labBzErr.setText("太长");
        }
        // The result is read back from the error labels, so any label that has been given text
        // blocks submission.
        return labFidErr.getText().trim().isEmpty() && labBzErr.getText().trim().isEmpty();
    }

    @Override
    protected FriendAddPresenter createPresenter() {
        return new FriendAddPresenter(this);
    }

    public JTextField getEdBz() {
        return edBz;
    }

    public JTextField getEdFid() {
        return edFid;
    }

    public JButton getBtSubmit() {
        return btSubmit;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        labFid = new javax.swing.JLabel();
        labBz = new javax.swing.JLabel();
        edFid = new javax.swing.JTextField();
        edBz = new javax.swing.JTextField();
        btSubmit = new javax.swing.JButton();
        btCancel = new javax.swing.JButton();
        labFidErr = new javax.swing.JLabel();
        labBzErr = new javax.swing.JLabel();

        setBackground(new java.awt.Color(255, 255, 255));
        setOpaque(false);

        labFid.setFont(StyleManager.getInstance().getDefFont());
        labFid.setText("账号");

        labBz.setFont(StyleManager.getInstance().getDefFont());
        labBz.setText("对他说");

        edFid.setFont(StyleManager.getInstance().getDefFont());
        edFid.setMaximumSize(new java.awt.Dimension(6, 21));

        edBz.setFont(StyleManager.getInstance().getDefFont());

        btSubmit.setFont(StyleManager.getInstance().getDefFont());
        btSubmit.setText("添加");

        btCancel.setFont(StyleManager.getInstance().getDefFont());
        btCancel.setText("取消");

        // Error labels use the default font name in bold italic at 12 points, shown in red.
        labFidErr.setFont(new java.awt.Font(StyleManager.getInstance().getDefFontName(), java.awt.Font.BOLD | java.awt.Font.ITALIC, 12));
        labFidErr.setForeground(java.awt.Color.red);
        // A single space, so the label takes up its line before any error appears.
        labFidErr.setText(" ");

        labBzErr.setFont(new java.awt.Font(StyleManager.getInstance().getDefFontName(), java.awt.Font.BOLD | java.awt.Font.ITALIC, 12));
        labBzErr.setForeground(java.awt.Color.red);
        labBzErr.setText(" ");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally there is a 50-pixel margin, a right-aligned column of captions, an 18-pixel
        // gap, and then a column holding the error labels and fields. In that column edFid prefers
        // 320 pixels. The buttons are right-aligned under this block.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(50, 50, 50)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btSubmit)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btCancel))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(labBz)
                            .addComponent(labFid))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(labBzErr)
                            .addComponent(labFidErr)
                            .addComponent(edFid, javax.swing.GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                            .addComponent(edBz))))
                .addContainerGap(61, Short.MAX_VALUE))
        );
        // Vertically, each error label sits just above the row of the field it describes, and the
        // buttons come 35 pixels below the message row.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addComponent(labFidErr)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labFid)
                    .addComponent(edFid, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(labBzErr)
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labBz)
                    .addComponent(edBz, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(35, 35, 35)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btCancel)
                    .addComponent(btSubmit))
                .addContainerGap(25, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton btCancel;
    private javax.swing.JButton btSubmit;
    private javax.swing.JTextField edBz;
    private javax.swing.JTextField edFid;
    private javax.swing.JLabel labBz;
    private javax.swing.JLabel labBzErr;
    private javax.swing.JLabel labFid;
    private javax.swing.JLabel labFidErr;
    // End of variables declaration//GEN-END:variables
}
