/*
 * A list row for one PushMsg. It shows a type icon, a type name, either the title or the content,
 * and the push time, with the text coloured by read state. The constructor builds the labels
 * before calling init, which fills them through setPushMsg and registers the click handler. A
 * click marks the message read and, if it was unread, asks PushItemPresenter to report this
 * asynchronously. It then shows a modal StyledDialog holding the panel that the app provider's
 * factory builds for the message. The dialog is sized to that panel, centred on the main frame and
 * kept on screen.
 */
package com.dortavo.jsxx.swing.app.ui;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.PushMsg;
import com.dortavo.jsxx.swing.app.psr.PushItemPresenter;
import com.dortavo.jsxx.swing.main.ui.MainFrame;
import com.dortavo.jsxx.swing.pub.AbstractItem;
import com.dortavo.jsxx.swing.pub.App;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.custom.DialogTitlePanel;
import com.dortavo.jsxx.swing.pub.custom.StyledDialog;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.jsxx.swing.pub.util.ResUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Timestamp;

import javax.swing.JPanel;

public class PushItemPanel extends AbstractItem<PushItemPresenter> {

    /**
     * This same object is also handed to the dialog's content panel; setReaded writes its status
     * directly.
     */
    private PushMsg pushMsg;
    /**
     * Kept between clicks so a still-visible dialog can be shown again instead of rebuilt.
     */
    private StyledDialog dialog;

    /**
     * 构造方法
     */
    public PushItemPanel(PushMsg pushMsg) {
        Asserts.warnIfNotEDT();
        this.pushMsg = pushMsg;
        initComponents();
        // init is final and is called from the constructor, so subclasses cannot change what runs
        // during construction.
        init();
    }

    @Override
    public final void init() {
        Asserts.warnIfNotEDT();
        super.init();
        this.setPushMsg(pushMsg);
        initDialogOpen();
    }


    private void initDialogOpen() {
        Asserts.warnIfNotEDT();
        this.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                openDialog();
            }
        });
    }

    private void openDialog() {
        Asserts.warnIfNotEDT();
        // This check must come before setReaded(true), which overwrites the status; with the order
        // swapped, the presenter would never be told.
        if (pushMsg.getStatus() != PushMsg.status_readed) {
            this.presenter.asynNotifyReaded();
        }
        this.setReaded(true);
        // A new dialog and content panel are built whenever there is no dialog or the previous one
        // has been hidden. The old dialog is reused only while it is still visible.
        if (dialog == null || !dialog.isVisible()) {
            //创建显示内容的Panel
            final JPanel p = IMManager.getInstance()
                    .getAppProvider()
                    .getPushMsgPanelFactory()
                    .createMsgPanel(pushMsg);

            //创建消息内容窗口
            MainFrame mainFrame = App.getInstance().getMainFrame();
            dialog = new StyledDialog(mainFrame, true);
            this.dialog.setModal(true);
            // The dialog title comes from the content panel's component name, so factories set the
            // caption through setName.
            this.dialog.setTitle(p.getName());
            //增加图标
            DialogTitlePanel paTitle = dialog.getPaTitle();
            paTitle.setIconLeftTop(3,3);
            paTitle.setPreferredSize(new Dimension(1, 38));

            //增加显示内容
            dialog.getContentPane().add(p, java.awt.BorderLayout.CENTER);

            //按内容计算窗口大小，并居中于主窗口
            Dimension ppfs = p.getPreferredSize();
            Insets insets = dialog.getStyledInsets();
            Rectangle mfBounds = mainFrame.getBounds();

            // The dialog's outer size is the content panel's preferred size plus the dialog's
            // styled insets. For example, a 500x400 panel with 5-pixel insets on every side gives
            // w=510 and h=410.
            int w = ppfs.width + insets.left + insets.right;
            int h = ppfs.height + insets.top + insets.bottom;
            // Centres the dialog on the main frame. With a frame at x=100 and width 800, and
            // w=510, x becomes 100+(800-510)/2=245.
            int x = mfBounds.x + (mfBounds.width - w) / 2;
            int y = mfBounds.y + (mfBounds.height - h) / 2;


            //确保在可视范围内
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // The position is first raised to at least 0 and then lowered so the right and bottom
            // edges fit the screen. On a 1366-wide screen with w=510, x=1000 becomes 856. A dialog
            // wider than the screen ends up at a negative x, because the min is applied last.
            x = Math.min(screenSize.width - w, Math.max(0, x));
            y = Math.min(screenSize.height - h, Math.max(0, y));
            this.dialog.setBounds(x, y, w, h);
            this.setReaded(true);

            // Lets the content panel close its own window by hiding itself.
            p.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentHidden(ComponentEvent e) {
                    dialog.setVisible(false);
                }
            });

            // Escape hides the dialog. Every key event, Escape included, is also forwarded to the
            // content panel.
            this.dialog.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dialog.setVisible(false);
                    }
                    //分发事件到内部Panel中
                    p.dispatchEvent(e);
                }
            });
        }

        // The dialog is modal, so this call blocks until the dialog is hidden.
        this.dialog.setVisible(true);
    }

    /**
     * Sets the status on the shared PushMsg and the label colour together, so the two never
     * disagree: grey means read and red means unread.
     */
    public void setReaded(boolean readed) {
        Asserts.warnIfNotEDT();
        Color fgColor;
        short status;
        if(readed) {
            fgColor = Color.GRAY;
            status = 7;
        } else {
            fgColor = Color.decode("#e72929");
            status = 6;
        }
        pushMsg.setStatus(status);
        labText.setForeground(fgColor);
    }

    public PushMsg getPushMsg() {
        return pushMsg;
    }

    public final void setPushMsg(PushMsg pushMsg) {
        Asserts.warnIfNotEDT();
        this.pushMsg = pushMsg;

        //图标
        labIcon.setIcon(PushTypes.getTypeIcon(pushMsg));
        //推送类型名
        labType.setText(PushTypes.getTypeName(pushMsg));
        //内容
        String title = pushMsg.getTitle();
        String nr = pushMsg.getNr();
        // A blank title (empty or only spaces) falls back to the content. With a title, the
        // tooltip joins both values; title A and content B give A/B.
        if(title != null && !title.trim().isEmpty()){
            labText.setText(title);
            labText.setToolTipText(title + "/" + nr);
        } else {
            labText.setText(nr);
            labText.setToolTipText(nr);
        }
        //时间
        Timestamp pushTime = pushMsg.getPushTime();
        // With no push time, labTime keeps whatever text it already had.
        if (pushTime != null) {
            long millis = pushTime.getTime();
            boolean isToday = CommonUtils.isMillisInToday(millis);
            // Messages from today show a time of day only; older ones show the month and day plus
            // hours and minutes.
            String pattern = isToday ? "HH:mm:ss" : "MM-dd HH:mm";
            labTime.setText(CommonUtils.formatData(millis, pattern));
        }

        //已读未读设置
        this.setReaded(pushMsg.getStatus() == PushMsg.status_readed);
    }

    @Override
    protected PushItemPresenter createPresenter() {
        return new PushItemPresenter(this);
    }

    @Override
    public void setSelected(boolean selected, boolean fireEvent) {
        Asserts.warnIfNotEDT();
        super.setSelected(selected, fireEvent);
        if (selected) {
            // The type label's font marks the selected row; FONT_HIGHLIGHT and FONT_NORMAL come
            // from AbstractItem.
            labType.setFont(FONT_HIGHLIGHT);
        } else {
            labType.setFont(FONT_NORMAL);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        labIcon = new javax.swing.JLabel();
        labText = new javax.swing.JLabel();
        labTime = new javax.swing.JLabel();
        labType = new javax.swing.JLabel();
        paLine = new javax.swing.JPanel();

        setPreferredSize(new java.awt.Dimension(235, 55));

        labIcon.setIcon(ResUtils.getImageIcon("push_gg_42.png")); // NOI18N

        labText.setFont(StyleManager.getInstance().getDefFont());
        labText.setForeground(new java.awt.Color(153, 153, 153));
        labText.setText("资讯类推送测试");
        labText.setPreferredSize(new java.awt.Dimension(202, 17));

        labTime.setFont(StyleManager.getInstance().getDefFont());
        labTime.setForeground(java.awt.Color.gray);
        labTime.setText("05-22 15:30:35");

        labType.setFont(StyleManager.getInstance().getDefFont());
        labType.setText("未知类型");

        paLine.setBackground(new java.awt.Color(225, 225, 225));
        paLine.setMaximumSize(new java.awt.Dimension(32767, 1));
        paLine.setMinimumSize(new java.awt.Dimension(100, 1));
        // One-pixel-high grey strip that draws a separator under each row.
        paLine.setPreferredSize(new java.awt.Dimension(252, 1));

        javax.swing.GroupLayout paLineLayout = new javax.swing.GroupLayout(paLine);
        paLine.setLayout(paLineLayout);
        paLineLayout.setHorizontalGroup(
            paLineLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 252, Short.MAX_VALUE)
        );
        paLineLayout.setVerticalGroup(
            paLineLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1, Short.MAX_VALUE)
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(paLine, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addComponent(labIcon)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(labType)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(labTime)
                        .addGap(20, 20, 20))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(labText, javax.swing.GroupLayout.PREFERRED_SIZE, 170, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
            )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(labTime)
                            .addComponent(labType))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(labText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(labIcon))
                .addGap(6, 6, 6)
                .addComponent(paLine, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>


    // Variables declaration - do not modify
    private javax.swing.JLabel labIcon;
    private javax.swing.JLabel labText;
    private javax.swing.JLabel labTime;
    private javax.swing.JLabel labType;
    private javax.swing.JPanel paLine;
    // End of variables declaration
}
