package com.zalbevia.speech.result;

import com.zalbevia.speech.result.model.Sentence;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed speech-evaluation result. sentences is never null.
 */
public class Result {

    public boolean rejected;
    // The evaluator's except_info; "0" when it reports none.
    public String errorCode = "0";
    public float totalScore;
    public List<Sentence> sentences = new ArrayList<Sentence>();
}
