package com.landanex.arcard.login;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.view.login.LoginActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.landanex.arcard.TestSupport.tap;
import static com.landanex.arcard.login.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Job 32: WeChat login on a device without WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    @Test
    public void weChatWithoutTheAppLeavesTheUserOnTheLoginScreen() {
        TestSupport.server();
        SharePreferenceUtils.saveString(TestSupport.app(), "loginState", "0");
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        tap(view(login, R.id.login_frame, R.id.img_weChat));
        TestSupport.waitFor("the request handled", () -> true);

        assertNull("WeChat is not there to open", TestSupport.nextStarted());
        assertFalse(login.isFinishing());
        assertEquals("0", SharePreferenceUtils.getStringValue(login, "loginState", ""));
    }
}
