package com.zalbevia.student.bus.event;

/**
 * Current position of the playing video, in ms (a Long payload). The like-named EventMessages
 * class extends this one, so its posts reach handlers of both.
 */
public class VideoPositionEvent extends BaseEvent {
}
