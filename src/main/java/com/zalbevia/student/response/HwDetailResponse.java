package com.zalbevia.student.response;

import com.zalbevia.network.BaseResponse;
import com.zalbevia.student.response.vo.Homework;

/**
 * A book homework and the checksum of its content, compared with the one stored at download.
 */
public class HwDetailResponse extends BaseResponse {

    public Homework homework;
    public String hwChecksum;
}
