package com.landanex.arcard.me;

import android.content.Intent;
import android.webkit.WebView;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.view.agreement.AgreementActivity_;
import com.landanex.arcard.view.login.LoginActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The terms of service and the privacy policy, opened from the login screen, in the app's language. */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    @Test
    public void openTheTermsAndThePrivacyPolicy() throws Exception {
        TestSupport.server();
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        TestSupport.waitFor("login form", () -> login.findViewById(R.id.tv_service) != null);

        TestSupport.tap(login.findViewById(R.id.tv_service));
        Intent terms = TestSupport.started(AgreementActivity_.class);
        assertEquals("0", terms.getStringExtra("code"));
        assertEquals("file:///android_asset/Service_en.html", shownPage(terms));

        // A picked language wins over the system's: traditional Chinese.
        SharePreferenceUtils.saveString(login, "language", "2");
        TestSupport.tap(login.findViewById(R.id.tv_agreement));
        Intent privacy = TestSupport.started(AgreementActivity_.class);
        assertEquals("1", privacy.getStringExtra("code"));
        assertEquals("file:///android_asset/Privacy_tw.html", shownPage(privacy));
    }

    /** Opens the page screen, checks its page is shipped in the app's assets and returns the address it loaded. */
    private static String shownPage(Intent intent) throws Exception {
        AgreementActivity_ page = Robolectric.buildActivity(AgreementActivity_.class, intent).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
        try (InputStream in = page.getAssets().open(url.substring("file:///android_asset/".length()))) {
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html, html.contains("<h1>"));
        }
        return url;
    }
}
