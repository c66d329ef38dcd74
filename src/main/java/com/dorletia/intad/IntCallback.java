/*
 * A one-method callback interface whose onAdClosed takes no arguments and returns nothing.
 */
package com.dorletia.intad;

public interface IntCallback {
    public void onAdClosed();
}
