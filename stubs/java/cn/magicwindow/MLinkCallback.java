// Stand-in for MagicWindow mLink (cn.magicwindow.MLinkCallback): a route registered in code with
// MLink.register(key, callback), run with the link's query parameters.
package cn.magicwindow;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {

    void execute(Map<String, String> paramMap, Uri uri, Context context);
}
