/*
 * Single-method callback that receives an ad event as an action string.
 */
package ads4;

public interface AdCallback {
    void onAdEvent(String action);
}
