// Stand-in for the Unity Android player (com.unity3d.player.UnityPlayer), written from the project's
// callers (util/MyUnityPlayer, util/My_unity, view/activity/ModelActivity, view/easyar/*): the 3D/AR
// engine is not rebuilt. This is a FrameLayout showing a plain text placeholder; messages to the scene
// (UnitySendMessage) are only logged, lifecycle calls do nothing, and input events are not consumed.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.InputEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "UnityPlayer";

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        TextView placeholder = new TextView(context);
        placeholder.setText("The 3D/AR engine is not available here.");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setGravity(Gravity.CENTER);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sends a message to a scene object; there is no scene here, so it is only logged. */
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i(TAG, "UnitySendMessage(" + gameObject + ", " + method + ", " + arg + "): no engine");
    }

    /** The player's view (the placeholder). */
    public View getView() {
        return this;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
        kill();
    }

    /** Ends the engine; nothing runs here. Overridden by util/MyUnityPlayer. */
    protected void kill() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** Hands a key or touch event to the engine; there is none, so it is not consumed. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
