/*
 * Holds a push payload's extra JSON: an integer type compared against the TYPE_ constants, an
 * alert the receiver overwrites with the notification text, and a validity flag.
 */
package com.zalbevia.student.receiver.vo;

public class BasePushResponse {
    public final static int TYPE_PUBLISH_HOMEWORK = 1;
    public final static int TYPE_HOMEWORK_SCORE = 2;
    public final static int TYPE_HOMEWORK_DEADLINE = 4;	//作业截止提醒
    public final static int TYPE_REMIND_STUDENTHW = 5;	//老师提醒写作业
    public final static int TYPE_NEW_ORG_ANNOUNCEMENT = 6;	//机构发布新公告
    public final static int TYPE_HOMEWORK_REJECT = 7;   //老师打回重做

    public int type;
    public String alert;
    public boolean isValid;
}
