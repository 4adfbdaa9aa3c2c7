/*
 * Network response carrying a credit value; it is a boxed Integer, so unlike an int it can be
 * null.
 */
package com.zalbevia.student.response;

import com.zalbevia.network.BaseResponse;

public class CreditResponse extends BaseResponse {

    public Integer credit;
}
