/*
 * Drives a phone-number change end to end under Robolectric, from the settings screen through the
 * account screen to the reset-phone screen. On that screen it checks the empty-field toasts, then
 * a wrong code that the stub server refuses, then the code the server really sent, which closes
 * the screen. The test then checks the new number in two places: the app's shared preferences and
 * the server's getInfo reply for the same login token.
 */
package com.landanex.arcard.account;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.stubserver.StubServer;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.view.account.AccountActivity_;
import com.landanex.arcard.view.resetphone.ResetPhoneActivity_;
import com.landanex.arcard.view.setting.SettingActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.landanex.arcard.login.Screens.open;
import static com.landanex.arcard.TestSupport.tap;
import static com.landanex.arcard.login.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Change the phone number with a code, from Settings through the account screen. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

    /**
     * Application context, used at the end to read the number the app saved in its shared
     * preferences.
     */
    private final Context app = TestSupport.app();

    @Test
    public void changePhoneWithACode() throws Exception {
        // The token is kept so the final getInfo call runs as this same user.
        String token = TestSupport.loginAs("13900000403");
        SettingActivity_ settings = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        tap(view(settings, R.id.setting_frame, R.id.number_layout));

        AccountActivity_ account = open(AccountActivity_.class);
        TextView shown = view(account, R.id.account_frame, R.id.phone_tv);
        // The account screen must show the logged-in number in parentheses at the end of its phone
        // label.
        assertTrue(shown.getText().toString().endsWith("(13900000403)"));
        tap(view(account, R.id.account_frame, R.id.reset_phone_btn));

        ResetPhoneActivity_ reset = open(ResetPhoneActivity_.class);
        EditText phone = view(reset, R.id.reset_phone_frame, R.id.et_phone);
        EditText code = view(reset, R.id.reset_phone_frame, R.id.et_code);
        // Sending a code while the phone field is empty must give the empty-phone toast.
        tap(view(reset, R.id.reset_phone_frame, R.id.send_code));
        assertEquals(reset.getString(R.string.empty_phone), ShadowToast.getTextOfLatestToast());
        phone.setText("13900000404");
        // With a number but no code typed, the next button must give the empty-code toast instead.
        tap(view(reset, R.id.reset_phone_frame, R.id.reset_phone_next));
        assertEquals(reset.getString(R.string.empty_phone_code), ShadowToast.getTextOfLatestToast());

        tap(view(reset, R.id.reset_phone_frame, R.id.send_code));
        // The stub server records the last code per number; polling until it appears shows the
        // request reached the server.
        TestSupport.waitFor("the code sent", () -> StubServer.lastCode("13900000404") != null);
        String sent = StubServer.lastCode("13900000404");
        // The code typed here always differs from the one sent: if the server sent "0000" the test
        // types "1111", otherwise "0000".
        code.setText(sent.equals("0000") ? "1111" : "0000");
        tap(view(reset, R.id.reset_phone_frame, R.id.reset_phone_next));
        // The server's refusal has to show up as an AlertDialog that is still on screen.
        TestSupport.waitFor("the server's refusal", () -> TestSupport.latestDialog() instanceof AlertDialog
                && TestSupport.latestDialog().isShowing());
        // A refused code must leave the reset screen open.
        assertFalse(reset.isFinishing());

        code.setText(sent);
        tap(view(reset, R.id.reset_phone_frame, R.id.reset_phone_next));
        TestSupport.waitFor("the phone changed", reset::isFinishing);
        assertEquals(reset.getString(R.string.toast_bind), ShadowToast.getTextOfLatestToast());
        // After success the new number has to be both in the local preference "userPhone" and in
        // the server's record for this token.
        assertEquals("13900000404", SharePreferenceUtils.getStringValue(app, "userPhone", ""));
        assertEquals("13900000404", TestSupport.get("api/getInfo", token).getAsJsonObject("data").get("mobile").getAsString());
    }
}
