// Stand-in for MagicWindow mLink (cn.magicwindow.MLinkAPI), written from the project's callers
// (view/main/MainActivity.onStart): routes an incoming deep link through MLink's registered routes,
// starting the target from the context the API was made for.
package cn.magicwindow;

import android.content.Context;
import android.net.Uri;

public class MLinkAPI {

    private final Context context;

    MLinkAPI(Context context) {
        this.context = context;
    }

    public void router(Uri uri) {
        MLink.getInstance(context).route(context, uri);
    }
}
