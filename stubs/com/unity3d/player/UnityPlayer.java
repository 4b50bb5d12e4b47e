// Stand-in for Unity's UnityPlayer, the plug-in's host, which is not rebuilt here: it holds the game's
// activity and, in place of the game, logs each message under the tag "Unity" as GameObject.Method(message).
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
