package app.time;

/**
 * Qualifies the clock based on {@link android.os.SystemClock#elapsedRealtime()}.
 */
@b7.d
public @interface ElapsedRealtimeQualifier {
}
