// Stand-in for the Unity engine's native activity (Unity itself is not part of this project): a plain Activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity {
}
