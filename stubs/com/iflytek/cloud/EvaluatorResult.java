/*
 * Stand-in for the speech evaluator's result (com.iflytek.cloud.EvaluatorResult), written for running the
 * app here; not the vendor's code. The string is the XML document ReadingScorer writes.
 */
package com.iflytek.cloud;

public class EvaluatorResult {

    private final String resultString;

    public EvaluatorResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
