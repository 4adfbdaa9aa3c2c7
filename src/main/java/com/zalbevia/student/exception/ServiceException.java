package com.zalbevia.student.exception;

/**
 * A local media job (composing or dubbing a video) failed; the message is shown to the user.
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
