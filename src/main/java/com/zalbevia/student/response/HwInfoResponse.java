/*
 * Pairs a homework with the student's own record of it, in one server answer.
 */
package com.zalbevia.student.response;

import com.zalbevia.network.BaseResponse;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.StudentHomework;

public class HwInfoResponse extends BaseResponse {

    public Homework homework;
    public StudentHomework studentHomework;
}
