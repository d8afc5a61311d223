package logging;

/** The ad status messages, four kinds. */
public interface LogListener {
    void onEventOne(String message);

    void onEventTwo(String message);

    void onEventThree(String message);

    void onEventFour(String message);
}
