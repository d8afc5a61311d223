/*
 * Success and error callbacks passed from the provider to the client.
 */
package offerwall;

public interface OfferWallListener {
    void onSuccess(String pt);

    void onError(String err);
}
