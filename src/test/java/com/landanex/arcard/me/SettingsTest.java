/*
 * Robolectric tests of the settings screen and the language screen, both opened from the Me tab
 * and built from the intents the taps started. They check the cache size line and its clearing,
 * the version on the about page, and logging out with the same button then offering login. They
 * also check that each language row stores a code in preferences and relabels screens that are
 * already open, and that a restarted app comes up in the stored language. Login state, the stored
 * language and the cache directory live in the app's context and preferences, which the tests read
 * directly.
 */
package com.landanex.arcard.me;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.util.Language;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.view.about.AboutActivity_;
import com.landanex.arcard.view.language.LanguageActivity_;
import com.landanex.arcard.view.login.LoginActivity_;
import com.landanex.arcard.view.main.my.MyFragment;
import com.landanex.arcard.view.setting.SettingActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings (clear the cache, about, log out) and the language switch, from the "Me" tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Opens settings the way a user does: tap the settings row on the Me tab, then build the
     * activity from the intent that tap started.
     */
    private static SettingActivity_ openSettings() {
        MyFragment my = Me.openMeTab();
        TestSupport.tap(my.getView().findViewById(R.id.layout_setting));
        return Robolectric.buildActivity(SettingActivity_.class, TestSupport.started(SettingActivity_.class)).setup().get();
    }

    @Test
    public void clearTheCacheAndReadTheVersion() throws Exception {
        // 300 * 1024 bytes is about 0.29 M when divided by 1024 twice. The pattern accepts
        // anything from 0.10M to 0.99M, so a little other cached data still passes.
        File cached = new File(TestSupport.app().getCacheDir(), "pictures/p1.jpg");
        cached.getParentFile().mkdirs();
        // try-with-resources closes the stream, so the whole file is written before settings reads
        // the size.
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[300 * 1024]);
        }
        SettingActivity_ settings = openSettings();
        TextView size = settings.findViewById(R.id.cashe_tv);
        assertTrue(size.getText().toString(), size.getText().toString().matches("0\\.[1-9]\\dM"));

        // Clearing deletes the cached file and resets the line to 0.00M, with the same two
        // decimals as the size read before.
        TestSupport.tap(settings.findViewById(R.id.layout_cashe));
        assertFalse(cached.exists());
        assertEquals("0.00M", size.getText().toString());
        assertEquals(settings.getString(R.string.clean_cache_success), ShadowToast.getTextOfLatestToast());

        TestSupport.tap(settings.findViewById(R.id.layout_about));
        AboutActivity_ about = Robolectric.buildActivity(AboutActivity_.class, TestSupport.started(AboutActivity_.class))
                .setup().get();
        // The about page formats the version name into the version string resource, and the test
        // compares it with the same resource formatted with the expected name.
        assertEquals(about.getString(R.string.version, "1.3.7"),
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    /** Logging out clears the login and closes settings; logged out, the same button opens the login screen. */
    @Test
    public void logOutThenTheButtonLogsIn() throws Exception {
        TestSupport.loginAs("13900000521");
        SettingActivity_ settings = openSettings();
        TextView button = settings.findViewById(R.id.btn_logout);
        // Logged in, the button reads logout; once logged out, the same view reads login.
        assertEquals(settings.getString(R.string.logout), button.getText().toString());
        TestSupport.tap(button);
        Dialog confirm = TestSupport.latestDialog();
        assertTrue(confirm.isShowing());
        // In this confirmation dialog, clicking btn_cancel_visit is what confirms the logout.
        confirm.findViewById(R.id.btn_cancel_visit).performClick();
        // The toast appears once the logout has been handled, so it is polled for.
        TestSupport.waitFor("the logout toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(settings.getString(R.string.toast_logout), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        // Logout stores loginState "0" and empties both tokens; the null default makes a missing
        // key fail the check.
        assertEquals("0", SharePreferenceUtils.getStringValue(settings, "loginState", null));
        assertEquals("", SharePreferenceUtils.getStringValue(settings, "token", ""));
        assertEquals("", SharePreferenceUtils.getStringValue(settings, "refresh_token", ""));

        // Built without an intent: a fresh settings screen reads the logged-out state when it is
        // created.
        SettingActivity_ again = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        TextView login = again.findViewById(R.id.btn_logout);
        assertEquals(again.getString(R.string.login), login.getText().toString());
        TestSupport.tap(login);
        TestSupport.started(LoginActivity_.class);
    }

    /**
     * Each language row stores its code and relabels the screens that are open, the hub and the Me tab under them
     * too; the choice shows on return, and a restart comes up in it.
     */
    @Test
    public void switchTheLanguage() {
        MyFragment my = Me.openMeTab();
        // The Me tab's label in the hub is the first child of its tab layout, held so the test can
        // check it is relabelled in place.
        TextView meTab = (TextView) ((ViewGroup) my.getActivity().findViewById(R.id.ly_tab_menu_me)).getChildAt(0);
        TextView settingsEntry = (TextView) ((ViewGroup) my.getView().findViewById(R.id.layout_setting)).getChildAt(0);
        TestSupport.tap(my.getView().findViewById(R.id.layout_setting));
        SettingActivity_ settings = Robolectric.buildActivity(SettingActivity_.class,
                TestSupport.started(SettingActivity_.class)).setup().get();
        TestSupport.tap(settings.findViewById(R.id.layout_language));
        LanguageActivity_ language = Robolectric.buildActivity(LanguageActivity_.class,
                TestSupport.started(LanguageActivity_.class)).setup().get();
        // The same views are read after every switch, so the asserts pass only if open screens
        // relabel these views rather than being recreated.
        View title = settingsTitle(settings);
        assertEquals("Settings", ((TextView) title).getText().toString());

        // The simplified Chinese row stores code "0" and relabels the settings title, the Me tab
        // and its settings entry.
        TestSupport.tap(language.findViewById(R.id.rl_cn));
        assertEquals("0", SharePreferenceUtils.getStringValue(language, "language", null));
        assertEquals("设置", ((TextView) title).getText().toString());
        assertEquals("我的", meTab.getText().toString());
        assertEquals("设置", settingsEntry.getText().toString());
        // The tick beside the chosen row shows, and it hides again once another row is picked.
        assertTrue(language.findViewById(R.id.tv_cn).isShown());

        TestSupport.tap(language.findViewById(R.id.rl_tw));
        // Traditional Chinese stores "2" and English stores "1".
        assertEquals("2", SharePreferenceUtils.getStringValue(language, "language", null));
        assertEquals("設定", ((TextView) title).getText().toString());
        assertEquals("設定", settingsEntry.getText().toString());
        assertFalse(language.findViewById(R.id.tv_cn).isShown());

        TestSupport.tap(language.findViewById(R.id.rl_en));
        assertEquals("1", SharePreferenceUtils.getStringValue(language, "language", null));
        assertEquals("Settings", ((TextView) title).getText().toString());
        assertEquals("Me", meTab.getText().toString());
        assertTrue(language.findViewById(R.id.tv_en).isShown());

        // a restart with 繁體中文 chosen: the system's language (English here) until the app applies the choice
        SharePreferenceUtils.saveString(language, "language", "2");
        Language.switchLanguage(TestSupport.app(), Locale.ENGLISH);
        TestSupport.app().onCreate();
        MyFragment restarted = Me.openMeTab();
        // A newly opened Me tab must show its settings entry in traditional Chinese.
        assertEquals("設定", ((TextView) ((ViewGroup) restarted.getView().findViewById(R.id.layout_setting)).getChildAt(0))
                .getText().toString());
    }

    /** The settings screen's title, the label next to its back arrow. */
    private static View settingsTitle(SettingActivity_ settings) {
        View back = settings.findViewById(R.id.back);
        android.view.ViewGroup bar = (android.view.ViewGroup) back.getParent();
        // Relies on the title being the back arrow's next sibling in the bar's child order.
        return bar.getChildAt(bar.indexOfChild(back) + 1);
    }
}
