/*
 * Drives WeChat login through the login screen and the app's WeChat entry screen against the stub
 * server, then checks the saved loginState and username preferences. Each test starts the server
 * and saves loginState "0" before building LoginActivity_, so it begins logged out. fromWeChat
 * builds the SDK's auth response, sends it to the app's package, and opens WXEntryActivity from
 * the intent that send started; the test then reads whether the screens are finishing and what the
 * preferences hold.
 */
package com.landanex.arcard.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.view.login.LoginActivity_;
import com.landanex.arcard.view.main.MainActivity_;
import com.landanex.arcard.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.landanex.arcard.TestSupport.tap;
import static com.landanex.arcard.login.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** WeChat login, on a device without WeChat and with WeChat's answer to the login screen's request. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    @Test
    public void weChatWithoutTheAppLeavesTheUserOnTheLoginScreen() {
        TestSupport.server();
        SharePreferenceUtils.saveString(TestSupport.app(), "loginState", "0");
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // With no WeChat app on the test device, tapping the icon must start no activity, which
        // nextStarted returning null shows.
        tap(view(login, R.id.login_frame, R.id.img_weChat));
        TestSupport.waitFor("the request handled", () -> true);

        assertNull("WeChat is not there to open", TestSupport.nextStarted());
        assertFalse(login.isFinishing());
        // loginState must still be the "0" saved before the screen was built.
        assertEquals("0", SharePreferenceUtils.getStringValue(login, "loginState", ""));
    }

    /** A cancelled authorisation only closes WeChat's screen; a granted one logs in, and the Me tab shows the user. */
    @Test
    public void weChatsAuthorisationLogsInAndTheMeTabShowsTheUser() {
        TestSupport.server();
        SharePreferenceUtils.saveString(TestSupport.app(), "loginState", "0");
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // ERR_USER_CANCEL with a null code: the entry screen closes itself while the login screen
        // stays open.
        assertTrue(fromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());
        assertFalse(login.isFinishing());

        WXEntryActivity entry = fromWeChat(BaseResp.ErrCode.ERR_OK, "wx-auth-code-1");
        // The granted answer carries a code, so the login goes through the stub server; the wait
        // ends when loginState turns "1".
        TestSupport.waitFor("logged in", () -> "1".equals(SharePreferenceUtils.getStringValue(login, "loginState", "")));
        assertTrue(entry.isFinishing() && login.isFinishing());

        String name = SharePreferenceUtils.getStringValue(login, "username", "");
        // The name the login saved must start with the prefix checked here; on failure the
        // assertion message shows the saved name.
        assertTrue(name, name.startsWith("微信用户"));
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        tap(main.findViewById(R.id.ly_tab_menu_me));
        TestSupport.waitFor("my name on the Me tab", () -> main.findViewById(R.id.userName_tv) != null
                && name.equals(((TextView) main.findViewById(R.id.userName_tv)).getText().toString()));
    }

    /** WeChat's answer to the login screen's request, sent to the app's WeChat screen as WeChat sends it. */
    private static WXEntryActivity fromWeChat(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "app_wechat";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = TestSupport.app().getPackageName();
        args.bundle = new Bundle();
        // toBundle writes the response fields into the args' bundle, which send delivers to the
        // package named above.
        resp.toBundle(args.bundle);
        MMessageActV2.send(TestSupport.app(), args);
        // send has started an intent for WXEntryActivity; the token extra is put on that intent
        // before the activity is built from it.
        Intent answer = TestSupport.started(WXEntryActivity.class).putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
    }
}
