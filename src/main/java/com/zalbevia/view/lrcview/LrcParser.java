package com.zalbevia.view.lrcview;

import com.zalbevia.student.response.vo.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a topic's questions into lyric lines: the foreign text is the line, the native text its
 * translation. A text that starts with lrc time tags ("[mm:ss.xx]text", several tags allowed)
 * gives one line per tag; otherwise the line starts at the question's timeline start, or right
 * after the previous line when there is no timeline. Lines come back sorted by start.
 */
public class LrcParser {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");

    public List<LrcLine> parse(List<Question> questions) {
        List<LrcLine> lines = new ArrayList<LrcLine>();
        if (questions == null) {
            return lines;
        }
        long lastStart = 0;
        for (Question question : questions) {
            if (question == null) {
                continue;
            }
            List<Long> times = new ArrayList<Long>();
            List<Long> nativeTimes = new ArrayList<Long>();
            String text = stripTags(question.foreignText, times);
            String translation = stripTags(question.nativeText, nativeTimes);
            if (times.isEmpty()) {
                times = nativeTimes;
            }
            if (text.length() == 0) {
                // Only a native text: it becomes the line itself.
                text = translation;
                translation = "";
            }
            if (text.length() == 0) {
                continue;
            }
            if (times.isEmpty()) {
                times.add(question.timeline != null ? question.timeline.start : lastStart);
            }
            for (Long time : times) {
                lines.add(new LrcLine(time, text, translation.length() > 0 ? translation : null));
                lastStart = Math.max(lastStart, time);
            }
        }
        Collections.sort(lines, new StartComparator());
        return lines;
    }

    /** Removes the leading time tags of text, adding their times in ms; never returns null. */
    private static String stripTags(String text, List<Long> times) {
        if (text == null) {
            return "";
        }
        String rest = text.trim();
        Matcher matcher = TIME_TAG.matcher(rest);
        int pos = 0;
        while (matcher.find(pos) && matcher.start() == pos) {
            long minutes = Long.parseLong(matcher.group(1));
            double seconds = Double.parseDouble(matcher.group(2));
            times.add(minutes * 60000L + Math.round(seconds * 1000));
            pos = matcher.end();
        }
        return rest.substring(pos).trim();
    }

    static class StartComparator implements Comparator<LrcLine> {
        @Override
        public int compare(LrcLine a, LrcLine b) {
            return a.start < b.start ? -1 : (a.start == b.start ? 0 : 1);
        }
    }
}
