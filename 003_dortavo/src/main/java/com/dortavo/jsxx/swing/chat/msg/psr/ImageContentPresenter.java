/*
 * Moves an image message panel through uploading and downloading its object file. The public async
 * methods set a status on the event thread and hand the work to BG. The background methods report
 * progress through onProcess and report the outcome back through SwingUtilities.invokeLater.
 * Upload creates a server object, streams the file to it, records the local copy in ObjDao, and
 * rebuilds the message body to carry one image entry for the new object before passing it to the
 * view's send callback. Download builds a local name from the object id, keeps it inside the
 * current user's object directory, and streams the file there.
 */
package com.dortavo.jsxx.swing.chat.msg.psr;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrImage;
import com.dortavo.jsxx.imc.msg.NrObject;
import com.dortavo.jsxx.imc.service.MessageObjectService;
import com.dortavo.jsxx.swing.chat.msg.ui.ImageContentPanel;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.local.ObjDao;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;

import eb.io.StreamMonitor;
import eb.service.multipart.DownloadClient;
import eb.service.multipart.UploadClient;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.logging.Level;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ImageContentPresenter  extends MsgContentPresenter<ImageContentPanel>{

    public ImageContentPresenter(ImageContentPanel view) {
        super(view);
    }

    /**
     * Call this on the event thread, since it sets the uploading status directly before the
     * background upload starts; Asserts only warns when it is called from elsewhere.
     */
    public void asynUpload() {
        Asserts.warnIfNotEDT();
        view.setStatus(ImageContentPanel.Status.uploading);
        BG.invoke(new Runnable() {

            public void run() {
                upload();
            }
        });
    }

    /**
     * Runs on a BG thread, so every status change goes through invokeLater. An exception from
     * create, upload or the body rebuild skips the send callback and ends in upload_failed.
     */
    private void upload() {
        final File file = view.getFile();
        final long fileSize = file.length();
        final String fn = file.getAbsolutePath();
        MessageObjectService service = IMManager.getInstance().getAppProvider().createMessageObjectService();
        try {
            final String objid = service.create(file.getName(), (int)file.length());
            UploadClient client = new UploadClient(fn);
            // The monitor fires during service.upload. Progress is scaled by the size read before
            // the transfer began. Finish records the mapping from objid to the original local
            // path.
            client.setStreamMonitor(new StreamMonitor() {

                public void fireInterruped(String string, long l, long l1) {
                }

                public void fireStreamStart(String string) {
                }

                public void fireStreamProcess(String string, long l, long done) {
                    onProcess(fileSize, done);
                }

                public void fireStreamFinish(String string, long flen) {
                    ObjDao.getInstance().trySave(objid, fn, false);
                    
                }
            });
            service.upload(objid, client);
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    view.setObjid(objid);//用于查看大图的时候下载到本地
                    view.setStatus(ImageContentPanel.Status.upload_succ);
                }
            });
            // The message is marked ready before the new body is built and handed over.
            view.setReadyToSend(true);
            //这里先把之前消息中的image过滤掉，再添加最新的image
            MsgParse originParse = new MsgParse();
            originParse.setBody(view.getImMsg().getContent());
            MsgParse parse = new MsgParse();
            // Entries that NrImage.isMe accepts are dropped and all others keep their order. The
            // rebuilt body therefore ends with a single image entry, the one for objid.
            for(NrObject nr : originParse.list()){
                if(!NrImage.isMe(nr.getId()))
                    parse.add(nr);
            }
            //add image
            NrImage nr = new NrImage(objid);
            nr.setDesc(view.getFile().getName());
            nr.setLength((int)fileSize);
            parse.add(nr);
            // The callback receives the rebuilt body string, not the view's original content.
            view.getCanSendCallback().onFinish(parse.getBody());
        } catch (Exception ex) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    view.setStatus(ImageContentPanel.Status.upload_failed);
                }
            });

            Log.L.log(Level.SEVERE, null, ex);
        }
    }


    /**
     * A size of 0 returns at once, so no division by zero happens. The fraction 0..1 is scaled by
     * 10000, so hundredths of a percent become whole bar steps. For example, 2500 of 10000 bytes
     * gives 0.25, a bar value of 2500 and the label （25%）. One byte of 3 gives 3333 and （33.33%）.
     */
    private void onProcess(final long fileSize, final long finishSize) {
        if(fileSize == 0) return;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                double percent = (finishSize) / new Double(fileSize);
                DecimalFormat df = new DecimalFormat("#0.##");
                JProgressBar pb  = view.getPb();
                pb.setValue((int) (percent *10000));
                pb.setString("（" + df.format(percent * 100) + "%）");
            }
        });
    }

    /**
     * Like asynUpload, this expects the event thread because it sets the downloading status
     * directly.
     */
    public void asynDownload() {
        Asserts.warnIfNotEDT();
        view.setStatus(ImageContentPanel.Status.downloading);
        BG.invoke(new Runnable() {

            public void run() {
                download();
            }
        });
    }

    private void download() {
        try {
            String objid = view.getObjid();
            String fileName;
            // Ids that already contain a dot are used unchanged as file names; all others get
            // ".jpg" appended. For example, abc123 becomes abc123.jpg, while abc.png stays
            // abc.png.
            if(objid.contains("."))
                fileName = objid;
            else
                fileName = objid + ".jpg";
            String currentUserid = LoginUser.getLowerCaseUserid();
            String dir = CommonUtils.getObjFileDir(currentUserid);
            final String fn = dir + File.separator + fileName;
            // The check runs before any client or file is created. An id that resolves outside dir
            // throws IOException, which ends in download_failed.
            checkInsideDir(dir, fn);
            final File file = new File(fn);
            DownloadClient client = new DownloadClient(fn);
            client.setStreamMonitor(new StreamMonitor() {

                public void fireInterruped(String string, long l, long l1) {
                }

                public void fireStreamStart(String string) {
                }

                public void fireStreamProcess(String string, long l, long done) {
                    // Download progress is scaled by the view's remote size, so a remote size of 0
                    // leaves the bar untouched.
                    onProcess(view.getRemoteFileSize(), done);
                }

                public void fireStreamFinish(String string, long flen) {
                    ObjDao.getInstance().trySave(view.getObjid(), fn, false);
                }
            });
            MessageObjectService service = IMManager.getInstance().getAppProvider().createMessageObjectService();
            service.download(objid, client);
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    view.setFile(file);
                    view.setStatus(ImageContentPanel.Status.download_succ);
                }
            });
        } catch (Exception ex) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    view.setStatus(ImageContentPanel.Status.download_failed);
                }
            });

            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Both paths are resolved canonically, which removes dot segments. The file must start with
     * dir plus a trailing separator, so a sibling such as /d/objs2 is not taken as inside /d/objs.
     * For example, /d/objs/../x.jpg resolves to /d/x.jpg, which fails the check and throws.
     */
    private static void checkInsideDir(String dir, String fn) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!new File(fn).getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid object file name: " + fn);
        }
    }
}
