package com.zalbevia.student.response;

import com.zalbevia.network.BaseResponse;

/**
 * The web page that shares a homework.
 */
public class ShareInfoResponse extends BaseResponse {

    public String url;
    public String title;
    public String desc;
}
