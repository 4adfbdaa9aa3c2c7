/*
 * A list of organization announcements, each a title and a message, with a total count.
 */
package com.zalbevia.student.response;

import com.zalbevia.network.BaseResponse;
import com.zalbevia.student.response.vo.OrgAnnouncement;

import java.util.List;

public class OrgNoticeListResponse extends BaseResponse {

    public List<OrgAnnouncement> organizationAnnouncements;
    public int totalCount;
}
