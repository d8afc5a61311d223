/*
 * Holds the names of launch-progress events as constants that are computed once, when the class is
 * first initialized, by decoding fixed byte arrays with StringDecoder, so every caller shares the
 * same String values.
 */
package app.launch;

import codec.StringDecoder;

// Event names reported during the launcher start-up steps.
public class LaunchEvents {
    /**
     * None of these are compile-time constants, so reading any one field runs the static
     * initializer, which decodes all eleven names at once.
     */
    public static final String appStartEvent = StringDecoder.decode(new byte[]{}, "");
    public static final String activityCreateEvent = StringDecoder.decode(new byte[]{}, "");
    public static final String activityCreateEndEvent = StringDecoder.decode(new byte[]{}, "");
    public static final String activityResumeEvent = StringDecoder.decode(new byte[]{}, "");
    public static final String frameSocketStartEvent = StringDecoder.decode(new byte[]{}, "");
    public static final String frameLoginStartEvent = StringDecoder.decode(new byte[]{}, "");
    public static final String frameSocketConnectedEvent = StringDecoder.decode(new byte[]{}, "");
    public static final String frameLoginSucceedEvent = StringDecoder.decode(new byte[]{}, "");
    public static final String engineInitializedEvent = StringDecoder.decode(new byte[]{}, "");
    public static final String emptyEvent = StringDecoder.decode(new byte[]{}, "");
    public static final String stepEvent = StringDecoder.decode(new byte[]{}, "");
}
