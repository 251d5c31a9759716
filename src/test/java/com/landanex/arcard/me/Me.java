package com.landanex.arcard.me;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.view.main.MainActivity_;
import com.landanex.arcard.view.main.my.MyFragment;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** What the "Me" area's tests share: the hub opened on its "Me" tab, clicks past the app's click throttle. */
final class Me {

    private Me() {
    }

    /** Starts the hub and taps its "Me" tab; returns the tab's fragment once its views are there. */
    static MyFragment openMeTab() {
        TestSupport.server();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        click(main.findViewById(R.id.ly_tab_menu_me));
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

    /**
     * Taps a view as a user would, a while after the previous tap: Constants.isFastClick (on the wall clock) refuses
     * a tap within a second of the last one, so its memory of the last tap is cleared first.
     */
    static void click(View view) {
        assertNotNull("view to tap", view);
        try {
            Field last = Constants.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** The activity the app started next, checked to be of the given class. */
    static Intent started(Class<?> cls) {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(cls.getSimpleName(), () -> (next[0] = TestSupport.nextStarted()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
