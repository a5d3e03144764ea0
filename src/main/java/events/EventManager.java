/*
 * Eagerly built singleton whose fire passes any object straight to EventBus.getDefault().post, so
 * delivery goes to whichever subscribers that bus has for the event's type.
 */
package events;

import de.greenrobot.event.EventBus;

/**
 * Posts events on the default EventBus, where the push client and its service listen.
 */
public final class EventManager {

    private static final EventManager instance = new EventManager();

    private EventManager() {
    }

    public static EventManager getInstance() {
        return instance;
    }

    public final void fire(Object event) {
        EventBus.getDefault().post(event);
    }
}
