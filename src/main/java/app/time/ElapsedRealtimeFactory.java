/*
 * Dagger factory that hands out the ClockModule elapsed-realtime clock through get() or the static
 * provider.
 */
package app.time;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/** A {@link Factory} implementation for {@link Clock}. */
public final class ElapsedRealtimeFactory implements Factory<Clock> {

    /**
     * The JVM initializes Holder on the first instance() call, creating the shared factory once.
     */
    private static final class Holder {

        private static final ElapsedRealtimeFactory INSTANCE = new ElapsedRealtimeFactory();
    }

    public static ElapsedRealtimeFactory instance() {
        return Holder.INSTANCE;
    }

    public static Clock provideElapsedRealtimeClock() {
        // Throws NullPointerException with this message if the module method ever returns null.
        return Preconditions.checkNotNull(
                ClockModule.provideElapsedRealtimeClock(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Clock get() {
        return provideElapsedRealtimeClock();
    }
}
