/*
 * Turns a picked file, a screen capture or a voice recording into a chat message and hands it to
 * the view for display and sending. Non-image files get an object id from the message object
 * service and are saved locally before sending. Images are sent by their local path, and screen
 * captures can be edited first or written straight to JPEG. Voice capture runs between
 * startVoiceCapture and stopVoiceCapture, with a timer thread, the UI thread and a background
 * thread sharing the recorder and the elapsed-time counter. Subclasses decide how the XMPP message
 * and its display form are built.
 */
package com.dortavo.jsxx.swing.chat.psr;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrFile;
import com.dortavo.jsxx.imc.msg.NrImage;
import com.dortavo.jsxx.imc.msg.NrSound;
import com.dortavo.jsxx.imc.service.MessageObjectService;
import com.dortavo.jsxx.swing.chat.ui.CaptureEditDialog;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.chat.ui.ChatPanel;
import com.dortavo.jsxx.swing.chat.ui.ScreenCaptureFrame;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.local.MessageDao;
import com.dortavo.jsxx.swing.pub.local.ObjDao;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.jsxx.swing.pub.util.FileUtils;
import com.dortavo.jsxx.swing.pub.util.VoiceRecorder;
import com.dortavo.jsxx.swing.pub.util.VoiceUtils;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;

import eb.io.IOUtils;
import eb.service.multipart.UploadClient;

import java.awt.AWTException;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.packet.Message;

public abstract class ChatPanelPresenter<T extends ChatPanel> extends
        AbstractPresenter<T> {

    /**
     * Set only by startVoiceCapture, so stopVoiceCapture and sendVoice need a capture to have been
     * started first.
     */
    private VoiceRecorder voiceRecorder;

    public ChatPanelPresenter(T view) {
        super(view);
    }

    public void sendFile(File file) throws Exception {
        if (file == null || !file.exists()) {
            return;
        }
        // Images skip the object-service step here and go through sendImage.
        if (FileUtils.isImage(file.getName())) {
            this.sendImage(file);
        } else {
            MsgParse parse = new MsgParse();
            NrFile nr = new NrFile("");

            MessageObjectService service = IMManager.getInstance().getAppProvider().createMessageObjectService();
            String fileName = file.getName();
            // The length is cast to int before being registered with the service.
            int fileLen = (int) file.length();
            // Only registers the name and length and gets back an object id. No upload happens in
            // this method.
            String objid = service.create(fileName, fileLen);

            nr.setHref(objid);
            nr.setDesc(fileName);
            nr.setLength(fileLen);
            //本地编辑，用于发送时使用
            nr.addParam("fn", file.getAbsolutePath());
            parse.add(nr);
            Message msg = this.createXmppMsgForSend(parse.getBody());
            // The message is stored locally before the view sends it.
            MessageDao.getInstance().localSave(msg, (short) 0, (short) 2);
            // The subclass turns the XMPP message into the display form the view appends and
            // sends.
            view.appendAndSendMsg(this.createImMsgForSend(msg));
        }
    }

    protected abstract Message createXmppMsgForSend(String body) throws Exception;

    protected abstract ImMsg createImMsgForSend(Message m);

    public void captureScreen() {
        Asserts.warnIfNotEDT();
        try {
            // Every callback restores the chat frame except finish, which opens the edit dialog,
            // and that dialog restores the frame when it closes.
            ScreenCaptureFrame.capture(new ScreenCaptureFrame.Callback() {

                @Override
                public void finish(final BufferedImage image) {
                    Asserts.warnIfNotEDT();
                    editImageForSend(image);
                }

                @Override
                public void send(final BufferedImage image) {
                    Asserts.warnIfNotEDT();
                    FileOutputStream fos = null;
                    String currentUserid = LoginUser.getLowerCaseUserid();
                    final String dir = CommonUtils.getObjFileDir(currentUserid);

                    // A millisecond timestamp names the file, so separate captures get distinct
                    // names under the user's object directory.
                    String fileName = System.currentTimeMillis() + ".jpg";
                    String path = dir + File.separator + fileName;
                    try {
                        fos = new FileOutputStream(path);
                        JPEGEncodeParam param = new JPEGEncodeParam();
                        // Encodes the capture as JPEG at quality 0.9, a slight compression.
                        param.setQuality(0.9f);
                        ImageEncoder encoder = ImageCodec.createImageEncoder("JPEG", fos, param);
                        encoder.encode(image);
                        fos.flush();
                        // The file is reopened by path after the stream is flushed, so sendImage
                        // sees it on disk.
                        final File f = new File(path);
                        sendImage(f);
                        setChatFrameNormal();
                    } catch (IOException ex) {
                        Log.L.log(Level.SEVERE, null, ex);
                    } finally {
                        IOUtils.close(fos);
                    }
                }

                @Override
                public void closed() {
                    Asserts.warnIfNotEDT();
                    setChatFrameNormal();
                }

                @Override
                public void copied() {
                    Asserts.warnIfNotEDT();
                    setChatFrameNormal();
                }
            });
        } catch (AWTException ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    public void editImageForSend(BufferedImage image) {
        Asserts.warnIfNotEDT();
        try {
            // Overrides the dialog's send action so an edited image goes through this presenter's
            // sendImage.
            final CaptureEditDialog dialog = new CaptureEditDialog(image) {

                @Override
                protected void sendImage(File f) {
                    ChatPanelPresenter.this.sendImage(f);
                }
            };
            dialog.init();
            dialog.setVisible(true);
            // Closing the dialog, whether or not the image was sent, brings the chat frame back
            // from its minimised state.
            dialog.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosed(WindowEvent e) {
                    setChatFrameNormal();
                }
            });
        } catch (IOException ex) {
            showFailed("图像获取失败");
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    private void setChatFrameNormal() {
        Asserts.warnIfNotEDT();
        ChatFrame frame = ChatFrame.getInstance();
        // Clears only the ICONIFIED bit and keeps the other state bits, so a minimised maximised
        // frame (ICONIFIED | MAXIMIZED_BOTH, 1 | 6 = 7) comes back maximised (7 & ~1 = 6).
        frame.setExtendedState(frame.getExtendedState() & ~JFrame.ICONIFIED);
    }

    public void sendImage(File file) {
        Asserts.warnIfNotEDT();
        if (file == null || !file.exists()) {
            return;
        }
        MsgParse parse = new MsgParse();
        NrImage nr = new NrImage("");

        // The image carries only its local path in the "fn" parameter.
        nr.addParam("fn", file.getAbsolutePath());
        parse.add(nr);
        view.appendAndSendMsg(parse);
    }
    /**
     * A single named timer thread per presenter drives the recording progress bar.
     */
    private final Timer progressTimer = new Timer("Audit Capture UI Refresh Timer");
    private TimerTask progressTask;
    /**
     * Counts elapsed recording time in milliseconds. It is read by the progress bar and by
     * sendVoice for the duration.
     */
    private int progressTaskValue;

    public void startVoiceCapture() {
        Asserts.warnIfNotEDT();
        view.showAuditPanel();
        voiceRecorder = VoiceUtils.getRecorder();
        voiceRecorder.start();
        // Tick length in milliseconds. Each tick adds it to progressTaskValue.
        final long period = 15;
        // A task left over from an earlier recording is cancelled so two counters never run at
        // once.
        if (progressTask != null) {
            progressTask.cancel();
        }
        progressTaskValue = 0;
        progressTask = new TimerTask() {

            @Override
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // Runs on the event thread while the counter keeps advancing on the timer
                        // thread.
                        view.getPaAudRecord().setValue(progressTaskValue);
                    }
                });
                progressTaskValue += period;
                // Caps a recording at 60 seconds. After roughly 4000 ticks of 15 ms the task stops
                // itself, closes the capture UI on the event thread and sends the voice in the
                // background.
                if (progressTaskValue > 60000) {
                    this.cancel();
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            stopVoiceCapture();
                        }
                    });
                    asynSendVoice();
                }
            }
        };
        this.progressTimer.schedule(progressTask, 0, period);
    }

    public void stopVoiceCapture() {
        Asserts.warnIfNotEDT();
        view.getPaAudRecord().setValue(0);
        view.hiddenAuditPanel();
        voiceRecorder.stopRecord();
        // Stopping does not send anything. The caller runs asynSendVoice afterwards.
        progressTask.cancel();
    }

    /**
     * Moves the upload to a background thread because it does network I/O.
     */
    public void asynSendVoice() {
        BG.invoke(new Runnable() {

            @Override
            public void run() {
                sendVoice();
            }
        });
    }

    private void sendVoice() {
        final File file = voiceRecorder.getAmrFile();
        // A null file from the recorder is reported and nothing is sent.
        if (file == null) {
            showFailed("语音获取失败");
            return;
        }
        try {
            String objid = this.upload(file);
            //添加到本地库
            ObjDao.getInstance().trySave(objid, file.getAbsolutePath(), false);
            final MsgParse parse = new MsgParse();
            NrSound nr = new NrSound("");
            nr.setHref(objid);
            // The duration is whole seconds from the millisecond counter, so 12345 ms gives "12".
            nr.setDesc(progressTaskValue / 1000 + "");

            parse.add(nr);
            // The message is built off the event thread but handed to the view on it.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    view.appendAndSendMsg(parse);
                }
            });
        } catch (Exception ex) {
            showFailed("语音上传失败。");
            Log.L.log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Registers the file's name and length to get an object id, then uploads the contents under
     * that id. The id becomes the message's href.
     */
    private String upload(File f) throws Exception {

        MessageObjectService service = IMManager.getInstance().getAppProvider().createMessageObjectService();
        String name = f.getName();

        int len = (int) f.length();

        String objid = service.create(name, len);

        service.upload(objid, new UploadClient(f.getAbsolutePath()));

        return objid;
    }
}
