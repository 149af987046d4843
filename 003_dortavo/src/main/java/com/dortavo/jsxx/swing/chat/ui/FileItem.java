/*
 * Shows one chat message that carries a file, image or voice attachment as a row with a type icon,
 * a name, a line with size, sender and date, and a download button. It also wires the row's popup
 * menu and click actions. The constructor builds the widgets, and init() then builds the menu,
 * handlers and button and fills the labels from the message body through initByMsg. Download and
 * save-as are passed to the presenter, while setLocalPath and setDownloaded let the result be
 * applied back to the row. The downloaded flag and localPath are shared by the menu, the click
 * handler, open and openDir.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrFile;
import com.dortavo.jsxx.imc.msg.NrImage;
import com.dortavo.jsxx.imc.msg.NrObject;
import com.dortavo.jsxx.imc.msg.NrSound;
import com.dortavo.jsxx.swing.chat.psr.FileItemPresenter;
import com.dortavo.jsxx.swing.pub.AbstractItem;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Frames;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.MenuItemFactory;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.custom.ComboButton;
import com.dortavo.jsxx.swing.pub.local.LocalMessage;
import com.dortavo.jsxx.swing.pub.util.ClipboardUtils;
import com.dortavo.jsxx.swing.pub.util.FileUtils;
import com.dortavo.jsxx.swing.pub.util.IMQunUtils;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.jsxx.swing.pub.util.ImageUtils;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;
import com.dortavo.jsxx.swing.pub.util.ResUtils;

import eb.cache.CacheException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The type parameter ties the row to FileItemPresenter, which createPresenter builds and the
 * inherited presenter field holds.
 */
public class FileItem extends AbstractItem<FileItemPresenter> {

    /**
     * Gates open, openDir and the copy, open and open-directory menu items. initByMsg sets it when
     * a local copy already exists, and setDownloaded sets it later.
     */
    private boolean downloaded = false;
    private final LocalMessage lMsg;
    private String fileName;
    /**
     * Download identifier taken from the attachment's href. It is also the key
     * FileUtils.findLastFile uses to look for an existing local copy.
     */
    private String objId;
    /**
     * Attachment size in bytes, turned into the size text by genDesc.
     */
    private long fileLength;
    private String localPath;//本地文件路径
    protected JMenuItem itDownload;
    protected JMenuItem itSaveAs;
    private JMenuItem itCopy;
    protected JMenuItem itOpen;
    protected JMenuItem itOpenDir;
    protected JMenuItem itForward;
    /**
     * Every add, remove and notify synchronizes on this list itself, so registration and
     * notification from different threads do not interleave.
     */
    protected final List<FileListener> fileListenerList = new ArrayList<>();
    private ComboButton btDownload;
    private JLabel labDesc;
    private JLabel labIcon;
    private JLabel labName;
    private JPanel paLine;

    /**
     * Only the generated widgets exist after this, and the labels keep their placeholder texts
     * until init() runs.
     */
    public FileItem(LocalMessage lMsg) {
        super();
        Asserts.warnIfNotEDT();
        this.lMsg = lMsg;
        initComponents();
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        // Order matters here: initButtons adds itSaveAs to the download button, so initPopupMenu
        // must run before it. initByMsg runs last, after every widget and menu item is in place.
        super.init();
        initPopupMenu();
        initActionHandler();
        initButtons();
        initByMsg();
    }

    private void initPopupMenu() {
        Asserts.warnIfNotEDT();
        // This item goes into the popup menu, while itSaveAs below goes into the download button's
        // dropdown. Both call saveAs.
        itDownload = MenuItemFactory.createItem("另存为");
        itDownload.setIcon(ImageIcons.DOWNLOAD_23_17);
        itDownload.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                saveAs();
            }
        });
        itSaveAs = MenuItemFactory.createItem("另存为");
        itSaveAs.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                saveAs();
            }
        });
        pMenu.add(itDownload);
        itCopy = MenuItemFactory.createItem("复制");
        itCopy.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Copies the file at localPath to the clipboard. The popup listener enables this
                // item only once the flag is set, so localPath is set by then.
                ClipboardUtils.copyFile(new File(localPath));
            }
        });
        pMenu.add(itCopy);
        itOpen = MenuItemFactory.createItem("打开");
        itOpen.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                open();
            }
        });
        pMenu.add(itOpen);
        itOpenDir = MenuItemFactory.createItem("打开目录");
        itOpenDir.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openDir();
            }
        });
        pMenu.add(itOpenDir);
        itForward = MenuItemFactory.createItem("转发");
        itForward.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Parses the message body again and forwards the first file object found, or
                // failing that the first image. If neither exists, nothing happens.
                MsgParse parse = new MsgParse();
                parse.setBody(lMsg.getContent());
                NrObject nr = null;
                if ((nr = ImUtils.findNrFile(parse)) != null) {
                    Frames.showObjForwardFrame(nr);
                } else if ((nr = ImUtils.findNrImage(parse)) != null) {
                    Frames.showObjForwardFrame(nr);
                }
            }
        });
        pMenu.add(itForward);
        // Enabled states are refreshed each time the menu is about to show, so they follow the
        // downloaded flag as it is at popup time. The download, save-as and forward items stay as
        // created.
        pMenu.addPopupMenuListener(new PopupMenuListener() {

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                itCopy.setEnabled(downloaded);
                itOpen.setEnabled(downloaded);
                itOpenDir.setEnabled(downloaded);
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    /**
     * Both download paths only call the presenter's asynchronous methods and change no state in
     * the row. The outcome comes back through the public setLocalPath and setDownloaded.
     */
    private void download() {
        presenter.asynDownload();
    }

    private void saveAs() {
        presenter.asynSaveAs();
    }

    private void initActionHandler() {
        Asserts.warnIfNotEDT();
        addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // A click on the row body downloads while no local copy is known, and opens the
                // file once one is.
                if (!downloaded) {
                    download();
                } else {
                    open();
                }
            }
        });
    }

    private void initButtons() {
        Asserts.warnIfNotEDT();
        // With click-only-popup turned off, the main part of the button runs download directly.
        // Its dropdown holds the save-as item added below.
        btDownload.setClickOnlyShowPopup(false);
        btDownload.getBtClick().setText("下载  ");
        btDownload.getBtClick().setIcon(ImageIcons.DOWNLOAD_23_17);
        btDownload.getBtClick().addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                download();
            }
        });
        btDownload.add(itSaveAs);
    }

    private void open() {
        // The guard stops the call before localPath is known.
        if (!downloaded) {
            return;
        }
        // The desktop open runs through BG.invoke, off the event thread. On an IOException the
        // notice is queued back to the EDT with invokeLater and the exception is logged.
        BG.invoke(new Runnable() {

            @Override
            public void run() {
                try {
                    FileUtils.openFile(localPath);
                } catch (IOException ex) {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            NoticeUtils.showFailed(FileItem.this, "打开文件失败。");
                        }
                    });
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    private void openDir() {
        if (!downloaded) {
            return;
        }
        // Same pattern as open: the directory is opened with the file selected on the BG runner,
        // and failures are reported on the EDT.
        BG.invoke(new Runnable() {

            @Override
            public void run() {
                try {
                    FileUtils.openDirAndSelectFile(localPath);
                } catch (IOException ex) {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            NoticeUtils.showFailed(FileItem.this, "打开目录失败。");
                        }
                    });
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    private void initByMsg() {
        Asserts.warnIfNotEDT();
        // Walks the parsed objects in body order and takes the first one that is a file, image or
        // voice object. Every branch ends with break, so later attachments are ignored. If nothing
        // matches, fileName, objId and fileLength keep their defaults and the placeholder labels
        // stay.
        MsgParse parse = new MsgParse();
        parse.setBody(lMsg.getContent());
        List<NrObject> nrList = parse.list();
        for (NrObject nr : nrList) {
            if (NrFile.isMe(nr.getId())) {
                NrFile nrFile = NrFile.copyFrom(nr);
                // For files, the shown name is cleaned by parseFileName, and the icon is chosen
                // from that name.
                fileName = parseFileName(nr);
                labName.setText(fileName);
                labName.setToolTipText(fileName);
                labIcon.setIcon(getTypeIcon(fileName));
                // A new SimpleDateFormat is made each time, and it shows only year, month and day,
                // with no time of day.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                this.fileLength = nrFile.getLength();
                // The description line joins the formatted size, the sender's display name and the
                // send date, with single spaces between them.
                labDesc.setText(genDesc(fileLength) + " " + parseXm() + " " + format.format(lMsg.getSendtime()));
                this.objId = nrFile.getHref();
                break;
            } else if (NrImage.isMe(nr.getId())) {
                labIcon.setIcon(ImageIcons.FILEICON_IMG_32);
                NrImage nrImage = NrImage.copyFrom(nr);
                String desc = nrImage.getDesc();
                // An image uses its description as the name when present. Otherwise the stored
                // fileName gets the href appended, while the label shows only the generic text.
                if (desc != null && !desc.isEmpty()) {
                    fileName = desc;
                    labName.setText(desc);
                } else {
                    this.fileName = "图片" + nrImage.getHref();
                    labName.setText("图片");
                }
                labName.setToolTipText(fileName);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                this.fileLength = nrImage.getLength();
                labDesc.setText(genDesc(fileLength) + " " + parseXm() + " " + format.format(lMsg.getSendtime()));
                this.objId = nrImage.getHref();
                break;
            } else if (NrSound.isMe(nr.getId())) {
                labIcon.setIcon(ImageIcons.FILEICON_MUSIC_32);
                NrSound nrSound = NrSound.copyFrom(nr);
                // Voice entries always show the generic label. The stored fileName and tooltip
                // carry the href appended to it.
                this.fileName = "语音" + nrSound.getHref();
                labName.setText("语音");
                labName.setToolTipText(fileName);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                this.fileLength = nrSound.getLength();
                labDesc.setText(genDesc(fileLength) + " " + parseXm() + " " + format.format(lMsg.getSendtime()));
                this.objId = nrSound.getHref();
                break;
            }
        }
        // This runs even when no attachment matched, in which case objId is still null. A hit
        // marks the row downloaded during init, which hides the button and notifies any listeners
        // already added.
        File file = FileUtils.findLastFile(objId);
        if (file != null) {
            this.localPath = file.getAbsolutePath();
            setDownloaded(true);
        }
    }

    private ImageIcon getTypeIcon(String fileName) {
        Asserts.warnIfNotEDT();
        // Only the lowercased copy is tested. The checks are tried in order and the first match
        // wins, so a name that satisfies several checks gets the earliest icon. Anything unmatched
        // gets the generic file icon.
        fileName = fileName.toLowerCase();
        if (FileUtils.isImage(fileName)) {
            return ImageIcons.FILEICON_IMG_32;
        } else if (FileUtils.isVoice(fileName)) {
            return ImageIcons.FILEICON_MUSIC_32;
        } else if (FileUtils.isPpt(fileName)) {
            return ImageIcons.FILEICON_PPT_32;
        } else if (FileUtils.isXls(fileName)) {
            return ImageIcons.FILEICON_XLS_32;
        } else if (FileUtils.isDoc(fileName)) {
            return ImageIcons.FILEICON_WORD_32;
        } else if (FileUtils.isTxt(fileName)) {
            return ImageIcons.FILEICON_TXT_32;
        } else if (FileUtils.isPack(fileName)) {
            return ImageIcons.FILEICON_YS_32;
        } else if (FileUtils.isExecutable(fileName)) {
            return ImageIcons.FILEICON_EXE_32;
        } else {
            return ImageIcons.FILEICON_FILE_32;
        }
    }

    /**
     * Starts from the raw sender id. The member's display name replaces it only when the message
     * target resolves to a group or discussion and the sender is found among its members.
     */
    private String parseXm() throws CacheException {
        String from = lMsg.getSender();
        String xm = from;
        String qid = lMsg.getTarget();
        IM_Qun qun = IMQunUtils.getQunOrDiscuss(qid);
        if (qun != null) {
            IM_Qun_Member member = IMQunUtils.findFriend(qun, from);
            if (member != null) {
                xm = member.getXm();
            }
        }
        return xm;
    }

    /**
     * Recovers a clean name from the description by using the href's extension. The suffix starts
     * after the first dot, so an href of a.tar.gz gives tar.gz. For example, href abc.pdf gives
     * suffix pdf, and desc "report.pdf (1.2M)" is cut just after the last "pdf" to "report.pdf".
     * Without a suffix that appears in desc, the text before the last "(" is trimmed and returned.
     * Otherwise desc is returned whole.
     */
    private String parseFileName(NrObject nr) {
        String suffix = null;
        String downloadId = nr.getHref();
        String desc = nr.getDesc();
        if (downloadId.contains(".")
                ) {
            suffix = downloadId.substring(downloadId.indexOf(".") + 1);
        }
        if (suffix != null
                && !suffix.isEmpty()
                && desc.contains(suffix)) {
            int end = desc.lastIndexOf(suffix) + suffix.length();
            return desc.substring(0, end);
        } else if (desc.contains("(")) {
            return desc.substring(0, desc.lastIndexOf("(")).trim();
        } else {
            return desc;
        }
    }

    /**
     * Below 1024 bytes the size is printed as whole bytes, so 512 gives 512B. Below 1048576 it is
     * divided by 1024, so 1536 gives 1.5K. Above that it is divided by 1048576 with at most two
     * decimals, so 3145728 gives 3M. NumberFormat.getInstance follows the default locale for its
     * separators.
     */
    private String genDesc(long size) {
        String desc;
        double length = size;
        int K = 1024;
        if (length < K) {
            desc = (long) length + "B";
        } else {
            int M = 1024 * 1024;
            NumberFormat formater = NumberFormat.getInstance();
            formater.setMaximumFractionDigits(2);
            if (length < M) {
                desc = formater.format(length / K) + "K";
            } else {
                desc = formater.format(length / M) + "M";
            }
        }
        return desc;
    }

    @Override
    protected FileItemPresenter createPresenter() {
        return new FileItemPresenter(this);
    }

    public JLabel getLabIcon() {
        return labIcon;
    }

    public String getFileName() {
        return fileName;
    }

    public String getObjId() {
        return objId;
    }

    public LocalMessage getlMsg() {
        return lMsg;
    }

    public ComboButton getBtDownload() {
        return btDownload;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public JMenuItem getItOpen() {
        return itOpen;
    }

    public JMenuItem getItOpenDir() {
        return itOpenDir;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        // The flag changes at once on the calling thread, but the icon and button updates are
        // queued to the EDT. For an image, the icon becomes a 32x32 thumbnail loaded from
        // localPath, so set localPath before passing true. Listeners are notified on every call,
        // including calls with false.
        this.downloaded = downloaded;
        if (downloaded) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    if (FileUtils.isImage(localPath)) {
                        labIcon.setIcon(ImageUtils.resizeImageIcon(
                                new ImageIcon(localPath), 32, 32));
                    }
                    btDownload.setVisible(false);
                }
            });
        }
        notifyFileDownloaded();
    }

    public void notifyFileDownloaded() {
        // Listeners run on the caller's thread while the list lock is held. An onDownloaded must
        // not add or remove listeners, because the list is being iterated at that moment.
        synchronized (fileListenerList) {
            for (FileListener l : fileListenerList) {
                l.onDownloaded();
            }
        }
    }

    public void addFileListener(FileListener l) {
        synchronized (fileListenerList) {
            fileListenerList.add(l);
        }
    }

    public void removeFileListener(FileListener l) {
        synchronized (fileListenerList) {
            fileListenerList.remove(l);
        }
    }

    /**
     * Callback for code that reacts when this row's attachment is marked downloaded.
     */
    public interface FileListener {

        void onDownloaded();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        labDesc = new JLabel();
        labName = new JLabel();
        labIcon = new JLabel();
        paLine = new JPanel();
        btDownload = new ComboButton();

        setBackground(new Color(255, 255, 255));
        setPreferredSize(new Dimension(350, 60));

        labDesc.setFont(StyleManager.getInstance().getDefFont());
        labDesc.setForeground(new Color(153, 153, 153));
        labDesc.setText("未知大小  未知发送者  未知时间");

        labName.setFont(StyleManager.getInstance().getDefFont(15));
        labName.setText("未知文件");

        labIcon.setHorizontalAlignment(SwingConstants.CENTER);
        // The placeholder icon and texts set here stay visible until initByMsg replaces them.
        labIcon.setIcon(ResUtils.getImageIcon("files/unknow.png"));

        paLine.setBackground(new Color(225, 225, 225));
        // Height is pinned to 1 pixel in its minimum, preferred and maximum sizes, so the grey
        // panel draws as a thin horizontal rule.
        paLine.setMaximumSize(new Dimension(32767, 1));
        paLine.setMinimumSize(new Dimension(100, 1));
        paLine.setPreferredSize(new Dimension(500, 1));

        GroupLayout paLineLayout = new GroupLayout(paLine);
        paLine.setLayout(paLineLayout);
        paLineLayout.setHorizontalGroup(
            paLineLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        paLineLayout.setVerticalGroup(
            paLineLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 1, Short.MAX_VALUE)
        );

        btDownload.setMargin(new Insets(2, 5, 2, 5));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(labIcon, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(labDesc, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE)
                    .addComponent(labName, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 28, Short.MAX_VALUE)
                .addComponent(btDownload, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(paLine, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(7, 7, 7)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(labName)
                                .addGap(4, 4, 4)
                                .addComponent(labDesc))
                            .addComponent(labIcon, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 14, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btDownload, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)))
                .addComponent(paLine, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }// </editor-fold>//GEN-END:initComponents
}
