/*
 * Checks that EventBus calls each distinct listener of a dispatched id once, and that a listener
 * added while a dispatch runs is first called on the next dispatch.
 */
package event.bus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventBusTest {
    @Test
    public void dispatchReachesEachListenerOfTheIdOnce() {
        final List<String> heard = new ArrayList<>();
        EventBus bus = new EventBus();
        EventListener a = (id, data) -> heard.add("a" + id + data);
        EventListener b = (id, data) -> heard.add("b" + id + data);
        bus.register(a, 5);
        // Registering the same listener twice for id 5 must not make it hear 5 twice.
        bus.register(a, 5);
        bus.register(b, 5);
        bus.register(b, 6);
        bus.dispatch(5, "x");
        // No listener has id 7, so this adds nothing, and b's registration for 6 is not reached by
        // 5.
        bus.dispatch(7, "y");
        assertEquals(List.of("a5x", "b5x"), heard);
    }

    @Test
    public void listenerAddedDuringDispatchHearsOnlyLaterEvents() {
        final List<String> heard = new ArrayList<>();
        final EventBus bus = new EventBus();
        // Each dispatch makes the outer listener register a new late listener, but only the one
        // added during the first dispatch is in place for the second, so "latesecond" is heard
        // once.
        bus.register((id, data) -> bus.register((i, d) -> heard.add("late" + d), 1), 1);
        bus.dispatch(1, "first");
        bus.dispatch(1, "second");
        assertEquals(List.of("latesecond"), heard);
    }
}
