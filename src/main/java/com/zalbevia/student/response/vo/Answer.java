package com.zalbevia.student.response.vo;

import java.util.List;

/**
 * A student's answer to one question. The server returns submitted picks in answerSelectionData;
 * the client holds its picks in selectionIdList.
 */
public class Answer {

    public String mediaUrl;
    public String commentUrl;
    public MediaData answerMediaData;
    // 0..5, null when not evaluated.
    public Double machineScore;
    public List<WordScore> wordScores;
    public List<String> selectionIdList;
    public AnswerSelectionData answerSelectionData;

    public static class AnswerSelectionData {
        public List<String> selectionIds;
    }
}
