// Stand-in for the Unity engine's UnityPlayer: a message to the game is written to the Android log
// under the tag Unity, where runs print it and tests read it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + ": " + message);
    }
}
