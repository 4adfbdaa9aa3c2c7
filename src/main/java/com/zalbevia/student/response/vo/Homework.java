/*
 * Describes one homework: a TYPE_ byte code for its kind, a MODE_ code, a STATUS_ code, lesson,
 * grade and book links, topics, playback settings in HwConfig, and a list of type and mode pairs.
 */
package com.zalbevia.student.response.vo;

import java.util.ArrayList;
import java.util.List;

public class Homework {

    // 音频读文本
    public static final byte TYPE_IMAGE_HORIZONTAL_READ = 1;

    // 图片录视频
    public static final byte TYPE_IMAGE_RECORD_VIDEO = 3;

    // 视频配音
    public static final byte TYPE_DUB_MERGE = 4;

    // 视频录视频
    public static final byte TYPE_VIDEO_RECORD_VIDEO = 5;

    // 点读
    public static final byte TYPE_CLICK_READ = 6;

    // 儿歌视频
    public static final byte TYPE_CHILDREN_SONG_VIDEO = 7;

    // 儿歌音频
    public static final byte TYPE_CHILDREN_SONG_AUDIO = 8;

    // 文本读文本
    public static final byte TYPE_TEXT_READ = 9;

    // 图片竖排音频读文本
    public static final byte TYPE_IMAGE_VERTICAL_READ = 10;

    // 混合习题
    public static final byte TYPE_MIX_EXERCISE = 11;

    public static final byte MODE_WATCH = 1;

    public static final byte MODE_SELF_STUDY = 2;

    public static final byte MODE_PRACTICE = 3;

    // 询问式
    public static final byte MODE_EXERCISE = 4;

    // 1:正常,-1:用户删除
    public static final byte STATUS_NORMAL = 1;

    /**
     * -1 fits the signed byte status field, whose range is -128 to 127.
     */
    public static final byte STATUS_DELETED = -1;

    /**
     * Named TYPE_ codes are 1 and 3 through 11; there is no constant for 2.
     */
    public byte type;
    public int id;
    public byte mode;
    public int lessonId;
    public byte status;
    /**
     * gradeId, bookId and idx are boxed so they can be null, while lessonId is a primitive int
     * that defaults to 0.
     */
    public Integer gradeId;
    public Integer bookId;
    public long createTime;
    public String coverUrl;
    public String hwDesc;
    public String info;
    public ArrayList<Topic> topics;
    public HwConfig hwConfig;
    public String modeName;
    public MediaData audioDescData;
    public List<HwTypeAndMode> hwTypeAndModeList;
    public Integer idx;
    public boolean canBeAnswered;
}
