/*
 * Shows one image message. An outgoing image is uploaded from its local file, and an incoming one
 * is looked up locally by its object id or else downloaded. The presenter runs the transfers and
 * reports progress through setStatus. setStatus records the state and queues refreshUI on the
 * event thread. refreshUI then switches between two views: a south strip with an icon, a link
 * label and a progress bar, or a centre panel showing the image. Once an image is shown, the
 * centre panel supports drag-to-copy, opening on double-click, and a right-click menu with open,
 * copy and save.
 */
package com.dortavo.jsxx.swing.chat.msg.ui;

import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrImage;
import com.dortavo.jsxx.swing.chat.msg.psr.ImageContentPresenter;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.chat.ui.ChatPanel;
import com.dortavo.jsxx.swing.chat.ui.ImagePanel;
import com.dortavo.jsxx.swing.chat.ui.ImageTransferHandler;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.MenuItemFactory;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.util.ClipboardUtils;
import com.dortavo.jsxx.swing.pub.util.FileUtils;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.jsxx.swing.pub.util.ImageUtils;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;
import com.dortavo.jsxx.swing.pub.util.ResUtils;
import com.dortavo.pub.TSwingUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * 图片消息内容面板，包括一个{@link ImageContentPresenter}
 *
 * @see ImageContentPresenter
 */
public class ImageContentPanel extends MsgContentPanel {

    /**
     * Lifecycle of the image, driving which view refreshUI shows. Only the two success states show
     * the image and enable the right-click menu. The failure states and pre_download offer a
     * clickable retry or show action.
     */
    public static enum Status {

        /**
         * 正在上传
         */
        uploading,
        /**
         * 上传成功
         */
        upload_succ,
        /**
         * 上传失败
         */
        upload_failed,
        /**
         * 等待下载
         */
        pre_download,
        /**
         * 正在下载
         */
        downloading,
        /**
         * 下载成功
         */
        download_succ,
        /**
         * 下载失败
         */
        download_failed
    };
    /**
     * Static and shared by every instance. Each refresh that shows it re-points its image observer
     * to the current label so the animation repaints there.
     */
    private static final ImageIcon icon_watting = ResUtils.getImageIcon("loader_32_32_1.gif");
    private static final ImageIcon icon_failed = ResUtils.getImageIcon("image_32_32.jpg");
    private static final ImageIcon icon_image = ResUtils.getImageIcon("image_32_32.jpg");
    /**
     * Created in init, which the constructor must call before either transfer branch uses it.
     */
    private ImageContentPresenter presenter;
    /**
     * 当前图片状态
     */
    private Status status;
    /**
     * 图片的索引
     */
    private String objid;
    /**
     * 远程文件大小
     */
    private long remoteFileSize;
    /**
     * 图片对应的本地文件
     */
    private File file;
    /**
     * 正中央图片的右键菜单
     */
    private JPopupMenu pmCenter;

    /**
     * A non-null callback marks an outgoing message: the local path comes from the image element's
     * fn parameter and an upload starts. Otherwise the href and length are kept as objid and
     * remoteFileSize. A local file already found for objid is shown directly as download_succ, and
     * only otherwise is a download started.
     */
    public ImageContentPanel(ImMsg imMsg, ReadyForSendCallback rfsCallback) {
        super(imMsg, rfsCallback);
        Asserts.warnIfNotEDT();
        initComponents();
        initMargins();
        init();
        MsgParse parse = new MsgParse();
        parse.setBody(imMsg.getContent());
        NrImage nr = ImUtils.findNrImage(parse);
        if (rfsCallback != null) {
            file = new File(nr.getParam("fn"));
            presenter.asynUpload();
        } else {
            if (nr != null) {
                objid = nr.getHref();
                remoteFileSize = nr.getLength();
            }

            file = FileUtils.findLastFile(objid);
            if (file != null) {
                setStatus(Status.download_succ);
            } else {
                presenter.asynDownload();
            }
        }
    }

    private void init() {
        Asserts.warnIfNotEDT();
        presenter = new ImageContentPresenter(this);

        // The drag label and its transfer handler are built on the first drag that finds an image
        // and reused afterwards. The build is guarded by a class-wide lock. If no image is loaded
        // yet, the drag is ignored.
        paCenter.addMouseMotionListener(new MouseMotionAdapter() {
            JLabel lab;
            ImageTransferHandler transferHandler;

            @Override
            public void mouseDragged(MouseEvent e) {
                synchronized (ImageContentPanel.class) {
                    if (lab == null) {
                        BufferedImage image = paCenter.getImage();
                        if (image == null) {
                            return;
                        }

                        lab = new JLabel(new ImageIcon(image));
                        transferHandler = new ImageTransferHandler();
                        lab.setTransferHandler(transferHandler);
                    }
                }

                // Starts a copy-only drag so the image can be dropped elsewhere without being
                // moved.
                transferHandler.exportAsDrag(lab, e, TransferHandler.COPY);
            }
        });

        paCenter.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    openImage();
                }
            }
        });

        // The menu is built once here. Its actions read the current file and image when clicked,
        // so they follow later status changes.
        pmCenter = new JPopupMenu();

        JMenuItem itOpen = MenuItemFactory.createItem("打开");
        itOpen.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                openImage();
            }
        });
        pmCenter.add(itOpen);

        JMenuItem itCopy = MenuItemFactory.createItem("复制");
        itCopy.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ClipboardUtils.copyImage(paCenter.getImage());
            }
        });
        pmCenter.add(itCopy);

        JMenuItem itSave = MenuItemFactory.createItem("保存");
        itSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveImage();
            }
        });
        pmCenter.add(itSave);

        paCenter.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // Only a right button press while the image is shown opens the menu. In the
                // progress or retry states the press is ignored.
                if (e.getButton() == MouseEvent.BUTTON3
                        && (status == Status.download_succ || status == Status.upload_succ)) {
                    pmCenter.show(ImageContentPanel.this, e.getX(), e.getY());
                }
            }
        });

    }

    /**
     * 打开图片
     */
    private void openImage() {
        // Opens the local file with the system handler. A failure is reported to the user and
        // logged rather than thrown.
        Asserts.warnIfNotEDT();
        try {
            FileUtils.openFile(file.getAbsolutePath());
        } catch (IOException ex) {
            NoticeUtils.showFailed(ImageContentPanel.this, "打开文件失败。");
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * 保存图片。打开文件选择器。
     *
     * @throws HeadlessException
     */
    private void saveImage() throws HeadlessException {
        Asserts.warnIfNotEDT();
        String ext = "jpg";
        // Saves always use JPEG. A cancelled or empty choice ends the method without saving.
        String fn = TSwingUtil.selectFile(ImageContentPanel.this, "*.*", ext, "请选择保存路径", true);
        if (fn == null || "".equals(fn)) {
            return;
        }
        String suffix = "." + ext;
        // Appends the extension when missing. For example, "pic" becomes "pic.jpg", and "a.png"
        // becomes "a.png.jpg".
        if (!fn.endsWith(suffix)) {
            fn += suffix;
        }

        try {
            // ImageIO.write returns false when no writer handles the format, which is reported as
            // a failure separately from an IOException.
            if (!ImageIO.write(paCenter.getImage(), ext, new File(fn))) {
                NoticeUtils.showFailed(ImageContentPanel.this, "保存失败。");
                return;
            }
            NoticeUtils.showInfo(ImageContentPanel.this, "保存成功。");
        } catch (IOException ex) {
            NoticeUtils.showFailed(ImageContentPanel.this, "保存失败。" + ex.getMessage());
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * 该图片消息对应的文件路径
     */
    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * 设置图片显示状态
     */
    public final void setStatus(Status status) {

        // The field is written at once on the calling thread, while the UI update is queued to the
        // event thread. That lets the presenter call this from its transfer threads.
        this.status = status;

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                refreshUI();
            }
        });
    }

    /**
     * Each state sets the progress bar, icon and link label, then chooses the view. The retry and
     * show branches drop old listeners before adding one, so repeated refreshes never stack
     * several transfers on a single click.
     */
    private void refreshUI() {
        Asserts.warnIfNotEDT();
        if (status == Status.uploading) {
            pb.setVisible(true);
            labIcon.setIcon(icon_watting);
            icon_watting.setImageObserver(labIcon);
            labProcess.setVisible(false);
            showSouthOnly();
        } else if (status == Status.upload_succ) {
            pb.setVisible(false);
            labProcess.setVisible(false);
            showCenterOnly();
        } else if (status == Status.upload_failed) {
            pb.setVisible(false);
            labIcon.setIcon(icon_failed);
            labProcess.setText("重试");
            labProcess.removeAllActionListeners();
            // Retrying an upload runs the presenter's upload again with the same file.
            labProcess.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    presenter.asynUpload();
                }
            });
            labProcess.setVisible(true);
            showSouthOnly();
        } else if (status == Status.pre_download) {
            pb.setVisible(false);
            labIcon.setIcon(icon_image);
            labProcess.setText("显示");
            labProcess.removeAllActionListeners();
            // pre_download lets the user start the download by clicking the show link.
            labProcess.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    presenter.asynDownload();
                }
            });
            labProcess.setVisible(true);
            showSouthOnly();
        } else if (status == Status.downloading) {
            pb.setVisible(true);
            labIcon.setIcon(icon_watting);
            icon_watting.setImageObserver(labIcon);
            labProcess.setVisible(false);
            showSouthOnly();
        } else if (status == Status.download_succ) {
            pb.setVisible(false);
            labProcess.setVisible(false);
            showCenterOnly();
        } else if (status == Status.download_failed) {
            pb.setVisible(false);
            labIcon.setIcon(icon_failed);
            labProcess.setText("重试");
            labProcess.removeAllActionListeners();
            labProcess.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    presenter.asynDownload();
                }
            });
            labProcess.setVisible(true);
            showSouthOnly();
        }
        // Validates this panel first, then the enclosing ChatPanel, so the new preferred size is
        // taken into account by the whole conversation layout.
        validate();

        //整个聊天窗口重新布局一次
        validateChatPanel();
    }

    /**
     * Walks up the parent chain and validates only the first ChatPanel found. Without one, for
     * example before the panel is added, it does nothing.
     */
    private void validateChatPanel() {
        Asserts.warnIfNotEDT();
        Container p = getParent();
        while (p != null) {
            if (p instanceof ChatPanel) {
                p.validate();
                break;
            }
            p = p.getParent();
        }
    }

    /**
     * Reads the file again on each call. If it cannot be read, a generic 32-pixel file icon is
     * shown instead. The image is scaled to fit 460×2000, and the outer preferred size becomes
     * that size plus the margins. For example, a 300×200 result with margins of 5 on every side
     * gives 310×210.
     */
    private void showCenterOnly() {
        Asserts.warnIfNotEDT();
        BufferedImage image = getImage();
        if (image == null) {
            image = ImageUtils.toBufferedImage(ImageIcons.FILEICON_IMG_32.getImage());
        }
        //限制正中央的最大大小
        Dimension max = new Dimension(460, 2000);
        paCenter.setMaximumSize(max);
        //为了填满容器，需要重新计算一下容器的大小
        Dimension centerPfs = ImagePanel.computePreferredImageSize(max, image);
        paCenter.setPreferredSize(centerPfs);
        paCenter.setImage(image);
        paCenter.setVisible(true);
        paSouth.setVisible(false);
        paLayoutCenter.setPreferredSize(centerPfs);
        //更新外壳的大小,其最大和最小模式都只有一种，即填充图片大小即可
        int w = centerPfs.width + getMarginLeft() + getMarginRight();
        int h = centerPfs.height + getMarginTop() + getMarginBottom();
        setPreferredSize(new Dimension(w, h));
        validate();
        paCenter.repaint();
        // Repaints the whole chat frame so neighbouring messages are redrawn around the resized
        // panel.
        ChatFrame.getInstance().repaint();
    }

    /**
     * 获得图片
     */
    private BufferedImage getImage() {
        // Returns null when reading fails, which callers treat as "no image". The failure is
        // logged, not shown to the user.
        try {
            return ImageIO.read(file);
        } catch (IOException ex) {
            Log.L.log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Hides the image and sizes this panel to the south strip's preferred size plus margins. For
     * example, the initial 250×69 strip with margins of 5 becomes 260×79.
     */
    private void showSouthOnly() {
        Asserts.warnIfNotEDT();
        paCenter.setVisible(false);
        paSouth.setVisible(true);
        Dimension southSize = paSouth.getPreferredSize();
        paLayoutCenter.setPreferredSize(southSize);
        //更新外壳的大小
        int w = southSize.width + getMarginLeft() + getMarginRight();
        int h = southSize.height + getMarginTop() + getMarginBottom();
        setPreferredSize(new Dimension(w, h));
        validate();
    }

    public JLabel getLabIcon() {
        return labIcon;
    }

    public JLabel getLabProcess() {
        return labProcess;
    }

    public String getObjid() {
        return objid;
    }

    public void setObjid(String objid) {
        this.objid = objid;
    }

    public long getRemoteFileSize() {
        return remoteFileSize;
    }

    /**
     * The bar's range is 0 to 10000, as set in initComponents, so progress written through this
     * getter must be scaled to that range.
     */
    public JProgressBar getPb() {
        return pb;
    }

    /**
     * Returns the preferred size set by showCenterOnly or showSouthOnly, so layouts that honour
     * maximum sizes never stretch the panel beyond its current view.
     */
    @Override
    public Dimension getMaximumSize() {
        Asserts.warnIfNotEDT();
        return super.getPreferredSize();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        paLayoutCenter = new javax.swing.JPanel();
        paCenter = new com.dortavo.jsxx.swing.chat.ui.ImagePanel();
        paSouth = new javax.swing.JPanel();
        labIcon = new javax.swing.JLabel();
        labProcess = new com.dortavo.jsxx.swing.pub.custom.LinkedLabel();
        pb = new javax.swing.JProgressBar();

        setBackground(new java.awt.Color(255, 255, 255));
        // Initial size before any status is set. showCenterOnly and showSouthOnly replace it on
        // the first refresh.
        setPreferredSize(new java.awt.Dimension(250, 310));
        setLayout(new java.awt.BorderLayout());

        paLayoutCenter.setBackground(new java.awt.Color(255, 255, 255));
        paLayoutCenter.setPreferredSize(new java.awt.Dimension(250, 290));
        paLayoutCenter.setLayout(new java.awt.BorderLayout());

        paCenter.setBackground(new java.awt.Color(255, 255, 255));

        javax.swing.GroupLayout paCenterLayout = new javax.swing.GroupLayout(paCenter);
        paCenter.setLayout(paCenterLayout);
        paCenterLayout.setHorizontalGroup(
            paCenterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 250, Short.MAX_VALUE)
        );
        paCenterLayout.setVerticalGroup(
            paCenterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 241, Short.MAX_VALUE)
        );

        paLayoutCenter.add(paCenter, java.awt.BorderLayout.CENTER);

        paSouth.setBackground(new java.awt.Color(255, 255, 255));
        paSouth.setPreferredSize(new java.awt.Dimension(250, 69));

        labIcon.setBackground(new java.awt.Color(255, 255, 255));
        labIcon.setIcon(ResUtils.getImageIcon("image_32_32.jpg"));
        labIcon.setPreferredSize(new java.awt.Dimension(32, 32));

        labProcess.setText("显示");
        labProcess.setFont(StyleManager.getInstance().getDefFont());

        // Uses a fine-grained range so fractional progress can be shown, with the text drawn over
        // the bar.
        pb.setMaximum(10000);
        pb.setStringPainted(true);

        javax.swing.GroupLayout paSouthLayout = new javax.swing.GroupLayout(paSouth);
        paSouth.setLayout(paSouthLayout);
        paSouthLayout.setHorizontalGroup(
            paSouthLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(paSouthLayout.createSequentialGroup()
                .addGroup(paSouthLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(paSouthLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(pb, javax.swing.GroupLayout.PREFERRED_SIZE, 230, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(paSouthLayout.createSequentialGroup()
                        .addGap(13, 13, 13)
                        .addComponent(labIcon, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(labProcess, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        paSouthLayout.setVerticalGroup(
            paSouthLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, paSouthLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(paSouthLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(labProcess, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(labIcon, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(9, 9, 9)
                .addComponent(pb, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        paLayoutCenter.add(paSouth, java.awt.BorderLayout.SOUTH);

        add(paLayoutCenter, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel labIcon;
    private com.dortavo.jsxx.swing.pub.custom.LinkedLabel labProcess;
    private com.dortavo.jsxx.swing.chat.ui.ImagePanel paCenter;
    private javax.swing.JPanel paLayoutCenter;
    private javax.swing.JPanel paSouth;
    private javax.swing.JProgressBar pb;
    // End of variables declaration//GEN-END:variables
}
