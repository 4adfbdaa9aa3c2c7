/*
 * Stand-in for the speech evaluation engine (com.iflytek.cloud.SpeechEvaluator), written for running the app
 * here; not the vendor's code and no cloud service. It records the reader from the microphone (AudioRecord;
 * under Robolectric whatever ShadowAudioRecord supplies), saves the recording as a WAV file at the
 * "ise_audio_path" parameter, and scores that file against the given text from its loudness, its voiced
 * length and how the voice spreads over the words (ReadingScorer). Parameters read: ise_audio_path,
 * vad_bos (ms of silence allowed before speech), vad_eos (ms of silence that ends speech) and
 * speech_timeout (ms, -1 = no limit); the rest are accepted and kept.
 *
 * Error codes (chosen to fall into the two groups the app tells apart): 11401 = no speech heard (the app
 * keeps using the evaluator and asks for a retry), 20006 = the microphone could not be started (the app
 * falls back to plain recording).
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechEvaluator {

    static final int ERROR_NO_SPEECH = 11401;
    static final int ERROR_RECORDER = 20006;
    static final int ERROR_BUSY = 20017;

    private final Map<String, String> params = new HashMap<>();

    private EvaluationSession session;

    private SpeechEvaluator() {
    }

    public static SpeechEvaluator createEvaluator(Context context, InitListener listener) {
        SpeechEvaluator evaluator = new SpeechEvaluator();
        if (listener != null) {
            listener.onInit(0);
        }
        return evaluator;
    }

    /** A null value removes the parameter. */
    public boolean setParameter(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /**
     * Starts recording for text; returns 0, or ERROR_BUSY while an evaluation is still running.
     * extraParams ("key=value,key=value") are added to the parameters for this evaluation only.
     */
    public int startEvaluating(String text, String extraParams, EvaluatorListener listener) {
        if (isEvaluating()) {
            return ERROR_BUSY;
        }
        Map<String, String> values = new HashMap<>(params);
        if (extraParams != null) {
            for (String pair : extraParams.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        session = new EvaluationSession(text != null ? text : "", values, listener);
        Thread thread = new Thread(session, "speech-evaluator");
        thread.setDaemon(true);
        thread.start();
        return 0;
    }

    /** True from startEvaluating until its result or error has been delivered. */
    public boolean isEvaluating() {
        return session != null && !session.finished;
    }

    /** Ends the recording; the result follows. */
    public void stopEvaluating() {
        if (session != null) {
            session.stopRecording();
        }
    }

    /** Drops a running evaluation without any further listener calls. */
    public void destroy() {
        if (session != null) {
            session.cancel();
            session = null;
        }
    }
}
