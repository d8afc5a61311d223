package adinit;

/** Hears the Bigo SDK become ready (or fail) for the ad managers waiting on it. */
public interface SdkInitListener {
    void onSdkInitialized();

    default void onSdkError(int code, String message) {
    }

    default void onStatusChanged(int status, String info) {
    }
}
