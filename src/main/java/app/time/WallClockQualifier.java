package app.time;

/**
 * Qualifies the clock based on {@link System#currentTimeMillis()}.
 */
@javax.inject.Qualifier
public @interface WallClockQualifier {
}
