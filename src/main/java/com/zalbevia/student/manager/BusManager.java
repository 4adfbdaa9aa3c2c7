package com.zalbevia.student.manager;

import de.greenrobot.event.EventBus;

/**
 * Holds the app's one event bus. Screens and services register with it, and every post goes
 * through it.
 */
public class BusManager {

    private static BusManager instance;

    private final EventBus bus;

    private BusManager() {
        bus = EventBus.getDefault();
    }

    public static synchronized BusManager getInstance() {
        if (instance == null) {
            instance = new BusManager();
        }
        return instance;
    }

    public EventBus getEventBus() {
        return bus;
    }

    /**
     * The same bus as getEventBus.
     */
    public EventBus getBus() {
        return bus;
    }

    public void post(Object event) {
        bus.post(event);
    }
}
