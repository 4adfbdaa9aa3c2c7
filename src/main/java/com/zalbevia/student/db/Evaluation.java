package com.zalbevia.student.db;

/**
 * The word scores of one evaluated answer, as JSON [{"word","score"}], kept in the local database.
 */
public class Evaluation {

    private int homeworkId;
    private int questionId;
    private String wordScoreList;

    public int getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getWordScoreList() {
        return wordScoreList;
    }

    public void setWordScoreList(String wordScoreList) {
        this.wordScoreList = wordScoreList;
    }
}
