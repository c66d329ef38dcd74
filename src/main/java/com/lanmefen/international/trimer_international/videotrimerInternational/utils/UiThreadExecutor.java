/*
 * Posts runnables to a Handler bound to the main looper, giving each keyed post a
 * reference-counted Token shared by every post with that key. acquireToken creates or reuses the
 * token and raises its count. handleMessage runs a message's callback and then releases the Token
 * stored in msg.obj, and the key leaves the map when its count reaches zero.
 */
package com.lanmefen.international.trimer_international.videotrimerInternational.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Internal executor for UI thread.
 */
public final class UiThreadExecutor {

    public static final Handler handler = new Handler(Looper.getMainLooper()) {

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
            final Runnable callback = msg.getCallback();
            if (callback != null) {
                callback.run();
                if (msg.obj instanceof Token) {
                    releaseToken((Token) msg.obj);
                }
            } else {
                super.handleMessage(msg);
            }
        }

    };
    /**
     * Maps each key to its live token. Every read and write synchronizes on this map.
     */
    public static final Map<String, Token> tokens = new HashMap<>();

    /**
     * Repeated calls with the same key return one token: two posts under "a" share it with
     * refCount 2.
     */
    public static Token acquireToken(String key) {
        synchronized (tokens) {
            Token token = tokens.get(key);
            if (token == null) {
                token = new Token(key);
                tokens.put(key, token);
            }
            token.refCount++;
            return token;
        }
    }

    public static void releaseToken(Token tk) {
        release(tk);
    }

    public static void release(Token token) {
        synchronized (tokens) {
            // Only the release that brings the count to zero removes the key. If the map held a
            // different token under that key, that token is put back.
            if (--token.refCount == 0) {
                String key = token.key;
                Token prev = tokens.remove(key);
                if (prev != token) {
                    // Whoops, was replaced in the map despite our removal.
                    tokens.put(key, prev);
                }
            }
        }
    }

    /**
     * Post runnable in UI thread.
     */
    public static void postDelayed(String uniqueKey, Runnable runnable, long delayFromNow) {
        // Only the empty string skips tokens; any other key, null included, goes through
        // acquireToken.
        if ("".equals(uniqueKey)) {
            /*
             * Do not use token for no key.
             */
            handler.postDelayed(runnable, delayFromNow);
        } else {
            // postAtTime expects an uptime-based time, so the delay is added to the current
            // uptime: 10000 plus 500 gives 10500.
            long when = SystemClock.uptimeMillis() + delayFromNow;
            Token token = acquireToken(uniqueKey);
            handler.postAtTime(runnable, token, when);
        }
    }

    public static final class Token {

        public final String key;
        public int refCount = 0;

        private Token(String key) {
            this.key = key;
        }

    }

}
