/*
 * Robolectric tests of the Me tab in the main hub. Each test either logs in or stores a logged-out
 * login state, builds MainActivity_, clicks the Me tab, and then reads the view that myView finds.
 * Card fields are polled with TestSupport.waitFor because the card comes from the stub server
 * after the tab opens. Each entry button is checked by the activity class its click starts.
 */
package com.landanex.arcard.cards;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.view.advice.AdviceActivity_;
import com.landanex.arcard.view.collection.CollectionActivity_;
import com.landanex.arcard.view.editor.EditorActivity_;
import com.landanex.arcard.view.login.LoginActivity_;
import com.landanex.arcard.view.main.MainActivity_;
import com.landanex.arcard.view.main.my.MyFragment;
import com.landanex.arcard.view.setting.SettingActivity_;
import com.landanex.arcard.view.visitor.VisitorActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The "Me" tab: my own card from the server, and its entries to the other screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MyCardTest {

    /**
     * Only the name is polled; the other fields, including the head-image path saved in
     * preferences, are asserted straight afterwards, so they must already be set by the time the
     * name shows.
     */
    @Test
    public void myCardShowsMyInfoAndOpensItsEntries() throws Exception {
        TestSupport.loginAs("13800000001");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.ly_tab_menu_me).performClick();
        View my = myView(main);
        TextView name = my.findViewById(R.id.userName_tv);
        TestSupport.waitFor("my card", () -> "李伟".equals(name.getText().toString()));
        assertEquals("产品经理", text(my, R.id.duty_tv));
        assertEquals("深圳星图视界科技有限公司", text(my, R.id.companyName_tv));
        assertEquals("13800000001", text(my, R.id.phone_tv));
        assertEquals("li.wei@xingtu.example", text(my, R.id.email_tv));
        // The "" default means that a missing preference value fails this comparison rather than
        // passing it.
        assertEquals("/images/head/6001.jpg", SharePreferenceUtils.getStringValue(main, "headimage", ""));

        // entries and screens are parallel arrays: clicking entries[i] must start screens[i], so a
        // new entry needs both arrays extended at the same index.
        int[] entries = {R.id.ib_editor, R.id.layout_collect, R.id.layout_visit, R.id.layout_setting, R.id.layout_advice};
        Class<?>[] screens = {EditorActivity_.class, CollectionActivity_.class, VisitorActivity_.class,
                SettingActivity_.class, AdviceActivity_.class};
        // The same my view is reused for every click, so each entry is reached from the Me tab as
        // it stands after the earlier clicks.
        for (int i = 0; i < entries.length; i++) {
            CardHolderTest.later();
            my.findViewById(entries[i]).performClick();
            TestSupport.started(screens[i]);
        }
    }

    /** A card with e-mail and company address but no phone gets the two-field background. */
    @Test
    public void cardWithoutPhoneGetsTheTwoFieldBackground() throws Exception {
        // The phone is blanked and an e-mail and company set through the API before the hub is
        // built, so the card the tab loads already has the two-field shape.
        String token = TestSupport.loginAs("13900002301");
        TestSupport.post("api/saveInfo", "{\"name\":\"Zhou Lan\",\"telephone\":\"\",\"email\":\"zhou.lan@xingtu.example\",\"companyId\":\"1001\"}", token);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.ly_tab_menu_me).performClick();
        View my = myView(main);
        TestSupport.waitFor("my card", () -> "Zhou Lan".equals(text(my, R.id.userName_tv)));
        // The background is identified by the resource id that Robolectric's shadow records for
        // the drawable, not by comparing drawable objects.
        assertEquals(R.drawable.bg_card2, shadowOf(my.findViewById(R.id.layout_user_card).getBackground()).getCreatedFromResId());
    }

    @Test
    public void loggedOutMeTabAsksToLogIn() {
        TestSupport.server();
        // The stored login state is set to "0" before the activity is built, so the tab starts in
        // its logged-out layout with the card hidden.
        SharePreferenceUtils.saveString(TestSupport.app(), "loginState", "0");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.ly_tab_menu_me).performClick();
        View my = myView(main);
        assertEquals(View.VISIBLE, my.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.layout_user_card).getVisibility());
        CardHolderTest.later();
        my.findViewById(R.id.btn_login).performClick();
        TestSupport.started(LoginActivity_.class);
    }

    /**
     * The single-element array lets the polling lambda hand its result back. The loop keeps the
     * last MyFragment that has a view and is visible, so a hidden fragment is never returned, and
     * the method returns only once view[0] is non-null.
     */
    private static View myView(MainActivity_ main) {
        View[] view = new View[1];
        TestSupport.waitFor("the Me tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyFragment && f.getView() != null && f.isVisible()) {
                    view[0] = f.getView();
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    /**
     * The view must be a TextView; any other type fails the cast, and an id missing from parent
     * yields null and a NullPointerException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
