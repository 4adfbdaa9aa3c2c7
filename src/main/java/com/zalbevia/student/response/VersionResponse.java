package com.zalbevia.student.response;

import com.zalbevia.network.BaseResponse;

/**
 * The latest version of the app: its name, its notes and where to download it.
 */
public class VersionResponse extends BaseResponse {

    public String versionName;
    public String desc;
    public String downloadUrl;
}
