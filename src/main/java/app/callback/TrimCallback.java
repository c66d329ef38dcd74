/*
 * Callback that receives an error as a string message.
 */
package app.callback;

public interface TrimCallback {
    void onError(String message);
}
