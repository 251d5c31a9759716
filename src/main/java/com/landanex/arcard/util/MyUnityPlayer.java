/*
 * UnityPlayer subclass whose kill() override is empty, so the base kill behavior is skipped.
 */
package com.landanex.arcard.util;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class MyUnityPlayer extends UnityPlayer {
    public MyUnityPlayer(Context contextwrapper) {
        super(contextwrapper);
    }

    @Override
    protected void kill() {
    }
}
