package com.zalbevia.student.response.vo;

import java.util.List;

/**
 * A topic of a homework or lesson. type 1 image, 2 video, 5 audio song, 6 click-read.
 */
public class Topic {

    public int id;
    public int lessonId;
    public byte type;
    public String foreignTitle;
    public String imgUrl;
    public String mediaUrl;
    public TopicContents topicContents;
    public List<Question> questions;
    // Set once the student confirmed the choices of this topic.
    public boolean isConfirmed;

    public static class TopicContents {
        public List<TopicContent> contents;
    }
}
