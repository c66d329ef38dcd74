// Stand-in for Unity's IUnityPlayerLifecycleEvents (unity-classes.jar comes with a Unity export, not from a registry).
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {

    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
