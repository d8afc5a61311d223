package app.time;

/**
 * Provides relavent time based components.
 */
@j3.h
public abstract class ClockModule {
    @j3.i
    @WallClockQualifier
    static Clock provideWallClock() {
        return new SystemWallClock();
    }

    @j3.i
    @ElapsedRealtimeQualifier
    static Clock provideElapsedRealtimeClock() {
        return new ElapsedRealtimeClock();
    }
}
