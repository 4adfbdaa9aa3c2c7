package com.zalbevia.student.response.vo;

import com.zalbevia.view.VideoView;

/**
 * Payload of an audio start event: which kind of media started (1 = audio, 2 = a topic video) and its view.
 */
public class Media {

    public int type;
    public VideoView videoView;
}
