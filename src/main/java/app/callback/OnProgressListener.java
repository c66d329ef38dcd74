/*
 * Callback for progress updates that carries two integer values and a float percentage.
 */
package app.callback;

public interface OnProgressListener {
    void onProgressChanged(int totalP2V, int duration, float currentPerc);
}
