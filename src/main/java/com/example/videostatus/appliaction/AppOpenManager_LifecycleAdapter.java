/*
 * Routes lifecycle events to AppOpenManager. Only ON_START calls reach onStart, and calls with
 * onAny set return at once because AppOpenManager has no ON_ANY handler. When a MethodCallsLogger
 * is supplied, its approveCall result decides whether onStart runs, so the same call is not
 * repeated within one dispatch.
 */
package com.example.videostatus.appliaction;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    public final  AppOpenManager appOpenManager;

    public AppOpenManager_LifecycleAdapter( AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void callMethods( LifecycleOwner owner,  Lifecycle.Event event, boolean onAny,  MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                appOpenManager.onStart();
            }
        }
    }
}
