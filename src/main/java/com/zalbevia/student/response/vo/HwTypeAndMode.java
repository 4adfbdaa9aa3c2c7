package com.zalbevia.student.response.vo;

/**
 * A homework type and mode offered for a lesson or topic.
 */
public class HwTypeAndMode {

    public Byte type;
    public Byte mode;
    public String name;
    public String iconUrl;
}
