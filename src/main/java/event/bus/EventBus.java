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

    public void dispatch(int i, Object data) {
        // Copy under the lock so listeners are notified without holding it
        List<EventListener> handlers = null;
        synchronized (listeners) {
            List<EventListener> listenrs = listeners.get(i);
            if (listenrs != null) {
                handlers = new LinkedList<>(listenrs);
            }
        }

        if (handlers == null) {
            return;
        }

        final Iterator<EventListener> it = handlers.iterator();
        while (it.hasNext()) {
            it.next().onEvent(i, data);
        }
    }

    public void clear() {

    }


    public void register(EventListener eventListener, int i) {
        synchronized (listeners) {
            List<EventListener> listenrs;
            if (!listeners.containsKey(i)) {
                listenrs = new LinkedList<>();
                listeners.put(i, listenrs);
            } else {
                listenrs = listeners.get(i);
            }

            if (!listenrs.contains(eventListener)) {
                listenrs.add(eventListener);
            }
        }
    }
}
