// Stand-in for MagicWindow mLink (cn.magicwindow.MLinkAPIFactory), written from the project's callers
// (view/main/MainActivity.onStart): makes the MLinkAPI for a context.
package cn.magicwindow;

import android.content.Context;

public class MLinkAPIFactory {

    public static MLinkAPI createAPI(Context context) {
        return new MLinkAPI(context);
    }
}
