// Stand-in for Crosswalk (org.xwalk.core.XWalkNavigationHistory), written from the project's callers
// (activity/ProductDetailActivity): back/forward over the history of the android.webkit.WebView that
// XWalkView is.
package org.xwalk.core;

public class XWalkNavigationHistory {

    public enum Direction {
        BACKWARD,
        FORWARD
    }

    private final XWalkView view;

    XWalkNavigationHistory(XWalkView view) {
        this.view = view;
    }

    public boolean canGoBack() {
        return view.canGoBack();
    }

    public void navigate(Direction direction, int steps) {
        view.goBackOrForward(direction == Direction.BACKWARD ? -steps : steps);
    }
}
