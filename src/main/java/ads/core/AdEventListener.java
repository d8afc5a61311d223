/*
 * Callback pair notified when an ad records an impression or a click.
 */
package ads.core;

public interface AdEventListener {
    void onAdImpression();
    void onAdClicked();
}
