/*
 * Dialog content for forwarding a file or image message to friends or groups, with an optional
 * first step that picks which version of the file to send. init stores the message object, names
 * the panel from its type and wires the buttons; chooseIndexCard then checks the modified copies
 * FileUtils.findFiles reports and opens either on the version list or straight on the target
 * chooser. The two steps are cards of one CardLayout, switched by the order button, whose text
 * marks the current step. The send button hands off to ForwardPresenter, which can read the
 * choices back through getSelectedFileItem, getFileGroup and getPaTargetChooser.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.imc.msg.NrFile;
import com.dortavo.jsxx.imc.msg.NrImage;
import com.dortavo.jsxx.imc.msg.NrObject;
import com.dortavo.jsxx.swing.chat.psr.ForwardPresenter;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.TargetChooser;
import com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout;
import com.dortavo.jsxx.swing.pub.util.FileUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class ForwardPanel extends AbstractView<ForwardPresenter> {

    private NrObject nr; // 转发的内容
    /**
     * Group that makes the version radio buttons exclusive; it stays null until chooseIndexCard
     * builds a version list.
     */
    private ButtonGroup fileGroup;
    /**
     * Set by chooseIndexCard: true exactly when at least one modified copy was found.
     */
    private boolean needChooseFile; // 打开转发窗口后是否需要选择要转发的文件版本？

    /**
     * Builds the widgets only; the content to forward and the button listeners come later through
     * init.
     */
    public ForwardPanel() {
        Asserts.warnIfNotEDT();
        initComponents();
        // Each unit step on the version list's scroll bar moves 32 pixels.
        spaFiles.getVerticalScrollBar().setUnitIncrement(32);
        // Replaces the layout that initComponents installed on the version list with a
        // VerticalFlowLayout built with 0.
        paFiles.setLayout(new VerticalFlowLayout(0));
    }

    /**
     * 初始化
     *
     * @param nr - 转发的内容对象
     */
    public void init(NrObject nr) {
        Asserts.warnIfNotEDT();
        super.init();

        // Must be assigned before initTitle, which reads the content's id, description and href.
        this.nr = nr;
        initTitle();
        initPaChooseUser();
        initBtOrder();
        initBtSend();
        initBtCancel();
    }

    /**
     * Names the panel after the content: a file uses its description, an image becomes 图片 followed
     * by its href, and any other id falls back to 未知文件; e.g. an image with href abc yields 转发给好友 -
     * [图片abc].
     */
    private void initTitle() {
        Asserts.warnIfNotEDT();
        String nrId = nr.getId();
        String name;
        if (NrFile.isMe(nrId)) {
            name = nr.getDesc();
        } else if (NrImage.isMe(nrId)) {
            name = "图片" + nr.getHref();
        } else {
            name = "未知文件";
        }
        setName("转发给好友 - [" + name + "]");
    }

    private void initPaChooseUser() {
        Asserts.warnIfNotEDT();
        // Lets the chooser offer both friends and groups; the two 280 values set its internal
        // widths.
        paTargetChooser.init(TargetChooser.Type.friendAndQun);
        paTargetChooser.setInternalWidth(280, 280);
    }

    /**
     * 检查索引卡，可以知道转发内容是否有被修改，并有哪些版本。
     */
    public void chooseIndexCard() {
        Asserts.warnIfNotEDT();
        // Needs init first, since it reads nr's href; only the second of the lists that findFiles
        // returns is used, the modified copies.
        String objid = nr.getHref();
        List<String>[] array = FileUtils.findFiles(objid);
        List<String> modifiedList = array[1];
        needChooseFile = !modifiedList.isEmpty();
        // No modified copy: the version step is skipped, so the target chooser shows with Send
        // visible and the order button hidden.
        if (!needChooseFile) {
            showUserChooser();
            btSend.setVisible(true);
            btOrder.setVisible(false);
        } else {
            // Clears the placeholder buttons from initComponents and any list from an earlier call
            // before rebuilding.
            paFiles.removeAll();
            // A fresh group on each rebuild so buttons from an earlier list stay unlinked from the
            // new ones.
            fileGroup = new ButtonGroup();
            // 第一个列表是默认的文件
            JRadioButton rb = createItem("原版本");
            // Preselecting the original means a choice exists as soon as the list shows; with two
            // modified paths the list ends up with three rows, the original first.
            rb.setSelected(true);
            // Each modified row carries its path as its name, which a caller can read back from
            // getSelectedFileItem; the original row's name is set to an empty string.
            rb.setName("");
            fileGroup.add(rb);
            paFiles.add(rb);
            // 其它的是已经被修改过的文件
            for (String path : modifiedList) {
                rb = createItem("已修改版本（" + path + "）");
                rb.setName(path);
                rb.setToolTipText(path);
                fileGroup.add(rb);
                paFiles.add(rb);
            }
            showFileChooser();
            // Components were added after layout, so a revalidate and repaint are needed to show
            // the rebuilt list.
            paFiles.revalidate();
            paFiles.repaint();
            // Send waits for the target step; the order button leads there.
            btSend.setVisible(false);
            btOrder.setVisible(true);
        }
        // Both branches reset the order button to 下一步 so its listener treats the next click as
        // moving forward.
        btOrder.setText("下一步");
    }

    private void showFileChooser() {
        Asserts.warnIfNotEDT();
        // The card names must match the ones given in initComponents.
        CardLayout layout = (CardLayout) paCenter.getLayout();
        layout.show(paCenter, "cardChooseFile");
    }

    private void showUserChooser() {
        Asserts.warnIfNotEDT();
        CardLayout layout = (CardLayout) paCenter.getLayout();
        layout.show(paCenter, "cardChooseUser");
    }

    /**
     * Builds one version row in the list's gray 14-point style; the preferred height of 35 sets
     * the row height.
     */
    private JRadioButton createItem(String text) {
        Asserts.warnIfNotEDT();
        JRadioButton rb = new JRadioButton(text);
        rb.setFont(StyleManager.getInstance().getDefFont(14));
        rb.setForeground(Color.GRAY);
        rb.setBackground(Colors.MAIN_CONTENT_BG);
        rb.setOpaque(false);
        rb.setPreferredSize(new Dimension(1, 35));
        return rb;
    }

    /**
     * 获取用户选中的文件项
     *
     * @return 被用户选中的文件项
     */
    public JRadioButton getSelectedFileItem() {
        // Scans the list's children in add order and returns the first selected radio button, or
        // null when none is selected, for example while the list still holds only the unselected
        // placeholders from initComponents.
        Asserts.warnIfNotEDT();
        Component[] compArr = paFiles.getComponents();
        for (Component comp : compArr) {
            if (comp instanceof JRadioButton) {
                JRadioButton b = (JRadioButton) comp;
                if (b.isSelected()) {
                    return b;
                }
            }
        }
        return null;
    }

    private void initBtOrder() {
        Asserts.warnIfNotEDT();
        // The button's text is the step marker: 下一步 moves to the target chooser and shows Send,
        // 上一步 returns to the version list and hides Send, and any other text does nothing.
        btOrder.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (btOrder.getText().equals("下一步")) {
                    showUserChooser();
                    btOrder.setText("上一步");
                    btSend.setVisible(true);
                } else if (btOrder.getText().equals("上一步")) {
                    showFileChooser();
                    btOrder.setText("下一步");
                    btSend.setVisible(false);
                }
            }
        });
    }

    private void initBtSend() {
        Asserts.warnIfNotEDT();
        btSend.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Sending is handed to the presenter; this listener does nothing else.
                presenter.asynSend();
            }
        });
    }

    private void initBtCancel() {
        Asserts.warnIfNotEDT();
        btCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel only hides the panel; nr and the version list are left as they are.
                setVisible(false);
            }
        });
    }

    @Override
    protected ForwardPresenter createPresenter() {
        // Supplies the presenter that the send button calls.
        return new ForwardPresenter(this);
    }

    /*******************
     * getXxx/setXxx
     ******************/
    public NrObject getNr() {
        return nr;
    }

    /**
     * Replaces the content without rerunning initTitle, so the panel keeps its earlier name.
     */
    public void setNr(NrObject nr) {
        this.nr = nr;
    }

    public boolean isNeedChooseFile() {
        return needChooseFile;
    }

    public ButtonGroup getFileGroup() {
        return fileGroup;
    }

    public JButton getBtSend() {
        return btSend;
    }

    public TargetChooser getPaTargetChooser() {
        return paTargetChooser;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        paCenter = new javax.swing.JPanel();
        paFileChooser = new javax.swing.JPanel();
        labText = new javax.swing.JLabel();
        spaFiles = new javax.swing.JScrollPane();
        paFiles = new javax.swing.JPanel();
        jRadioButton1 = new javax.swing.JRadioButton();
        jRadioButton2 = new javax.swing.JRadioButton();
        jRadioButton3 = new javax.swing.JRadioButton();
        labBottom = new javax.swing.JLabel();
        paTargetChooser = new com.dortavo.jsxx.swing.pub.TargetChooser();
        paFoot = new javax.swing.JPanel();
        btOrder = new javax.swing.JButton();
        btSend = new javax.swing.JButton();
        btCancel = new javax.swing.JButton();

        setOpaque(false);
        setPreferredSize(new java.awt.Dimension(592, 441));
        setLayout(new java.awt.BorderLayout());

        paCenter.setBackground(new java.awt.Color(51, 204, 255));
        paCenter.setOpaque(false);
        paCenter.setLayout(new java.awt.CardLayout());

        paFileChooser.setOpaque(false);
        paFileChooser.setLayout(new java.awt.BorderLayout());

        labText.setFont(StyleManager.getInstance().getDefFont(14)
        );
        labText.setForeground(java.awt.Color.gray);
        labText.setText("  文件已被修改过，请选择发送：");
        labText.setPreferredSize(new java.awt.Dimension(212, 40));
        paFileChooser.add(labText, java.awt.BorderLayout.PAGE_START);

        spaFiles.setBorder(null);

        paFiles.setBackground(new java.awt.Color(255, 255, 255));

        // This vertical layout is replaced in the constructor.
        com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout verticalFlowLayout1 = new com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout();
        verticalFlowLayout1.setAlignment(1);
        paFiles.setLayout(verticalFlowLayout1);

        // These three buttons are placeholders: chooseIndexCard removes them before adding real
        // rows, and they belong to no ButtonGroup.
        jRadioButton1.setFont(StyleManager.getInstance().getDefFont());
        jRadioButton1.setText("未修改版本");
        paFiles.add(jRadioButton1);

        jRadioButton2.setText("已修改版本（C:\\Users\\SampleUser\\Desktop\\123.txt）");
        paFiles.add(jRadioButton2);

        jRadioButton3.setText("已修改版本（D:\\123.txt）");
        jRadioButton3.setToolTipText("C:\\Users\\SampleUser\\Desktop\\\\Users\\SampleUser\\Desktop\\\\Users\\SampleUser\\Desktop\\\\Users\\SampleUser\\Desktop\\\\Users\\SampleUser\\Desktop\\\\Users\\SampleUser\\Desktop\\123.txt");
        paFiles.add(jRadioButton3);

        spaFiles.setViewportView(paFiles);

        paFileChooser.add(spaFiles, java.awt.BorderLayout.CENTER);

        // An empty label 15 pixels high leaves a gap below the list.
        labBottom.setPreferredSize(new java.awt.Dimension(1, 15));
        paFileChooser.add(labBottom, java.awt.BorderLayout.PAGE_END);

        // CardLayout shows the first card added, the version list, until showFileChooser or
        // showUserChooser switches it.
        paCenter.add(paFileChooser, "cardChooseFile");
        paCenter.add(paTargetChooser, "cardChooseUser");

        add(paCenter, java.awt.BorderLayout.CENTER);

        paFoot.setOpaque(false);
        // Footer 35 pixels tall with right-aligned buttons; all three start visible until
        // chooseIndexCard sets the visibility of Send and the order button.
        paFoot.setPreferredSize(new java.awt.Dimension(1, 35));
        paFoot.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btOrder.setText("下一步");
        paFoot.add(btOrder);

        btSend.setText("转发");
        paFoot.add(btSend);

        btCancel.setText("取消");
        paFoot.add(btCancel);

        add(paFoot, java.awt.BorderLayout.PAGE_END);
    }

    private javax.swing.JButton btCancel;
    private javax.swing.JButton btOrder;
    private javax.swing.JButton btSend;
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JRadioButton jRadioButton2;
    private javax.swing.JRadioButton jRadioButton3;
    private javax.swing.JLabel labBottom;
    private javax.swing.JLabel labText;
    private javax.swing.JPanel paCenter;
    private javax.swing.JPanel paFileChooser;
    private javax.swing.JPanel paFiles;
    private javax.swing.JPanel paFoot;
    private com.dortavo.jsxx.swing.pub.TargetChooser paTargetChooser;
    private javax.swing.JScrollPane spaFiles;
}
