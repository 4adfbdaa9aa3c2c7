package com.zalbevia.student.bus.event;

/**
 * Background playback stopped. The like-named EventMessages class extends this one, so its posts
 * reach handlers of both.
 */
public class PlaybackStopEvent extends BaseEvent {
}
