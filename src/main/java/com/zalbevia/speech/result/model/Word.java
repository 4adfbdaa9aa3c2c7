package com.zalbevia.speech.result.model;

/**
 * One scored word (0-5). content is never null; silence entries are "sil", "silv" or "fil".
 */
public class Word {

    public String content = "";
    public float score;
}
