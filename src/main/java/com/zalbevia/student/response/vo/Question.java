package com.zalbevia.student.response.vo;

import java.util.List;

/**
 * One question of a topic. topicId equals the id of the topic holding it. type 5 is a choice question,
 * 6 a recording in a mixed exercise; answerType 1 audio, 2 video.
 */
public class Question {

    public int id;
    public int topicId;
    public byte type;
    public byte answerType;
    public String audioUrl;
    public String foreignText;
    public String nativeText;
    public String answerExplain;
    public Timeline timeline;
    public QuestionSelections questionSelections;
    public boolean canUseKDXF;
    public Answer answer;
    // Local file of the recorded answer, set when checking recordings.
    public String answerFilePath;
    // Click-read hot zone on the topic's page image, as fractions (0..1) of its width and height.
    public float areaLeft;
    public float areaTop;
    public float areaRight;
    public float areaBottom;

    public static class QuestionSelections {
        public List<QuestionSelection> selections;
    }
}
