// Stand-in for the Calldorado SDK (com.calldorado:calldorado-release, which no registry here serves): it does nothing.
package com.calldorado;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.calldorado.ui.views.custom.CalldoradoCustomView;

import java.util.HashMap;

public class Calldorado {

    public enum Condition {
        EULA,
        PRIVACY_POLICY
    }

    public interface OverlayCallback {

        void onPermissionFeedback(boolean overlayIsGranted);
    }

    public static void start(Context context) {
    }

    public static void acceptConditions(Context context, HashMap<Condition, Boolean> conditions) {
    }

    /** Asks nothing: answers at once with whether the app may already draw overlays. */
    public static void requestOverlayPermission(Activity activity, OverlayCallback callback) {
        callback.onPermissionFeedback(Settings.canDrawOverlays(activity));
    }

    public static void setAftercallCustomView(Context context, CalldoradoCustomView customView) {
    }
}
