package app.ads.nativeview;

public interface AdEventListener {
    void onAdLoaded(String s);
    void onAdFailed(String s);
    void onAdEvent(String s);
    void onAdClosed();
}
