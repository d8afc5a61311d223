/*
 * Dagger factory that supplies the ClockModule wall clock through get() or the static provider.
 */
package app.time;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/** A {@link Factory} implementation for {@link Clock}. */
public final class WallClockFactory implements Factory<Clock> {

    /**
     * Created on the first instance() call, when the JVM initializes Holder.
     */
    private static final class Holder {

        private static final WallClockFactory INSTANCE = new WallClockFactory();
    }

    public static WallClockFactory instance() {
        return Holder.INSTANCE;
    }

    public static Clock provideWallClock() {
        // Throws NullPointerException with the given message if the module returns null.
        return Preconditions.checkNotNull(
                ClockModule.provideWallClock(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Clock get() {
        return provideWallClock();
    }
}
