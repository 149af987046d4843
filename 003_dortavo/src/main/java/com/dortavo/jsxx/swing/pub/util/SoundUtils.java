/*
 * Plays the bundled new-message sound on a background task through a Clip. The Clip releases its
 * line by itself when playback stops.
 */
package com.dortavo.jsxx.swing.pub.util;

import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.logging.Level;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

/**
 * 提示音.
 */
public class SoundUtils {
    private static final String MSG_NOTICE = "/com/dortavo/jsxx/swing/pub/res/sound/msg.wav";

    /**
     * 在后台播放新消息提示音;没有声音设备时只记日志.
     */
    public static void asynPlayMessageNotice() {
        // Playback is handed to BG.invoke, so the caller does not wait for audio setup.
        BG.invoke(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = SoundUtils.class.getResourceAsStream(MSG_NOTICE)) {
                    if (in == null) {
                        return;
                    }
                    AudioInputStream ais = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
                    final Clip clip = AudioSystem.getClip();
                    // The clip closes itself on STOP, which frees the audio line once playback
                    // ends. The listener is registered before start, so the event cannot be
                    // missed.
                    clip.addLineListener(e -> {
                        if (e.getType() == LineEvent.Type.STOP) {
                            clip.close();
                        }
                    });
                    // open reads the whole sound into the clip. The input stream can therefore be
                    // closed by try-with-resources right after start while the sound keeps
                    // playing.
                    clip.open(ais);
                    clip.start();
                } catch (Exception ex) {
                    Log.L.log(Level.WARNING, "提示音播放失败", ex);
                }
            }
        });
    }
}
