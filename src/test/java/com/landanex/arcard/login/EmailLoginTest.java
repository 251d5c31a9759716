/*
 * Robolectric tests of e-mail registration, e-mail login and password recovery against StubServer,
 * with login state read from SharedPreferences ("loginState" "0" or "1", plus "token"). setUp
 * starts the server and writes loginState "0", so each test begins logged out. openEmailLogin
 * reaches the e-mail screen through the phone login screen's link, logIn fills and submits the
 * form, and waitLoggedIn polls until loginState turns "1". Codes the server would mail are read
 * back with StubServer.lastCode, and accounts that must already exist are created by posting
 * straight to the server's API.
 */
package com.landanex.arcard.login;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.stubserver.StubServer;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.view.emailogin.EmailLoginActivity_;
import com.landanex.arcard.view.login.LoginActivity_;
import com.landanex.arcard.view.register.RegisterActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.landanex.arcard.login.Screens.open;
import static com.landanex.arcard.TestSupport.tap;
import static com.landanex.arcard.login.Screens.typeCode;
import static com.landanex.arcard.login.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** E-mail register and log in, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {

    private final Context app = TestSupport.app();

    @Before
    public void setUp() {
        TestSupport.server();
        SharePreferenceUtils.saveString(app, "loginState", "0");
    }

    /** The phone login screen's "e-mail" link to the e-mail login screen. */
    private EmailLoginActivity_ openEmailLogin() {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        tap(view(login, R.id.login_frame, R.id.email_login));
        return open(EmailLoginActivity_.class);
    }

    /** Ticks the terms, then types the e-mail and the password, and taps next. */
    private void logIn(EmailLoginActivity_ screen, String email, String password) {
        // The terms must be ticked first, or next stays unclickable and the tap below does
        // nothing.
        tap(view(screen, R.id.email_login_frame, R.id.check_login));
        ((EditText) view(screen, R.id.email_login_frame, R.id.email_et)).setText(email);
        ((EditText) view(screen, R.id.email_login_frame, R.id.password_et)).setText(password);
        // Fails here, with a clear cause, rather than later with a timeout if the form refused the
        // input.
        assertTrue(view(screen, R.id.email_login_frame, R.id.img_next).isClickable());
        tap(view(screen, R.id.email_login_frame, R.id.img_next));
    }

    private void waitLoggedIn() {
        TestSupport.waitFor("logged in", () -> "1".equals(SharePreferenceUtils.getStringValue(app, "loginState", "")));
    }

    @Test
    public void registerByEmailThenLogIn() throws Exception {
        String email = "new.user@example.com";
        EmailLoginActivity_ screen = openEmailLogin();
        // An e-mail the server does not know is sent on to registration instead of being logged
        // in.
        logIn(screen, email, "secret1");
        RegisterActivity_ register = open(RegisterActivity_.class);
        typeCode(view(register, R.id.frame_register, R.id.code_view), StubServer.lastCode(email));
        waitLoggedIn();
        // A successful registration closes both the register and the e-mail login screens.
        assertTrue(register.isFinishing() && screen.isFinishing());

        // Marks the app logged out again so the same account can log in through the form.
        SharePreferenceUtils.saveString(app, "loginState", "0");
        EmailLoginActivity_ again = openEmailLogin();
        logIn(again, email, "secret1");
        waitLoggedIn();
        assertTrue(again.isFinishing());
        String token = SharePreferenceUtils.getStringValue(app, "token", "");
        // The stored token must be accepted by api/getInfo and belong to this e-mail address.
        assertEquals(email, TestSupport.get("api/getInfo", token).getAsJsonObject("data").get("email").getAsString());
    }

    @Test
    public void forgotPasswordMailsANewOne() throws Exception {
        String email = "forgetful@example.com";
        // Creates the account directly: a sign-in code is requested, then register is called with
        // that code.
        TestSupport.post("api/sendEmailCode", "{\"type\":\"sign_in\",\"email\":\"" + email + "\"}", null);
        TestSupport.post("api/register", "{\"email\":\"" + email + "\",\"password\":\"oldpass\",\"code\":\""
                + StubServer.lastCode(email) + "\"}", null);
        EmailLoginActivity_ screen = openEmailLogin();
        tap(view(screen, R.id.email_login_frame, R.id.forgot_tv));
        Dialog ask = TestSupport.latestDialog();
        EditText field = ask.findViewById(R.id.email_et_dialog);
        // An address with no top-level domain is refused with the error_email toast, and the
        // dialog stays open for a retry.
        field.setText("forgetful@example");
        tap(ask.findViewById(R.id.sure_tv));
        assertEquals(screen.getString(R.string.error_email), ShadowToast.getTextOfLatestToast());
        field.setText(email);
        tap(ask.findViewById(R.id.sure_tv));

        // Waits for a different dialog, recognised by its sure_dialog button, since the request
        // dialog is replaced rather than reused.
        TestSupport.waitFor("the mail-sent dialog", () -> TestSupport.latestDialog() != ask
                && TestSupport.latestDialog().isShowing() && TestSupport.latestDialog().findViewById(R.id.sure_dialog) != null);
        TextView result = TestSupport.latestDialog().findViewById(R.id.error_tv);
        assertEquals(screen.getString(R.string.send_email), result.getText().toString());
        assertFalse(ask.isShowing());
        tap(TestSupport.latestDialog().findViewById(R.id.sure_dialog));

        // The newly mailed password is whatever StubServer last issued for this address, and
        // logging in with it must succeed.
        logIn(screen, email, StubServer.lastCode(email));
        waitLoggedIn();
    }

    /** Malformed e-mail, terms not accepted, wrong password. */
    @Test
    public void emailLoginRefusesBadInput() throws Exception {
        EmailLoginActivity_ screen = openEmailLogin();
        EditText email = view(screen, R.id.email_login_frame, R.id.email_et);
        EditText password = view(screen, R.id.email_login_frame, R.id.password_et);
        email.setText("someone@example.com");
        password.setText("secret1");
        // With the terms unticked, next stays off even though both fields are filled.
        assertFalse("terms not accepted: next is off", view(screen, R.id.email_login_frame, R.id.img_next).isClickable());

        tap(view(screen, R.id.email_login_frame, R.id.check_login));
        email.setText("someone@example");
        // Ticking the terms is not enough while the address is malformed.
        assertFalse("malformed e-mail: next is off", view(screen, R.id.email_login_frame, R.id.img_next).isClickable());

        String registered = "known@example.com";
        TestSupport.post("api/sendEmailCode", "{\"type\":\"sign_in\",\"email\":\"" + registered + "\"}", null);
        TestSupport.post("api/register", "{\"email\":\"" + registered + "\",\"password\":\"rightpass\",\"code\":\""
                + StubServer.lastCode(registered) + "\"}", null);
        email.setText(registered);
        password.setText("wrongpass");
        // The form is valid, so the request reaches the server, which rejects the password.
        tap(view(screen, R.id.email_login_frame, R.id.img_next));
        TestSupport.waitFor("the server's refusal", () -> TestSupport.latestDialog() instanceof AlertDialog
                && TestSupport.latestDialog().isShowing());
        // After a refusal the app stays logged out and the screen stays open.
        assertEquals("0", SharePreferenceUtils.getStringValue(app, "loginState", ""));
        assertFalse(screen.isFinishing());
    }
}
