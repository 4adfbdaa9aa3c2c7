/*
 * Part of the speech evaluator stand-in (see SpeechEvaluator); not the vendor's code. One listener call,
 * run on the main thread unless the session was destroyed.
 */
package com.iflytek.cloud;

final class ListenerCall implements Runnable {

    static final int BEGIN = 1;
    static final int VOLUME = 2;
    static final int END = 3;
    static final int RESULT = 4;
    static final int ERROR = 5;

    final EvaluationSession session;
    final int kind;
    final int volume;
    final byte[] data;
    final String result;
    final SpeechError error;

    ListenerCall(EvaluationSession session, int kind, int volume, byte[] data, String result, SpeechError error) {
        this.session = session;
        this.kind = kind;
        this.volume = volume;
        this.data = data;
        this.result = result;
        this.error = error;
    }

    @Override
    public void run() {
        if (session.cancelled) {
            return;
        }
        EvaluatorListener listener = session.listener;
        switch (kind) {
            case BEGIN:
                listener.onBeginOfSpeech();
                break;
            case VOLUME:
                listener.onVolumeChanged(volume, data);
                break;
            case END:
                listener.onEndOfSpeech();
                break;
            case RESULT:
                session.finished = true;
                listener.onResult(new EvaluatorResult(result), true);
                break;
            default:
                session.finished = true;
                listener.onError(error);
                break;
        }
    }
}
