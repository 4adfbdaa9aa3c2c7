package com.zalbevia.student.bus.event;

/**
 * The screen's title needs refreshing.
 */
public class RefreshTitleEvent extends BaseEvent {
}
