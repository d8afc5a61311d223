/*
 * Dagger module binding each of the two clock qualifiers to a Clock, with each provision building
 * a new wall or elapsed-realtime instance.
 */
package app.time;

/**
 * Provides relavent time based components.
 */
@dagger.Module
public abstract class ClockModule {
    @dagger.Provides
    @WallClockQualifier
    static Clock provideWallClock() {
        return new SystemWallClock();
    }

    @dagger.Provides
    @ElapsedRealtimeQualifier
    static Clock provideElapsedRealtimeClock() {
        return new ElapsedRealtimeClock();
    }
}
