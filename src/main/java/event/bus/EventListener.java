/*
 * Callback that EventBus invokes with the event type and payload.
 */
package event.bus;

public interface EventListener {
    void onEvent(int i, Object obj);
}
