/*
 * Stand-in for the speech evaluator's listener (com.iflytek.cloud.EvaluatorListener), written for running
 * the app here; not the vendor's code. Calls come on the main thread in this order: onBeginOfSpeech (the
 * microphone is on), onVolumeChanged while recording, onEndOfSpeech, then onResult(result, true) or
 * onError(error). onError alone when the microphone cannot start.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface EvaluatorListener {

    void onBeginOfSpeech();

    /** volume 0..30; data = the PCM bytes just recorded (16 kHz, 16 bit, mono). */
    void onVolumeChanged(int volume, byte[] data);

    void onEndOfSpeech();

    void onResult(EvaluatorResult result, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
