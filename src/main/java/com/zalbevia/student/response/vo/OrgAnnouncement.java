/*
 * One organization announcement: its title and its message text.
 */
package com.zalbevia.student.response.vo;

public class OrgAnnouncement {

    public String title;
    public String message;
}
