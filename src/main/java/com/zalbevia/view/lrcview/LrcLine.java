package com.zalbevia.view.lrcview;

/**
 * One lyric line: its start time in milliseconds, its text and an optional translation.
 */
public class LrcLine {

    public long start;
    public String text;
    public String translation;

    public LrcLine(long start, String text, String translation) {
        this.start = start;
        this.text = text;
        this.translation = translation;
    }
}
