package com.landanex.arcard;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.huawei.android.hms.agent.HMSAgent;
import com.landanex.arcard.messages.CompanyAgreeMessage;
import com.landanex.arcard.messages.EditCarMessage;
import com.landanex.arcard.messages.IntroduceMessage;
import com.landanex.arcard.messages.InvitationMessage;
import com.landanex.arcard.messages.UpdateCardMessage;
import com.landanex.arcard.providers.CompanyAgreeProvider;
import com.landanex.arcard.providers.EditCardProvider;
import com.landanex.arcard.providers.IntroduceProvider;
import com.landanex.arcard.providers.InvitationProvider;
import com.landanex.arcard.providers.UpdateCardProvider;
import com.landanex.arcard.reactabout.MyReactPackage;
import com.landanex.arcard.util.Language;
import com.landanex.arcard.utils.SharePreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Locale;

import cn.magicwindow.MLink;
import io.rong.imkit.RongIM;

/**
 * App-wide set-up: the WeChat API, the image loader, the chat client with the app's own message types, push, deep
 * links, and the "locale" preference that the screens fall back on when no language was picked.
 */
public class MainApplication extends Application {
    /**
     * WeChat application id, as registered on the WeChat open platform.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static IWXAPI api;
    public static Context context;
    private static MyReactPackage myReactPackage;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // "0" simplified Chinese, "1" English, "2" traditional Chinese, from the system's locale.
        Locale locale = Locale.getDefault();
        String code = !"zh".equals(locale.getLanguage()) ? "1"
                : ("TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry())) ? "2" : "0";
        SharePreferenceUtils.saveString(this, "locale", code);
        // The language picked in the app ("language", same codes) applies from the start; none picked keeps the system's.
        String language = SharePreferenceUtils.getStringValue(this, "language", "");
        if ("0".equals(language)) {
            Language.switchLanguage(this, Locale.CHINESE);
        } else if ("1".equals(language)) {
            Language.switchLanguage(this, Locale.ENGLISH);
        } else if ("2".equals(language)) {
            Language.switchLanguage(this, Locale.TRADITIONAL_CHINESE);
        }

        if (getApplicationInfo().packageName.equals(getCurProcessName(this))) {
            RongIM.init(this);
            RongIM.registerMessageType(CompanyAgreeMessage.class);
            RongIM.registerMessageType(EditCarMessage.class);
            RongIM.registerMessageType(IntroduceMessage.class);
            RongIM.registerMessageType(InvitationMessage.class);
            RongIM.registerMessageType(UpdateCardMessage.class);
            RongIM.registerMessageTemplate(new CompanyAgreeProvider());
            RongIM.registerMessageTemplate(new EditCardProvider());
            RongIM.registerMessageTemplate(new IntroduceProvider());
            RongIM.registerMessageTemplate(new InvitationProvider());
            RongIM.registerMessageTemplate(new UpdateCardProvider());
        }

        HMSAgent.init(this);
        MLink.getInstance(this).registerWithAnnotation(this);
    }

    public static MyReactPackage getMyReactPackage() {
        if (myReactPackage == null) {
            myReactPackage = new MyReactPackage();
        }
        return myReactPackage;
    }

    /**
     * The name of the process this code runs in, or null when the system does not list it.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }
}
