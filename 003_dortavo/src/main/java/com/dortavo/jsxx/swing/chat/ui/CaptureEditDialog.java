/*
 * Modal editor that shows a captured image and lets the user draw circles on it. The user can then
 * send it, copy it to the clipboard or discard it. The constructor only sets up the empty dialog;
 * init must be called afterwards to build the image panel and buttons and to size and centre the
 * window. Sending saves the edited image as a JPEG file and passes that file to the subclass's
 * sendImage.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.util.ClipboardUtils;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class CaptureEditDialog extends JDialog {

    private final BufferedImage image;
    private com.dortavo.swing.ImagePanel paImage;
    private JPanel paOperate;
    private JButton btSend;
    private JButton btCopy;
    private JButton btClose;

    public CaptureEditDialog(BufferedImage image) {
        super(ChatFrame.getInstance(), true);
        Asserts.warnIfNotEDT();
        this.image = image;
        setTitle("编辑图片");
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setLayout(new BorderLayout());
        initComponents();
    }

    /**
     * Order matters: paOperate must exist before the three button methods add to it, and
     * initBounds comes last. Throws IOException when the image cannot be encoded.
     */
    public void init() throws IOException {
        Asserts.warnIfNotEDT();
        initPaImage();
        initPaButton();
        initBtSend();
        initBtCopy();
        initBtClose();
        //位置
        initBounds();
        btSend.requestFocusInWindow();
    }

    private void initPaImage() throws IOException {
        Asserts.warnIfNotEDT();
        paImage = new com.dortavo.swing.ImagePanel();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // ImagePanel takes encoded bytes, so the capture is first written as JPEG into memory.
        ImageIO.write(image, "jpg", baos);
        paImage.setImage(baos.toByteArray());
        paImage.setDrawTotal(false);
        paImage.setCmdToolBarVisible(false);
        paImage.setHeaderToolbarVisible(false);
        //show draw toolbar
        paImage.setSignToolBarVisible(true);
        paImage.setDrawType(com.dortavo.swing.ImageViewPanel.DRAWTYPE_CIRCLE);
        add(paImage, BorderLayout.CENTER);
    }

    private void initPaButton() {
        Asserts.warnIfNotEDT();
        paOperate = new JPanel();
        paOperate.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        // The button bar is as wide as the image and 35 pixels high.
        paOperate.setPreferredSize(new Dimension(image.getWidth(), 35));
        add(paOperate, BorderLayout.SOUTH);
    }

    private void initBtSend() {
        Asserts.warnIfNotEDT();
        btSend = new JButton("发送");
        btSend.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                sendCapture(paImage);
                // The dialog closes after a send attempt even when sendCapture only logged a
                // failure.
                dispose();
            }
        });
        paOperate.add(btSend);
    }

    private void initBtCopy() {
        Asserts.warnIfNotEDT();
        btCopy = new JButton("复制关闭");
        btCopy.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    ClipboardUtils.copyImage(paImage.getViewPanel().getImage(1));
                } catch (IOException ee) {
                    NoticeUtils.showFailed(paImage, "复制图片出错:" + ee.getMessage());
                    // On a clipboard error the dialog stays open.
                    return;
                }
                dispose();
            }
        });
        paOperate.add(btCopy);
    }

    /**
     * Writes the edited view to the logged-in user's object directory as <current millis>.jpg and
     * passes that file to sendImage. The send button is disabled meanwhile and re-enabled in
     * finally, also when saving fails and the error is only logged.
     */
    private void sendCapture(com.dortavo.swing.ImagePanel paImage) {
        Asserts.warnIfNotEDT();
        try {
            btSend.setEnabled(false);
            String currentUserid = LoginUser.getLowerCaseUserid();
            String dir = CommonUtils.getObjFileDir(currentUserid);
            String fileName = System.currentTimeMillis() + ".jpg";
            String path = dir + File.separator + fileName;
            paImage.getViewPanel().saveAsJPG(path);
            sendImage(new java.io.File(path));
        } catch (IOException ex) {
            Log.L.log(Level.SEVERE, null, ex);
            return;
        } finally {
            btSend.setEnabled(true);
        }
    }

    protected abstract void sendImage(java.io.File image);

    private void initBtClose() {
        Asserts.warnIfNotEDT();
        btClose = new JButton("取消");
        btClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        paOperate.add(btClose);
    }

    /**
     * Sizes the dialog to the image plus margins, capped at the screen size minus 50 and raised to
     * at least 260 by 500, then centres it. An 800 by 600 image on a 1920 by 1080 screen gives 860
     * by 678 at 530, 201. A 100 by 100 image grows to 260 by 500. The minimum is applied last, so
     * it wins over the screen cap.
     */
    private void initBounds() {
        Asserts.warnIfNotEDT();
        int minW = 260;
        int minH = 500;
        //上下预留，三个按钮+标题栏
        int topMargin = 78;
        //左右预留
        int leftMargin = 60;
        int w = image.getWidth() + leftMargin;
        int h = image.getHeight() + topMargin;
        //显示位置
        java.awt.Toolkit kit = java.awt.Toolkit.getDefaultToolkit();
        java.awt.Dimension ss = kit.getScreenSize();
        //最大不能出屏/最小
        w = Math.min(w, ss.width - 50);
        h = Math.min(h, ss.height - 50);
        w = Math.max(w, minW);
        h = Math.max(h, minH);
        setBounds((ss.width - w) / 2, (ss.height - h) / 2, w, h);
    }

    private void initComponents() {

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        pack();
    }
}
