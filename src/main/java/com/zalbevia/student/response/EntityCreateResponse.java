package com.zalbevia.student.response;

import com.zalbevia.network.BaseResponse;

/**
 * Id of the entity the server just created.
 */
public class EntityCreateResponse extends BaseResponse {

    public int id;
}
