/*
 * Walks the XML once with a pull parser, keeping three pieces of state. inPaper is true inside
 * rec_paper, totalsRead lets only the first element inside it supply the totals, and sentence
 * collects words until its end tag. Words outside an open sentence, and anything outside
 * rec_paper, are skipped.
 */
package com.zalbevia.speech.result.parser;

import android.util.Xml;

import com.zalbevia.speech.result.Result;
import com.zalbevia.speech.result.model.Sentence;
import com.zalbevia.speech.result.model.Word;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads the evaluator's XML result: the first element under rec_paper carries total_score,
 * is_rejected and except_info; below it each sentence and its words carry content and
 * total_score. Syllables and phones are ignored. Bad input gives a Result with no sentences.
 */
public class ResultParser {

    public Result parse(String xml) {
        Result result = new Result();
        // Null input gives an empty Result: no sentences, totalScore 0 and errorCode "0".
        if (xml == null) {
            return result;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            boolean inPaper = false;
            boolean totalsRead = false;
            Sentence sentence = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("rec_paper".equals(name)) {
                        inPaper = true;
                    } else if (inPaper && !totalsRead) {
                        totalsRead = true;
                        result.totalScore = toFloat(parser.getAttributeValue(null, "total_score"));
                        // Only the exact text "true" marks rejection; "True" or "1" leave it
                        // false.
                        result.rejected = "true".equals(parser.getAttributeValue(null, "is_rejected"));
                        String code = parser.getAttributeValue(null, "except_info");
                        // An absent or empty except_info keeps the default "0".
                        if (code != null && code.length() > 0) {
                            result.errorCode = code;
                        }
                    }
                    if (inPaper && "sentence".equals(name)) {
                        sentence = new Sentence();
                        sentence.score = toFloat(parser.getAttributeValue(null, "total_score"));
                        result.sentences.add(sentence);
                    } else if (inPaper && sentence != null && "word".equals(name)) {
                        Word word = new Word();
                        String content = parser.getAttributeValue(null, "content");
                        word.content = content != null ? content : "";
                        word.score = toFloat(parser.getAttributeValue(null, "total_score"));
                        sentence.words.add(word);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("sentence".equals(parser.getName())) {
                        // Closing the sentence here stops later words from joining it.
                        sentence = null;
                    } else if ("rec_paper".equals(parser.getName())) {
                        inPaper = false;
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // Malformed text counts as no result.
            e.printStackTrace();
            // A failure part-way drops everything read so far and returns a new empty Result, not
            // the partial one.
            return new Result();
        }
        return result;
    }

    /**
     * Missing or non-numeric values read as 0. " 4.5 " gives 4.5 after trimming; "abc" gives 0.
     */
    private static float toFloat(String value) {
        if (value == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
