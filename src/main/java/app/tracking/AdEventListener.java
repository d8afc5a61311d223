package app.tracking;

/** The cross-promotion events, each with the campaign's event JSON. */
public interface AdEventListener {
    void onImpression(String eventJson);

    void onDisplayed(String eventJson);

    void onClick(String eventJson);

    void onClose(String eventJson);
}
