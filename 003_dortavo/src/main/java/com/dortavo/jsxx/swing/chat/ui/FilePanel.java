/*
 * Shows a searchable list of file, image and voice messages for one friend or one group, with a
 * detail box and an image preview beside it. The constructor builds the widgets through
 * initComponents, and init() then wires them. Filter changes call presenter.asynQuery(true), while
 * the load-more label and the list's wheel handler call asynQuery(false). The presenter answers
 * through appendItems, insertItem and clearItems. Messages received through MessageManager, and
 * packets IMManager reports as written, are matched to this conversation and its checked types,
 * and a match triggers presenter.asynGetLast. removeListeners detaches both global listeners.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.swing.chat.psr.FilePresenter;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.ImMsgListener;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.MenuItemFactory;
import com.dortavo.jsxx.swing.pub.MessageManager;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.UpDownSelectHandler;
import com.dortavo.jsxx.swing.pub.custom.SelectionListener;
import com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout;
import com.dortavo.jsxx.swing.pub.local.LocalMessage;
import com.dortavo.jsxx.swing.pub.util.ClipboardUtils;
import com.dortavo.jsxx.swing.pub.util.FileUtils;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;
import com.dortavo.jsxx.swing.pub.util.SwingUtils;
import com.dortavo.swing.DateComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.PacketWriteListener;

/**
 * Exactly one of qun and friend is set, chosen by the constructor used; the other stays null and
 * the message filters use that null to ignore the other kind of conversation.
 */
public class FilePanel extends AbstractView<FilePresenter> {

    /**
     * Set only by the group constructor; onQunMsg returns early while it is null.
     */
    private final IM_Qun qun;
    /**
     * Set only by the friend constructor; onFriendMsg returns early while it is null.
     */
    private final IM_Friend friend;
    /**
     * Becomes true in firstLoad and is not reset anywhere in this class, so isLoaded tells callers
     * whether the first query was already requested.
     */
    private boolean loaded;
    /**
     * Built by a field initializer, so it exists before initComponents creates edInfo; its menu
     * actions read edInfo only when they fire, so the null at that point does no harm.
     */
    PopupHandler popupHandler = new PopupHandler();
    /**
     * Both handlers are kept in fields so removeListeners can unregister the same instances it
     * registered.
     */
    private ImMsgListener imMsgHandler;
    private PacketWriteListener packetWriteHandler;

    private class PopupHandler extends MouseAdapter {

        /**
         * One menu shared by the detail text box and the image preview, with copy path, open and
         * open directory actions.
         */
        JPopupMenu pm;

        public PopupHandler() {
            Asserts.warnIfNotEDT();
            pm = new JPopupMenu();
            JMenuItem it = MenuItemFactory.createItem("复制路径");
            it.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Copies whatever edInfo currently shows: the local path after preview of a
                    // downloaded item, otherwise the placeholder text.
                    ClipboardUtils.copyText(edInfo.getText());
                }
            });
            pm.add(it);

            it = MenuItemFactory.createItem("打开");
            it.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        FileUtils.openFile(edInfo.getText());
                    } catch (IOException ex) {
                        NoticeUtils.showFailed(FilePanel.this, "打开文件失败。");
                        Log.L.log(Level.SEVERE, null, ex);
                    }
                }
            });
            pm.add(it);

            it = MenuItemFactory.createItem("打开目录");
            it.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    
                    // The failure notice below is sent through invokeLater so it appears on the
                    // event dispatch thread, whatever thread runs this Runnable.
                    BG.invoke(new Runnable(){

                        @Override
                        public void run() {
                            try {
                                FileUtils.openDirAndSelectFile(edInfo.getText());
                            } catch (IOException ex) {
                                SwingUtilities.invokeLater(new Runnable(){

                                    @Override
                                    public void run() {
                                        NoticeUtils.showFailed(FilePanel.this, "打开目录失败。");
                                    }
                                    
                                });
                                Log.L.log(Level.SEVERE, null, ex);
                            }
                        }
                        
                    });
                }
            });
            pm.add(it);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // Coordinates are taken from the event source but the menu is always shown relative to
            // edInfo.
            String selectedText = edInfo.getSelectedText();
            int x = e.getX();
            int y = e.getY();
            if (e.getSource() == edInfo) {
                // In the text box the menu opens on the platform popup trigger or when a release
                // leaves text selected; for example, drag-selecting part of the path opens it.
                if (e.isPopupTrigger() || (selectedText != null && !selectedText.isEmpty())) {
                    pm.show(edInfo, x, y);
                }
            } else {
                // Any other source, such as the preview image, shows the selected FileItem's own
                // menu, and only on the popup trigger.
                if (e.isPopupTrigger()) {
                    FileItem selectedItem = getSelectedItem();
                    // Nothing opens when no list item is selected.
                    if (selectedItem != null) {
                        selectedItem.getpMenu().show(edInfo, x, y);
                    }
                }
            }
        }

    }

    /**
     * Opens the panel for a group. Only the widgets are built here; listeners and defaults are
     * applied later in init().
     */
    public FilePanel(IM_Qun qun) {
        Asserts.warnIfNotEDT();
        this.friend = null;
        this.qun = qun;
        initComponents();
    }

    /**
     * Opens the panel for a friend, with the same deferred wiring through init() as the group
     * constructor.
     */
    public FilePanel(IM_Friend friend) {
        Asserts.warnIfNotEDT();
        this.qun = null;
        this.friend = friend;
        initComponents();
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
        // Replaces the VerticalFlowLayout set up in initComponents with one built from explicit
        // constructor arguments.
        paCenter.setLayout(new VerticalFlowLayout(0, 0, 0, true, false));
        initUnitIncrement();
        initCbIncludes();
        initEdInfo();
        initForm();
        initPaMore();
        initSpaCenter();
        initRefreshOnMessage();
        // Typing goes straight into the keyword field once the panel is shown.
        edKeywords.requestFocusInWindow();
    }

    private void initUnitIncrement() {
        Asserts.warnIfNotEDT();
        // One wheel notch or arrow click scrolls 32 pixels in both the list and the detail box.
        spaCenter.getVerticalScrollBar().setUnitIncrement(32);
        spaInfo.getVerticalScrollBar().setUnitIncrement(32);
    }

    private void initCbIncludes() {
        Asserts.warnIfNotEDT();
        // Only File starts checked, and the image and voice boxes keep the JCheckBox default of
        // unchecked. Toggling any of the three reruns the query from scratch.
        cbIncludeFile.setSelected(true);
        ActionListener l = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                presenter.asynQuery(true);
            }
        };
        cbIncludeFile.addActionListener(l);
        cbIncludeImage.addActionListener(l);
        cbIncludeSound.addActionListener(l);
    }

    private void initEdInfo() {
        Asserts.warnIfNotEDT();
        edInfo.addMouseListener(popupHandler);
    }

    private void initForm() {
        Asserts.warnIfNotEDT();
        paOperation.setBackground(Colors.MAIN_FOOT_BG);
        
        // Sets only year, month and day, so the start date keeps the current time-of-day fields.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, 2014);
        c.set(Calendar.MONTH, Calendar.JANUARY);
        c.set(Calendar.DAY_OF_MONTH, 1);
        cbFrom.setValue(new java.sql.Date(c.getTimeInMillis()));

        // The end of the range defaults to the current moment.
        cbTo.setValue(new java.sql.Date(System.currentTimeMillis()));
        ChangeListener changeListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                presenter.asynQuery(true);
            }
        };
        // Changing either end of the range reruns the query from scratch.
        cbFrom.addChangeListener(changeListener);
        cbTo.addChangeListener(changeListener);

        // The query button is shown only while the typed keywords differ from the keywords of the
        // last query. For example, if the last query was "abc" and the user types "abcd", the
        // button appears; pressing Enter or clicking hides it and queries again.
        btQuery.setVisible(false);
        edKeywords.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Enter with unchanged text does nothing. If the stored textKeywords is null,
                    // String.equals returns false, so any text counts as changed.
                    if (!edKeywords.getText().equals(presenter.getCondition().textKeywords)) {
                        btQuery.setVisible(false);
                        presenter.asynQuery(true);
                    }
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
                // Recomputed on every key release, so deleting back to the last queried text hides
                // the button again.
                btQuery.setVisible(!edKeywords.getText().equals(presenter.getCondition().textKeywords));
            }

        });
        btQuery.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btQuery.setVisible(false);
                presenter.asynQuery(true);
            }
        });
    }

    private void initPaMore() {
        Asserts.warnIfNotEDT();
        // Added before any item, and insertItem always inserts at getComponentCount() - 1, so this
        // panel stays the last child; clearItems keeps it.
        paMore = new LoadMorePanel("加载更多");
        paMore.setPreferredSize(new Dimension(200, 23));
        paCenter.add(paMore);

        paMore.getLabText().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Clicking the label asks for the next page with false, unlike the filter
                // handlers, which pass true.
                presenter.asynQuery(false);
            }
        });
    }

    /**
    * 初始化滚动列表。
    */
    private void initSpaCenter() {
        Asserts.warnIfNotEDT();
        // The wheel handler gets the vertical scroll bar and a callback that requests the next
        // page in the same way as the load-more label.
        spaCenter.addMouseWheelListener(new WheelReqHandler(false, spaCenter.getVerticalScrollBar(), new Runnable() {
            @Override
            public void run() {
                presenter.asynQuery(false);
            }
        }));
    }

    /**
     * Registers two sources: messages that arrive, and packets this client wrote successfully, so
     * files the user sends also refresh the list. Failed writes are ignored.
     */
    private void initRefreshOnMessage() {
        imMsgHandler = new ImMsgListener() {
            @Override
            public void friendMsgReceived(FriendMsg fMsg) {
                FilePanel.this.onFriendMsg(fMsg);
            }

            @Override
            public void qunMsgReceived(QunMsg qMsg) {
                FilePanel.this.onQunMsg(qMsg);
            }
        };
        MessageManager.getInstance().addImMsgListener(imMsgHandler);
        packetWriteHandler = new PacketWriteListener(){

            @Override
            public void onWriteFailed(Packet packet) {
            }

            @Override
            public void onWriteSuccess(Packet packet) {
                if(packet instanceof Message){
                    Message msg = (Message)packet;
                    // Only groupchat packets are treated as group messages; every other Message
                    // type is wrapped as a friend message.
                    if(msg.getType() == Message.Type.groupchat){
                        onQunMsg(new QunMsg(msg));
                    }else{
                        onFriendMsg(new FriendMsg(msg));
                    }
                }
            }
            
        };
        IMManager.getInstance().addPacketWriteListener(packetWriteHandler);
    }

    /**
     * Ignores friend messages when the panel is for a group or the friend has no id, and compares
     * ids without regard to case.
     */
    private void onFriendMsg(FriendMsg fMsg) {
        if(friend == null){
            return;
        }
        String fid = friend.getFriendid();
        if(fid == null){
            return;
        }
        if (fid.equalsIgnoreCase(fMsg.getFriendId())) {
            onMyMessage(fMsg);
        }
    }

    /**
     * Same filter as onFriendMsg, applied to group id and group messages.
     */
    private void onQunMsg(QunMsg qMsg) {
        if(qun == null){
            return;
        }
        String qid = qun.getQid();
        if(qid == null){
            return;
        }
        if (qid.equalsIgnoreCase(qMsg.getQunId())) {
            onMyMessage(qMsg);
        }
    }

    /**
     * Called from the message and packet listeners, so the work is posted with invokeLater to read
     * the checkboxes and call the presenter on the event dispatch thread.
     */
    private void onMyMessage(final ImMsg imMsg) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                MsgParse parse = new MsgParse();
                parse.setBody(imMsg.getContent());
                // A type counts only while its checkbox is checked; for example, an image message
                // while only File is checked causes no refresh.
                if ((cbIncludeFile.isSelected() && ImUtils.containsNrFile(parse))
                        || (cbIncludeImage.isSelected() && ImUtils.containsNrImage(parse))
                        || (cbIncludeSound.isSelected() && ImUtils.containsNrSound(parse))) {
                    presenter.asynGetLast();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The flag is set at once, but the query is posted for later on the event dispatch thread.
     */
    public void firstLoad() {
        loaded = true;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                presenter.asynQuery(true);
            }
        });
    }

    /**
     * Scans the list top to bottom and returns the first selected item, or null when none is
     * selected.
     */
    private FileItem getSelectedItem() {
        Asserts.warnIfNotEDT();
        for (FileItem it : getItemList()) {
            if (it.isSelected()) {
                return it;
            }
        }
        return null;
    }

    /**
     * Collects only FileItem children, which skips the load-more panel.
     */
    private List<FileItem> getItemList() {
        Asserts.warnIfNotEDT();
        List<FileItem> list = new ArrayList<FileItem>();
        Component[] comps = paCenter.getComponents();
        for (Component c : comps) {
            if (c instanceof FileItem) {
                list.add((FileItem) c);
            }
        }
        return list;
    }

    /**
     * first is true when the list was empty before this call. Each message is inserted just before
     * the load-more panel, so input order is kept. On the first batch the top item is selected and
     * the list scrolls to the top; later batches scroll to the bottom. An empty input changes
     * nothing, not even the scroll position.
     */
    public void appendItems(List<LocalMessage> list) {
        Asserts.warnIfNotEDT();
        boolean first = getItems().isEmpty();
        if (!list.isEmpty()) {
            for (LocalMessage lm : list) {
                insertItem(lm, paCenter.getComponentCount() - 1);
            }
            if(first){
                List<FileItem> items = getItems();
                if(!items.isEmpty()){
                    items.get(0).setSelected(true, true);
                }
            }
            if (first) {
                SwingUtils.scrollToTop(spaCenter);
            } else {
                SwingUtils.scrollToBottom(spaCenter);
            }
        }
    }

    /**
     * index is a child position in paCenter. Selecting the item shows its preview, and a finished
     * download refreshes the preview only if the item is still selected at that moment. The up and
     * down keys are handled by UpDownSelectHandler over the same panel.
     */
    public void insertItem(LocalMessage lm, int index) {
        Asserts.warnIfNotEDT();
        final FileItem item = new FileItem(lm);
        item.init();
        item.addKeyListener(new UpDownSelectHandler(paCenter, item));
        paCenter.add(item, index);
        item.addSelectionListener(new SelectionListener() {
            @Override
            public void onSelectedChanged(boolean selected) {
                if (selected) {
                    FilePanel.this.preview(item);
                }
            }
        });
        item.addFileListener(new FileItem.FileListener() {
            @Override
            public void onDownloaded() {
                // Posted with invokeLater so the selection check and the preview run on the event
                // dispatch thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (item.isSelected()) {
                            FilePanel.this.preview(item);
                        }
                    }
                });
            }
        });
        // Validate so the new row is laid out immediately.
        paCenter.validate();
    }

    /**
     * Removes every child except the load-more panel, then repaints and revalidates so the removed
     * rows disappear.
     */
    public void clearItems() {
        Asserts.warnIfNotEDT();
        for (Component c : paCenter.getComponents()) {
            if (!(c instanceof LoadMorePanel)) {
                paCenter.remove(c);
            }
        }
        paCenter.repaint();
        paCenter.validate();
    }

    /**
     * Rebuilds the preview area each time. A downloaded item gets a white background, its local
     * path in edInfo, and an image preview when its file name is an image. A file not yet
     * downloaded gets a grey background and an indented placeholder. Whenever no image is shown, a
     * "no preview" label takes its place, so a downloaded non-image file shows its path plus that
     * label.
     */
    private void preview(FileItem item) {
        Asserts.warnIfNotEDT();
        boolean viewable = false;
        paView.removeAll();
        if (item.isDownloaded()) {
            Color bg = new Color(255, 255, 255);
            edInfo.setBackground(bg);
            spaInfo.setBackground(bg);
            paView.setBackground(bg);
            edInfo.setText(item.getLocalPath());
            viewable = FileUtils.isImage(item.getFileName());
            if (viewable) {
                prewiewImage(item.getLocalPath());
            }
        } else {
            Color bg = new Color(240, 240, 240);
            edInfo.setBackground(bg);
            spaInfo.setBackground(bg);
            paView.setBackground(bg);
            edInfo.setText("\r\n\r\n                                未下载");
        }
        if (!viewable) {
            clearPreview();
        }
        paView.repaint();
        paView.validate();
    }

    /**
     * Reads the file synchronously on the calling thread. On IOException it only logs, and because
     * preview already counted the item as viewable, the preview area is left empty.
     */
    private void prewiewImage(final String path) {
        Asserts.warnIfNotEDT();
        try {
            BufferedImage image = ImageIO.read(new File(path));
            ImagePanel imagePanel = new ImagePanel(image);
            // The image panel is sized to the preview area's current size.
            imagePanel.setPreferredSize(paView.getSize());
            imagePanel.setMaximumSize(paView.getSize());
            paView.add(imagePanel, BorderLayout.CENTER);
            imagePanel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // A double click opens the file, and a failure is reported on the event
                    // dispatch thread through invokeLater.
                    if (e.getClickCount() == 2) {
                        BG.invoke(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    FileUtils.openFile(path);
                                } catch (IOException ex) {
                                    SwingUtilities.invokeLater(new Runnable(){

                                        @Override
                                        public void run() {
                                            NoticeUtils.showFailed(FilePanel.this, "打开文件失败。");
                                        }
                                        
                                    });
                                    Log.L.log(Level.SEVERE, null, ex);
                                }
                            }
                        });
                    }
                }
            });
            // Right-clicking the image goes to popupHandler's other-source branch and shows the
            // selected item's menu.
            imagePanel.addMouseListener(popupHandler);
        } catch (IOException ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Adds the grey, centred "no preview" label to the preview area, which preview has already
     * emptied.
     */
    private void clearPreview() {
        Asserts.warnIfNotEDT();
        JLabel lab = new JLabel("- 无预览 -", SwingConstants.CENTER);
        lab.setFont(StyleManager.getInstance().getDefFont());
        lab.setForeground(new Color(153, 153, 153));
        paView.add(lab, BorderLayout.CENTER);
    }

    /**
     * Returns the FileItem rows in display order as a new list, leaving out the load-more panel.
     */
    public List<FileItem> getItems() {
        Asserts.warnIfNotEDT();
        List<FileItem> list = new ArrayList<FileItem>();
        Component[] comps = paCenter.getComponents();
        for (Component c : comps) {
            if (c instanceof FileItem) {
                list.add((FileItem) c);
            }
        }
        return list;
    }

    /**
     * Binds a presenter to this view.
     */
    @Override
    protected FilePresenter createPresenter() {
        return new FilePresenter(this);
    }

    /**
     * Without these calls, MessageManager and IMManager would keep the handlers, and through them
     * this panel, and would keep delivering messages to it.
     */
    @Override
    public void removeListeners() {
        super.removeListeners();
        if (imMsgHandler != null) {
            MessageManager.getInstance().removeImMsgListener(imMsgHandler);
        }
        if(packetWriteHandler != null){
            IMManager.getInstance().removePacketWriteListener(packetWriteHandler);
        }
    }

    public IM_Qun getQun() {
        return qun;
    }

    public IM_Friend getFriend() {
        return friend;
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

    public LoadMorePanel getPaMore() {
        return paMore;
    }

    public DateComboBox getCbFrom() {
        return cbFrom;
    }

    public DateComboBox getCbTo() {
        return cbTo;
    }

    public JTextField getEdKeywords() {
        return edKeywords;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private LoadMorePanel paMore;
    private javax.swing.JButton btQuery;
    private com.dortavo.swing.DateComboBox cbFrom;
    private javax.swing.JCheckBox cbIncludeFile;
    private javax.swing.JCheckBox cbIncludeImage;
    private javax.swing.JCheckBox cbIncludeSound;
    private com.dortavo.swing.DateComboBox cbTo;
    private javax.swing.JTextPane edInfo;
    private javax.swing.JTextField edKeywords;
    private javax.swing.JLabel labTo;
    private javax.swing.JPanel paAfter;
    private javax.swing.JPanel paCenter;
    private javax.swing.JPanel paKeywords;
    private javax.swing.JPanel paOperation;
    private javax.swing.JPanel paView;
    private javax.swing.JScrollPane spaCenter;
    private javax.swing.JScrollPane spaInfo;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {

        spaCenter = new javax.swing.JScrollPane();
        paCenter = new javax.swing.JPanel();
        paAfter = new javax.swing.JPanel();
        paView = new javax.swing.JPanel();
        spaInfo = new javax.swing.JScrollPane();
        edInfo = new javax.swing.JTextPane();
        paOperation = new javax.swing.JPanel();
        paKeywords = new javax.swing.JPanel();
        edKeywords = new javax.swing.JTextField();
        btQuery = new javax.swing.JButton();
        cbFrom = new com.dortavo.swing.DateComboBox();
        labTo = new javax.swing.JLabel();
        cbTo = new com.dortavo.swing.DateComboBox();
        cbIncludeFile = new javax.swing.JCheckBox();
        cbIncludeImage = new javax.swing.JCheckBox();
        cbIncludeSound = new javax.swing.JCheckBox();

        setBackground(new java.awt.Color(255, 255, 255));
        setPreferredSize(new java.awt.Dimension(710, 450));
        setRequestFocusEnabled(false);
        setVerifyInputWhenFocusTarget(false);
        setLayout(new java.awt.BorderLayout());

        spaCenter.setBackground(new java.awt.Color(255, 255, 255));
        spaCenter.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "列表", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, StyleManager.getInstance().getDefFont(), new java.awt.Color(153, 153, 153)));

        paCenter.setBackground(new java.awt.Color(255, 255, 255));
        // Temporary layout; init() replaces it.
        com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout verticalFlowLayout1 = new com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout();
        verticalFlowLayout1.setVgap(0);
        verticalFlowLayout1.setHgap(0);
        paCenter.setLayout(verticalFlowLayout1);
        spaCenter.setViewportView(paCenter);

        add(spaCenter, java.awt.BorderLayout.CENTER);

        paAfter.setBackground(new java.awt.Color(255, 255, 255));
        // Only the width matters at LINE_END, because BorderLayout stretches the height.
        paAfter.setPreferredSize(new java.awt.Dimension(250, 1));
        paAfter.setLayout(new java.awt.BorderLayout());

        paView.setBackground(new java.awt.Color(255, 255, 255));
        paView.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "预览", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, StyleManager.getInstance().getDefFont(), new java.awt.Color(153, 153, 153)));
        paView.setLayout(new java.awt.BorderLayout());
        paAfter.add(paView, java.awt.BorderLayout.CENTER);

        spaInfo.setBackground(new java.awt.Color(255, 255, 255));
        spaInfo.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "详细", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, StyleManager.getInstance().getDefFont(), new java.awt.Color(153, 153, 153)));
        spaInfo.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // At PAGE_START only the 125-pixel height is used, and the width follows the column.
        spaInfo.setPreferredSize(new java.awt.Dimension(1, 125));

        edInfo.setEditable(false);
        edInfo.setBorder(null);
        edInfo.setForeground(new java.awt.Color(153, 153, 153));
        spaInfo.setViewportView(edInfo);

        paAfter.add(spaInfo, java.awt.BorderLayout.PAGE_START);

        add(paAfter, java.awt.BorderLayout.LINE_END);

        paOperation.setBackground(new java.awt.Color(255, 255, 255));
        paOperation.setPreferredSize(new java.awt.Dimension(1, 30));
        paOperation.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 4));

        paKeywords.setBackground(new java.awt.Color(255, 255, 255));
        paKeywords.setMinimumSize(new java.awt.Dimension(33, 21));
        paKeywords.setOpaque(false);
        paKeywords.setPreferredSize(new java.awt.Dimension(165, 21));
        paKeywords.setLayout(new java.awt.BorderLayout());

        edKeywords.setFont(StyleManager.getInstance().getDefFont());
        edKeywords.setBorder(null);
        paKeywords.add(edKeywords, java.awt.BorderLayout.CENTER);

        btQuery.setFont(StyleManager.getInstance().getDefFont());
        btQuery.setText("查询");
        btQuery.setMargin(new java.awt.Insets(2, 2, 2, 2));
        btQuery.setPreferredSize(new java.awt.Dimension(33, 17));
        // The query button sits inside the keyword box at its right edge.
        paKeywords.add(btQuery, java.awt.BorderLayout.LINE_END);

        paOperation.add(paKeywords);

        cbFrom.setEditable(false);
        paOperation.add(cbFrom);

        labTo.setText("-");
        paOperation.add(labTo);

        cbTo.setEditable(false);
        paOperation.add(cbTo);

        cbIncludeFile.setFont(StyleManager.getInstance().getDefFont());
        cbIncludeFile.setText("文件");
        cbIncludeFile.setMargin(new java.awt.Insets(2, 0, 2, 2));
        cbIncludeFile.setOpaque(false);
        paOperation.add(cbIncludeFile);

        cbIncludeImage.setFont(StyleManager.getInstance().getDefFont());
        cbIncludeImage.setText("图片");
        cbIncludeImage.setMargin(new java.awt.Insets(2, 0, 2, 2));
        cbIncludeImage.setOpaque(false);
        paOperation.add(cbIncludeImage);

        cbIncludeSound.setFont(StyleManager.getInstance().getDefFont());
        cbIncludeSound.setText("语音");
        cbIncludeSound.setMargin(new java.awt.Insets(2, 0, 2, 2));
        cbIncludeSound.setOpaque(false);
        paOperation.add(cbIncludeSound);

        add(paOperation, java.awt.BorderLayout.PAGE_END);
    }

}
