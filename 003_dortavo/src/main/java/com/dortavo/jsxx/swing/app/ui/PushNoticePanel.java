/*
 * Builds the form for composing a push notice: a title, a body, the recipient types teacher,
 * student and parent, and a grid of organization checkboxes. After construction, init wires the
 * buttons and asks the presenter to load organizations. The grid is then filled by showOrgOptions
 * for a flat list, or by showGroupedOrgOptions for named groups, which also feed the filter combo
 * box. cbOrgMap links each checkbox back to its OrgObject, so getSelectedOrgObjects can turn
 * ticked boxes into data. Send first validates the form, then asks for confirmation, and only then
 * calls the presenter's send; public getters expose the inputs.
 */
package com.dortavo.jsxx.swing.app.ui;

import com.dortavo.cms.shared.model.OrgObject;
import com.dortavo.jsxx.swing.app.psr.PushNoticePresenter;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.StyleManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * The type parameter ties this view to PushNoticePresenter, which createPresenter builds around
 * this panel.
 */
public class PushNoticePanel extends AbstractView<PushNoticePresenter> {

    /**
     * Maps each group name to the checkboxes of that group. Only showGroupedOrgOptions creates it,
     * and filterOrg reads it to decide which boxes to shade. It stays null after a flat list from
     * showOrgOptions, which takes the filter box off the panel so the user cannot pick a group.
     */
    private Map<String, List<JCheckBox>> orgMap;

    /**
     * Holds one entry per checkbox that either show method adds to paOrg. Keys compare by
     * identity, because JCheckBox does not override equals. Neither show method clears paOrg or
     * this map, so a second call adds boxes after the existing ones.
     */
    private final Map<JCheckBox, OrgObject> cbOrgMap = new HashMap<>();

    /**
     * Only builds the components. Listeners and the organization load come later in init, so init
     * must run before the buttons do anything.
     */
    public PushNoticePanel() {
        Asserts.warnIfNotEDT();

        initComponents();
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();

        super.init();

        initOrgs();// populate orgs

        initCbFilter();
        initBtAll();
        initBtClear();
        initBtSend();
        initBtCancel();
    }

    private void initOrgs() {
        
        // labOrgLoading keeps its loading text until showOrgOptions or showGroupedOrgOptions
        // replaces it with a space.
        presenter.asynInitOrgs();
        
    }

    private void initCbFilter() {
        Asserts.warnIfNotEDT();

        cbFilter.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                filterOrg();
            }
        });
    }

    /**
     * Shades the checkboxes of the group chosen in cbFilter light gray and all other boxes white;
     * the fixed first entry turns every box white. Each pass gives every box a color, so switching
     * from group A to group B grays only B's boxes and leaves none of A's shading behind.
     */
    private void filterOrg() {
        Asserts.warnIfNotEDT();

        String name = (String) cbFilter.getSelectedItem();

        if ("重点显示".equals(name)) {
            for (Component c : paOrg.getComponents()) {
                if (c instanceof JCheckBox) {
                    c.setBackground(Color.white);
                }
            }
        } else {
            // The lookup relies on showGroupedOrgOptions having put the same names into both
            // cbFilter and orgMap, so every entry other than the fixed one has a list; contains
            // compares by identity.
            List<JCheckBox> cbList = orgMap.get(name);

            for (Component c : paOrg.getComponents()) {
                if (c instanceof JCheckBox) {
                    boolean contains = cbList.contains((JCheckBox) c);
                    c.setBackground(contains ? Color.LIGHT_GRAY : Color.white);
                }
            }
        }
    }

    private void initBtAll() {
        Asserts.warnIfNotEDT();

        btAll.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                selectAllOrg();
            }
        });
    }

    /**
     * Ticks every checkbox in the grid without touching the shading set by the filter.
     */
    private void selectAllOrg() {
        Asserts.warnIfNotEDT();

        for (Component c : paOrg.getComponents()) {
            if (c instanceof JCheckBox) {
                ((JCheckBox) c).setSelected(true);
            }
        }
    }

    private void initBtClear() {
        Asserts.warnIfNotEDT();

        btClear.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                clearAllOrg();
            }
        });
    }

    /**
     * Unticks every checkbox; the filter shading is left as it is.
     */
    private void clearAllOrg() {
        Asserts.warnIfNotEDT();

        for (Component c : paOrg.getComponents()) {
            if (c instanceof JCheckBox) {
                ((JCheckBox) c).setSelected(false);
            }
        }
    }

    private void initBtSend() {
        Asserts.warnIfNotEDT();

        btSend.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The && short-circuits: an invalid form shows its messages and no dialog, and the
                // send runs only for a valid form and a Yes answer.
                if (validateForm() && confirm()) {
                    presenter.asynSend();
                }
            }
        });
    }

    //<editor-fold defaultstate="collapsed" desc="校验">
    /**
     * 校验表单
     *
     * @return valid?
     */
    private boolean validateForm() {
        // Every check runs even after an earlier one fails, so all four messages show at once. The
        // result is true only when all four labels are still blank.
        Asserts.warnIfNotEDT();

        // Resetting each label to a single space rather than to empty text keeps it one line tall,
        // so the layout does not jump when a message appears. The final check trims, so the space
        // counts as no error.
        labTitleMsg.setText(" ");
        labContentMsg.setText(" ");
        labTypeMsg.setText(" ");
        labOrgMsg.setText(" ");

        String title = edTitle.getText();
        // Length counts chars: a 64-char title passes and a 65-char title gets the too-long
        // message. A title of only spaces is not empty, so it passes.
        if (title.isEmpty()) {
            labTitleMsg.setText("不能为空");
        } else if (title.length() > 64) {
            labTitleMsg.setText("太长");
        }

        String content = edContent.getText();
        // The body follows the same rule with a limit of 512 chars.
        if (content.isEmpty()) {
            labContentMsg.setText("不能为空");
        } else if (content.length() > 512) {
            labContentMsg.setText("太长");
        }

        // At least one recipient type must be ticked.
        if (!cbTypeTeacher.isSelected() && !cbTypeStudent.isSelected() && !cbTypeParent.isSelected()) {
            labTypeMsg.setText("未选择");
        }

        // Builds the full list of selections only to test whether it is empty.
        if (getSelectedOrgObjects().isEmpty()) {
            labOrgMsg.setText("未选择");
        }

        return labTitleMsg.getText().trim().isEmpty()
                && labContentMsg.getText().trim().isEmpty()
                && labTypeMsg.getText().trim().isEmpty()
                && labOrgMsg.getText().trim().isEmpty();
    }
    //</editor-fold>

    /**
     * 获取选中的OrgObject集合
     */
    public List<OrgObject> getSelectedOrgObjects() {
        // Walks paOrg in component order, so the list follows display order, and it is empty when
        // nothing is ticked. Each box was added together with its cbOrgMap entry, so the lookup
        // finds its OrgObject.
        Asserts.warnIfNotEDT();

        List<OrgObject> list = new ArrayList<>();
        for (Component c : paOrg.getComponents()) {
            if (c instanceof JCheckBox) {
                JCheckBox cb = (JCheckBox) c;
                if (cb.isSelected()) {
                    list.add(cbOrgMap.get(cb));
                }
            }
        }
        return list;
    }

    private boolean confirm() {
        Asserts.warnIfNotEDT();

        // The dialog blocks until the user answers. Only YES_OPTION counts; closing the window
        // returns another code and cancels the send.
        return JOptionPane.showConfirmDialog(this, "确定要发送通知吗？",
                "确认", JOptionPane.YES_NO_OPTION)
                == JOptionPane.YES_OPTION;
    }

    private void initBtCancel() {
        Asserts.warnIfNotEDT();

        btCancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Hides only this panel. Text and ticks stay, so showing the panel again shows the
                // same form.
                setVisible(false);
            }
        });
    }

    @Override
    protected PushNoticePresenter createPresenter() {
        // The presenter gets this panel, whose public getters expose the inputs it may need.
        return new PushNoticePresenter(this);
    }

    /**
     * 显示组织选项
     */
    public void showOrgOptions(List<OrgObject> orgList) {
        Asserts.warnIfNotEDT();

        // A flat list has no groups to filter by, so the combo box is taken off the button row,
        // and repaint clears its drawn image. The select-all and clear buttons stay.
        paBt.remove(cbFilter);// 去掉
        paBt.repaint();

        // A single space replaces the loading text and keeps the label's height.
        labOrgLoading.setText(" ");

        int n = orgList.size();

        // set grid's row and col
        GridLayout layout = (GridLayout) paOrg.getLayout();
        // Rows are the ceiling of n/3 with a floor of five. For example, 7 options give 2 + 1 = 3
        // rows, raised to 5, and 16 options give 5 + 1 = 6. GridLayout derives the column count
        // from the rows when rows is nonzero, so fewer than 15 options may fill fewer than three
        // columns.
        int c = 3;
        int r = n / c + (n % c > 0 ? 1 : 0);
        r = Math.max(r, 5);//保持最小5行
        layout.setColumns(c);
        layout.setRows(r);

        // add cb
        for (OrgObject o : orgList) {
            // The label is the name from getMc alone. White matches the panel and is the color
            // filterOrg resets to.
            JCheckBox cb = new JCheckBox(o.getMc());
            cb.setBackground(Color.WHITE);
            paOrg.add(cb);
            cbOrgMap.put(cb, o);
        }

    }

    /**
     * 显示分组组织选项
     */
    public void showGroupedOrgOptions(List<String> groupNames, List<List<OrgObject>> orgListList) {
        Asserts.warnIfNotEDT();

        labOrgLoading.setText(" ");// 去掉加载中

        // Sizes the grid for all groups together: three groups of 4 give 12, then 4 rows, raised
        // to 5.
        int n = 0;
        for (List<OrgObject> orgList : orgListList) {
            n += orgList.size();
        }
        // set grid's row and col
        GridLayout layout = (GridLayout) paOrg.getLayout();
        int c = 3;
        int r = n / c + (n % c > 0 ? 1 : 0);
        r = Math.max(r, 5);
        layout.setColumns(c);
        layout.setRows(r);

        // A fresh map is made on each call, while cbFilter keeps any items added earlier. A
        // duplicate group name replaces the earlier list in the map, but it appears twice in the
        // combo box.
        orgMap = new HashMap<>();
        int groupCount = groupNames.size();
        // Teachers see each label prefixed with its group name: group "G1" and organization "X"
        // show "G1X", while others see "X". Groups pair with their lists by index, so orgListList
        // needs at least as many entries as groupNames.
        boolean isTeacher = LoginUser.isTeacher();
        for (int i = 0; i < groupCount; i++) {
            List<JCheckBox> cbList = new ArrayList<>();

            final String name = groupNames.get(i);
            cbFilter.addItem(name);//添加到cbFilter
            orgMap.put(name, cbList);//添加到orgMap

            List<OrgObject> orgList = orgListList.get(i);
            for (OrgObject o : orgList) {
                String mc = o.getMc();
                String cbText = isTeacher ? name + mc : mc;

                JCheckBox cb = new JCheckBox(cbText);
                cb.setBackground(Color.WHITE);
                paOrg.add(cb);

                // Each box goes into its group's list for filterOrg and into cbOrgMap for
                // getSelectedOrgObjects.
                cbList.add(cb);
                cbOrgMap.put(cb, o);
            }

        }

    }

    /**
     * These getters return the live components, so callers read and change the form directly.
     */
    public JCheckBox getCbTypeParent() {
        return cbTypeParent;
    }

    public JCheckBox getCbTypeStudent() {
        return cbTypeStudent;
    }

    public JCheckBox getCbTypeTeacher() {
        return cbTypeTeacher;
    }

    public JTextArea getEdContent() {
        return edContent;
    }

    public JTextField getEdTitle() {
        return edTitle;
    }

    public JPanel getPaOrg() {
        return paOrg;
    }

    public JButton getBtSend() {
        return btSend;
    }

    /**
     * Creates and lays out every component. It runs from the constructor, before init adds any
     * listener.
     */
    private void initComponents() {

        labTitle = new JLabel();
        labContent = new JLabel();
        edTitle = new JTextField();
        spaContent = new JScrollPane();
        edContent = new JTextArea();
        cbTypeTeacher = new JCheckBox();
        cbTypeStudent = new JCheckBox();
        cbTypeParent = new JCheckBox();
        labType = new JLabel();
        btSend = new JButton();
        btCancel = new JButton();
        labOrg = new JLabel();
        spaOrg = new JScrollPane();
        paOrg = new JPanel();
        paBt = new JPanel();
        cbFilter = new JComboBox<>();
        btAll = new JButton();
        btClear = new JButton();
        labTitleMsg = new JLabel();
        labContentMsg = new JLabel();
        labTypeMsg = new JLabel();
        labOrgMsg = new JLabel();
        labOrgLoading = new JLabel();

        setBackground(new Color(255, 255, 255));
        setMinimumSize(new Dimension(38, 38));
        setPreferredSize(new Dimension(683, 510));

        labTitle.setHorizontalAlignment(SwingConstants.RIGHT);
        labTitle.setText("通知标题");

        labContent.setHorizontalAlignment(SwingConstants.RIGHT);
        labContent.setText("通知内容");

        edContent.setColumns(20);
        edContent.setRows(4);
        spaContent.setViewportView(edContent);

        cbTypeTeacher.setBackground(new Color(255, 255, 255));
        cbTypeTeacher.setText("老师");

        cbTypeStudent.setBackground(new Color(255, 255, 255));
        cbTypeStudent.setText("学生");

        cbTypeParent.setBackground(new Color(255, 255, 255));
        cbTypeParent.setText("家长");

        labType.setText("发送对象");

        btSend.setText("发送");

        btCancel.setText("取消");

        labOrg.setText("通知单位");

        spaOrg.setBackground(new Color(255, 255, 255));

        paOrg.setBackground(new Color(255, 255, 255));
        // The show methods replace this starting 9 by 3 grid with their own row and column counts.
        paOrg.setLayout(new GridLayout(9, 3));
        spaOrg.setViewportView(paOrg);

        paBt.setBackground(new Color(255, 255, 255));
        paBt.setAlignmentX(0.0F);
        FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT, 5, 0);
        flowLayout1.setAlignOnBaseline(true);
        paBt.setLayout(flowLayout1);

        // The model starts with the one fixed entry that filterOrg treats as no group; group names
        // are appended after it.
        cbFilter.setModel(new DefaultComboBoxModel<>(new String[]{"重点显示"}));
        paBt.add(cbFilter);

        btAll.setText("全选");
        paBt.add(btAll);

        btClear.setText("全不选");
        paBt.add(btClear);

        // All four message labels use the same red, bold italic, 12-point default font.
        labTitleMsg.setFont(new Font(StyleManager.getInstance().getDefFontName(), Font.BOLD | Font.ITALIC, 12));
        labTitleMsg.setForeground(Color.red);
        labTitleMsg.setText(" ");

        labContentMsg.setFont(new Font(StyleManager.getInstance().getDefFontName(), Font.BOLD | Font.ITALIC, 12));
        labContentMsg.setForeground(Color.red);
        labContentMsg.setText(" ");

        labTypeMsg.setFont(new Font(StyleManager.getInstance().getDefFontName(), Font.BOLD | Font.ITALIC, 12));
        labTypeMsg.setForeground(Color.red);
        labTypeMsg.setText(" ");

        labOrgMsg.setFont(new Font(StyleManager.getInstance().getDefFontName(), Font.BOLD | Font.ITALIC, 12));
        labOrgMsg.setForeground(Color.red);
        labOrgMsg.setText(" ");

        labOrgLoading.setFont(new Font(StyleManager.getInstance().getDefFontName(), Font.ITALIC, 12));
        labOrgLoading.setText("加载..");
        // Horizontally, a right-aligned caption column sits beside a column of inputs, with the
        // recipient-type row and the button row spanning the width below. Vertically, each message
        // label sits directly above its input with a zero gap.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(30, 30, 30)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addComponent(labContent, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(labTitle, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(labOrg)
                                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 4, GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(labOrgLoading)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 8, GroupLayout.PREFERRED_SIZE))))
                                        .addGap(10, 10, 10)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                .addComponent(labTitleMsg)
                                                .addComponent(labOrgMsg)
                                                .addComponent(labContentMsg)
                                                .addComponent(spaContent, GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)
                                                .addComponent(edTitle)
                                                .addComponent(spaOrg)))
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(labType)
                                        .addGap(10, 10, 10)
                                        .addComponent(cbTypeTeacher)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(cbTypeStudent)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cbTypeParent)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(labTypeMsg))
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addGap(53, 53, 53)
                                        .addComponent(paBt, GroupLayout.PREFERRED_SIZE, 241, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 193, Short.MAX_VALUE)
                                        .addComponent(btSend)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(btCancel)
                                        .addGap(4, 4, 4)))));
        // The scroll pane around the organization grid is fixed at 187 pixels tall, so larger
        // grids scroll.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(15, 15, 15)
                        .addComponent(labTitleMsg)
                        .addGap(0, 0, 0)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(edTitle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(labTitle))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labContentMsg)
                        .addGap(0, 0, 0)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(spaContent, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)
                                .addComponent(labContent))
                        .addGap(6, 6, 6)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(cbTypeTeacher)
                                                .addComponent(cbTypeStudent)
                                                .addComponent(cbTypeParent)
                                                .addComponent(labType)
                                                .addComponent(labTypeMsg))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(labOrgMsg)
                                        .addGap(0, 0, 0)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(spaOrg, GroupLayout.PREFERRED_SIZE, 187, GroupLayout.PREFERRED_SIZE)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addComponent(labOrg)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(labOrgLoading)))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(paBt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(btSend)
                                        .addComponent(btCancel)))
                        .addGap(60, 60, 60)));
    }

    private JButton btAll;
    private JButton btCancel;
    private JButton btClear;
    private JButton btSend;
    /**
     * The combo box is raw-typed. The String cast in filterOrg holds because only strings are ever
     * added.
     */
    private JComboBox cbFilter;
    private JCheckBox cbTypeParent;
    private JCheckBox cbTypeStudent;
    private JCheckBox cbTypeTeacher;
    private JTextArea edContent;
    private JTextField edTitle;
    private JLabel labContent;
    private JLabel labContentMsg;
    private JLabel labOrg;
    /**
     * Shows loading text until a show method sets it to a space.
     */
    private JLabel labOrgLoading;
    private JLabel labOrgMsg;
    private JLabel labTitle;
    private JLabel labTitleMsg;
    private JLabel labType;
    private JLabel labTypeMsg;
    /**
     * Holds the filter box and the select-all and clear buttons; showOrgOptions removes the filter
     * box from it.
     */
    private JPanel paBt;
    private JPanel paOrg;
    private JScrollPane spaContent;
    private JScrollPane spaOrg;

}
