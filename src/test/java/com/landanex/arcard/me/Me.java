package com.landanex.arcard.me;

import android.support.v4.app.Fragment;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.view.main.MainActivity_;
import com.landanex.arcard.view.main.my.MyFragment;

import org.robolectric.Robolectric;



/** What the "Me" area's tests share: the hub opened on its "Me" tab. */
final class Me {

    private Me() {
    }

    /** Starts the hub and taps its "Me" tab; returns the tab's fragment once its views are there. */
    static MyFragment openMeTab() {
        TestSupport.server();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        TestSupport.tap(main.findViewById(R.id.ly_tab_menu_me));
        MyFragment[] my = new MyFragment[1];
        TestSupport.waitFor("the Me tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyFragment && f.getView() != null && f.isVisible()) {
                    my[0] = (MyFragment) f;
                }
            }
            return my[0] != null;
        });
        return my[0];
    }


}
