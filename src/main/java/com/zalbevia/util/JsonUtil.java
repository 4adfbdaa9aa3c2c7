package com.zalbevia.util;

import com.google.gson.Gson;

/**
 * JSON on public fields, names as in the classes. Parsing the same text twice gives two
 * independent copies.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Returns null for null or empty text.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return GSON.fromJson(json, type);
    }

    /**
     * Turns a display sentence into the evaluator's input: one line, plain ASCII quotes and
     * dashes, single spaces.
     */
    public static String toEvaluationText(String text) {
        if (text == null) {
            return "";
        }
        return text.replace('\u2018', '\'').replace('\u2019', '\'')
                .replace('\u201C', '"').replace('\u201D', '"')
                .replace('\u2013', '-').replace('\u2014', '-')
                .replaceAll("\\s+", " ").trim();
    }
}
