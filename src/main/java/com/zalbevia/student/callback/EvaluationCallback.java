package com.zalbevia.student.callback;

import android.text.SpannableStringBuilder;

/**
 * Events of one speech evaluation.
 */
public interface EvaluationCallback {

    // Speech was detected and evaluation runs.
    void onBegin();

    // The evaluated sentence, coloured by word score.
    void onResult(SpannableStringBuilder result);

    // 1 if the evaluator's error code is in the activity's stop list, else 0.
    void onError(int listed);
}
