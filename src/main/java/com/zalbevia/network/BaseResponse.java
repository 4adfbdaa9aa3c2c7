package com.zalbevia.network;

/**
 * Common part of every server answer: code 0 means ok, otherwise message tells why.
 * Payload fields sit at top level, in the subclasses.
 */
public class BaseResponse {

    public int code;
    public String message;
}
