package com.zalbevia.student.bus.event;

/**
 * Position and play state of a video (a Video payload). The like-named EventMessages class extends
 * this one, so its posts reach handlers of both.
 */
public class VideoStateEvent extends BaseEvent {
}
