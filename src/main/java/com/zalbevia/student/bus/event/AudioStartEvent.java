package com.zalbevia.student.bus.event;

/**
 * Some media started playing; the payload, if any, tells which. The like-named EventMessages class
 * extends this one, so its posts reach handlers of both.
 */
public class AudioStartEvent extends BaseEvent {
}
