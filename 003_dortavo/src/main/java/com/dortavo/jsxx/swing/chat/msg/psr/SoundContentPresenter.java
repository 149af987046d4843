/*
 * Plays and downloads a voice message for its panel. download runs on a BG thread from
 * syncDownload. It takes the first parsed entry's href as the object id, saves the object under
 * the current user's object directory, and records it in ObjDao. play converts that file to a
 * temporary WAV, sizes the progress bar to the converted length, and starts a VoicePlayer. The
 * player's callback moves the bar and sets the status back to reday at the end. The player field
 * links play and stop, so stop expects play to have run.
 */
package com.dortavo.jsxx.swing.chat.msg.psr;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrObject;
import com.dortavo.jsxx.imc.service.MessageObjectService;
import com.dortavo.jsxx.swing.chat.msg.ui.SoundContentPanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.local.ObjDao;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.jsxx.swing.pub.util.VoicePlayer;
import com.dortavo.jsxx.swing.pub.util.VoiceUtils;

import eb.service.multipart.DownloadClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class SoundContentPresenter  extends AbstractPresenter<SoundContentPanel> {
    private VoicePlayer player;

    public SoundContentPresenter(SoundContentPanel view) {
        super(view);
    }

    /**
     * Runs on the event thread and changes the bar and status directly before playback begins.
     */
    public void play(){
        Asserts.warnIfNotEDT();
        view.setStauts(SoundContentPanel.Status.playing);
        try {
            File amr = view.getFile();
            // The temp file name comes from the current millisecond time, and the file receives
            // the converted output.
            File wav = File.createTempFile(System.currentTimeMillis()+"", ".amr");
            final String wavFn = wav.getAbsolutePath();
            VoiceUtils.amrToWav(amr.getAbsolutePath(), wavFn);
            final JProgressBar pBar = view.getpBar();
            // total is read after conversion, so it is the byte length of the converted file.
            final int total  = (int)wav.length();
            view.getpBar().setVisible(true);
            pBar.setMaximum(total);
            player = VoiceUtils.getWavPlayer(wavFn, new VoicePlayer.ProgressCallback() {

                public void  onProgress(final long val) {
                    // Values below total move the bar; a value at or past total only resets the
                    // status. For example, with total 32000, a value of 16000 shows half, and
                    // 32000 sets reday.
                    if(total > val){
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                pBar.setValue((int)val);
                            }
                        });
                    }else{
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                view.setStauts(SoundContentPanel.Status.reday);
                            }
                        });
                    }
                }
            });
            player.start();
        } catch (FileNotFoundException ex) {
            Log.L.log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Interrupts the thread started by play and resets the status right away, without waiting for
     * the player to end.
     */
    public void stop(){
        Asserts.warnIfNotEDT();
        player.interrupt();
        view.setStauts(SoundContentPanel.Status.reday);
    }

    /**
     * This can be called from any thread: the status is posted with invokeLater and the transfer
     * runs through BG.
     */
    public void syncDownload() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                view.setStauts(SoundContentPanel.Status.downloading);
            }
        });
        BG.invoke(new Runnable() {
            public void run() {
                download();
            }
        });
    }

    private void download() {
        MsgParse parse = view.getParse();
        // Only the first parsed entry is read. Its href is used both as the object id and as the
        // local file name, with no extension added.
        NrObject nr = parse.list().get(0);
        try {
            final String objid = nr.getHref();
            String currentUserid = LoginUser.getLowerCaseUserid();
            String dir = CommonUtils.getObjFileDir(currentUserid);
            final String fn = dir + File.separator + objid;
            // A path that fails the check is rejected before any download, and the status falls
            // back to pre_download.
            checkInsideDir(dir, fn);
            // The view gets the target file before the transfer, so it holds this path even if the
            // download then fails.
            view.setFile(new File(fn));
            MessageObjectService s = IMManager.getInstance().getAppProvider().createMessageObjectService();
            s.download(objid, new DownloadClient(fn));
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    view.setStauts(SoundContentPanel.Status.reday);
                }
            });
            // The local copy is recorded only after download returns without an exception.
            ObjDao.getInstance().trySave(objid,fn, false);
            
        } catch (Exception ex) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                 view.setStauts(SoundContentPanel.Status.pre_download);
                }
            });
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Same containment rule as in the image presenter. For example, with dir /u/objs, the file
     * /u/objs/a.amr passes, but /u/objsx/a.amr fails because it lacks the prefix /u/objs/.
     */
    private static void checkInsideDir(String dir, String fn) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!new File(fn).getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid object file name: " + fn);
        }
    }
}
