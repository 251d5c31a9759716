// Stand-in for the Unity Android player's activity (com.unity3d.player.UnityPlayerActivity), written
// from the project's callers (view/activity/ModelActivity, which sets its own content view and creates
// its own player): a plain Activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
