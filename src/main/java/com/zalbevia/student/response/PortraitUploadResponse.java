/*
 * Server answer to a portrait upload, giving the portrait's URL.
 */
package com.zalbevia.student.response;

import com.zalbevia.network.BaseResponse;

public class PortraitUploadResponse extends BaseResponse {

    public String portraitUrl;
}
