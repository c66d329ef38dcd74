/*
 * Single-method callback that signals the work has completed.
 */
package app.callback;

public interface TrimListener {
    void onDone();
}
