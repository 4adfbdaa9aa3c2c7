/*
 * Network response for the notice home view: the latest student notice, the organization
 * announcement and whether one applies, unread counts for both, and the class list.
 */
package com.zalbevia.student.response;

import com.zalbevia.network.BaseResponse;
import com.zalbevia.student.response.vo.Clazz;
import com.zalbevia.student.response.vo.OrgAnnouncement;
import com.zalbevia.student.response.vo.StudentNotice;

import java.util.List;

public class NoticeHomeResponse extends BaseResponse {
    public StudentNotice studentNotice;
    public boolean hasOrganization;
    public OrgAnnouncement organizationAnnouncement;
    public int unreadAnnouncementCount;
    public int unreadNoticeCount;
    public List<Clazz> classList;
}
