/*
 * A thread that streams one WAV file to a SourceDataLine in 4 KB chunks. It reports the running
 * byte count after each chunk and a final value when it ends, whether by completion, error or
 * interrupt. The loop checks isInterrupted before every read.
 */
package com.dortavo.jsxx.swing.pub.util;

import com.dortavo.jsxx.swing.pub.Log;

import java.io.File;
import java.util.logging.Level;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

/**
 * 在自己的线程中播放WAV文件,并回报已播放的字节数;interrupt()停止播放.
 */
public class VoicePlayer extends Thread {

    /**
     * Receives the number of audio bytes written so far, called on the player thread.
     */
    public interface ProgressCallback {
        void onProgress(long val);
    }

    private final String wavFile;
    private final ProgressCallback callback;

    public VoicePlayer(String wavFile, ProgressCallback callback) {
        this.wavFile = wavFile;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The file length, header included, is used only for the final report, so a listener
        // comparing against the file size sees the end reached.
        long total = new File(wavFile).length();
        long played = 0;
        try (AudioInputStream ais = AudioSystem.getAudioInputStream(new File(wavFile))) {
            AudioFormat format = ais.getFormat();
            SourceDataLine line = (SourceDataLine) AudioSystem.getLine(
                    new DataLine.Info(SourceDataLine.class, format));
            line.open(format);
            line.start();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream; a read of 0 also ends the loop.
            while (!isInterrupted() && (n = ais.read(buf)) > 0) {
                line.write(buf, 0, n);
                played += n;
                if (callback != null) {
                    callback.onProgress(played);
                }
            }
            // drain waits for the buffered audio to finish before the line is closed; this also
            // happens after an interrupt.
            line.drain();
            line.close();
        } catch (Exception ex) {
            Log.L.log(Level.SEVERE, null, ex);
        } finally {
            // 结束(含出错、中断)时报告到达末尾.
            if (callback != null) {
                // Example: if 32,000 audio bytes were played from a 32,044-byte file, the final
                // report is 32,044.
                callback.onProgress(Math.max(total, played));
            }
        }
    }
}
