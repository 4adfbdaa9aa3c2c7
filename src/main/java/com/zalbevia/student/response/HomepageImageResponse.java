package com.zalbevia.student.response;

import com.zalbevia.network.BaseResponse;

/**
 * The splash image. expireTime is null when it never expires; path is the local copy, set by the
 * client after download.
 */
public class HomepageImageResponse extends BaseResponse {

    public String imgUrl;
    public String desc;
    public Long expireTime;
    public String path;
}
