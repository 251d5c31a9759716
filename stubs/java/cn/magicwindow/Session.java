// Stand-in for MagicWindow (cn.magicwindow.Session), written from the project's callers
// (view/main/MainActivity.onDestroy): session/statistics lifecycle hooks; there is no statistics
// service here, so they do nothing.
package cn.magicwindow;

public class Session {

    public static void onKillProcess() {
    }
}
