/*
 * Delayed-retry task that calls connect again, using the application context of the listener that
 * created it.
 */
package app.referrer;

class ReconnectTask implements Runnable {
    final ReferrerStateListener stateListener;

    ReconnectTask (ReferrerStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void run () {
        stateListener.tracker.connect(stateListener.context.getApplicationContext());

    }
}
