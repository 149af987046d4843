/*
 * One attachment row showing a close label, a file name and a progress bar, and holding the
 * UploadFile that describes the attachment. A file is either set from disk with setFile and later
 * sent with asynUpload, or marked already uploaded with setUploadedFile. asynUpload passes the
 * upload to BG.invoke. The upload posts each progress, success or failure change back to the event
 * thread with invokeLater. Clicking the close label only notifies UploadListeners; removing the
 * row is up to them.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.service.MessageObjectService;
import com.dortavo.jsxx.swing.pub.local.ObjDao;

import eb.io.StreamMonitor;
import eb.service.multipart.UploadClient;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * 附件列表中的一个文件:文件名、上传进度与关闭按钮;asynUpload在后台上传.
 */
public class UploadPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * upload_pre after setFile, upload_ing once asynUpload starts, then upload_succ or
     * upload_failed. setUploadedFile goes straight to upload_succ.
     */
    public enum Status {
        upload_pre, upload_ing, upload_succ, upload_failed
    }

    public interface UploadListener {
        /** 关闭(移除)了该文件. */
        void onClosed();
    }

    private final UploadFile uploadFile = new UploadFile();
    private final List<UploadListener> listeners = new ArrayList<UploadListener>();
    private final JLabel labName = new JLabel();
    private final JProgressBar pBar = new JProgressBar(0, 100);
    private final JLabel btClose = new JLabel("×");
    /**
     * volatile so a value written on the event thread is visible to getStatus callers on any
     * thread.
     */
    private volatile Status status = Status.upload_pre;

    public UploadPanel() {
        Asserts.warnIfNotEDT();
        setLayout(new BorderLayout(5, 0));
        setOpaque(false);
        setPreferredSize(new Dimension(200, 24));
        pBar.setPreferredSize(new Dimension(80, 12));
        btClose.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        add(labName, BorderLayout.CENTER);
        add(pBar, BorderLayout.EAST);
        add(btClose, BorderLayout.WEST);
        btClose.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Iterates over a copy, so a listener can register another listener during the
                // callback without disturbing the loop.
                for (UploadListener l : new ArrayList<UploadListener>(listeners)) {
                    l.onClosed();
                }
            }
        });
    }

    public void addUploadListener(UploadListener l) {
        listeners.add(l);
    }

    public Status getStatus() {
        return status;
    }

    public UploadFile getUploadFile() {
        return uploadFile;
    }

    /**
     * Records the name, absolute path and size from the file and marks it not yet uploaded. It
     * doesn't start an upload.
     */
    public void setFile(File file) {
        uploadFile.setFileName(file.getName());
        uploadFile.setLocalPath(file.getAbsolutePath());
        uploadFile.setFileSize(file.length());
        uploadFile.setUploaded(false);
        labName.setText(file.getName());
        status = Status.upload_pre;
    }

    /** 已上传过的文件:只显示,不再上传. */
    public void setUploadedFile(String fileName, String objid) {
        uploadFile.setFileName(fileName);
        uploadFile.setObjid(objid);
        uploadFile.setUploaded(true);
        labName.setText(fileName);
        pBar.setValue(100);
        status = Status.upload_succ;
    }

    public void asynUpload() {
        Asserts.warnIfNotEDT();
        // Status is set before the task is queued, so a caller checking getStatus right afterwards
        // sees upload_ing.
        status = Status.upload_ing;
        BG.invoke(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    private void upload() {
        // Path and size are read once up front. The size also serves as the denominator for the
        // progress percentage.
        final String fn = uploadFile.getLocalPath();
        final long size = uploadFile.getFileSize();
        try {
            MessageObjectService service = IMManager.getInstance().getAppProvider().createMessageObjectService();
            // A server object id is created first from the name and size, and the file content is
            // then uploaded under that id.
            final String objid = service.create(uploadFile.getFileName(), (int) size);
            UploadClient client = new UploadClient(fn);
            client.setStreamMonitor(new StreamMonitor() {
                public void fireInterruped(String s, long l, long l1) {
                }

                public void fireStreamStart(String s) {
                }

                public void fireStreamProcess(String s, long l, final long done) {
                    // Percentage is bytes done over the starting size, e.g. 512 of 2048 gives 25.
                    // A zero-size file shows 100 at once.
                    SwingUtilities.invokeLater(() -> pBar.setValue(size > 0 ? (int) (done * 100 / size) : 100));
                }

                public void fireStreamFinish(String s, long flen) {
                }
            });
            service.upload(objid, client);
            // Records the objid against the local path through ObjDao before the row is marked
            // done.
            ObjDao.getInstance().trySave(objid, fn, true);
            // The success fields are applied together on the event thread, so status becomes
            // upload_succ only once the objid is set.
            SwingUtilities.invokeLater(() -> {
                uploadFile.setObjid(objid);
                uploadFile.setUploaded(true);
                pBar.setValue(100);
                status = Status.upload_succ;
            });
        } catch (Exception ex) {
            // Any failure from create, upload or save is logged. The row is then marked failed,
            // with a suffix after the file name, and the progress bar stays where it was.
            Log.L.log(Level.SEVERE, null, ex);
            SwingUtilities.invokeLater(() -> {
                status = Status.upload_failed;
                labName.setText(uploadFile.getFileName() + "(上传失败)");
            });
        }
    }
}
