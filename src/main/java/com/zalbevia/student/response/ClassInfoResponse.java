package com.zalbevia.student.response;

import com.zalbevia.network.BaseResponse;

/**
 * Answer to joining a class; the app reloads the student info afterwards.
 */
public class ClassInfoResponse extends BaseResponse {
}
