/*
 * Holds one mutable string value and offers load-started, failed, event and progress hooks that do
 * nothing unless overridden.
 */
package app.model;

public class StatusHolder {
    public String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void onLoadStarted(String value) {

    }

    public void onLoadFailed(String value) {

    }

    public void onEvent(String value) {

    }

    public void onProgress(Integer value) {

    }

}
