package com.zalbevia.student.bus.event;

/**
 * Audio playback ended. The like-named EventMessages class extends this one, so its posts reach
 * handlers of both.
 */
public class AudioEndEvent extends BaseEvent {
}
