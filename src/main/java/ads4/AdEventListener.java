package ads4;

public interface AdEventListener {
    void onClicked(String sign);
    void onDisplayed(String sign);

    void onHidden(String sign);

    void onLoadFailed(String sign);
    void onLoaded(String sign);

    void onRewarded(String sign);
}
