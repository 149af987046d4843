/*
 * A Swing form for creating a discussion group, with a name field, a friend chooser and create and
 * cancel buttons. The constructor only builds the widgets, and init() must run afterwards to wire
 * the chooser, the buttons and automatic naming. The name field is filled from the selected
 * members' labels and shown in light gray until the user types a different name, which the
 * autoGenName and nameBak fields track. Submitting checks the name and the member count here and
 * only then hands off to the presenter's asynSubmit.
 */
package com.dortavo.jsxx.swing.mgt.ui;

import com.dortavo.jsxx.swing.mgt.psr.DiscussCreatePresenter;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.ChoosedItem;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.TargetChooser;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

public class DiscussCreatePanel extends AbstractView<DiscussCreatePresenter> {

    /**
     * Builds the widgets but adds no listeners, so the panel does nothing until init() is called.
     */
    public DiscussCreatePanel() {
        Asserts.warnIfNotEDT();
        initComponents();
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
        initPaChoose();
        initBtSubmit();
        initBtCancel();
        // Runs after initPaChoose because the first generated name is built from the chooser's
        // selected items.
        initAutoName();
    }

    private void initPaChoose() {
        Asserts.warnIfNotEDT();
        paChoose.init(TargetChooser.Type.friend);
        // With this set, the selected ids include the current user, which is why onFireSubmit asks
        // for at least two.
        paChoose.setMustSelectSelf(true);
        int arrow = 100;
        int w = getPreferredSize().width;
        // The width comes from the preferred size set in initComponents: (592 - 100) / 2 = 246
        // pixels for each list, with 100 left for the space between them.
        int listWidth = (w - arrow) /2;
        paChoose.setInternalWidth(listWidth,listWidth);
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
        // The checks run in order and stop at the first failure, each showing a failure notice and
        // leaving the form open.
        if (edName.getText().isEmpty()) {
            NoticeUtils.showFailed(this,"请输入讨论组名称");
            return;
        }
        // This 32-character limit matches the budget in genDiscusName, so a generated name always
        // passes.
        if (edName.getText().length() > 32) {
            NoticeUtils.showFailed(this,"讨论组名称太长");
            return;
        }
        // the selection always includes the current user
        if (paChoose.getSelectedUserids().size() < 2) {
            NoticeUtils.showFailed(this,"除自己外，至少选择一个讨论组成员");
            return;
        }
        // Reached only after all three checks pass.
        presenter.asynSubmit();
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

    /**
     * While true, each chooser change rewrites the name field. Once false, it stays false, because
     * only startAutoGenName sets it back and init calls that only once.
     */
    private boolean autoGenName = true;
    /**
     * Holds the last generated name. Comparing it with the field text is how the listeners tell
     * that the user has edited the name.
     */
    private String nameBak;

    private void initAutoName() {
        Asserts.warnIfNotEDT();
        paChoose.addChooseListener(new TargetChooser.ChooseAdapter() {
            @Override
            public void onChanged() {
                if (!autoGenName) return;
                // If the text still equals the last generated name, the user has not touched it,
                // so it is safe to regenerate. Otherwise the user's text is kept and generation
                // stops.
                boolean nameNotChange = nameBak.equals(edName.getText());
                if (nameNotChange) {
                    nameBak = genDiscusName();
                    edName.setText(nameBak);
                } else {
                    stopAutoGenName();
                }
            }
        });
        edName.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // Runs after every key. Keys that leave the text unchanged, such as arrow keys, do
                // not stop generation.
                boolean nameNotChange = nameBak.equals(edName.getText());
                if (!nameNotChange) {
                    stopAutoGenName();
                }
            }
        });
        // Called after both listeners are registered, so it sets nameBak and the first name before
        // any comparison can use them.
        startAutoGenName();
    }

    private void startAutoGenName() {
        Asserts.warnIfNotEDT();
        autoGenName = true;
        // Light gray marks a generated name. stopAutoGenName switches the colour to black once the
        // name belongs to the user.
        edName.setForeground(Color.LIGHT_GRAY);
        nameBak = genDiscusName();
        edName.setText(nameBak);
    }

    private void stopAutoGenName() {
        Asserts.warnIfNotEDT();
        autoGenName = false;
        edName.setForeground(Color.BLACK);
    }

    private String genDiscusName() {
        Asserts.warnIfNotEDT();
        StringBuilder nameBuilder = new StringBuilder();
        List<ChoosedItem> itemList = paChoose.getSelectedItems();
        for (int i = 0;i < itemList.size();i++) {
            ChoosedItem item = itemList.get(i);
            String xm = item.getLable();
            // The labels may use 32 - 3 - 4 = 25 characters, which leaves room for "..." and the
            // suffix. With three 10-character labels: 0+0+10 = 10 fits, 10+1+10 = 21 fits, and
            // 21+1+10 = 32 does not, so "..." is appended, for a total of 21+3+4 = 28 characters.
            boolean enoughLenth = nameBuilder.length() + (i == 0 ? 0 : "、".length()) + xm.length() <= 32 - "...".length() - "的讨论组".length();
            if (!enoughLenth) {
                nameBuilder.append("...");
                break;
            }
            if (i > 0) nameBuilder.append("、");
            nameBuilder.append(xm);
        }
        // With nothing selected the name is just this suffix. If the first label alone exceeds 25
        // characters, the name becomes "..." plus the suffix.
        nameBuilder.append("的讨论组");
        return nameBuilder.toString();
    }

    public TargetChooser getPaChoose() {
        return paChoose;
    }

    @Override
    protected DiscussCreatePresenter createPresenter() {
        return new DiscussCreatePresenter(this);
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        paFirst = new javax.swing.JPanel();
        labName = new javax.swing.JLabel();
        edName = new javax.swing.JTextField();
        paCenter = new javax.swing.JPanel();
        paChoose = new com.dortavo.jsxx.swing.pub.TargetChooser();
        paLast = new javax.swing.JPanel();
        btSubmit = new javax.swing.JButton();
        btCancel = new javax.swing.JButton();

        setBackground(new java.awt.Color(250, 250, 250));
        setOpaque(false);
        // initPaChoose reads this width of 592 to size the chooser lists.
        setPreferredSize(new java.awt.Dimension(592, 441));
        setLayout(new java.awt.BorderLayout());

        paFirst.setOpaque(false);
        // BorderLayout stretches the top and bottom bars to the full width and uses only their
        // preferred height, so the width of 1 is ignored and 35 sets the height.
        paFirst.setPreferredSize(new java.awt.Dimension(1, 35));
        paFirst.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        labName.setFont(StyleManager.getInstance().getDefFont());
        labName.setText("讨论组名：");
        paFirst.add(labName);

        edName.setBorder(null);
        edName.setPreferredSize(new java.awt.Dimension(515, 21));
        paFirst.add(edName);

        add(paFirst, java.awt.BorderLayout.PAGE_START);

        paCenter.setOpaque(false);
        paCenter.setLayout(new java.awt.BorderLayout());
        paCenter.add(paChoose, java.awt.BorderLayout.CENTER);

        add(paCenter, java.awt.BorderLayout.CENTER);

        paLast.setOpaque(false);
        paLast.setPreferredSize(new java.awt.Dimension(1, 35));
        paLast.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btSubmit.setFont(StyleManager.getInstance().getDefFont());
        btSubmit.setText("创建");
        paLast.add(btSubmit);

        btCancel.setFont(StyleManager.getInstance().getDefFont());
        btCancel.setText("取消");
        paLast.add(btCancel);

        add(paLast, java.awt.BorderLayout.PAGE_END);
    }// </editor-fold>//GEN-END:initComponents

    public javax.swing.JTextField getEdName() {
        return edName;
    }

    public javax.swing.JButton getBtSubmit() {
        return btSubmit;
    }


    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton btCancel;
    private javax.swing.JButton btSubmit;
    private javax.swing.JTextField edName;
    private javax.swing.JLabel labName;
    private javax.swing.JPanel paCenter;
    private com.dortavo.jsxx.swing.pub.TargetChooser paChoose;
    private javax.swing.JPanel paFirst;
    private javax.swing.JPanel paLast;
    // End of variables declaration//GEN-END:variables
}
