/*
 * Lists chat history entries in a scrollable column, filtered by keyword, date range and four
 * message-type check boxes, with all querying left to a HistoryPresenter that each subclass
 * creates. The constructor only builds widgets; a subclass must then call init(), which creates
 * the presenter and wires the listeners, so presenter is null until then. Filter changes call
 * asynQuery(true) for a fresh query, while the load-more label and wheel requests call
 * asynQuery(false) for the next batch. Results come back through clearItems and append.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgPanel;
import com.dortavo.jsxx.swing.chat.psr.HistoryPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.MessageManager;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout;
import com.dortavo.jsxx.swing.pub.local.LocalMessage;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.swing.DateComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Date;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class HistoryPanel extends JPanel {

    private HistoryPresenter presenter;
    /**
     * Load-more row that clearItems puts at index 0 of paCenter; append inserts messages right
     * below it.
     */
    protected LoadMorePanel paMore;

    /**
     * Replaces the VerticalFlowLayout set in initComponents with VerticalFlowLayout(0); no
     * listeners are attached yet, so nothing can query before init().
     */
    public HistoryPanel() {
        Asserts.warnIfNotEDT();
        initComponents();
        paCenter.setLayout(new VerticalFlowLayout(0));
    }

    /**
     * Call once after construction, on the event thread. The presenter must exist first because
     * the listeners installed next read its condition and call asynQuery.
     */
    protected void init() {
        Asserts.warnIfNotEDT();
        presenter = createPresenter();
        initPaLoadMore();
        initSpaCenter();
        initPaLast();
        edKeywords.requestFocusInWindow();
    }    

    protected abstract HistoryPresenter createPresenter();

    /**
     * A click on the label loads another batch without clearing the items already shown; the panel
     * only appears once clearItems adds it.
     */
    private void initPaLoadMore() {
        Asserts.warnIfNotEDT();
        paMore = new LoadMorePanel("加载更多");
        paMore.getLabText().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                asynQuery(false);
            }
        });
    }

    /**
     * true restarts from the current filters, false asks for the next batch; needs init() first,
     * since presenter is null before it.
     */
    public void asynQuery(boolean first) {
        presenter.asynQuery(first);
    }

    private void initSpaCenter() {
        Asserts.warnIfNotEDT();
        spaCenter.getVerticalScrollBar().setUnitIncrement(32);
        // Wheel events over the scroll pane go to WheelReqHandler with the vertical bar; its
        // callback requests the next batch just like the load-more label.
        spaCenter.addMouseWheelListener(new WheelReqHandler(true, spaCenter.getVerticalScrollBar(), new Runnable() {
            @Override
            public void run() {
                asynQuery(false);
            }
        }));

    }

    private void initPaLast() {
        Asserts.warnIfNotEDT();
        paLast.setBackground(Colors.MAIN_FOOT_BG);

        // Range start is 1 January 2014 in the local time zone; hour, minute and second stay those
        // of the current moment.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, 2014);
        c.set(Calendar.MONTH, Calendar.JANUARY);
        c.set(Calendar.DATE, 1);
        //用一个久远的时间初始化, 防止遗漏
        cbFrom.setValue(new Date(c.getTimeInMillis()));

        //持续到现在, 防止今天发生的消息查不到
        cbTo.setValue(new Date(System.currentTimeMillis()));

        // Both dates are set before this listener is attached, so setting them does not start a
        // query; later picks in either box restart it.
        ChangeListener changeListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                asynQuery(true);
            }
        };
        cbFrom.addChangeListener(changeListener);
        cbTo.addChangeListener(changeListener);



        // One shared listener, so toggling any of the four type boxes restarts the query.
        ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                asynQuery(true);
            }
        };
        cbIncludeText.addActionListener(actionListener);
        cbIncludeFile.addActionListener(actionListener);
        cbIncludeImage.addActionListener(actionListener);
        cbIncludeSound.addActionListener(actionListener);

        // The button is shown only while the typed text differs from the keywords of the
        // presenter's current condition.
        btQuery.setVisible(false);
        edKeywords.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Enter queries only when the text differs, so pressing Enter again on an
                // unchanged keyword sends nothing; a null textKeywords never equals the text, so
                // the query runs.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (!edKeywords.getText().equals(presenter.getCondition().textKeywords)) {
                        btQuery.setVisible(false);
                        asynQuery(true);
                    }
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
                // Rechecked on every key release, e.g. with condition keywords "abc", typing
                // "abcd" shows the button and deleting the d hides it again.
                btQuery.setVisible(!edKeywords.getText().equals(presenter.getCondition().textKeywords));
            }
        });

        // Same path as Enter but without the equality check.
        btQuery.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btQuery.setVisible(false);
                asynQuery(true);
            }
        });
    }

    /**
     * Leaves only the load-more panel at index 0; call it before the first append, which needs
     * that slot to insert at index 1.
     */
    public void clearItems() {
        Asserts.warnIfNotEDT();
        paCenter.removeAll();
        paCenter.add(paMore);
        paCenter.repaint();
    }    
    
    /**
     * Fallback used when the app provider returns no special sender name.
     */
    protected abstract String getUserDisplayName(String senderId);

    /**
     * Repaints once after the whole batch rather than per message.
     */
    public void append(List<LocalMessage> list) {
        Asserts.warnIfNotEDT();
        for (LocalMessage m : list) {
            append(m);
        }
        paCenter.repaint();
    }

    /**
     * Each panel goes in at index 1, directly below load-more, so items appended in order end up
     * reversed: appending A, B, C gives load-more, C, B, A. On an empty paCenter index 1 is out of
     * range and add throws IllegalArgumentException.
     */
    public void append(LocalMessage lm) {
        Asserts.warnIfNotEDT();
        if (MessageManager.shouldIgnore(lm)) {
            return;
        }
        
        String senderId = lm.getSender();
        
        ImMsg imMsg = ImUtils.parseIMMsgFrom(lm);
        
        // A non-null name from the app provider takes precedence over the subclass's display name.
        String specialName = IMManager.getInstance().getAppProvider().parseSenderName(imMsg);
        String displayName = specialName != null ? specialName : getUserDisplayName(senderId);
        
        final MsgPanel msgPanel = new MsgPanel(imMsg, displayName, false);
        msgPanel.init();

        paCenter.add(msgPanel, 1);
    }

    public JPanel getPaCenter() {
        return paCenter;
    }

    public JTextField getEdKeywords() {
        return edKeywords;
    }

    public DateComboBox getCbFrom() {
        return cbFrom;
    }

    public DateComboBox getCbTo() {
        return cbTo;
    }

    public JCheckBox getCbIncludeFile() {
        return cbIncludeFile;
    }

    public JCheckBox getCbIncludeImage() {
        return cbIncludeImage;
    }

    public JCheckBox getCbIncludeSound() {
        return cbIncludeSound;
    }

    public JCheckBox getCbIncludeText() {
        return cbIncludeText;
    }

    public LoadMorePanel getPaMore() {
        return paMore;
    }

    public JScrollPane getSpaCenter() {
        return spaCenter;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Builds the form: the scroll pane holding paCenter fills the center, and a 30-pixel
        // bottom bar holds, left to right, the keyword field with its button, the from-to date
        // pickers and the four type check boxes.
        spaCenter = new JScrollPane();
        paCenter = new JPanel();
        paLast = new JPanel();
        paKeywords = new JPanel();
        edKeywords = new JTextField();
        btQuery = new JButton();
        cbFrom = new DateComboBox();
        labTo = new JLabel();
        cbTo = new DateComboBox();
        cbIncludeText = new JCheckBox();
        cbIncludeFile = new JCheckBox();
        cbIncludeImage = new JCheckBox();
        cbIncludeSound = new JCheckBox();

        setBackground(new Color(255, 255, 255));
        setPreferredSize(new Dimension(710, 450));
        setLayout(new BorderLayout());

        spaCenter.setBackground(new Color(255, 255, 255));
        spaCenter.setBorder(null);

        paCenter.setBackground(new Color(255, 255, 255));
        paCenter.setLayout(new VerticalFlowLayout());
        spaCenter.setViewportView(paCenter);

        add(spaCenter, BorderLayout.CENTER);

        paLast.setPreferredSize(new Dimension(1, 30));
        paLast.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 4));

        paKeywords.setBackground(new Color(255, 255, 255));
        paKeywords.setMinimumSize(new Dimension(33, 21));
        paKeywords.setOpaque(false);
        paKeywords.setPreferredSize(new Dimension(165, 21));
        paKeywords.setLayout(new BorderLayout());

        edKeywords.setFont(StyleManager.getInstance().getDefFont());
        edKeywords.setBorder(null);
        paKeywords.add(edKeywords, BorderLayout.CENTER);

        btQuery.setFont(StyleManager.getInstance().getDefFont());
        btQuery.setText("查询");
        btQuery.setMargin(new Insets(2, 2, 2, 2));
        btQuery.setPreferredSize(new Dimension(33, 17));
        paKeywords.add(btQuery, BorderLayout.LINE_END);

        paLast.add(paKeywords);

        // Neither date box is editable, so dates change only through the picker.
        cbFrom.setEditable(false);
        paLast.add(cbFrom);

        labTo.setText("-");
        paLast.add(labTo);

        cbTo.setEditable(false);
        paLast.add(cbTo);

        cbIncludeText.setFont(StyleManager.getInstance().getDefFont());
        cbIncludeText.setText("文本");
        cbIncludeText.setMargin(new Insets(2, 0, 2, 2));
        cbIncludeText.setOpaque(false);
        paLast.add(cbIncludeText);

        cbIncludeFile.setFont(StyleManager.getInstance().getDefFont());
        cbIncludeFile.setText("文件");
        cbIncludeFile.setMargin(new Insets(2, 0, 2, 2));
        cbIncludeFile.setOpaque(false);
        paLast.add(cbIncludeFile);

        cbIncludeImage.setFont(StyleManager.getInstance().getDefFont());
        cbIncludeImage.setText("图片");
        cbIncludeImage.setMargin(new Insets(2, 0, 2, 2));
        cbIncludeImage.setOpaque(false);
        paLast.add(cbIncludeImage);

        cbIncludeSound.setFont(StyleManager.getInstance().getDefFont());
        cbIncludeSound.setText("语音");
        cbIncludeSound.setMargin(new Insets(2, 0, 2, 2));
        cbIncludeSound.setOpaque(false);
        paLast.add(cbIncludeSound);

        add(paLast, BorderLayout.PAGE_END);
    }

    private JButton btQuery;
    private DateComboBox cbFrom;
    private JCheckBox cbIncludeFile;
    private JCheckBox cbIncludeImage;
    private JCheckBox cbIncludeSound;
    private JCheckBox cbIncludeText;
    private DateComboBox cbTo;
    private JTextField edKeywords;
    private JLabel labTo;
    private JPanel paCenter;
    private JPanel paKeywords;
    private JPanel paLast;
    private JScrollPane spaCenter;
}
