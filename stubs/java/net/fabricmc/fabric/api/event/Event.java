// Stand-in for Fabric API's Event: keeps the listeners for the stand-in game to call.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class Event<T> {

    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void register(T listener) { listeners.add(listener); }

    /** Calls each listener, as the stand-in game does when the event happens. */
    public void fire(Consumer<T> call) { listeners.forEach(call); }
}
