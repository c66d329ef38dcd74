/*
 * Posts Runnables to the main thread, optionally grouped under a string key. Each keyed post uses
 * one shared KeyHolder per key as its message token, and pendingByKey counts the posts outstanding
 * for that key.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public final class KeyedMainHandler {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.getCallback() != null) {
                handleMessage(msg);
            } else {
                super.dispatchMessage(msg);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs the message's callback and then releases the KeyHolder in msg.obj; other
            // messages go to the default handling.
            Runnable callback = msg.getCallback();
            if (callback != null) {
                callback.run();
                if (msg.obj instanceof KeyHolder) {
                    releaseHolder((KeyHolder) msg.obj);
                }
            } else {
                super.handleMessage(msg);
            }
        }
    };

    public static final Map<String, KeyHolder> pendingByKey = new HashMap<>();

    public static final class KeyHolder {
        public int count = 0;
        public final String key;

        public KeyHolder(String key) {
            this.key = key;
        }
    }

    /**
     * An empty key posts with no token; any other key is timed by postAtTime against uptimeMillis.
     */
    public static void postDelayed(String key, Runnable r, long delayMillis) {
        if ("".equals(key)) {
            mainHandler.postDelayed(r, delayMillis);
            return;
        }
        mainHandler.postAtTime(r, acquire(key), SystemClock.uptimeMillis() + delayMillis);
    }

    /**
     * Returns the same holder for a repeated key, so posts under one key share a token. Example:
     * two posts with key "a" leave one holder with count 2.
     */
    public static KeyHolder acquire(String key) {
        KeyHolder keyHolder;
        synchronized (pendingByKey) {
            keyHolder = pendingByKey.get(key);
            if (keyHolder == null) {
                keyHolder = new KeyHolder(key);
                pendingByKey.put(key, keyHolder);
            }
            keyHolder.count++;
        }
        return keyHolder;
    }

    /**
     * Drops the mapping only at count zero, and restores the entry if the map held a different
     * holder for that key. Example: a count of 2 needs two releases.
     */
    public static void release(KeyHolder holder) {
        synchronized (pendingByKey) {
            holder.count--;
            if (holder.count == 0) {
                String key = holder.key;
                KeyHolder removed = pendingByKey.remove(key);
                if (removed != holder) {
                    pendingByKey.put(key, removed);
                }
            }
        }
    }

    public static void releaseHolder(KeyHolder holder) {
        release(holder);
    }
}
