/*
 * Robolectric tests of phone-number login through the SMS code, the image captcha StubServer can
 * demand, the terms links and the resend countdown. setUp starts the server and writes loginState
 * "0", so each test starts logged out. A flow moves login, then optionally the captcha screen,
 * then the number-code screen; each next screen is taken with Screens.open. Codes are read back
 * from StubServer.lastCode, keyed by the captcha's secretKey extra or by the phone number, and
 * success is judged by loginState turning "1".
 */
package com.landanex.arcard.login;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.stubserver.StubServer;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.view.agreement.AgreementActivity_;
import com.landanex.arcard.view.emailogin.EmailLoginActivity_;
import com.landanex.arcard.view.imagecode.ImageCodeActivity_;
import com.landanex.arcard.view.login.LoginActivity_;
import com.landanex.arcard.view.numbercode.NumberCodeActivity_;
import com.landanex.arcard.view.setting.SettingActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.landanex.arcard.login.Screens.open;
import static com.landanex.arcard.TestSupport.tap;
import static com.landanex.arcard.login.Screens.typeCode;
import static com.landanex.arcard.login.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone + SMS-code login, with the image captcha when the server asks for one. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    private final Context app = TestSupport.app();

    @Before
    public void setUp() {
        TestSupport.server();
        SharePreferenceUtils.saveString(app, "loginState", "0");
    }

    /** Settings (logged out) -> login -> image captcha -> SMS code -> logged in. */
    @Test
    public void phoneLoginWithCaptchaEndToEnd() {
        String mobile = "13900000401";
        // Makes the server demand the image captcha before it sends an SMS to this number.
        StubServer.requireCaptchaFor(mobile);
        SettingActivity_ settings = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        // Logging out from the settings screen is expected to open the login screen.
        tap(view(settings, R.id.setting_frame, R.id.btn_logout));

        LoginActivity_ login = open(LoginActivity_.class);
        ((CheckBox) view(login, R.id.login_frame, R.id.check_login)).setChecked(true);
        ((EditText) view(login, R.id.login_frame, R.id.et_phone_login)).setText(mobile);
        tap(view(login, R.id.login_frame, R.id.img_next));

        ImageCodeActivity_ captcha = open(ImageCodeActivity_.class);
        // The secretKey extra is the key under which StubServer keeps the captcha's text.
        String secretKey = captcha.getIntent().getStringExtra("secretKey");
        ImageView image = view(captcha, R.id.image_code_frame, R.id.image_code);
        // The captcha image loads asynchronously; typing before it is shown would race the
        // request.
        TestSupport.waitFor("the captcha image", () -> image.getDrawable() != null);
        typeCode(view(captcha, R.id.image_code_frame, R.id.code_view), StubServer.lastCode(secretKey));

        NumberCodeActivity_ number = open(NumberCodeActivity_.class);
        assertEquals(mobile, number.getIntent().getStringExtra("phone"));
        typeCode(view(number, R.id.number_code_frame, R.id.code_view), StubServer.lastCode(mobile));

        TestSupport.waitFor("logged in", () -> "1".equals(SharePreferenceUtils.getStringValue(app, "loginState", "")));
        assertEquals(mobile, SharePreferenceUtils.getStringValue(app, "userPhone", ""));
        // A refresh token must be stored as well as the login state and the phone number.
        assertNotEquals("", SharePreferenceUtils.getStringValue(app, "refresh_token", ""));
        // After login, the login, captcha and number-code screens must all be finishing.
        assertTrue(login.isFinishing() && number.isFinishing() && captcha.isFinishing());
    }

    /** Empty and malformed numbers, the terms box, a wrong image code and a wrong SMS code. */
    @Test
    public void loginScreenRefusesBadInput() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        CheckBox terms = view(login, R.id.login_frame, R.id.check_login);
        EditText phone = view(login, R.id.login_frame, R.id.et_phone_login);
        View next = view(login, R.id.login_frame, R.id.img_next);

        tap(next);
        // Tapping next with an empty number shows no toast and does nothing.
        assertNull("an empty number is ignored", ShadowToast.getLatestToast());
        phone.setText("12345678901");
        assertFalse("terms not accepted: next is off", next.isClickable());
        terms.setChecked(true);
        assertTrue("ticking the terms turns next on", next.isClickable());
        tap(next);
        // This number is refused on the device with toast_error_phone.
        assertEquals(login.getString(R.string.toast_error_phone), ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor("nothing sent", () -> true);
        // The refused number must not lead to any screen being started.
        assertNull("no screen opened", TestSupport.nextStarted());

        String mobile = "13900000402";
        StubServer.requireCaptchaFor(mobile);
        phone.setText(mobile);
        tap(next);
        ImageCodeActivity_ captcha = open(ImageCodeActivity_.class);
        String secretKey = captcha.getIntent().getStringExtra("secretKey");
        ImageView image = view(captcha, R.id.image_code_frame, R.id.image_code);
        TestSupport.waitFor("the captcha image", () -> image.getDrawable() != null);
        String right = StubServer.lastCode(secretKey);
        // Picks "0000" or "1111", whichever differs from the right code, so the typed code is
        // always wrong.
        typeCode(view(captcha, R.id.image_code_frame, R.id.code_view), right.equals("0000") ? "1111" : "0000");
        TextView message = view(captcha, R.id.image_code_frame, R.id.tv_message);
        // The error message is hidden until the server's answer arrives.
        assertFalse(message.isShown());
        TestSupport.waitFor("the wrong-code message", message::isShown);
        assertEquals(captcha.getString(R.string.error_image_code), message.getText().toString());
        // A wrong captcha must not trigger an SMS: the stub holds no code for the number.
        assertNull("no SMS sent", StubServer.lastCode(mobile));
        typeCode(view(captcha, R.id.image_code_frame, R.id.code_view), right);

        NumberCodeActivity_ number = open(NumberCodeActivity_.class);
        String code = StubServer.lastCode(mobile);
        // The same trick gives an SMS code that is always wrong.
        typeCode(view(number, R.id.number_code_frame, R.id.code_view), code.equals("0000") ? "1111" : "0000");
        TestSupport.waitFor("the server's refusal", () -> TestSupport.latestDialog() instanceof AlertDialog
                && TestSupport.latestDialog().isShowing());
        assertEquals("0", SharePreferenceUtils.getStringValue(app, "loginState", ""));
        // A refused SMS code leaves the user logged out, on the same screen.
        assertFalse(number.isFinishing());
    }

    /**
     * The terms line's two links open the terms of service ("0") and the privacy policy ("1"); in English on a 360 dp
     * screen each reads on one line, on the phone and the e-mail login screens.
     */
    @Test
    @Config(qualifiers = "w360dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void termsLinksOpenTheAgreementPages() {
        // Language "1" selects the English pages, as the Service_en.html and Privacy_en.html URLs
        // below show.
        SharePreferenceUtils.saveString(app, "language", "1");
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        TextView link = view(login, R.id.login_frame, R.id.tv_service);
        assertEquals(login.getString(R.string.service), link.getText().toString());
        TestSupport.touch(link);
        // On a 360 dp wide screen the English link text must fit on a single line.
        assertEquals(1, link.getLineCount());
        AgreementActivity_ service = open(AgreementActivity_.class);
        WebView page = view(service, R.id.agreement_frame, R.id.web);
        assertEquals("file:///android_asset/Service_en.html", shadowOf(page).getLastLoadedUrl());

        link = view(login, R.id.login_frame, R.id.tv_agreement);
        assertEquals(login.getString(R.string.agreement), link.getText().toString());
        TestSupport.touch(link);
        assertEquals(1, link.getLineCount());
        AgreementActivity_ privacy = open(AgreementActivity_.class);
        page = view(privacy, R.id.agreement_frame, R.id.web);
        assertEquals("file:///android_asset/Privacy_en.html", shadowOf(page).getLastLoadedUrl());

        tap(view(login, R.id.login_frame, R.id.email_login));
        EmailLoginActivity_ email = open(EmailLoginActivity_.class);
        // The e-mail login screen's two links must also fit on one line and each open an agreement
        // page.
        for (int id : new int[] {R.id.tv_service, R.id.tv_agreement}) {
            link = view(email, R.id.email_login_frame, id);
            TestSupport.touch(link);
            assertEquals(1, link.getLineCount());
            open(AgreementActivity_.class);
        }
    }

    /** After the 60 s countdown the code may be sent again; when the server then asks, the captcha comes first. */
    @Test
    public void resendAfterTheCountdownMayAskForTheCaptcha() {
        String mobile = "13900000405";
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((CheckBox) view(login, R.id.login_frame, R.id.check_login)).setChecked(true);
        ((EditText) view(login, R.id.login_frame, R.id.et_phone_login)).setText(mobile);
        tap(view(login, R.id.login_frame, R.id.img_next));
        NumberCodeActivity_ number = open(NumberCodeActivity_.class);
        TextView send = view(number, R.id.number_code_frame, R.id.tv_send);
        // 30 s into the 60 s countdown, resending is still disabled.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertFalse("no resend during the countdown", send.isClickable());
        // 30 s + 31 s = 61 s has passed, so the countdown is over and the button reads get_code
        // again.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(send.isClickable());
        assertEquals(number.getString(R.string.get_code), send.getText().toString());

        // The captcha is demanded only from the resend onward, so the first SMS went out without
        // one.
        StubServer.requireCaptchaFor(mobile);
        tap(send);
        ImageCodeActivity_ captcha = open(ImageCodeActivity_.class);
        ImageView image = view(captcha, R.id.image_code_frame, R.id.image_code);
        TestSupport.waitFor("the captcha image", () -> image.getDrawable() != null);
        typeCode(view(captcha, R.id.image_code_frame, R.id.code_view),
                StubServer.lastCode(captcha.getIntent().getStringExtra("secretKey")));

        // After the captcha, a new number-code screen opens, and its code logs the user in.
        NumberCodeActivity_ again = open(NumberCodeActivity_.class);
        typeCode(view(again, R.id.number_code_frame, R.id.code_view), StubServer.lastCode(mobile));
        TestSupport.waitFor("logged in", () -> "1".equals(SharePreferenceUtils.getStringValue(app, "loginState", "")));
        assertTrue(login.isFinishing());
    }
}
