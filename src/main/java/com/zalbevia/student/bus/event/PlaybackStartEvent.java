package com.zalbevia.student.bus.event;

/**
 * Background playback started. The like-named EventMessages class extends this one, so its posts
 * reach handlers of both.
 */
public class PlaybackStartEvent extends BaseEvent {
}
