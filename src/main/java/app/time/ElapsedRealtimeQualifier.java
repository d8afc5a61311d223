package app.time;

/**
 * Qualifies the clock based on {@link android.os.SystemClock#elapsedRealtime()}.
 */
@javax.inject.Qualifier
public @interface ElapsedRealtimeQualifier {
}
