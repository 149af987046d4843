/*
 * Creates recorder and player threads and holds the AMR and WAV conversion entry points.
 */
package com.dortavo.jsxx.swing.pub.util;

import java.io.IOException;

/**
 * 语音:录音器,WAV播放器,AMR与WAV的转换.<br>
 * 注意:构建中没有AMR编解码器(Maven Central没有纯Java的AMR编解码),转换会抛出IOException.
 */
public class VoiceUtils {

    /**
     * Returns a new thread that has not started; the caller must call start().
     */
    public static VoiceRecorder getRecorder() {
        return new VoiceRecorder();
    }

    /**
     * Also a new thread that has not started; playback begins with start().
     */
    public static VoicePlayer getWavPlayer(String wavFile, VoicePlayer.ProgressCallback callback) {
        return new VoicePlayer(wavFile, callback);
    }

    public static void amrToWav(String amrFile, String wavFile) throws IOException {
        throw new IOException("没有AMR解码器,无法转换: " + amrFile);
    }

    /**
     * Package-private; used by VoiceRecorder.getAmrFile.
     */
    static void wavToAmr(String wavFile, String amrFile) throws IOException {
        throw new IOException("没有AMR编码器,无法转换: " + wavFile);
    }
}
