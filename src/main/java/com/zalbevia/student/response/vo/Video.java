/*
 * Holds a VideoView together with a playback position and a playing flag.
 */
package com.zalbevia.student.response.vo;

import com.zalbevia.view.VideoView;

public class Video {
    public VideoView videoView ;

    public long curPosition;
    public boolean isPlaying;
}
