/*
 * Decides whether the microphone can be used by briefly opening it and reading a few samples. On
 * API 23 and later, record-audio permission is checked first. A failure to open, start or read the
 * recorder is treated as unavailable.
 */
package com.jaltatia.vivaldi.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

public final class MicrophoneChecker {

    private static final String tag = "MicrophoneChecker";

    private MicrophoneChecker() {
    }

    public static boolean isMicrophoneAvailable() {
        boolean used;

        // Any exception while probing, such as one from building or starting the recorder, is
        // reported as unavailable instead of being propagated.
        try {
            used = isMicrophoneInUse();
        } catch (Exception e) {
            Log.e(tag, "Error whilst checking if the Mic is in use, assuming permission denied", e);
            return false;
        }

        return !used;
    }

    public static boolean checkMicrophoneAvailable(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return isMicrophoneAvailable();
    }

    private static boolean isMicrophoneInUse() {
        AudioRecord audioInput = null;
        try {
            audioInput = createAudioRecord();
            audioInput.startRecording();

            // Twenty bytes hold ten 16-bit mono samples, about 1.25 ms at 8000 Hz, which is enough
            // to see whether a read succeeds.
            byte[] pcm = new byte[20];
            int result = audioInput.read(pcm, 0, pcm.length);

            // Either negative error code from read is taken to mean that the microphone is held
            // elsewhere.
            if (result == AudioRecord.ERROR_BAD_VALUE) {
                Log.d(tag, "Got ERROR_BAD_VALUE whilst recording from the Mic - Microphone may be in use");
                return true;
            }

            if (result == AudioRecord.ERROR_INVALID_OPERATION) {
                Log.d(tag, "Got ERROR_INVALID_OPERATION whilst recording from the Mic - Microphone may be in " +
                        "use");
                return true;
            }

            // Stopping is skipped on the error returns; the release in the finally block still
            // frees the recorder on every path, including exceptions.
            audioInput.stop();

            return false;

        } finally {
            if (audioInput != null) {
                audioInput.release();
            }
        }
    }

    private static AudioRecord createAudioRecord() {
        int sampleRate = 8000;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // Uses the smallest buffer the platform reports for 8 kHz mono 16-bit input; if the
        // platform returns an error code instead of a size, recorder setup throws, and
        // isMicrophoneAvailable turns that into false.
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        return new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat,
            bufferSize);
    }
}
