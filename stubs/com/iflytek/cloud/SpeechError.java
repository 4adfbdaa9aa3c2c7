/*
 * Stand-in for the speech evaluator's error (com.iflytek.cloud.SpeechError), written for running the app
 * here; not the vendor's code. The codes SpeechEvaluator uses are listed there.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
