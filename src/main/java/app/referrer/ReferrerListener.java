/*
 * Callback that receives the install referrer after the tracker has stored it.
 */
package app.referrer;

public interface ReferrerListener {
    void onReferrerReceived (String referrer);
}
