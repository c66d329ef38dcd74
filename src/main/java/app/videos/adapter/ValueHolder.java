/*
 * Wraps one mutable value of any type, read through getValue.
 */
package app.videos.adapter;

public class ValueHolder<T> {

    public T val;

    public ValueHolder(T val) {
        this.val = val;
    }

    public T getValue() {
        return val;
    }
}
