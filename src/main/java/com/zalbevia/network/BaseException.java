package com.zalbevia.network;

/**
 * A request the server answered with a non-zero code; transport failures come as a Throwable instead.
 */
public class BaseException extends Exception {

    private final int code;

    public BaseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
