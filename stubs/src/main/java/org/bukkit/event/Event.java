// Stand-in for the Paper server API, a host not rebuilt here: only what the plug-in calls.
package org.bukkit.event;

public abstract class Event {
    public Event() {
    }

    /** The stand-in runs every event on the thread that calls it, asynchronous or not. */
    public Event(boolean isAsync) {
    }

    public abstract HandlerList getHandlers();
}
