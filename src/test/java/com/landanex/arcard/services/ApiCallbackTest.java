/*
 * Robolectric tests that follow two calls from a screen through the stub server and back. The
 * first fills the login form with the agreement box checked and taps next, then waits for the
 * number-code screen and checks that the stub recorded a code for that phone number. The second
 * logs in and expires the stub's tokens before acting on the settings screen. It then confirms the
 * re-login dialog that appears and checks that the stored login state and token are cleared and
 * the login screen is started. All waits poll, because the calls finish asynchronously.
 */
package com.landanex.arcard.services;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.stubserver.StubServer;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.view.login.LoginActivity_;
import com.landanex.arcard.view.numbercode.NumberCodeActivity_;
import com.landanex.arcard.view.setting.SettingActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The app's calls go through ApiClientFactory and ApiCallback to the stub server and back to the screens. */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {

    @Test
    public void codeRequestComesBackToTheLoginScreen() {
        TestSupport.server();
        LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        TestSupport.waitFor("login form", () -> activity.findViewById(R.id.et_phone_login) != null);
        ((CheckBox) activity.findViewById(R.id.check_login)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_phone_login)).setText("13900000101");
        activity.findViewById(R.id.img_next).performClick();

        TestSupport.waitFor("the number-code screen", () -> {
            // Each poll takes one started intent off the queue, so intents for other screens are
            // passed over until NumberCodeActivity_ appears.
            Intent next = TestSupport.nextStarted();
            return next != null && NumberCodeActivity_.class.getName().equals(next.getComponent().getClassName());
        });
        assertNotNull("the stub sent a code", StubServer.lastCode("13900000101"));
    }

    @Test
    public void expiredLoginOpensTheReloginDialog() throws Exception {
        TestSupport.loginAs("13900000102");
        // Expiring the tokens after login makes the settings screen's next call meet an expired
        // login.
        StubServer.expireTokens();
        SettingActivity_ activity = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        TestSupport.waitFor("settings", () -> activity.findViewById(R.id.number_layout) != null);
        activity.findViewById(R.id.number_layout).performClick();

        TestSupport.waitFor("the re-login dialog", () -> TestSupport.latestDialog() instanceof AlertDialog
                && TestSupport.latestDialog().isShowing());
        ((AlertDialog) TestSupport.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        TestSupport.waitFor("the login cleared",
                () -> "0".equals(SharePreferenceUtils.getStringValue(activity, "loginState", null)));
        assertEquals("", SharePreferenceUtils.getStringValue(activity, "token", ""));
        TestSupport.waitFor("the login screen", () -> {
            Intent next = TestSupport.nextStarted();
            return next != null && LoginActivity_.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
