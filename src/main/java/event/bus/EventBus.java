/*
 * Process-wide publish/subscribe hub. Listeners register for an integer event type, and dispatch
 * hands each of them the type and payload in registration order. The listener map is the shared
 * state, guarded by synchronizing on it.
 */
package event.bus;

import androidx.collection.ArrayMap;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventBus {
    private static EventBus instance;

    protected EventBus() {
    }

    public static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    final Map<Integer, List<EventListener>> listeners = new ArrayMap<>();

    /**
     * Listeners run on the caller's thread without the lock. A listener registered during a
     * callback is notified only on a later dispatch. An unknown type does nothing.
     */
    public void dispatch(int type, Object data) {
        // Copy under the lock so listeners are notified without holding it
        List<EventListener> handlers = null;
        synchronized (listeners) {
            List<EventListener> typeListeners = listeners.get(type);
            if (typeListeners != null) {
                handlers = new LinkedList<>(typeListeners);
            }
        }

        if (handlers == null) {
            return;
        }

        final Iterator<EventListener> it = handlers.iterator();
        while (it.hasNext()) {
            it.next().onEvent(type, data);
        }
    }

    public void clear() {

    }


    public void register(EventListener eventListener, int type) {
        synchronized (listeners) {
            List<EventListener> typeListeners;
            if (!listeners.containsKey(type)) {
                typeListeners = new LinkedList<>();
                listeners.put(type, typeListeners);
            } else {
                typeListeners = listeners.get(type);
            }

            // Duplicates are matched with equals, so a repeated registration for one type still
            // notifies once.
            if (!typeListeners.contains(eventListener)) {
                typeListeners.add(eventListener);
            }
        }
    }
}
