// Stand-in for the Unity engine's player view (Unity itself is not part of this project): it only
// keeps the hosting activity and logs what would be sent to the game's scripts.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static final String TAG = "UnityPlayer";

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String object, String method, String payload) {
        Log.i(TAG, object + " " + method + " " + payload);
    }
}
