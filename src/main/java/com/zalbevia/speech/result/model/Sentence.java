package com.zalbevia.speech.result.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One scored sentence; words is never null.
 */
public class Sentence {

    public float score;
    public List<Word> words = new ArrayList<Word>();
}
