/*
 * Holds the text of one notice as a single message.
 */
package com.zalbevia.student.response.vo;

public class Notice {

    public String message;
}
