/*
 * Drives the upload and download of one chat file attachment for a FileContentPanel. Each transfer
 * runs in the background through BG.invoke, and progress and status strings ("u_ing", "u_succ",
 * "d_failed" and so on) are posted back onto the Swing event thread. One StreamControl lets
 * interrupt() stop whichever transfer is running. execCount tags each run so that a failure is
 * reported only by the latest one. A finished upload hands the rebuilt message body to the view's
 * ready-for-send callback, and the first download of someone else's file sends a receipt back to
 * the sender or group.
 */
package com.dortavo.jsxx.swing.chat.msg.psr;

import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrFile;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.imc.msg.NrObject;
import com.dortavo.jsxx.imc.msg.NrSysFile;
import com.dortavo.jsxx.imc.service.MessageObjectService;
import com.dortavo.jsxx.imc.service.ObjectFileUploadClient;
import com.dortavo.jsxx.swing.chat.msg.ui.FileContentPanel;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgContentPanel;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.local.MessageDao;
import com.dortavo.jsxx.swing.pub.local.ObjDao;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.jsxx.swing.pub.util.FileUtils;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.oa.im.OAUtils;

import eb.io.StreamControl;
import eb.io.StreamMonitor;
import eb.pub.Utils;
import eb.service.multipart.DownloadClient;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.packet.Message;

public class FileContentPresenter extends MsgContentPresenter<FileContentPanel> {

    /**
     * This control is shared by upload and download and is reset before each transfer, so
     * interrupt() acts on the one started most recently.
     */
    private final StreamControl ctrl = new StreamControl();
    /**
     * Incremented at the start of every upload and download. A run that fails sets a failed status
     * only if no newer run has started since, which keeps a stale failure from covering a newer
     * transfer's status.
     */
    private volatile int execCount = 0;
    /**
     * Set by asynSaveAs, or by the first download's computed default path, and reused afterwards.
     * A retried download therefore writes to the same file instead of picking a new unique name.
     */
    private String lastDownloadingPath;

    public FileContentPresenter(FileContentPanel view) {
        super(view);
    }

    public void asynUpload() {
        Asserts.warnIfNotEDT();
        // The status is set on the event thread before the background work starts, so the view
        // shows "u_ing" at once.
        view.setStatus("u_ing", true);
        BG.invoke(new Runnable() {

            @Override
            public void run() {
                upload();
            }
        });
    }

    public void interrupt() {
        ctrl.interrupt();
    }

    private void upload() {
        File localFile = view.getLocalFile();
        final long fileSize = localFile.length();
        final String fn = localFile.getAbsolutePath();
        int curCount = nextExecCount();

        try {
            MessageObjectService s = IMManager.getInstance().getAppProvider().createMessageObjectService();
            String fileName = localFile.getName();
            int nameLen = fileName.length();
            // Only the last 32 characters are kept, so the extension survives. For example, a
            // 40-character name keeps characters 8 to 39.
            if (nameLen > 32) {
                fileName = fileName.substring(nameLen - 32);
            }
            String objid_ = view.getObjid();
            // An objid already on the view is reused, which lets a retry resume the same server
            // object. Otherwise a new object is created.
            if (Utils.isEmpty(view.getObjid())) {
                objid_ = s.create(fileName, (int) localFile.length());
            }

            final String objid = objid_;

            ObjectFileUploadClient client = new ObjectFileUploadClient(objid, fn);
            // pos is the offset the client starts from, and it is added to each progress report so
            // the percentage covers the whole file. For example, pos 400 plus 100 finished bytes
            // out of 1000 gives 50%.
            final long pos = client.getPos();
            ctrl.reset();
            client.setStreamControl(ctrl);
            client.setStreamMonitor(new StreamMonitor() {

                @Override
                public void fireStreamStart(String string) {
                }

                @Override
                public void fireStreamProcess(String string, long n, long finishSize) {
                    onUploadProcess(fileSize, pos + finishSize);
                }

                @Override
                public void fireStreamFinish(String string, long l) {
                    setStatus("u_succ", true);

                    try {
                        // Records the mapping from objid to local path, so the file can later be
                        // found locally. A failure here is only logged.
                        ObjDao.getInstance().trySave(objid, fn, true);
                    } catch (Exception ex) {
                        Log.L.log(Level.SEVERE, null, ex);
                    }
                }

                @Override
                public void fireInterruped(String name, long times, long len) {
                    setStatus("u_interrupted", true);
                }
            });

            // The objid is stored on the view before the transfer, so after a failure or interrupt
            // the next asynUpload resumes the same object.
            view.setObjid(objid);
            s.resumeUpload(objid, client);
            setStatus("u_succ", true);

            MsgParse parse = createMsgParseFor(fileName, fileSize, objid);
            MsgContentPanel.ReadyForSendCallback callback = view.getCanSendCallback();
            // The callback gets the body with the new file entry. With no callback set, the upload
            // finishes without reporting a body.
            if (callback != null) {
                callback.onFinish(parse.getBody());
            }
        } catch (Exception ex) {
            Log.L.log(Level.SEVERE, null, ex);
            // Only the run whose number is still the latest reports "u_failed".
            if (curCount == execCount) {
                setStatus("u_failed", true);
            }
        }
    }

    private int nextExecCount() {
        // The lock is the class object, so the increment is atomic across threads even though each
        // presenter keeps its own counter.
        synchronized (FileContentPresenter.class) {
            return ++execCount;
        }
    }

    /**
     * Keeps every non-file entry of the message's current content and appends one NrFile with the
     * uploaded objid, name and size, so any earlier file entry is replaced rather than duplicated.
     */
    private MsgParse createMsgParseFor(String fileName, long fileSize, String objid) {
        MsgParse parse0 = new MsgParse();
        parse0.setBody(view.getImMsg().getContent());

        MsgParse parse = new MsgParse();
        for (NrObject nr : parse0.list()) {
            if (!NrFile.isMe(nr.getId())) {
                parse.add(nr);
            }
        }

        NrFile nr = new NrFile(objid);
        nr.setDesc(fileName);
        nr.setLength((int) fileSize);
        parse.add(nr);
        return parse;
    }

    private void setStatus(final String newStatus, final boolean save) {
        // Every background status change goes through here, so the view is only touched on the
        // event thread.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // 已被用户中断时，不再用失败状态覆盖中断状态
                if ("u_failed".equals(newStatus) || "d_failed".equals(newStatus)) {
                    String viewStatus = view.getStatus();
                    if ("u_interrupted".equals(viewStatus) || "d_interrupted".equals(viewStatus)) {
                        return;
                    }
                }

                view.setStatus(newStatus, save);
            }
        });
    }

    private void onUploadProcess(final long fileSize, final long finishSize) {
        // A zero size would make the ratio meaningless, so the update is skipped and a warning is
        // logged.
        if (fileSize == 0L) {
            Log.L.warning("File size is 0 when uploadProcess!");
            return;
        }

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                double percent = (double) finishSize / fileSize;
                // The ratio is scaled by 10000, giving hundredths of a percent. For example, 250
                // of 1000 bytes sets 2500 and the label shows "25%".
                view.getPb().setValue((int) (percent * 10000));
                DecimalFormat df = new DecimalFormat("#0.##");
                view.getLabSize().setText("（正在上传" + df.format(percent * 100) + "%）");
            }
        });
    }

    private void onDownloadProcess(final long fileSize, final long finishSize) {
        if (fileSize == 0L) {
            Log.L.warning("File size is 0 when downloadProcess!");
            return;
        }

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Same arithmetic as the upload progress, with the size read from the view on each
                // event.
                double percent = (double) finishSize / fileSize;
                view.getPb().setValue((int) (percent * 10000));
                DecimalFormat df = new DecimalFormat("#0.##");
                view.getLabSize().setText("（正在下载" + df.format(percent * 100) + "%）");
            }
        });
    }

    public void asynSaveAs() {
        Asserts.warnIfNotEDT();
        File targetFile = FileUtils.selectForSave(view, view.getFileName());
        // A cancelled chooser returns null and nothing happens. A chosen path bypasses the default
        // path logic in download.
        if (targetFile != null) {
            lastDownloadingPath = targetFile.getAbsolutePath();
            this.asynDownload();
        }
    }

    public void asynDownload() {
        Asserts.warnIfNotEDT();
        view.setStatus("d_ing", true);
        BG.invoke(new Runnable() {

            @Override
            public void run() {
                download();
            }
        });
    }

    private void download() {
        int curCount = nextExecCount();

        try {
            // Captured before the transfer, so the receipt is sent only when no local copy of this
            // objid existed yet.
            boolean existBefore = FileUtils.findLastFile(view.getObjid()) != null;

            String path = lastDownloadingPath;
            if (path == null) {
                String dir = CommonUtils.getObjFileDir(LoginUser.getLowerCaseUserid());
                path = dir + File.separator + baseName(view.getFileName());
                int i = 0;
                String path0 = path;
                // Finds a free name, always counting from the original path. If "report.pdf"
                // exists, it tries "report(1).pdf", then "report(2).pdf". A name with no dot after
                // the last separator gets full-width brackets instead, as in "readme（1）".
                while (new File(path).exists()) {
                    int idx = path0.lastIndexOf(".");
                    if (idx > path0.lastIndexOf(File.separator)) {
                        path = path0.substring(0, idx) + "(" + ++i + ")" + path0.substring(idx);
                    } else {
                        path = path0 + "（" + ++i + "）";
                    }
                }
                // The canonical parent must be the object directory itself. For example, a file
                // name of ".." passes baseName unchanged, resolves above the directory, and is
                // rejected with an IOException.
                File baseDir = new File(dir).getCanonicalFile();
                File parent = new File(path).getCanonicalFile().getParentFile();
                if (parent == null || !parent.equals(baseDir)) {
                    throw new IOException("Invalid file name: " + view.getFileName());
                }
                lastDownloadingPath = path;
            }

            String objid = view.getObjid();
            DownloadClient client = new DownloadClient(path, true);
            // The starting offset is passed to resumeDownload and added to progress reports.
            final long pos = client.getPos();
            ctrl.reset();
            client.setStreamControl(ctrl);
            client.setStreamMonitor(new StreamMonitor() {

                @Override
                public void fireStreamStart(String string) {
                }

                @Override
                public void fireStreamProcess(String string, long n, final long finishSize) {
                    final long fileSize = view.getFileSize();
                    onDownloadProcess(fileSize, pos + finishSize);
                }

                @Override
                public void fireStreamFinish(String string, long l) {
                }

                @Override
                public void fireInterruped(String name, long times, long len) {
                    setStatus("d_interrupted", true);
                }
            });
            IMManager.getInstance().getAppProvider().createMessageObjectService().resumeDownload(objid, pos, client);
            final String finalPath = path;
            // The objid-to-path mapping is saved before the view is updated, so the file is
            // findable as soon as the view shows "d_succ".
            ObjDao.getInstance().trySave(objid, finalPath, true);

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    view.setLocalFile(new File(finalPath));
                    view.setStatus("d_succ", true);
                }
            });

            // The receipt goes out only on the first download of a file that someone else sent.
            if (!existBefore && !isMsgFromMe()) {
                sendResp();
            }
        } catch (Exception ex) {
            Log.L.log(Level.SEVERE, null, ex);
            if (curCount == execCount) {
                setStatus("d_failed", true);
            }
        }
    }

    /**
     * Strips everything up to the last "/" or "\", so "a/b\c.txt" gives "c.txt". A null name
     * returns null.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return idx > -1 ? name.substring(idx + 1) : name;
    }

    /**
     * Builds a receipt that carries over any OA step entry from the original content, plus a
     * system file entry for this objid. For a group message it is sent to the group, naming the
     * current user. For a friend message it is sent to the friend. Other message types send
     * nothing, and send errors are only logged.
     */
    private void sendResp() {
        MsgParse parse = new MsgParse();

        NrOAStep nos = OAUtils.findNrOAStep(view.getImMsg().getContent());
        if (nos != null) {
            parse.add(nos);
        }

        NrSysFile nr = new NrSysFile();
        nr.setObjid(view.getObjid());
        ImMsg imMsg = view.getImMsg();
        try {
            Message msg;
            if (imMsg instanceof QunMsg) {
                QunMsg qMsg = (QunMsg) imMsg;
                nr.setJsz(qMsg.getFrom());
                nr.setText(LoginUser.getName() + "下载了文件\"" + view.getFileName() + "\"。");
                parse.add(nr);
                msg = ImUtils.createQunMessage(qMsg.getQunId(), parse.getBody());
                IMManager.getInstance().sendMessage(msg);
            } else if (imMsg instanceof FriendMsg) {
                FriendMsg fMsg = (FriendMsg) imMsg;
                nr.setJsz(fMsg.getFriendId());
                nr.setText("文件\"" + view.getFileName() + "\"已被接收。");
                parse.add(nr);
                msg = ImUtils.createMessage(fMsg.getFriendId(), parse.getBody());
                IMManager.getInstance().sendMessage(msg);
            }
        } catch (Exception ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    private boolean isMsgFromMe() {
        ImMsg imMsg = view.getImMsg();
        String myId = LoginUser.getLowerCaseUserid();
        // For friend messages the friend id is compared with the current user, and for group
        // messages the sender is compared, both ignoring case.
        if (imMsg instanceof FriendMsg) {
            FriendMsg fMsg = (FriendMsg) imMsg;
            if (myId.equalsIgnoreCase(fMsg.getFriendId())) {
                return true;
            }
        } else if (imMsg instanceof QunMsg) {
            QunMsg qMsg = (QunMsg) imMsg;
            if (myId.equalsIgnoreCase(qMsg.getFrom())) {
                return true;
            }
        }
        return false;
    }

    public void asynSaveStatus() {
        // The save runs off the event thread, and any exception is logged rather than thrown.
        BG.invoke(new Runnable() {

            @Override
            public void run() {
                try {
                    saveStatus();
                } catch (Exception ex) {
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    private void saveStatus() throws Exception {
        String packetid = view.getImMsg().getId();
        String objid = view.getObjid();
        File file = view.getLocalFile();
        // With no local file, an empty path is stored alongside the objid and status.
        String fn = (file != null ? file.getAbsolutePath() : "");
        String status = view.getStatus();
        MessageDao.getInstance().updateFileStatus(packetid, objid, fn, status);
    }
}
