package com.zalbevia.student.response.vo;

/**
 * Evaluator score of one word, 0..5.
 */
public class WordScore {

    public String word;
    public double score;
}
