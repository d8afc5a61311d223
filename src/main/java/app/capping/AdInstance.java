package app.capping;

/** The events of one shown banner or splash ad. */
public interface AdInstance {
    void onAdImpression();

    void onAdClicked();

    void onAdClosed();

    void onAdSkipped();

    void onAdFinished();
}
