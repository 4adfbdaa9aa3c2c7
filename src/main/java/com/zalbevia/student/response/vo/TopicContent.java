package com.zalbevia.student.response.vo;

/**
 * One block of a topic's stem: type 1 text, 2 image, 3 audio, 4 video.
 */
public class TopicContent {

    public byte type;
    public String text;
    public String imageUrl;
    public String audioUrl;
    public String videoUrl;
}
