// Stand-in for Unity's UnityPlayer (unity-classes.jar comes with a Unity export, not from a registry).
// No engine runs here: the view renders nothing, and each UnitySendMessage, which the app sends to
// the scene, is recorded so that what the app told the scene can be read back.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** Every message sent to the scene, oldest first, each as {gameObject, methodName, message}. */
    public static final List<String[]> sentMessages = new ArrayList<>();
    public static String[] lastMessage;

    public UnityPlayer(Context context) {
        this(context, null);
    }

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
    }

    public static synchronized void UnitySendMessage(String gameObject, String methodName, String message) {
        lastMessage = new String[]{gameObject, methodName, message};
        sentMessages.add(lastMessage);
    }

    public void destroy() {
        removeAllViews();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void newIntent(Intent intent) {
    }

    /** Input goes to the scene, which is absent: nothing consumes it. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
