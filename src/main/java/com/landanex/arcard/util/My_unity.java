/*
 * Keeps one UnityPlayer in a static field so any code can reach the same instance.
 */
package com.landanex.arcard.util;

import com.unity3d.player.UnityPlayer;

public class My_unity {
    //设置为静态对象以便管理
    public static UnityPlayer mUnityPlayer;
}
