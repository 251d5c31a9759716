// Stand-in for MagicWindow mLink (cn.magicwindow.mlink.annotation.MLinkRouter), written from the
// project's callers (activity/WebViewActivity, view/activity/WebViewActivity): marks an activity as the
// target of the deep-link keys it names. MLink finds such activities among the app's manifest
// activities and registers them.
package cn.magicwindow.mlink.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MLinkRouter {

    String[] keys();
}
