/*
 * Builds an abstract Swing chat view with three cards (chat, file and history) switched by three
 * tabs in a top bar. The chat card holds a vertical split: a scrolling message display over an
 * input area with a toolbar, an editor and send/close buttons, plus a member list on the east
 * side. The constructor builds the component tree and sets the icons. init() must then run; it
 * wires tab selection to the CardLayout, creates the display, file and history panels through
 * subclass factories, and binds keys, mouse, drag-and-drop and paste actions. Sending, file
 * transfer, image editing, voice and screen capture go to the presenter inherited from
 * AbstractView. Most methods begin with Asserts.warnIfNotEDT, so callers are expected to be on the
 * Swing event thread.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrAt;
import com.dortavo.jsxx.swing.chat.msg.ui.FileContentPanel;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgContentPanel;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgPanel;
import com.dortavo.jsxx.swing.chat.psr.ChatPanelPresenter;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.ImIcon;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.MenuItemFactory;
import com.dortavo.jsxx.swing.pub.Preferences;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.cache.FriendIconCache;
import com.dortavo.jsxx.swing.pub.custom.ButtonLabel;
import com.dortavo.jsxx.swing.pub.custom.ComboButton;
import com.dortavo.jsxx.swing.pub.custom.ContentTabPanel;
import com.dortavo.jsxx.swing.pub.custom.IconButton;
import com.dortavo.jsxx.swing.pub.custom.ProgressPanel;
import com.dortavo.jsxx.swing.pub.custom.ScrollbarUI;
import com.dortavo.jsxx.swing.pub.custom.SearchPanel;
import com.dortavo.jsxx.swing.pub.custom.SelectionListener;
import com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.jsxx.swing.pub.util.FileUtils;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.jsxx.swing.pub.util.ResUtils;
import com.dortavo.jsxx.swing.pub.util.SwingUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JWindow;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Subclasses supply the display, file and history panels, the tab title, the cache key and the
 * rule for which messages belong here. They may also override the popup check, the bottom-bar
 * layout, the history card and the first history size.
 */
public abstract class ChatPanel extends AbstractView<ChatPanelPresenter> {

    /**
     * Draws a 1-pixel line on the left and a 2-pixel line at the bottom in the chat background
     * colour, with 2 more empty pixels inside at the bottom.
     */
    private static final Border EAST_BORDER = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 1, 2, 0, Colors.CHAT_PANEL_BG), BorderFactory.createEmptyBorder(0, 0, 2, 0));
    private static final Border MARGIN_BORDER = BorderFactory.createEmptyBorder(4, 4, 4, 4);
    /**
     * These three names must equal the literals "chat", "file" and "history" used when the cards
     * are added to paCenter in initComponents. CardLayout.show does nothing for an unknown name,
     * so a mismatch would leave the tab switch with no visible effect.
     */
    private static final String CARD_CHAT = "chat";
    private static final String CARD_FILE = "file";
    private static final String CARD_HISTORY = "history";
    protected DisplayPanel paDisplay;
    private FilePanel paFile;
    protected HistoryPanel paHistory;
    /**
     * Created once in initEmoticon and reused for every opening; its owner is the ChatFrame
     * singleton.
     */
    private JWindow emoticonWindow;
    /**
     * Time in milliseconds of the last hide. It starts at 0, so the first click on the emoticon
     * button always opens the window.
     */
    private long lastEmoticonWindowHiden;
    private JButton btAudCancel;
    private JButton btAudSend;
    private IconButton btAudit;
    protected JButton btClose;
    private IconButton btEmoticon;
    private IconButton btFile;
    private IconButton btImage;
    private IconButton btScreen;
    private IconButton btScreen2;
    private ComboButton btSend;
    protected InputPanel edEditor;
    private JLabel labAudIcon;
    private JLabel labAudStatus;
    protected JLabel labMemberTitle;
    protected ButtonLabel labSearch;
    private ProgressPanel paAudRecord;
    private JPanel paCenter;
    protected JPanel paChat;
    private JPanel paChatCard;
    protected JPanel paEast;
    protected JPanel paEastTop;
    private JPanel paFileCard;
    private JPanel paHistoryCard;
    protected JPanel paInput;
    protected JPanel paMemberList;
    protected JPanel paMemberTitle;
    protected JPanel paOptBottom;
    private JPanel paOptCenter;
    protected SearchPanel paSearch;
    protected JPanel paSearchBg;
    private JPanel paShow;
    private JSplitPane paSplit;
    protected JPanel paTop;
    private AttentionPanel paTopAttention;
    protected JScrollPane spaDisplay;
    private JScrollPane spaEditor;
    protected JScrollPane spaMemberList;
    private ContentTabPanel tbpChat;
    private ContentTabPanel tbpFile;
    private ContentTabPanel tbpHistory;

    /**
     * Package-private, so only classes in this package can subclass it. initComponents sets icons
     * by classpath path; the following calls replace them with ResUtils icons and add hover and
     * pressed variants for the toolbar buttons.
     */
    ChatPanel() {
        Asserts.warnIfNotEDT();

        initComponents();

        labAudIcon.setIcon(ResUtils.getImageIcon("audio_recording_16_16.png"));
        btEmoticon.setIcon(ResUtils.getImageIcon("bq.png"));
        btEmoticon.setIconHover(ResUtils.getImageIcon("bq_hover.png"));
        btEmoticon.setIconDown(ResUtils.getImageIcon("bq_down.png"));
        btFile.setIcon(ResUtils.getImageIcon("folder.png"));
        btFile.setIconHover(ResUtils.getImageIcon("folder_hover.png"));
        btFile.setIconDown(ResUtils.getImageIcon("folder_down.png"));
        btImage.setIcon(ResUtils.getImageIcon("picture.png"));
        btImage.setIconHover(ResUtils.getImageIcon("picture_hover.png"));
        btImage.setIconDown(ResUtils.getImageIcon("picture_down.png"));
        btAudit.setIcon(ResUtils.getImageIcon("microphone.png"));
        btAudit.setIconHover(ResUtils.getImageIcon("microphone_hover.png"));
        btAudit.setIconDown(ResUtils.getImageIcon("microphone_down.png"));
        btScreen.setIcon(ResUtils.getImageIcon("screen_capture.png"));
        btScreen.setIconHover(ResUtils.getImageIcon("screen_capture_hover.png"));
        btScreen.setIconDown(ResUtils.getImageIcon("screen_capture_down.png"));
        btScreen2.setIcon(ResUtils.getImageIcon("screen_capture2.png"));
        btScreen2.setIconHover(ResUtils.getImageIcon("screen_capture2_hover.png"));
        btScreen2.setIconDown(ResUtils.getImageIcon("screen_capture2_down.png"));

        labSearch.setIcon(ResUtils.getImageIcon("search_16_16.png"));
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();

        super.init();

        // Replaces the VerticalFlowLayout set in initComponents; the meaning of the five arguments
        // is defined by VerticalFlowLayout.
        paMemberList.setLayout(new VerticalFlowLayout(0, 4, 0, true, false));

        initCard();

        initCardChat();
        initCardFile();
        initCardHistory();

        initPreferredSize();

        initEscHandler();
    }

    /**
     * Makes the three tabs act as a single-choice group. Each tab gets a listener that, when that
     * tab becomes selected, deselects the other two. A second listener per tab shows the matching
     * card.
     */
    private void initCard() {
        Asserts.warnIfNotEDT();

        tbpChat.setNormalBgImage(ImageIcons.TBP_CHAT_NORMAL.getImage());
        tbpChat.setHoverBgImage(ImageIcons.TBP_CHAT_HOVER.getImage());
        tbpChat.setDownBgImage(ImageIcons.TBP_CHAT_DOWN.getImage());

        tbpFile.setNormalBgImage(ImageIcons.TBP_FILE_NORMAL.getImage());
        tbpFile.setHoverBgImage(ImageIcons.TBP_FILE_HOVER.getImage());
        tbpFile.setDownBgImage(ImageIcons.TBP_FILE_DOWN.getImage());

        tbpHistory.setNormalBgImage(ImageIcons.TBP_HISTORY_NORMAL.getImage());
        tbpHistory.setHoverBgImage(ImageIcons.TBP_HISTORY_HOVER.getImage());
        tbpHistory.setDownBgImage(ImageIcons.TBP_HISTORY_DOWN.getImage());

        // The final array is captured by every listener, so all three listeners compare against
        // the same set of tabs.
        final ContentTabPanel[] tbpGroup = new ContentTabPanel[]{tbpChat, tbpFile, tbpHistory};
        for (final ContentTabPanel tbp : tbpGroup) {
            tbp.addSelectionListener(new SelectionListener() {
                @Override
                public void onSelectedChanged(boolean selected) {
                    if (selected) {
                        for (ContentTabPanel it : tbpGroup) {
                            if (it != tbp) {
                                // Passes false as the second argument, as the initial selection
                                // below also does, whereas the public selectCard methods pass
                                // true.
                                it.setSelected(false, false);
                            }
                        }
                    }
                }
            });
        }

        tbpChat.addSelectionListener(new SelectionListener() {
            @Override
            public void onSelectedChanged(boolean selected) {
                if (selected) {
                    showCard(CARD_CHAT);
                }
            }
        });
        tbpFile.addSelectionListener(new SelectionListener() {
            @Override
            public void onSelectedChanged(boolean selected) {
                if (selected) {
                    showCard(CARD_FILE);
                }
            }
        });
        tbpHistory.addSelectionListener(new SelectionListener() {
            @Override
            public void onSelectedChanged(boolean selected) {
                if (selected) {
                    showCard(CARD_HISTORY);
                }
            }
        });
        // Runs after all listeners are registered, so any selection notification it triggers
        // reaches the card-switching listener as well.
        tbpChat.setSelected(true, false);
    }

    /**
     * initSpaDisplay may run before paDisplay exists because its wheel callback reads paDisplay
     * only when it fires. initPaSplit reads the ChatFrame size, so the divider position depends on
     * the frame size at init time.
     */
    private void initCardChat() {
        Asserts.warnIfNotEDT();

        initSpaDisplay();
        initPaShow();
        initEdEditor();

        initPaOptCenter();
        initPaOptBottom();

        initBtSend();
        initBtClose();

        initEmoticon();
        initSendFileHandler();
        initSendImageHandler();
        initScreenCaptureHandlers();
        initSendAuditHandlers();
        initPaSplit();
    }

    private void initSpaDisplay() {
        Asserts.warnIfNotEDT();

        JScrollBar bar = spaDisplay.getVerticalScrollBar();
        // A unit increment of 32 pixels makes a single wheel notch move the message list
        // noticeably.
        bar.setUnitIncrement(32);
        // When the wheel handler fires the callback, it loads 7 older entries with userFire set to
        // true. The display listener below then scrolls to the top instead of the bottom.
        spaDisplay.addMouseWheelListener(new WheelReqHandler(true, bar, new Runnable() {
            @Override
            public void run() {
                paDisplay.loadHistory(7/*滚动加载7条历史*/, true);
            }
        }));
    }

    /**
     * Scans the messages currently shown. A file message with the status string "d_ing" counts as
     * a download in progress.
     */
    boolean hasDownloadingFile() {
        return hasFileOnStatus("d_ing");
    }

    /**
     * Same scan as hasDownloadingFile, matching the status string "u_ing".
     */
    boolean hasUploadingFile() {
        return hasFileOnStatus("u_ing");
    }

    /**
     * Returns at the first FileContentPanel whose status equals the argument, and returns false
     * when the display is empty. A null status from a panel does not match because equals is
     * called on the argument.
     */
    private boolean hasFileOnStatus(String status) {
        for (MsgPanel paMsg : paDisplay.listMsgPanel()) {
            MsgContentPanel pac = paMsg.getPaMsgContent();
            if (pac instanceof FileContentPanel) {
                FileContentPanel pafc = (FileContentPanel) pac;
                if (status.equals(pafc.getStatus())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scrollbar UI whose thumb image is a 23×32 block in the chat background colour, created
     * through ScrollbarUI.createImage.
     */
    protected class SpaDisplayScrollBarUI extends ScrollbarUI {

        public SpaDisplayScrollBarUI() {
            Asserts.warnIfNotEDT();

            imageThumb = createImage(23, 32, Colors.CHAT_PANEL_BG);
        }
    }

    /**
     * Hides the mention bar until a message mentions the user. The display comes from the subclass
     * factory. Both display callbacks defer their work with invokeLater so that the scroll happens
     * after the newly appended content has been laid out.
     */
    private void initPaShow() {
        Asserts.warnIfNotEDT();

        paTopAttention.setVisible(false);

        paDisplay = createDisplayPanel();
        spaDisplay.setViewportView(paDisplay);
        paDisplay.addDisplayListener(new DisplayPanel.DisplayListener() {
            @Override
            public void historyAppended(final boolean userFire) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // A wheel-triggered history load (userFire true) jumps to the top where
                        // the older entries are read. firstLoadHistory passes false, so the
                        // initial load lands at the bottom.
                        if (userFire) {
                            SwingUtils.scrollToTop(spaDisplay);
                        } else {
                            SwingUtils.scrollToBottom(spaDisplay);
                        }
                    }
                });
            }

            @Override
            public void msgAppended(final ImMsg imMsg) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        //如果是 @ 我
                        if (imMsg instanceof QunMsg) {
                            // Only group messages are checked for mentions. ImUtils.finNrAts
                            // extracts the @ entries from the content. A null result skips the
                            // check, and one matching href is enough.
                            List<NrAt> nrAts = ImUtils.finNrAts(imMsg.getContent());
                            if (nrAts != null) {
                                String myUserid = LoginUser.getUserid();
                                boolean aboutMe = false;
                                for (NrAt nrAt : nrAts) {
                                    // The comparison ignores case, so an @ entry whose href
                                    // differs from the login user id only in letter case still
                                    // counts as a mention.
                                    if (myUserid.equalsIgnoreCase(nrAt.getHref())) {
                                        aboutMe = true;
                                        break;
                                    }
                                }
                                // The bar text is the sender's name, a full-width colon and a
                                // short description of the content. If the sender has no cached
                                // icon, the bar keeps whatever icon it showed before.
                                if (aboutMe) {
                                    String from = imMsg.getFrom();
                                    String fromName = CommonUtils.getUserName(from);
                                    String text = ImUtils.parseMsgDesc(imMsg.getContent());

                                    ImIcon userIcon = FriendIconCache.cache.getFriendIcon(from);
                                    if (userIcon != null) {
                                        paTopAttention.setUserIcon(userIcon.createOnlineIcon(23, 23));
                                    }
                                    paTopAttention.setText(fromName + "：" + text);
                                    paTopAttention.setVisible(true);
                                }
                            }
                        }
                        // Runs for every appended message, whether or not it is a group message.
                        SwingUtils.scrollToBottom(spaEditor);
                    }
                });
            }
        });
    }

    /**
     * Called once, from initPaShow during init(); the returned panel becomes the viewport view of
     * spaDisplay.
     */
    protected abstract DisplayPanel createDisplayPanel();

    private void initEdEditor() {
        Asserts.warnIfNotEDT();

        // Alt+S sends and Alt+C closes. The letter test accepts both cases because getKeyChar
        // reflects Shift and Caps Lock.
        edEditor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.isAltDown()) {
                    char c = e.getKeyChar();
                    if (c == 's' || c == 'S') {
                        onFireMessageSend();
                    } else if (c == 'c' || c == 'C') {
                        onFireClose();
                    }
                }
            }
        });

        // Enter handling depends on the current preference, which is read on every key press, so a
        // change in the send-button menu applies at once. With send-by-Enter, plain Enter sends
        // and is consumed so no newline is typed, Ctrl+Enter inserts "\r\n", and Shift+Enter falls
        // through to the editor. Otherwise Ctrl+Enter sends and plain Enter is left to the editor.
        // While a subclass reports a popup, Enter is ignored here.
        edEditor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                char c = e.getKeyChar();
                if (c == '\n') {
                    if (!hasPopupOnEdEditor()) {
                        boolean sendByEnter = Preferences.isSendByEnter();
                        if (sendByEnter) {
                            if (!e.isControlDown() && !e.isShiftDown() && !e.isActionKey()) {
                                onFireMessageSend();
                                e.consume();
                            } else if (e.isControlDown()) {
                                edEditor.insertText("\r\n");
                            }
                        } else {
                            if (e.isControlDown()) {
                                onFireMessageSend();
                            }
                        }
                    }
                }
            }
        });

        // Dropped files are sent one by one. An exception stops the loop, so files after the
        // failing one are not sent, and the error is only logged. A dropped image is converted to
        // a BufferedImage and handed to the presenter's image editor instead of being sent
        // directly.
        edEditor.setDndListener(new DndListener() {
            @Override
            public void onFiles(List<File> files) {
                try {
                    for (File file : files) {
                        presenter.sendFile(file);
                    }
                } catch (Exception ex) {
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }

            @Override
            public void onImage(Image image) {
                presenter.editImageForSend(toBufferedImage(image));
            }
        });
        edEditor.addInputListener(new InputListener() {
            @Override
            public void onPasteFiles(List<File> files) {
                //当做单文件处理，不需要处理多文件
                try {
                    if (!files.isEmpty()) {
                        File file = files.get(0);
                        boolean isImage = false;
                        if (FileUtils.isImage(file.getName())) {
                            try {
                                BufferedImage image = ImageIO.read(file);
                                isImage = true;
                                presenter.editImageForSend(image);
                            } catch (IOException ex) {
                                Log.L.log(Level.SEVERE, null, ex);
                            }
                        }
                        if (!isImage) {
                            // The option-type argument has the value 0, which is the same value as
                            // YES_NO_OPTION, so the dialog offers Yes and No. Only Yes sends the
                            // file; No or closing the dialog does nothing.
                            int opt = JOptionPane.showConfirmDialog(ChatPanel.this, "要发送文件“" + file.getName() + "”吗？", "文件发送",
                                    JOptionPane.YES_OPTION);
                            if (JOptionPane.YES_OPTION == opt) {
                                presenter.sendFile(file);
                            }
                        }
                    }
                } catch (Exception ex) {
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }

            @Override
            public void onPasteImage(BufferedImage image) {
                presenter.editImageForSend(image);
            }
        });
    }

    /**
     * 子类覆盖
     */
    protected boolean hasPopupOnEdEditor() {
        //子类覆盖
        return false;
    }

    /**
     * Returns the same instance when it is already a BufferedImage. Otherwise it copies the image
     * into a new ARGB image of the same size. The image must report its size: getWidth(null)
     * returns -1 for an image that is not yet loaded, and BufferedImage rejects non-positive
     * sizes.
     */
    public static BufferedImage toBufferedImage(Image img) {
        if (img instanceof BufferedImage) {
            return (BufferedImage) img;
        }
        BufferedImage bimage = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);

        // Draw the image on to the buffered image
        Graphics2D bGr = bimage.createGraphics();
        bGr.drawImage(img, 0, 0, null);
        bGr.dispose();
        return bimage;
    }

    /**
     * The empty check uses the plain text, but the message is built from getMsgParse, so the
     * parsed form, not the raw string, is what gets sent. The editor is cleared only after a send,
     * so pressing send on an empty editor leaves everything unchanged.
     */
    private void onFireMessageSend() {
        Asserts.warnIfNotEDT();

        String content = edEditor.getText();
        if (!content.isEmpty()) {
            appendAndSendMsg(edEditor.getMsgParse());
            edEditor.setText("");
        }
    }

    /**
     * Updates the frame tab only when this panel is one of ChatFrame's panels, so calling it
     * before the panel is added, or after it is closed, has no effect.
     */
    protected void refreshChatTitle() {
        Asserts.warnIfNotEDT();

        String title = getChatTitle();
        ChatFrame cf = ChatFrame.getInstance();
        if (cf.listChatPanel().contains(this)) {
            cf.setTabTitle(this, title);
        }
    }

    /**
     * The style property lists toolbar buttons in display order. All six are removed first, then
     * only the named ones are re-added in list order. Names must match exactly, so " file" with a
     * space is ignored, as is any unknown name. Example: "file,emoticon" shows the folder button
     * followed by the emoticon button, and the other four are hidden.
     */
    private void initPaOptCenter() {
        Asserts.warnIfNotEDT();

        StyleManager styleManager = StyleManager.getInstance();
        String bts = styleManager.getProperty("fun_bts", "emoticon,file,image,audit,screen,screen2");
        paOptCenter.remove(btEmoticon);
        paOptCenter.remove(btFile);
        paOptCenter.remove(btImage);
        paOptCenter.remove(btAudit);
        paOptCenter.remove(btScreen);
        paOptCenter.remove(btScreen2);
        // A null or empty property leaves the toolbar with no buttons at all.
        if (bts == null || bts.isEmpty()) {
            //no bts
        } else {
            // If a name appears twice, the later add moves the button, because Container.add first
            // removes a component from its current parent; the last occurrence decides its
            // position.
            String[] arr = bts.split(",");
            for (String name : arr) {
                if ("emoticon".equals(name)) {
                    paOptCenter.add(btEmoticon);
                } else if ("file".equals(name)) {
                    paOptCenter.add(btFile);
                } else if ("image".equals(name)) {
                    paOptCenter.add(btImage);
                } else if ("audit".equals(name)) {
                    paOptCenter.add(btAudit);
                } else if ("screen".equals(name)) {
                    paOptCenter.add(btScreen);
                } else if ("screen2".equals(name)) {
                    paOptCenter.add(btScreen2);
                }
            }
        }
    }

    /**
     * 可参考覆盖
     */
    protected void initPaOptBottom() {
        Asserts.warnIfNotEDT();

        String dir = StyleManager.getInstance().getProperty("bt_direction", "right");
        if ("center".equalsIgnoreCase(dir)) {
            FlowLayout layout = (FlowLayout) paOptBottom.getLayout();
            layout.setAlignment(FlowLayout.CENTER);
        }
    }

    /**
     * The label gets trailing spaces, and a leading space when there is no icon, so the text sits
     * apart from the combo button's arrow.
     */
    private void initBtSend() {
        Asserts.warnIfNotEDT();

        JButton btClick = btSend.getBtClick();
        btClick.setFont(StyleManager.getInstance().getDefFont());
        if (ImageIcons.SEND != null) {
            btClick.setText("发送  ");
            btClick.setIcon(ImageIcons.SEND);
        } else {
            btClick.setText(" 发送  ");
        }

        boolean sendByEnter = Preferences.isSendByEnter();

        // The two menu items start with opposite check states taken from the stored preference.
        final JCheckBoxMenuItem itEnter = new JCheckBoxMenuItem("按Enter键发送消息", sendByEnter);
        final JCheckBoxMenuItem itCtrlEnter = new JCheckBoxMenuItem("按Ctrl+Enter键发送消息", !sendByEnter);
        itEnter.setFont(MenuItemFactory.POPUP_MENU_FONT);
        itCtrlEnter.setFont(MenuItemFactory.POPUP_MENU_FONT);
        // Clicking a JCheckBoxMenuItem toggles it. Forcing this item on and the other off keeps
        // exactly one checked, even when the user clicks the one that is already checked. The
        // preference is stored so that the Enter listener picks it up.
        itEnter.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                itEnter.setSelected(true);
                itCtrlEnter.setSelected(false);

                Preferences.setSendByEnter(true);
            }
        });
        itCtrlEnter.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                itCtrlEnter.setSelected(true);
                itEnter.setSelected(false);

                Preferences.setSendByEnter(false);
            }
        });
        btSend.add(itEnter);
        btSend.add(itCtrlEnter);

        // Clicking the main part of the combo button sends the message; the two menu items only
        // choose the key binding.
        btSend.setClickOnlyShowPopup(false);
        btSend.getBtClick().addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                onFireMessageSend();
            }
        });
    }

    /**
     * Toggling the selected state on mouse enter and exit gives the close button its hover look.
     * The click itself goes through onFireClose, like Alt+C.
     */
    private void initBtClose() {
        Asserts.warnIfNotEDT();

        btClose.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                btClose.setSelected(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                btClose.setSelected(false);
            }
        });
        btClose.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                onFireClose();
            }
        });
    }

    /**
     * 用于子类扩展
     */
    protected void onFireClose() {
        Asserts.warnIfNotEDT();

        ChatFrame.getInstance().closeChatPanel(this);
    }

    /**
     * ChatFrame 用于Title显示
     */
    protected abstract String getChatTitle();

    /**
     * 消息是否应该包含到本聊天面板中
     *
     * @param imMsg
     * @return
     */
    public abstract boolean shouldContains(ImMsg imMsg);

    /**
     * 用来缓存聊天组件用的Key
     */
    public abstract String getDisplayKey();

    /**
     * The window hides on focus loss or on ESC. Clicking the emoticon button while the window is
     * open first takes focus away, which hides it. The 200 ms check then keeps the same click from
     * reopening it. Example: hidden at t=1000 and the click action runs at t=1050, so 50 ≤ 200 and
     * it stays hidden; a click at t=1300 opens it.
     */
    private void initEmoticon() {
        Asserts.warnIfNotEDT();

        ChatFrame chatFrame = ChatFrame.getInstance();

        emoticonWindow = new JWindow(chatFrame);
        emoticonWindow.setFocusable(true);
        emoticonWindow.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                hidenEmoticonWindow();
            }
        });
        emoticonWindow.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    hidenEmoticonWindow();
                }
            }
        });
        // The window is 287×258 and the emoticon panel asks for 287×255; horizontal scrolling is
        // turned off, so any overflow can only scroll vertically.
        emoticonWindow.setSize(287, 258);
        EmoticonPanel paEmoticon = new EmoticonPanel() {

            @Override
            public void onFireIconSelected(String name) {
                // Inserts the chosen emoticon at the editor and closes the picker in one step, so
                // only one emoticon is added per opening.
                edEditor.insertEmoticon(name);
                hidenEmoticonWindow();
            }
        };
        paEmoticon.init();
        JScrollPane spaEmoticon = new JScrollPane(paEmoticon);
        spaEmoticon.setBorder(BorderFactory.createLineBorder(Colors.CHAT_PANEL_BG, 1));
        paEmoticon.setPreferredSize(new Dimension(287, 255));
        spaEmoticon.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        spaEmoticon.getVerticalScrollBar().setUnitIncrement(32);
        emoticonWindow.setLayout(new BorderLayout());
        emoticonWindow.add(spaEmoticon, BorderLayout.CENTER);
        btEmoticon.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                long current = System.currentTimeMillis();
                if (current - lastEmoticonWindowHiden > 200) {//刚因失焦隐藏时不立即重新显示
                    showEmoticonWindow();
                }
            }
        });
    }

    private void hidenEmoticonWindow() {
        Asserts.warnIfNotEDT();

        emoticonWindow.setVisible(false);
        lastEmoticonWindowHiden = System.currentTimeMillis();
    }

    /**
     * Places the window so that its bottom edge meets the top of the toolbar row, aligned with the
     * frame's left inner edge. Example: frame y=100, height 600, bottom inset 5, bottom bar 35,
     * editor 100, toolbar 27 and window 258 give y = 100+600-5-35-100-27-258 = 275.
     */
    private void showEmoticonWindow() {
        Asserts.warnIfNotEDT();

        //显示在输入区上方，与窗口左边对齐
        ChatFrame chatFrame = ChatFrame.getInstance();
        Point fLocation = chatFrame.getLocation();
        Insets fInsets = chatFrame.getStyledInsets();
        int x = fLocation.x + fInsets.left;
        int y = fLocation.y + chatFrame.getHeight() - fInsets.bottom - paOptBottom.getHeight() - edEditor.getHeight() - paOptCenter.getHeight() - emoticonWindow.getHeight();
        emoticonWindow.setLocation(x, y);
        // The window must hold focus for the focus-lost listener to hide it when the user clicks
        // elsewhere.
        emoticonWindow.requestFocus();
        emoticonWindow.setVisible(true);
    }

    private void initSendFileHandler() {
        Asserts.warnIfNotEDT();

        btFile.addActionListener(new SendFileHandler());
    }

    private void initSendImageHandler() {
        Asserts.warnIfNotEDT();

        btImage.addActionListener(new SendImageHandler());
    }

    private void initScreenCaptureHandlers() {
        Asserts.warnIfNotEDT();

        // Two handlers of one class: the second button also minimizes the chat frame before
        // capturing.
        btScreen.addActionListener(new ScreenCaptureHandler(false));
        btScreen2.addActionListener(new ScreenCaptureHandler(true));
    }

    /**
     * The record button only starts capture. Send stops and then sends asynchronously; cancel only
     * stops. Swapping the toolbar for the recording bar is done by the public showAuditPanel and
     * hiddenAuditPanel, which nothing in this class calls.
     */
    private void initSendAuditHandlers() {
        Asserts.warnIfNotEDT();

        btAudit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                presenter.startVoiceCapture();
            }
        });
        btAudSend.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                presenter.stopVoiceCapture();
                presenter.asynSendVoice();
            }
        });
        btAudCancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                presenter.stopVoiceCapture();
            }
        });
    }

    private void initPaSplit() {
        Asserts.warnIfNotEDT();

        // 200+26+4+9 = 239 pixels are reserved for the input area. With a frame height of 600 the
        // divider goes to 361. When the frame has no usable height yet the result is not positive,
        // and the 292 from initComponents stays.
        int editorHeight = 200 + 26 + 4 + 9;
        int location = ChatFrame.getInstance().getSize().height - editorHeight;
        if (location > 0) {
            paSplit.setDividerLocation(location);
        }
        //分割线透明不可见
        BasicSplitPaneDivider divider = ((BasicSplitPaneUI) paSplit.getUI()).getDivider();
        // The divider keeps its 2-pixel size but takes the background colour and loses its border,
        // so it blends into the panel and can still be dragged.
        Color color = Colors.CHAT_PANEL_BG;
        divider.setBackground(color);
        divider.setForeground(color);
        divider.setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * The file panel is created here, but its content is loaded only the first time the file tab
     * is shown.
     */
    private void initCardFile() {
        Asserts.warnIfNotEDT();

        paFile = createFilePanel();

        paFileCard.add(paFile, BorderLayout.CENTER);
    }

    /**
     * Protected so subclasses can change the history card, but paHistory must still be assigned,
     * because showCard calls asynQuery on it whenever the history tab is selected.
     */
    protected void initCardHistory() {
        Asserts.warnIfNotEDT();

        paHistory = createHistoryPanel();

        paHistoryCard.add(paHistory, BorderLayout.CENTER);
    }

    protected abstract HistoryPanel createHistoryPanel();

    protected abstract FilePanel createFilePanel();

    /**
     * Width is the chat area plus the east member list plus 22 for the scrollbar plus the left and
     * right insets. With the preferred widths of 520 and 170 and zero insets, that gives 712.
     * Height is the current preferred height. Setting the minimum too keeps the panel from
     * shrinking below this size.
     */
    private void initPreferredSize() {
        Asserts.warnIfNotEDT();

        int w = paChat.getPreferredSize().width + paEast.getPreferredSize().width + 22/*动态的wheel宽度*/ + getInsets().left + getInsets().right;
        int h = getPreferredSize().height;
        Dimension needSize = new Dimension(w, h);
        setPreferredSize(needSize);
        setMinimumSize(needSize);
    }

    /**
     * With text in the editor, ESC asks for confirmation and does nothing unless Yes is chosen;
     * with an empty editor it closes immediately. The same handler is attached to the editor and
     * the display so ESC works from either.
     */
    private void initEscHandler() {
        Asserts.warnIfNotEDT();

        KeyAdapter escHandler = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    if (!edEditor.getText().isEmpty()) {
                        String msg = "ESC键按下，确定关闭聊天窗口吗？";
                        String title = "确认";
                        if (JOptionPane.showConfirmDialog(ChatPanel.this, msg, title, JOptionPane.YES_OPTION) != JOptionPane.YES_OPTION) {
                            return;
                        }
                    }
                    ChatFrame.getInstance().closeActiveChatPanel();
                }
            }
        };
        edEditor.addKeyListener(escHandler);
        paDisplay.addKeyListener(escHandler);
    }

    /**
     * For messages that are not sent from this panel. Both containers are validated before
     * scrolling so the scroll sees the new height. While another card is shown, the chat tab
     * counts unseen messages; for example three arrivals on the history card show 3 until the chat
     * tab is selected again.
     */
    public void appendMsg(ImMsg imMsg) {
        Asserts.warnIfNotEDT();

        paDisplay.appendMsg(imMsg);
        paDisplay.validate();
        spaDisplay.validate();

        SwingUtils.scrollToBottom(spaDisplay);

        if (tbpChat.isSelected()) {
            //do notthing
        } else {
            //聊天页签显示消息提示
            tbpChat.setNumber(tbpChat.getNumber() + 1);
        }
    }

    /**
     * The display panel both shows and sends the parsed input; validating before and after the
     * scroll keeps the scroll pane's extent current.
     */
    public void appendAndSendMsg(MsgParse parse) {
        Asserts.warnIfNotEDT();

        paDisplay.appendAndSendMsg(parse);
        spaDisplay.validate();

        SwingUtils.scrollToBottom(spaDisplay);
        spaDisplay.validate();
    }

    /**
     * Same display flow for an already built message. Unlike appendMsg it never increments the
     * chat tab's counter.
     */
    public void appendAndSendMsg(ImMsg imMsg) {
        Asserts.warnIfNotEDT();

        paDisplay.appendMsg(imMsg, true);
        spaDisplay.validate();

        SwingUtils.scrollToBottom(spaDisplay);
        spaDisplay.validate();
    }

    public JButton getBtClose() {
        return btClose;
    }

    /**
     * ComboButton is returned as a JButton, so it is a JButton subclass.
     */
    public JButton getBtSend() {
        return btSend;
    }

    public InputPanel getEdEditor() {
        return edEditor;
    }

    public JPanel getPaChat() {
        return paChat;
    }

    /**
     * DisplayPanel is exposed here as a plain JPanel.
     */
    public JPanel getPaDisplay() {
        return paDisplay;
    }

    public JScrollPane getSpaDisplay() {
        return spaDisplay;
    }

    public JPanel getPaTop() {
        return paTop;
    }

    public JPanel getPaHistory() {
        return paHistory;
    }

    public JPanel getPaInput() {
        return paInput;
    }

    /**
     * Returns the bottom bar with the close and send buttons.
     */
    public JPanel getPaOperation() {
        return paOptBottom;
    }

    public JScrollPane getSpaEditor() {
        return spaEditor;
    }

    public JButton getBtAudCancel() {
        return btAudCancel;
    }

    public JButton getBtAudSend() {
        return btAudSend;
    }

    public IconButton getBtAudit() {
        return btAudit;
    }

    public ProgressPanel getPaAudRecord() {
        return paAudRecord;
    }

    /**
     * Needs init() to have run, since paDisplay is created there. It passes userFire false, so the
     * display scrolls to the bottom once the history is appended.
     */
    public void firstLoadHistory() {
        paDisplay.loadHistory(getFirstHistoryLimit(), false);
    }

    /**
     * 可根据ui覆盖来调整第一次加载历史的条数
     *
     * @return 第一次加载历史的条数
     */
    protected int getFirstHistoryLimit() {
        return 2;
    }

    /**
     * for tab auto display
     */
    public void selectCardChat() {
        Asserts.warnIfNotEDT();

        tbpChat.setSelected(true, true);
    }

    /**
     * for tab auto display
     */
    public void selectCardFile() {
        Asserts.warnIfNotEDT();

        tbpFile.setSelected(true, true);
    }

    /**
     * for tab auto display
     */
    public void selectCardHistory() {
        Asserts.warnIfNotEDT();

        tbpHistory.setSelected(true, true);
    }

    /**
     * Switches the card and runs the per-card side effects. Chat clears the unread count. File
     * loads its content only the first time. History starts a new asynchronous query on every
     * selection.
     */
    private void showCard(String cardName) {
        Asserts.warnIfNotEDT();

        CardLayout cardLayout = (CardLayout) paCenter.getLayout();
        cardLayout.show(paCenter, cardName);

        //聊天页签 
        if (cardName.equals(CARD_CHAT)) {
            tbpChat.setNumber(0);
        } else if (cardName.equals(CARD_FILE)) {
            if (!paFile.isLoaded()) {
                paFile.firstLoad();
            }
        } else if (cardName.equals(CARD_HISTORY)) {
            //历史页签异步加载历史聊天记录
            paHistory.asynQuery(true);
        }
    }

    /**
     * Both components are removed before the add, so repeated calls are harmless. BorderLayout
     * then shows the recording bar in the PAGE_START region in place of the toolbar; repaint and
     * validate make the change visible.
     */
    public void showAuditPanel() {
        Asserts.warnIfNotEDT();

        paInput.remove(paOptCenter);
        paInput.remove(paAudRecord);
        paInput.add(paAudRecord, BorderLayout.PAGE_START);

        paInput.repaint();
        paInput.validate();
    }

    /**
     * Same removal as showAuditPanel, then the toolbar goes back into PAGE_START and the recording
     * bar leaves the container.
     */
    public void hiddenAuditPanel() {
        Asserts.warnIfNotEDT();

        paInput.remove(paOptCenter);
        paInput.remove(paAudRecord);
        paInput.add(paOptCenter, BorderLayout.PAGE_START);

        paInput.repaint();
        paInput.validate();
    }

    /**
     * Builds the full component tree. The card names, preferred sizes and split settings set here
     * are read or overridden later by init() and its helpers.
     */
    private void initComponents() {

        paTop = new JPanel();
        tbpChat = new ContentTabPanel();
        tbpFile = new ContentTabPanel();
        tbpHistory = new ContentTabPanel();
        paCenter = new JPanel();
        paChatCard = new JPanel();
        paChat = new JPanel();
        paSplit = new JSplitPane();
        paShow = new JPanel();
        paTopAttention = new AttentionPanel();
        spaDisplay = new JScrollPane();
        paInput = new JPanel();
        paAudRecord = new ProgressPanel();
        labAudIcon = new JLabel();
        labAudStatus = new JLabel();
        btAudSend = new JButton();
        btAudCancel = new JButton();
        paOptCenter = new JPanel();
        btEmoticon = new IconButton();
        btFile = new IconButton();
        btImage = new IconButton();
        btAudit = new IconButton();
        btScreen = new IconButton();
        btScreen2 = new IconButton();
        paOptBottom = new JPanel();
        btClose = new JButton();
        btSend = new ComboButton();
        spaEditor = new JScrollPane();
        edEditor = new InputPanel();
        paEast = new JPanel();
        paEastTop = new JPanel();
        paMemberTitle = new JPanel();
        labMemberTitle = new JLabel();
        labSearch = new ButtonLabel();
        paSearchBg = new JPanel();
        paSearch = new SearchPanel();
        spaMemberList = new JScrollPane();
        paMemberList = new JPanel();
        paFileCard = new JPanel();
        paHistoryCard = new JPanel();

        setLayout(new BorderLayout());

        paTop.setBackground(Colors.CHAT_PANEL_BG);
        paTop.setMaximumSize(new Dimension(32767, 32423423));
        paTop.setPreferredSize(new Dimension(1, 34));

        tbpChat.setPreferredSize(new Dimension(100, 32));

        GroupLayout tbpChatLayout = new GroupLayout(tbpChat);
        tbpChat.setLayout(tbpChatLayout);
        tbpChatLayout.setHorizontalGroup(
                tbpChatLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 100, Short.MAX_VALUE)
        );
        tbpChatLayout.setVerticalGroup(
                tbpChatLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 32, Short.MAX_VALUE)
        );

        tbpFile.setPreferredSize(new Dimension(100, 32));

        GroupLayout tbpFileLayout = new GroupLayout(tbpFile);
        tbpFile.setLayout(tbpFileLayout);
        tbpFileLayout.setHorizontalGroup(
                tbpFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 100, Short.MAX_VALUE)
        );
        tbpFileLayout.setVerticalGroup(
                tbpFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 32, Short.MAX_VALUE)
        );

        tbpHistory.setPreferredSize(new Dimension(100, 32));

        GroupLayout tbpHistoryLayout = new GroupLayout(tbpHistory);
        tbpHistory.setLayout(tbpHistoryLayout);
        tbpHistoryLayout.setHorizontalGroup(
                tbpHistoryLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 100, Short.MAX_VALUE)
        );
        tbpHistoryLayout.setVerticalGroup(
                tbpHistoryLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 32, Short.MAX_VALUE)
        );

        // The three tabs sit left to right with a 4-pixel left margin and 1 pixel between them;
        // the trailing gap of at least 384 takes the rest of the width.
        GroupLayout paTopLayout = new GroupLayout(paTop);
        paTop.setLayout(paTopLayout);
        paTopLayout.setHorizontalGroup(
                paTopLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, paTopLayout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addComponent(tbpChat, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addGap(1, 1, 1)
                        .addComponent(tbpFile, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addGap(1, 1, 1)
                        .addComponent(tbpHistory, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(384, Short.MAX_VALUE))
        );
        paTopLayout.setVerticalGroup(
                paTopLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, paTopLayout.createSequentialGroup()
                        .addGap(2, 2, 2)
                        .addGroup(paTopLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(tbpHistory, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addComponent(tbpFile, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addComponent(tbpChat, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(-1, Short.MAX_VALUE))
        );

        add(paTop, BorderLayout.PAGE_START);

        paCenter.setLayout(new CardLayout());

        paChatCard.setLayout(new BorderLayout());

        paChat.setPreferredSize(new Dimension(520, 410));
        paChat.setLayout(new BorderLayout());

        paSplit.setBackground(Colors.CHAT_PANEL_BG);
        paSplit.setBorder(null);
        // The starting divider position is 292. initPaSplit moves it when the frame height is
        // known. A resize weight of 1.0 gives all extra height to the message display and none to
        // the input area.
        paSplit.setDividerLocation(292);
        paSplit.setDividerSize(2);
        paSplit.setForeground(Colors.CHAT_PANEL_BG);
        paSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
        paSplit.setResizeWeight(1.0);
        paSplit.setOpaque(false);

        paShow.setLayout(new BorderLayout());

        paTopAttention.setPreferredSize(new Dimension(1, 27));
        paShow.add(paTopAttention, BorderLayout.PAGE_START);

        spaDisplay.setBorder(null);
        spaDisplay.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        paShow.add(spaDisplay, BorderLayout.CENTER);

        paSplit.setTopComponent(paShow);

        paInput.setBackground(Colors.CHAT_PANEL_BG);
        // The input area is limited to between 75 and 100 pixels high.
        paInput.setMaximumSize(new Dimension(2147483647, 100));
        paInput.setMinimumSize(new Dimension(21, 75));
        paInput.setPreferredSize(new Dimension(300, 100));
        paInput.setLayout(new BorderLayout());

        paAudRecord.setBackground(new Color(235, 235, 255));
        // The status text below states a 60-second limit for recording.
        paAudRecord.setMax(60000);
        paAudRecord.setPreferredSize(new Dimension(10, 27));
        paAudRecord.setProgressColor(new Color(145, 228, 228));

        labAudIcon.setIcon(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/audio_recording_16_16.png"))); // NOI18N

        labAudStatus.setFont(StyleManager.getInstance().getDefFont());
        labAudStatus.setText("正在录音 (最多60秒) ...");

        btAudSend.setFont(StyleManager.getInstance().getDefFont(10));
        btAudSend.setText("发送");
        btAudSend.setAlignmentY(0.0F);

        btAudCancel.setFont(StyleManager.getInstance().getDefFont(10));
        btAudCancel.setText("取消");

        GroupLayout paAudRecordLayout = new GroupLayout(paAudRecord);
        paAudRecord.setLayout(paAudRecordLayout);
        paAudRecordLayout.setHorizontalGroup(
                paAudRecordLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(paAudRecordLayout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addComponent(labAudIcon)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labAudStatus)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(btAudSend)
                        .addGap(2, 2, 2)
                        .addComponent(btAudCancel)
                        .addGap(2, 2, 2))
        );
        paAudRecordLayout.setVerticalGroup(
                paAudRecordLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(paAudRecordLayout.createSequentialGroup()
                        .addGap(2, 2, 2)
                        .addGroup(paAudRecordLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(labAudIcon, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                                .addGroup(paAudRecordLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(labAudStatus)
                                        .addComponent(btAudSend)
                                        .addComponent(btAudCancel)))
                        .addGap(2, 2, 2))
        );

        // The recording bar goes into PAGE_START first, but the toolbar is later added to the same
        // region. BorderLayout then lays out only the toolbar until showAuditPanel swaps them.
        paInput.add(paAudRecord, BorderLayout.PAGE_START);

        paOptCenter.setBackground(Colors.CHAT_PANEL_BG);
        paOptCenter.setPreferredSize(new Dimension(1, 27));
        paOptCenter.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        // Each toolbar button gets a 25×25 size here; the constructor later replaces these icons
        // with ResUtils ones.
        btEmoticon.setIcon(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/bq.png"))); // NOI18N
        btEmoticon.setToolTipText("表情");
        btEmoticon.setMargin(new Insets(1, 1, 1, 1));
        btEmoticon.setPreferredSize(new Dimension(25, 25));
        paOptCenter.add(btEmoticon);

        btFile.setIcon(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/folder.png"))); // NOI18N
        btFile.setToolTipText("发送文件");
        btFile.setPreferredSize(new Dimension(25, 25));
        paOptCenter.add(btFile);

        btImage.setIcon(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/picture.png"))); // NOI18N
        btImage.setToolTipText("发送图片");
        btImage.setPreferredSize(new Dimension(25, 25));
        paOptCenter.add(btImage);

        btAudit.setIcon(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/microphone.png"))); // NOI18N
        btAudit.setToolTipText("发送语音");
        btAudit.setPreferredSize(new Dimension(25, 25));
        paOptCenter.add(btAudit);

        btScreen.setIcon(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/screen_capture.png"))); // NOI18N
        btScreen.setToolTipText("截图");
        btScreen.setPreferredSize(new Dimension(25, 25));
        paOptCenter.add(btScreen);

        btScreen2.setIcon(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/screen_capture2.png"))); // NOI18N
        btScreen2.setToolTipText("隐藏窗口并截图");
        btScreen2.setPreferredSize(new Dimension(25, 25));
        paOptCenter.add(btScreen2);

        paInput.add(paOptCenter, BorderLayout.PAGE_START);

        paOptBottom.setBackground(Colors.CHAT_PANEL_BG);
        paOptBottom.setPreferredSize(new Dimension(400, 35));
        // Right alignment is the default; initPaOptBottom switches it to centre when the style
        // says so.
        paOptBottom.setLayout(new FlowLayout(FlowLayout.RIGHT));

        btClose.setFont(StyleManager.getInstance().getDefFont());
        // The mnemonic makes Alt+C activate the button anywhere in the window, in addition to the
        // editor's own Alt+C listener.
        btClose.setMnemonic('C');
        btClose.setText("关闭(C)");
        btClose.setMaximumSize(new Dimension(2147483647, 890977789));
        btClose.setOpaque(false);
        paOptBottom.add(btClose);

        btSend.setFont(StyleManager.getInstance().getDefFont());
        btSend.setMargin(new Insets(2, 5, 2, 5));
        btSend.setOpaque(false);
        btSend.setPreferredSize(new Dimension(75, 23));
        paOptBottom.add(btSend);

        paInput.add(paOptBottom, BorderLayout.PAGE_END);

        spaEditor.setBorder(null);

        edEditor.setBorder(MARGIN_BORDER);
        edEditor.setDragEnabled(true);
        spaEditor.setViewportView(edEditor);

        paInput.add(spaEditor, BorderLayout.CENTER);

        // In a vertical split the right component is the lower one, so the input area sits below
        // the display.
        paSplit.setRightComponent(paInput);

        paChat.add(paSplit, BorderLayout.CENTER);

        paChatCard.add(paChat, BorderLayout.CENTER);

        paEast.setBackground(new Color(255, 255, 255));
        paEast.setBorder(EAST_BORDER);
        paEast.setMaximumSize(new Dimension(32767, 400));
        paEast.setMinimumSize(new Dimension(170, 0));
        paEast.setPreferredSize(new Dimension(170, 260));
        paEast.setLayout(new BorderLayout());

        paEastTop.setBackground(new Color(255, 255, 255));
        paEastTop.setLayout(new BorderLayout());

        paMemberTitle.setPreferredSize(new Dimension(190, 22));

        labMemberTitle.setFont(StyleManager.getInstance().getDefFont());
        // Starting member count text, before subclasses fill the list.
        labMemberTitle.setText("成员（0/0）");

        labSearch.setIcon(new ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/search_16_16.png"))); // NOI18N
        labSearch.setToolTipText("");

        GroupLayout paMemberTitleLayout = new GroupLayout(paMemberTitle);
        paMemberTitle.setLayout(paMemberTitleLayout);
        paMemberTitleLayout.setHorizontalGroup(
                paMemberTitleLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(paMemberTitleLayout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addComponent(labMemberTitle)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 83, Short.MAX_VALUE)
                        .addComponent(labSearch, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
        );
        paMemberTitleLayout.setVerticalGroup(
                paMemberTitleLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(paMemberTitleLayout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addGroup(paMemberTitleLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(labMemberTitle)
                                .addComponent(labSearch, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                        .addGap(17, 17, 17))
        );

        paEastTop.add(paMemberTitle, BorderLayout.PAGE_START);

        paSearchBg.setBackground(new Color(232, 232, 232));
        paSearchBg.setPreferredSize(new Dimension(1, 21));

        paSearch.setPreferredSize(new Dimension(158, 21));

        GroupLayout paSearchBgLayout = new GroupLayout(paSearchBg);
        paSearchBg.setLayout(paSearchBgLayout);
        paSearchBgLayout.setHorizontalGroup(
                paSearchBgLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(paSearchBgLayout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addComponent(paSearch, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
        );
        paSearchBgLayout.setVerticalGroup(
                paSearchBgLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(paSearch, GroupLayout.Alignment.TRAILING, -1, -1, Short.MAX_VALUE)
        );

        paEastTop.add(paSearchBg, BorderLayout.PAGE_END);

        paEast.add(paEastTop, BorderLayout.PAGE_START);

        spaMemberList.setBorder(null);
        spaMemberList.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        spaMemberList.setPreferredSize(new Dimension(300, 100));

        paMemberList.setBackground(new Color(255, 255, 255));

        // This layout is replaced in init() with a differently configured VerticalFlowLayout.
        VerticalFlowLayout verticalFlowLayout = new VerticalFlowLayout();
        verticalFlowLayout.setHgap(0);
        paMemberList.setLayout(verticalFlowLayout);
        spaMemberList.setViewportView(paMemberList);

        paEast.add(spaMemberList, BorderLayout.CENTER);

        paChatCard.add(paEast, BorderLayout.EAST);

        // The literal card names here must stay equal to CARD_CHAT, CARD_FILE and CARD_HISTORY.
        paCenter.add(paChatCard, "chat");

        paFileCard.setBackground(new Color(255, 255, 255));
        paFileCard.setLayout(new BorderLayout());
        paCenter.add(paFileCard, "file");

        paHistoryCard.setBackground(new Color(255, 255, 255));
        paHistoryCard.setLayout(new BorderLayout());
        paCenter.add(paHistoryCard, "history");

        add(paCenter, BorderLayout.CENTER);
    }

    /**
     * Sends the chosen files in order and stops at the first exception, leaving the rest unsent.
     * The message distinguishes partial from total failure. Example: three files where the third
     * throws gives succCount 2, so the partial message is shown; a single failing file shows the
     * general one.
     */
    private class SendFileHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            File[] files = FileUtils.selectForOpenMiltiple(ChatPanel.this);
            if (files != null) {
                int succCount = 0;
                try {
                    for (File file : files) {
                        presenter.sendFile(file);
                        succCount++;
                    }
                } catch (Exception ex) {
                    String msg;
                    if (files.length > 1 && succCount > 0) {
                        msg = "部分文件发送失败，请重试";
                    } else {
                        msg = "文件发送失败，请重试";
                    }
                    JOptionPane.showMessageDialog(ChatPanel.this, msg);
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Sends every file returned by the chooser; a null result from cancelling sends nothing.
     */
    private class SendImageHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            File[] files = selectImage();
            if (files != null) {
                for (File file : files) {
                    presenter.sendImage(file);
                }
            }
        }

        /**
         * Opens in the last used directory and saves the parent of the first chosen file for next
         * time. It returns null on cancel, on an empty selection, or when the first file does not
         * exist.
         */
        private File[] selectImage() {
            Asserts.warnIfNotEDT();

            JFileChooser fc = new JFileChooser();
            fc.setMultiSelectionEnabled(true);
            fc.setCurrentDirectory(new File(Preferences.getLastDir()));
            fc.setFileFilter(new FileFilter() {
                @Override
                public boolean accept(File f) {
                    // Directories are always accepted so the user can browse into them. Extensions
                    // match case-insensitively; lowercasing with Locale.ROOT avoids
                    // locale-specific case rules such as the Turkish dotted I.
                    String[] exts = new String[]{".png", ".jpg", ".jpeg", ".gif", ".bmp", ".tif"};
                    for (String ext : exts) {
                        if (f.isDirectory() || f.getName().toLowerCase(Locale.ROOT).endsWith(ext)) {
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public String getDescription() {
                    return "图片";
                }
            });
            // Removing the "All files" choice leaves the image filter as the only option.
            fc.setAcceptAllFileFilterUsed(false);
            fc.setDialogTitle("请选择图片");
            fc.setApproveButtonText("选择");

            if (fc.showOpenDialog(ChatPanel.this) == JFileChooser.APPROVE_OPTION) {
                File[] files = fc.getSelectedFiles();
                if (files != null && files.length > 0 && files[0].exists()) {
                    Preferences.setLastDir(files[0].getParent());
                    return files;
                }
            }
            return null;
        }
    }

    /**
     * The flag chooses whether the chat frame is minimized before the capture request.
     */
    private class ScreenCaptureHandler implements ActionListener {

        private final boolean hidenFrame;

        public ScreenCaptureHandler(boolean hidenFrame) {
            this.hidenFrame = hidenFrame;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (hidenFrame) {
                ChatFrame frame = ChatFrame.getInstance();
                // OR-ing the ICONIFIED bit keeps the other extended-state bits, such as maximized,
                // so restoring the window returns it to its former state.
                frame.setExtendedState(frame.getExtendedState() | Frame.ICONIFIED);
            }
            captureScreen();
        }
    }

    /**
     * Both capture buttons route through here, so subclasses and outside callers reach the same
     * presenter request.
     */
    public void captureScreen() {
        presenter.captureScreen();
    }
}
