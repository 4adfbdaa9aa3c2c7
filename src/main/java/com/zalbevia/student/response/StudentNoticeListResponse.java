/*
 * A list of notices for the student, with a total count from the server.
 */
package com.zalbevia.student.response;

import com.zalbevia.network.BaseResponse;
import com.zalbevia.student.response.vo.StudentNotice;

import java.util.List;

public class StudentNoticeListResponse extends BaseResponse {

    public List<StudentNotice> studentNotices;
    public int totalCount;
}
