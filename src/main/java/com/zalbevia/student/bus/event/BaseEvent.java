package com.zalbevia.student.bus.event;

/**
 * A bus event with an optional payload.
 */
public class BaseEvent {

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
