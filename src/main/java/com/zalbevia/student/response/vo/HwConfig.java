package com.zalbevia.student.response.vo;

/**
 * Playback and display settings for a homework; every field starts at 1, which is PLAY_AUTO,
 * TRANS_HIDE and SHOWOTHER_SHOW respectively, so an unset field keeps that value.
 */
public class HwConfig {
    public static final int PLAY_AUTO = 1;
    public static final int PLAY_MANUAL = 2;

    public static final int TRANS_HIDE = 1;
    public static final int TRANS_SHOW = 2;
    public static final int TRANS_NEVER = 3;

    public static final int SHOWOTHER_SHOW = 1;
    public static final int SHOWOTHER_HIDE = 2;

    public int play = 1;
    public int translate = 1;
    public int showOther = 1;
}
