/*
 * Drives a file attached to a chat message through ten string states and shows it as a card whose
 * icon, captions, progress bar and action links follow the current state. The ten states are
 * upload or download, each either pending, in progress, succeeded, failed or interrupted. The
 * constructor parses the file part from the message content, picks a starting state from a saved
 * status, the sender and any earlier local copy, then calls setStatus. setStatus stores the state,
 * can ask the presenter to save it, and refreshUI rebuilds the widgets and the action link for
 * that state; transfers and saving are started through the presenter. Links and a right-click menu
 * offer open, open folder, save as, copy and forward, and hiding the chat panel interrupts a
 * transfer still in progress.
 */
package com.dortavo.jsxx.swing.chat.msg.ui;

import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrFile;
import com.dortavo.jsxx.swing.chat.msg.psr.FileContentPresenter;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.chat.ui.ChatPanel;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Frames;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.MenuItemFactory;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.custom.LinkedLabel;
import com.dortavo.jsxx.swing.pub.util.ClipboardUtils;
import com.dortavo.jsxx.swing.pub.util.FileUtils;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;
import com.dortavo.jsxx.swing.pub.util.ResUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.logging.Level;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;

public class FileContentPanel extends MsgContentPanel {

    /**
     * Keys of the parameters kept on the parsed file part: PARAM_FN holds the absolute path of the
     * local copy, PARAM_STATUS the last saved state.
     */
    public static final String PARAM_FN = "fn";
    public static final String PARAM_STATUS = "sta";
    /**
     * State values kept in status and saved under PARAM_STATUS; refreshUI compares against them
     * with equals, so any other string leaves the widgets unchanged.
     */
    public static final String status_upload_pre = "u_pre";
    public static final String status_uploading = "u_ing";
    public static final String status_upload_succ = "u_succ";
    public static final String status_upload_failed = "u_failed";
    public static final String status_upload_interrupted = "u_interrupted";
    public static final String status_download_pre = "d_pre";
    public static final String status_downloading = "d_ing";
    public static final String status_download_succ = "d_succ";
    public static final String status_download_failed = "d_failed";
    public static final String status_download_interrupted = "d_interrupted";
    /**
     * Shared by every panel; the animated loader gets the label as image observer in refreshUI so
     * its frames repaint there.
     */
    private static final ImageIcon icon_watting = ResUtils.getImageIcon("loader_32_32_1.gif");
    private static final ImageIcon icon_file = ResUtils.getImageIcon("file_32_32.png");
    private static final ImageIcon icon_failed = ResUtils.getImageIcon("file_failed_25_32.png");
    /**
     * File part parsed once from the message content; its params and href change through
     * setLocalFile and setObjid, and getLocalFile and getFileName read from it.
     */
    private final NrFile nr;
    /**
     * Current state, null until the constructor's setStatus call; it should change only through
     * setStatus so the widgets are refreshed too.
     */
    private String status;
    private JPopupMenu popupMenu;
    private JMenuItem itCopy;
    private JMenuItem itSaveAs;
    private JMenuItem itOpen;
    private JMenuItem itOpenDir;
    private JMenuItem itForward;
    private FileContentPresenter presenter;
    private JLabel labDesc;
    private JLabel labIcon;
    private LinkedLabel labOpen;
    private LinkedLabel labOpenDir;
    private LinkedLabel labProcess;
    private LinkedLabel labSaveAs;
    private JLabel labSize;
    private JPanel paCenter;
    private JPanel paLine;
    private javax.swing.JProgressBar pb;

    /**
     * The order matters: initComponents must build the widgets before init attaches listeners to
     * them, and init creates the presenter that setStatus later uses for saving and uploading.
     */
    public FileContentPanel(ImMsg imMsg, ReadyForSendCallback rfsCallback) {
        super(imMsg, rfsCallback);
        Asserts.warnIfNotEDT();
        initComponents();
        initMargins();

        init();

        MsgParse parse = new MsgParse();
        parse.setBody(imMsg.getContent());
        // getDesc below reads the length and description from this part, so it must be parsed
        // before the caption is set.
        nr = ImUtils.findNrFile(parse);

        String desc = getDesc();
        // The label shows at most 28 characters and the tooltip keeps the full name and size.
        labDesc.setText(shortDesc(desc));
        labDesc.setToolTipText(desc);

        // needSave is true when the start state was derived here rather than read back, so the new
        // state gets stored.
        boolean needSave = false;
        String initStatus = nr.getParam(PARAM_STATUS);
        if (initStatus == null || initStatus.isEmpty()) {
            needSave = true;
            // The sender compares its own user id case-insensitively; with no send callback the
            // message is taken as already sent, otherwise upload_pre makes refreshUI start the
            // upload.
            if (LoginUser.getUserid().equalsIgnoreCase(imMsg.getFrom())) {
                if (rfsCallback == null) {
                    initStatus = status_upload_succ;
                } else {
                    initStatus = status_upload_pre;
                }
            } else {
                // On the receiving side, a local copy found for this href is recorded as the local
                // file and the card opens as downloaded; otherwise it waits for the user to
                // download.
                File lastFile = FileUtils.findLastFile(nr.getHref());
                if (lastFile != null && lastFile.exists()) {
                    setLocalFile(lastFile);
                    initStatus = status_download_succ;
                } else {
                    initStatus = status_download_pre;
                }
            }
        } else {
            // A saved in-progress state is turned into the matching interrupted state and saved,
            // so the card offers Continue instead of showing a transfer this panel never started.
            if (status_uploading.equals(initStatus)) {
                needSave = true;
                initStatus = status_upload_interrupted;
            } else if (status_downloading.equals(initStatus)) {
                needSave = true;
                initStatus = status_download_interrupted;
            }
        }

        // Marks the message ready unless the start state is upload_pre, upload_interrupted or
        // upload_failed; the status field is still null at this point, so the uploading clause
        // does not exclude anything.
        if (!status_upload_pre.equals(initStatus)
                && !status_uploading.equals(status)
                && !status_upload_interrupted.equals(initStatus)
                && !status_upload_failed.equals(initStatus)) {
            setReadyToSend(true);
        }
        setStatus(initStatus, needSave);
    }

    /**
     * Builds "name (size)" with binary units and at most two fraction digits in the default
     * locale; for example 500 gives "(500B)", 1536 gives 1536 / 1024 = "(1.5K)", and 3145728 gives
     * "(3M)".
     */
    private String getDesc() {
        double length = getFileSize();
        final int K = 1 * 1024;
        String size;
        if (length < K) {
            size = "(" + (long) length + "B)";
        } else {
            final int M = 1 * 1024 * 1024;
            NumberFormat formater = NumberFormat.getInstance();
            formater.setMaximumFractionDigits(2);
            if (length < M) {
                size = "(" + formater.format(length / (double) K) + "K)";
            } else {
                size = "(" + formater.format(length / (double) M) + "M)";
            }
        }

        return getFileName() + " " + size;
    }

    /**
     * Strings of up to 28 characters pass unchanged; a 30-character one becomes its first 26
     * characters plus "..", so the result is again 28 characters.
     */
    private String shortDesc(String desc) {
        if (desc.length() > 28) {
            return desc.substring(0, 26) + "..";
        }
        return desc;
    }

    /**
     * Every listener set up here reaches the presenter or the widgets, so this must run after
     * initComponents and before the first setStatus.
     */
    private void init() {
        Asserts.warnIfNotEDT();
        presenter = new FileContentPresenter(this);
        initLabOpen();
        initLabOpenDir();
        initLabSaveAs();
        initPopupMenu();
        initChatPanelClosedHandler();
    }

    private void initLabOpen() {
        Asserts.warnIfNotEDT();
        labOpen.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                open();
            }
        });
    }

    /**
     * Checks only that a path is stored, not that the file still exists; a missing file shows up
     * as an IOException from opening and is reported as an open failure.
     */
    private void open() {
        Asserts.warnIfNotEDT();
        File file = getLocalFile();
        if (file != null) {
            try {
                FileUtils.openFile(file.getAbsolutePath());
            } catch (IOException ex) {
                NoticeUtils.showFailed(this, "打开文件失败。");
                Log.L.log(Level.SEVERE, null, ex);
            }
        } else {
            NoticeUtils.showFailed(this, "文件不存在。");
        }
    }

    private void initLabOpenDir() {
        Asserts.warnIfNotEDT();
        labOpenDir.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openDir();
            }
        });
    }

    /**
     * Same checks as open, but shows the file selected in its folder.
     */
    private void openDir() {
        Asserts.warnIfNotEDT();
        File file = getLocalFile();
        if (file != null) {
            try {
                FileUtils.openDirAndSelectFile(file.getAbsolutePath());
            } catch (IOException ex) {
                NoticeUtils.showFailed(this, "打开目录失败。");
                Log.L.log(Level.SEVERE, null, ex);
            }
        } else {
            NoticeUtils.showFailed(this, "文件不存在。");
        }
    }

    private void initLabSaveAs() {
        Asserts.warnIfNotEDT();
        labSaveAs.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                presenter.asynSaveAs();
            }
        });
    }

    /**
     * Each menu item repeats a link action; enabled states are not set here but by
     * resetPopupEnable just before the menu is shown.
     */
    private void initPopupMenu() {
        Asserts.warnIfNotEDT();
        popupMenu = new JPopupMenu();
        itCopy = MenuItemFactory.createItem("复制");
        itCopy.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Copies only when the stored file still exists on disk, otherwise the click does
                // nothing.
                File file = getLocalFile();
                if (file != null && file.exists()) {
                    ClipboardUtils.copyFile(file);
                }
            }
        });
        popupMenu.add(itCopy);

        itSaveAs = MenuItemFactory.createItem("另存为");
        itSaveAs.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                presenter.asynSaveAs();
            }
        });
        popupMenu.add(itSaveAs);

        itOpen = MenuItemFactory.createItem("打开");
        itOpen.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                open();
            }
        });
        popupMenu.add(itOpen);

        itOpenDir = MenuItemFactory.createItem("打开文件夹");
        itOpenDir.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openDir();
            }
        });
        popupMenu.add(itOpenDir);

        itForward = MenuItemFactory.createItem("转发");
        itForward.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The message content is parsed again at click time instead of reusing nr, and
                // nothing is forwarded when no file part is found.
                MsgParse parse = new MsgParse();
                parse.setBody(imMsg.getContent());
                NrFile nr;
                if ((nr = ImUtils.findNrFile(parse)) != null) {
                    Frames.showObjForwardFrame(nr);
                }
            }
        });
        popupMenu.add(itForward);

        // Listeners are added to paCenter and to the children it has now, so right-clicks on the
        // labels also open the menu; components added later would not get one.
        MouseAdapter popupListener = new PopupListener();
        paCenter.addMouseListener(popupListener);
        for (Component c : paCenter.getComponents()) {
            c.addMouseListener(popupListener);
        }
    }

    /**
     * Reacts only to the right button on press, refreshing item states so the menu matches the
     * file and state at that moment.
     */
    class PopupListener extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON3) {
                resetPopupEnable();
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    /**
     * Copy, open and open folder need the local file to exist; forward is disabled while an upload
     * is running, interrupted or failed, since the server copy may be incomplete.
     */
    private void resetPopupEnable() {
        Asserts.warnIfNotEDT();
        File file = getLocalFile();
        boolean localExist = file != null && file.exists();
        itCopy.setEnabled(localExist);
        itOpen.setEnabled(localExist);
        itOpenDir.setEnabled(localExist);
        boolean uplaoded = !FileContentPanel.status_upload_interrupted.equals(status)
                && !FileContentPanel.status_uploading.equals(status)
                && !FileContentPanel.status_upload_failed.equals(status);
        itForward.setEnabled(uplaoded);
    }

    /**
     * Finds this message's chat panel by group id for group messages and by friend id otherwise,
     * and interrupts an upload or download in progress when that panel is hidden; with no panel
     * found nothing is registered.
     */
    private void initChatPanelClosedHandler() {
        ChatFrame frame = ChatFrame.getInstance();
        ChatPanel cp;
        if (imMsg instanceof QunMsg) {
            cp = frame.getChatPanel(((QunMsg) imMsg).getQunId());
        } else {
            cp = frame.getChatPanel(((FriendMsg) imMsg).getFriendId());
        }

        if (cp != null) {
            cp.addComponentListener(new ComponentAdapter() {

                @Override
                public void componentHidden(ComponentEvent e) {
                    String status_ = getStatus();
                    if (FileContentPanel.status_uploading.equals(status_)) {
                        presenter.interrupt();
                    } else if (FileContentPanel.status_downloading.equals(status_)) {
                        presenter.interrupt();
                    }
                }
            });
        }
    }

    /**
     * Returns null when no path or an empty path is stored; existence is not checked, so callers
     * that need it call exists themselves.
     */
    public File getLocalFile() {
        String fn = nr.getParam(PARAM_FN);
        return fn == null || fn.isEmpty() ? null : new File(fn);
    }

    /**
     * Stores the absolute path on the file part; in the constructor it is followed by setStatus
     * with needSave true.
     */
    public void setLocalFile(File file) {
        nr.addParam(PARAM_FN, file.getAbsolutePath());
    }

    public String getStatus() {
        return status;
    }

    /**
     * Stores the state first, so the save and refreshUI both see it; the save runs through the
     * presenter asynchronously while the widgets update at once.
     */
    public final void setStatus(String status, boolean needSave) {
        Asserts.warnIfNotEDT();
        this.status = status;
        if (needSave) {
            presenter.asynSaveStatus();
        }
        refreshUI();
    }

    /**
     * Each branch sets the icon, caption, progress bar and link visibility for one state and
     * rewires labProcess; upload_pre only starts the upload and leaves the widgets unchanged.
     */
    private void refreshUI() {
        Asserts.warnIfNotEDT();
        if (status_upload_pre.equals(status)) {
            presenter.asynUpload();
        } else if (status_uploading.equals(status)) {
            pb.setVisible(true);
            labIcon.setIcon(icon_watting);
            icon_watting.setImageObserver(labIcon);
            labSize.setText("（正在上传）");
            labProcess.setVisible(true);
            labProcess.setEnabled(true);
            labProcess.setText("暂停");
            // Old listeners are removed first so a click runs only the current state's action;
            // otherwise a Pause click could also trigger an earlier Download or Retry.
            labProcess.removeAllActionListeners();
            labProcess.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Disabled at once so repeated clicks send only one interrupt while the
                    // presenter moves to the next state.
                    labProcess.setEnabled(false);
                    presenter.interrupt();
                }
            });
            labSaveAs.setVisible(false);
            hiddenOpenLabels();
        } else if (status_upload_succ.equals(status)) {
            pb.setVisible(false);
            labIcon.setIcon(icon_file);
            labSize.setText("（已上传）");
            labProcess.setVisible(false);
            labSaveAs.setVisible(false);
            showOpenLabels();
        } else if (status_upload_failed.equals(status)) {
            pb.setVisible(false);
            labIcon.setIcon(icon_failed);
            labSize.setText("（上传失败）");
            labProcess.setEnabled(true);
            labProcess.setText("重试");
            labProcess.removeAllActionListeners();
            labProcess.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Retry and Continue both restart the upload through the same presenter call.
                    presenter.asynUpload();
                }
            });
            labProcess.setVisible(true);
            labSaveAs.setVisible(false);
            hiddenOpenLabels();
        } else if (status_upload_interrupted.equals(status)) {
            labIcon.setIcon(icon_file);
            labProcess.setEnabled(true);
            labSize.setText("（已暂停）");
            labProcess.setText("继续");
            labProcess.removeAllActionListeners();
            labProcess.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    presenter.asynUpload();
                }
            });
            labProcess.setVisible(true);
            labSaveAs.setVisible(false);
            hiddenOpenLabels();
        } else if (status_download_pre.equals(status)) {
            pb.setVisible(false);
            labIcon.setIcon(icon_file);
            labSize.setText("（未下载）");
            labProcess.setText("下载");
            labProcess.removeAllActionListeners();
            labProcess.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    presenter.asynDownload();
                }
            });
            labProcess.setVisible(true);
            labSaveAs.setVisible(true);
            hiddenOpenLabels();
        } else if (status_downloading.equals(status)) {
            pb.setVisible(true);
            labIcon.setIcon(icon_watting);
            icon_watting.setImageObserver(labIcon);
            labSize.setText("（正在下载）");
            labProcess.setVisible(true);
            labProcess.setEnabled(true);
            labProcess.setText("暂停");
            labProcess.removeAllActionListeners();
            labProcess.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    labProcess.setEnabled(false);
                    presenter.interrupt();
                }
            });
            labSaveAs.setVisible(false);
            hiddenOpenLabels();
        } else if (status_download_succ.equals(status)) {
            pb.setVisible(false);
            labIcon.setIcon(icon_file);
            labSize.setText("（已下载）");
            labProcess.setVisible(false);
            labSaveAs.setVisible(false);
            showOpenLabels();
        } else if (status_download_failed.equals(status)) {
            pb.setVisible(false);
            labIcon.setIcon(icon_failed);
            labSize.setText("（下载失败）");
            labProcess.setText("重试");
            labProcess.removeAllActionListeners();
            labProcess.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    presenter.asynDownload();
                }
            });
            labProcess.setVisible(true);
            labSaveAs.setVisible(false);
            hiddenOpenLabels();
        } else if (status_download_interrupted.equals(status)) {
            labIcon.setIcon(icon_file);
            labSize.setText("（已暂停）");
            labProcess.setEnabled(true);
            labProcess.setText("继续");
            labProcess.removeAllActionListeners();
            labProcess.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    presenter.asynDownload();
                }
            });
            labProcess.setVisible(true);
            labSaveAs.setVisible(false);
            hiddenOpenLabels();
        }
        // Repaint once after all changes; the preferred height set by the show or hide helpers is
        // left for the container to apply on its next layout.
        repaint();
    }

    /**
     * Shows the open row and makes the card 95 pixels high, keeping the current preferred width.
     */
    private void showOpenLabels() {
        Asserts.warnIfNotEDT();
        labOpen.setVisible(true);
        labOpenDir.setVisible(true);
        setPreferredSize(new Dimension(getPreferredSize().width, 95));
    }

    /**
     * Hides the open row and shrinks the card to 78 pixels so no empty space remains below the
     * progress area.
     */
    private void hiddenOpenLabels() {
        Asserts.warnIfNotEDT();
        labOpen.setVisible(false);
        labOpenDir.setVisible(false);
        setPreferredSize(new Dimension(getPreferredSize().width, 78));
    }

    /**
     * Reports the preferred size as the maximum so layouts that stretch to the maximum size keep
     * the card at its preferred size.
     */
    @Override
    public Dimension getMaximumSize() {
        Asserts.warnIfNotEDT();
        return super.getPreferredSize();
    }

    public JLabel getLabIcon() {
        return labIcon;
    }

    public JLabel getLabName() {
        return labDesc;
    }

    public JLabel getLabOpen() {
        return labOpen;
    }

    public JLabel getLabOpenDir() {
        return labOpenDir;
    }

    public JLabel getLabSize() {
        return labSize;
    }

    public JLabel getLabProcess() {
        return labProcess;
    }

    public JPanel getPaLine() {
        return paLine;
    }

    /**
     * The href of the file part is the file's object id on the server and is the key used to look
     * up an earlier local copy.
     */
    public String getObjid() {
        return nr.getHref();
    }

    public void setObjid(String objid) {
        nr.setHref(objid);
    }

    /**
     * Prefers the name of an existing local copy, which may differ from the sent name after
     * save-as, and otherwise takes the name from the part's description.
     */
    public String getFileName() {
        File file = getLocalFile();
        if (file != null && file.exists()) {
            return file.getName();
        }
        return parseFileNameFromNr();
    }

    /**
     * Strips a trailing parenthesised part such as a size: "report.pdf (1.5K)" gives "report.pdf";
     * "a(b).txt" does not end with ")" and is kept whole; an empty or missing description gives
     * "未知".
     */
    private String parseFileNameFromNr() {
        String desc = nr.getDesc();
        if (desc == null || desc.isEmpty()) {
            return "未知";
        } else {
            if (desc.contains("(") && desc.trim().endsWith(")")) {
                return desc.substring(0, desc.lastIndexOf("(")).trim();
            } else {
                return desc.trim();
            }
        }
    }

    public long getFileSize() {
        return nr.getLength();
    }

    public javax.swing.JProgressBar getPb() {
        return pb;
    }

    /**
     * Builds the card: a white paCenter in the middle of a BorderLayout, with the text rows,
     * progress bar, icon, divider and open links placed by GroupLayout; the texts and icon set
     * here are only placeholders until refreshUI runs.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        paCenter = new JPanel();
        labIcon = new JLabel();
        labSize = new JLabel();
        labOpen = new LinkedLabel();
        labOpenDir = new LinkedLabel();
        paLine = new JPanel();
        labProcess = new LinkedLabel();
        labSaveAs = new LinkedLabel();
        labDesc = new JLabel();
        pb = new javax.swing.JProgressBar();

        setBackground(new Color(255, 255, 255));
        // Starting size only; showOpenLabels and hiddenOpenLabels replace the height with 95 or
        // 78.
        setPreferredSize(new Dimension(280, 90));
        setLayout(new BorderLayout());

        paCenter.setBackground(new Color(255, 255, 255));

        labIcon.setBackground(new Color(255, 255, 255));
        labIcon.setIcon(ResUtils.getImageIcon("loader_32_32_1.gif"));
        labIcon.setPreferredSize(new Dimension(32, 32));

        labSize.setFont(StyleManager.getInstance().getDefFont());
        labSize.setForeground(new Color(102, 102, 102));
        labSize.setText("（正在上传）");

        labOpen.setText("打开");
        labOpen.setFont(StyleManager.getInstance().getDefFont());

        labOpenDir.setText("打开文件夹");
        labOpenDir.setFont(StyleManager.getInstance().getDefFont());

        paLine.setPreferredSize(new Dimension(240, 2));

        GroupLayout paLineLayout = new GroupLayout(paLine);
        paLine.setLayout(paLineLayout);
        paLineLayout.setHorizontalGroup(
                paLineLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 240, Short.MAX_VALUE)
        );
        paLineLayout.setVerticalGroup(
                paLineLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 2, Short.MAX_VALUE)
        );

        labProcess.setText("下载");
        labProcess.setFont(StyleManager.getInstance().getDefFont());

        labSaveAs.setText("另存为");
        labSaveAs.setFont(StyleManager.getInstance().getDefFont());

        labDesc.setFont(StyleManager.getInstance().getDefFont());
        labDesc.setText("文件");

        // Callers that update the progress must scale their value to the range 0 to 10000.
        pb.setMaximum(10000);

        GroupLayout paCenterLayout = new GroupLayout(paCenter);
        paCenter.setLayout(paCenterLayout);
        // The progress bar is fixed at 240 pixels wide; the description and the size, process and
        // save-as row start 52 pixels in, leaving room for the icon column to their left.
        paCenterLayout.setHorizontalGroup(
                paCenterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(paCenterLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pb, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
                .addGap(30, 30, 30))
                .addGroup(paCenterLayout.createSequentialGroup()
                .addGap(52, 52, 52)
                .addGroup(paCenterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(paCenterLayout.createSequentialGroup()
                .addComponent(labDesc, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(paCenterLayout.createSequentialGroup()
                .addComponent(labSize)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(labProcess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(labSaveAs, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(55, 55, 55))))
                .addGroup(paCenterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(paCenterLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(paCenterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(labIcon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(paCenterLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(paCenterLayout.createSequentialGroup()
                .addComponent(labOpen, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(labOpenDir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(paLine, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(30, 30, 30)))
        );
        // Vertically the description, the size and action row, and the progress bar are stacked,
        // while in a parallel column the icon, the 2-pixel divider and the open links are stacked
        // with 10-pixel gaps.
        paCenterLayout.setVerticalGroup(
                paCenterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(paCenterLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labDesc)
                .addGap(5, 5, 5)
                .addGroup(paCenterLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(labSaveAs, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(labProcess, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                .addComponent(labSize, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 7, Short.MAX_VALUE)
                .addComponent(pb, GroupLayout.PREFERRED_SIZE, 9, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(28, Short.MAX_VALUE))
                .addGroup(paCenterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(paCenterLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labIcon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(paLine, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addGroup(paCenterLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(labOpenDir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(labOpen, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(12, Short.MAX_VALUE)))
        );

        add(paCenter, BorderLayout.CENTER);
    }
}
