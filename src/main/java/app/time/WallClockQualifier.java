package app.time;

/**
 * Qualifies the clock based on {@link System#currentTimeMillis()}.
 */
@b7.d
public @interface WallClockQualifier {
}
