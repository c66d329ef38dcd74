/*
 * Lifecycle dispatcher holding one MyApplication receiver for its whole lifetime; the lifecycle
 * library calls callMethods once per event, and only ON_START leads to a call.
 */
package com.lanmefen.international.application;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Forwards the ON_START lifecycle event to MyApplication.onMoveToForeground().
 */
public class MyApplication_LifecycleAdapter implements GeneratedAdapter{
  public final MyApplication mReceiver;

  public MyApplication_LifecycleAdapter(MyApplication receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    final boolean hasLogger = logger != null;
    if (onAny) {
      // The ON_ANY pass returns at once because no method is registered for every event.
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // With a logger present, the call runs only if the logger approves it, which keeps
      // onMoveToForeground from running twice for one event; with no logger it always runs.
      if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
        mReceiver.onMoveToForeground();
      }
      return;
    }
  }
}
