/*
 * A thread that captures microphone audio into an in-memory PCM buffer until stopRecord is called.
 * getAmrFile then writes the bytes to a temporary WAV file and passes it to VoiceUtils.wavToAmr.
 * The buffer is shared under its own lock, and the line and stop flag through volatile fields.
 * start() must run before anything is captured, and getAmrFile stops the recording itself.
 */
package com.dortavo.jsxx.swing.pub.util;

import com.dortavo.jsxx.swing.pub.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.logging.Level;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * 从麦克风录音(8kHz,16位,单声道),stopRecord后以AMR文件取得.
 */
public class VoiceRecorder extends Thread {
    /**
     * Signed little-endian PCM with 2 bytes per frame, so one second is 16,000 bytes.
     */
    static final AudioFormat FORMAT = new AudioFormat(8000f, 16, 1, true, false);

    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    /**
     * Published only after open and start succeed, so stopRecord closes either a live line or
     * nothing.
     */
    private volatile TargetDataLine line;
    /**
     * volatile, so the capture loop sees a stop requested from another thread.
     */
    private volatile boolean stopped;

    @Override
    public void run() {
        try {
            TargetDataLine l = (TargetDataLine) AudioSystem.getLine(
                    new DataLine.Info(TargetDataLine.class, FORMAT));
            l.open(FORMAT);
            l.start();
            line = l;
            // 1600 bytes is 800 frames, a tenth of a second at this format.
            byte[] buf = new byte[1600];
            while (!stopped) {
                // read blocks until the buffer fills; closing the line in stopRecord makes it
                // return, so the loop can see the flag.
                int n = l.read(buf, 0, buf.length);
                if (n > 0) {
                    // Locked because getAmrFile copies the buffer from another thread.
                    synchronized (pcm) {
                        pcm.write(buf, 0, n);
                    }
                }
            }
        } catch (Exception ex) {
            Log.L.log(Level.SEVERE, "录音失败", ex);
        }
    }

    public void stopRecord() {
        // The flag is set before the line is closed, so the loop exits instead of reading again.
        stopped = true;
        TargetDataLine l = line;
        if (l != null) {
            l.stop();
            l.close();
        }
    }

    /**
     * 录下的语音编码为AMR的文件;无法取得(没有录音设备或AMR编码器)时为null.
     */
    public File getAmrFile() {
        // Stopping first keeps the buffer from growing while it is being copied.
        stopRecord();
        try {
            byte[] data;
            synchronized (pcm) {
                data = pcm.toByteArray();
            }
            // No captured audio, including when no line could be opened, gives null without
            // creating any files.
            if (data.length == 0) {
                return null;
            }
            File wav = File.createTempFile("voice", ".wav");
            wav.deleteOnExit();
            // The frame count is bytes divided by frame size; for example, 32,000 bytes give
            // 16,000 frames, which is two seconds.
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), FORMAT,
                    data.length / FORMAT.getFrameSize()), AudioFileFormat.Type.WAVE, wav);
            // The AMR path is the temp WAV path with ".wav" swapped for ".amr", in the same
            // directory.
            File amr = new File(wav.getAbsolutePath().replaceAll("\\.wav$", ".amr"));
            VoiceUtils.wavToAmr(wav.getAbsolutePath(), amr.getAbsolutePath());
            return amr;
        } catch (Exception ex) {
            Log.L.log(Level.SEVERE, "语音获取失败", ex);
            return null;
        }
    }
}
