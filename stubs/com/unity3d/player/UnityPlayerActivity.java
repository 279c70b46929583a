// Stand-in for the Unity engine's activity: a plain Activity, so that MainActivity runs without the engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
