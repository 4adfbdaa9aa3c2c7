package com.zalbevia.student.response;

import com.zalbevia.network.BaseResponse;
import com.zalbevia.student.response.vo.Student;

/**
 * The signed-in student; student.token authorises later requests.
 */
public class LoginResponse extends BaseResponse {

    public Student student;
}
