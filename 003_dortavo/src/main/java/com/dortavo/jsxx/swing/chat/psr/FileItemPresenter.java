/*
 * Downloads a chat file attachment for a file item view, either to a generated path in the user's
 * object directory or to a location the user picks. The transfer runs on a background thread
 * through the message object service. It resumes from the position the download client reports and
 * shows progress as a percentage on the download button. On success the object id and path are
 * recorded locally and the item is marked downloaded. On failure the button is re-enabled for a
 * retry.
 */
package com.dortavo.jsxx.swing.chat.psr;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.service.MessageObjectService;
import com.dortavo.jsxx.swing.chat.ui.FileItem;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.local.ObjDao;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.jsxx.swing.pub.util.FileUtils;

import eb.io.StreamControl;
import eb.io.StreamMonitor;
import eb.service.multipart.DownloadClient;

import java.io.File;
import java.text.DecimalFormat;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class FileItemPresenter extends AbstractPresenter<FileItem> {

    /**
     * Shared by every download this item starts and reset before each one.
     */
    private final StreamControl ctrl = new StreamControl();

    public FileItemPresenter(FileItem view) {
        super(view);
    }

    public void asynDownload() {
        String path_ = view.getLocalPath();
        // A path already stored on the view is reused as is, with no new name generated.
        if (view.getLocalPath() == null || view.getLocalPath().isEmpty()) {
            String dir = CommonUtils.getObjFileDir(LoginUser.getLowerCaseUserid());
            final String path0 = dir + File.separator
                    + baseName(view.getFileName());
            path_ = path0;
            int i = 0;
            while (new File(path_).exists()) {
                // Only a dot after the last separator counts, so a dot in a folder name never
                // places the counter inside the folder part.
                int idx = path0.lastIndexOf(".");
                if (idx > path0.lastIndexOf(File.separator)) {
                    // Inserts a counter before the extension, so report.pdf becomes report(1).pdf,
                    // then report(2).pdf, until a free name is found.
                    path_ = path0.substring(0, idx) + "("+(++i)+")" + path0.substring(idx);
                } else {
                    // With no extension the counter goes at the end in full-width parentheses, for
                    // example notes（1）.
                    path_ = path0 + "（"+(++i)+"）";
                }
            }
            // Stored on the view so a later call downloads to the same path.
            view.setLocalPath(path_);
        }
        final String path = path_;
        BG.invoke(new Runnable() {

            @Override
            public void run() {
                download(path);
            }
        });
    }

    private static String baseName(String name) {
        if (name == null) {
            return "";
        }
        // Keeps only what follows the last '/' or '\', so a name like a/b/c.txt becomes c.txt and
        // lands directly in the object directory.
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return sep > -1 ? name.substring(sep + 1) : name;
    }

    public void asynSaveAs() {
        Asserts.warnIfNotEDT();
        final File targetFile = FileUtils.selectForSave(view, view.getFileName());
        if (targetFile != null) {
            final String path = targetFile.getAbsolutePath();
            // Makes the download button visible so progress and the result have somewhere to show.
            view.getBtDownload().setVisible(true);
            BG.invoke(new Runnable() {

                @Override
                public void run() {
                    download(path);
                }
            });
        }
    }

    private void download(String path) {
        try {
            final DownloadClient client = new DownloadClient(path, true);
            // Offset the client reports for this path. It is passed as the start to resumeDownload
            // and added to every progress figure.
            final long pos = client.getPos();
            this.ctrl.reset();
            client.setStreamControl(ctrl);
            client.setStreamMonitor(new StreamMonitor() {

                public void fireStreamStart(String streamName) {
                    onDownloadStarted();
                }

                public void fireStreamProcess(String streamName, long chunkSize, long downloadedSize) {
                    // Adds the resume offset so the figure covers the whole file. With 1000 bytes
                    // already present and 500 more received, it reports 1500.
                    long total = pos + downloadedSize;
                    onDownloadProcess(total);
                }

                public void fireStreamFinish(String streamName, long totalSize) {
                }

                public void fireInterruped(String streamName, long chunkSize, long downloadedSize) {
                }
            });
            MessageObjectService service = IMManager.getInstance().getAppProvider().createMessageObjectService();
            service.resumeDownload(this.view.getObjId(), pos, client);
            // Recorded only after resumeDownload returns without throwing.
            ObjDao.getInstance().trySave(view.getObjId(), path, true);
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    view.getBtDownload().setEnabled(true);
                    view.getBtDownload().getBtClick().setText("下载");
                    view.setDownloaded(true);
                }
            });
        } catch (Exception ex) {
            showFailed();
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    view.getBtDownload().setEnabled(true);
                    // The button stays usable and is relabelled so the user can start the download
                    // again.
                    view.getBtDownload().getBtClick().setText("重试");
                }
            });
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    private void onDownloadStarted() {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                view.getBtDownload().setEnabled(false);
            }
        });
    }

    private void onDownloadProcess(final long finishSize) {
        final long fileSize = view.getFileLength();
        // Skips the update when the length is zero, which would otherwise divide by zero.
        if (fileSize == 0) {
            return;
        }


        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                double percent = ((double) finishSize / (double) fileSize);
                // At most two decimals with no trailing zeros, so 512 of 2048 shows "25%" and 1 of
                // 3 shows "33.33%".
                DecimalFormat df = new DecimalFormat("#0.##");
                view.getBtDownload().getBtClick().setText(df.format(percent * 100) + "%");
            }
        });
    }
}
