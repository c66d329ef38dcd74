/*
 * Three no-argument notifications for ad loading: ready, complete and error.
 */
package app.ads;

public interface AdLoadCallback {
    void onReady();

    void onComplete();

    void onError();
}
