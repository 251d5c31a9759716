package com.landanex.arcard.view.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.magicwindow.MLink;
import cn.magicwindow.MLinkAPI;
import cn.magicwindow.MLinkAPIFactory;
import cn.magicwindow.Session;

import com.huawei.android.hms.agent.HMSAgent;
import com.landanex.arcard.MainApplication;
import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseAppCompatActivity;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.event.ClassEvent;
import com.landanex.arcard.server.HomeWatcherReceiver;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.StatusColor;
import com.landanex.arcard.util.ViewUtil;
import com.landanex.arcard.view.adduser.AddUserActivity_;
import com.landanex.arcard.view.easyar.EasyARActivity;
import com.landanex.arcard.view.main.cardlist.CardListFragment;
import com.landanex.arcard.view.main.cardlist.CardListFragment_;
import com.landanex.arcard.view.main.cardlist.CardListPresenterImpl;
import com.landanex.arcard.view.main.home.HomeFragment;
import com.landanex.arcard.view.main.home.HomeFragment_;
import com.landanex.arcard.view.main.home.HomePresenterImpl;
import com.landanex.arcard.view.main.message.MessageFragment;
import com.landanex.arcard.view.main.message.MessageFragment_;
import com.landanex.arcard.view.main.message.MessagePresenterImpl;
import com.landanex.arcard.view.main.my.MyFragment;
import com.landanex.arcard.view.main.my.MyFragment_;
import com.landanex.arcard.view.main.my.MyPresenterImpl;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页
 */
@SuppressLint("Registered")
@EActivity(R.layout.activity_main)
public class MainActivity extends BaseAppCompatActivity {

    @ViewById(R.id.ly_tab_menu_find)
    LinearLayout tab_menu_find;
    @ViewById(R.id.ly_tab_menu_card)
    LinearLayout tab_menu_card;
    @ViewById(R.id.ly_tab_menu_msg)
    LinearLayout tab_menu_msg;
    @ViewById(R.id.ly_tab_menu_me)
    LinearLayout tab_menu_me;
    @ViewById(R.id.tab_menu_msg_red)
    ImageView iv_red;

    /**
     * Tab indices used by changeTab and changeTabStatus.
     */
    private final int HOME = 0;
    private final int CARD = 1;
    private final int MESSAGE = 2;
    private final int MINE = 3;

    private BaseFragment mFragment;

    private FragmentManager mFragmentManager;
    private HomeFragment mHomeFragment;
    private CardListFragment mCardListFragment;
    private MessageFragment mMessageFragment;
    private MyFragment mMyFragment;

    //融云用户信息类
    private UserInfo mineUserInfo;
    /**
     * True until a connect succeeds.
     */
    private boolean connectRY = true;
    /**
     * Time of the last back press that showed the quit toast.
     */
    private long firstTime = 0;
    private IUnReadMessageObserver unReadMessageObserver;


    @Click(R.id.ly_tab_menu_find)
    void clickFind() {
        changeTab(HOME);
        // Once a connect has succeeded, this tab stops reconnecting. The message tab below
        // connects on every tap.
        if (connectRY) {
            rongYunInit();
        }
    }

    @Click(R.id.ly_tab_menu_card)
    void clickCard() {
        changeTab(CARD);
        if (connectRY) {
            rongYunInit();
        }
    }

    @Click(R.id.ly_tab_menu_msg)
    void clickMessage() {
        changeTab(MESSAGE);
        // Unlike the other tabs, this reconnects regardless of connectRY.
        rongYunInit();
    }

    @Click(R.id.ly_tab_menu_me)
    void clickMine() {
        changeTab(MINE);
        if (connectRY) {
            rongYunInit();
        }
    }

    @Click(R.id.ly_tab_menu_plus)
    void clickPlus() {
        //添加动态权限申请
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, getString(R.string.open_permission), Toast.LENGTH_SHORT).show();
            }

            // Request code 2 tells this request apart from the one made in onCreate (code 1).
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);

        } else {
            // The AR screen opens only when storage permission is already held. A tap that
            // triggers the request does not open it.
            startActivity(new Intent(MainActivity.this, EasyARActivity.class));
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏LOGO为暗色并且设置状态栏颜色和导航栏颜色
        StatusColor.setStatusColor(this);

        // Registration here pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        //提前请求存储和相机权限
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                1);
    }

    @AfterViews
    void initViews() {
        mFragmentManager = getSupportFragmentManager();
        try {
            // Whatever fragment sits in ly_content (for example one restored by the system) is
            // cast to HomeFragment. If it is another tab's fragment, the cast throws and the catch
            // branch attaches the other three tabs in turn, ending with MINE selected.
            mHomeFragment = (HomeFragment) mFragmentManager.findFragmentById(R.id.ly_content);
            if (mHomeFragment == null) {
                mHomeFragment = HomeFragment_.builder().build();
                loadRootFragment(R.id.ly_content, mHomeFragment);
            }
            new HomePresenterImpl(mHomeFragment);
            // This only highlights the tab. mFragment stays null, so the first changeTab call
            // still goes through replaceFragment.
            changeTabStatus(HOME);
        } catch (ClassCastException e) {
            //卡包页面
            if (mFragmentManager.findFragmentById(R.id.ly_content) instanceof CardListFragment) {
                mCardListFragment = (CardListFragment) mFragmentManager.findFragmentById(R.id.ly_content);
            }
            if (mCardListFragment == null) {
                mCardListFragment = CardListFragment_.builder().build();
                loadRootFragment(R.id.ly_content, mCardListFragment);
            }
            new CardListPresenterImpl(mCardListFragment);
            changeTab(CARD);

            //消息页面
            if (mFragmentManager.findFragmentById(R.id.ly_content) instanceof MessageFragment) {
                mMessageFragment = (MessageFragment) mFragmentManager.findFragmentById(R.id.ly_content);
            }
            if (mMessageFragment == null) {
                mMessageFragment = MessageFragment_.builder().build();
                loadRootFragment(R.id.ly_content, mMessageFragment);
            }
            new MessagePresenterImpl(mMessageFragment);
            changeTab(MESSAGE);

            //我的页面
            if (mFragmentManager.findFragmentById(R.id.ly_content) instanceof MyFragment) {
                mMyFragment = (MyFragment) mFragmentManager.findFragmentById(R.id.ly_content);
            }
            if (mMyFragment == null) {
                mMyFragment = MyFragment_.builder().build();
                loadRootFragment(R.id.ly_content, mMyFragment);
            }
            new MyPresenterImpl(mMyFragment);
            changeTab(MINE);
        }

        //注册监听Home键和Lock键
        registerHomeKeyReceiver(this);
        //在MainActivity进入的时候进行一次融云初始化
        rongYunInit();

        //判断是否是信息列表进入的，如果是，进入信息列表
        int code = getIntent().getIntExtra("intent_message_list", 0);
        // An extra of 1 marks an entry from the message list. callOnClick runs clickMessage, so
        // the tab switch and the connect both happen.
        if (code == 1) {
            tab_menu_msg.callOnClick();
        }

        //判断集成华为推送的手机，集成华为推送
        String manufacturer = Build.BRAND + Build.PRODUCT + Build.MANUFACTURER;
        // Brand, product and manufacturer are joined and checked with a case-sensitive substring
        // test.
        if (manufacturer.contains("HUAWEI")) {
            HMSAgent.connect(this, rst -> {
            });
            //华为推送获取Token
            HMSAgent.Push.getToken((rtnCode, tokenResult) -> {
            });
        }
    }

    private void replaceFragment(BaseFragment to) {
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // Re-selecting the current tab builds no transaction and adds no back-stack entry.
        if (mFragment != to) {
            // A fragment not yet added is added after the other added tabs are hidden.
            if (!to.isAdded()) {
                for (BaseFragment f : new BaseFragment[]{mHomeFragment, mCardListFragment, mMessageFragment, mMyFragment}) {
                    if (f != null && f != to && f.isAdded()) {
                        mFragmentTransaction.hide(f);
                    }
                }
                mFragmentTransaction.add(R.id.ly_content, to);
            } else if (to == mHomeFragment) {
                if (mCardListFragment != null) {
                    mFragmentTransaction.hide(mCardListFragment);
                }
                if (mMessageFragment != null) {
                    mFragmentTransaction.hide(mMessageFragment);
                }
                if (mMyFragment != null) {
                    mFragmentTransaction.hide(mMyFragment);
                }
                mFragmentTransaction.show(to);
            } else if (to == mCardListFragment) {
                if (mHomeFragment != null) {
                    mFragmentTransaction.hide(mHomeFragment);
                }
                if (mMessageFragment != null) {
                    mFragmentTransaction.hide(mMessageFragment);
                }
                if (mMyFragment != null) {
                    mFragmentTransaction.hide(mMyFragment);
                }
                mFragmentTransaction.show(to);
            } else if (to == mMessageFragment) {
                if (mHomeFragment != null) {
                    mFragmentTransaction.hide(mHomeFragment);
                }
                if (mCardListFragment != null) {
                    mFragmentTransaction.hide(mCardListFragment);
                }
                if (mMyFragment != null) {
                    mFragmentTransaction.hide(mMyFragment);
                }
                mFragmentTransaction.show(to);
            } else if (to == mMyFragment) {
                if (mHomeFragment != null) {
                    mFragmentTransaction.hide(mHomeFragment);
                }
                if (mCardListFragment != null) {
                    mFragmentTransaction.hide(mCardListFragment);
                }
                if (mMessageFragment != null) {
                    mFragmentTransaction.hide(mMessageFragment);
                }
                mFragmentTransaction.show(to);
            }
            // Every tab switch pushes a back-stack entry. onKeyDown consumes the back key, so
            // these entries are not popped by pressing back.
            mFragmentTransaction.addToBackStack(null);
            mFragmentTransaction.commit();
            // The current fragment is recorded right after commit(), which applies the transaction
            // asynchronously.
            mFragment = to;
        }
    }

    /**
     * index must be one of HOME, CARD, MESSAGE or MINE. Any other value clears every highlight and
     * switches nothing.
     */
    private void changeTab(int index) {
        changeTabStatus(index);
        switch (index) {
            case HOME:
                if (mHomeFragment == null) {
                    mHomeFragment = HomeFragment_.builder().build();
                    new HomePresenterImpl(mHomeFragment);
                }
                replaceFragment(mHomeFragment);
                break;
            case CARD:
                if (mCardListFragment == null) {
                    mCardListFragment = CardListFragment_.builder().build();
                    new CardListPresenterImpl(mCardListFragment);
                }
                replaceFragment(mCardListFragment);
                break;

            case MESSAGE:
                if (mMessageFragment == null) {
                    mMessageFragment = MessageFragment_.builder().build();
                    new MessagePresenterImpl(mMessageFragment);
                }
                replaceFragment(mMessageFragment);
                break;

            case MINE:
                if (mMyFragment == null) {
                    mMyFragment = MyFragment_.builder().build();
                    new MyPresenterImpl(mMyFragment);
                }
                replaceFragment(mMyFragment);
                break;
        }
    }

    private void changeTabStatus(int index) {
        tab_menu_find.setSelected(index == HOME);
        tab_menu_card.setSelected(index == CARD);
        tab_menu_msg.setSelected(index == MESSAGE);
        tab_menu_me.setSelected(index == MINE);
    }


    /**
     * 监听物理按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            // firstTime starts at 0, so the first press always shows the toast. Example: a press
            // at 10000 ms shows the toast, a press at 11500 ms (1500 ≤ 2000) finishes, and a press
            // at 12500 ms instead warns again and resets the timer.
            if (secondTime - firstTime > 2000) {// 如果两次按键时间间隔大于2秒，则不退出
                Toast.makeText(this, getString(R.string.press_to_quit), Toast.LENGTH_SHORT).show();// 提示用户退出
                firstTime = secondTime;// 更新firstTime
            } else {
                finish();// 否则退出程序
            }
            return true;
        }
        // The back key is reported as handled; other keys get their default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 注册监听Home的接受类
     */
    private HomeWatcherReceiver mHomeKeyReceiver = null;

    private void registerHomeKeyReceiver(Context context) {
        if (mHomeKeyReceiver == null) {
            mHomeKeyReceiver = new HomeWatcherReceiver();
            //利用IntentFilter过滤home键和lock键
            final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            //开始注册Receiver,防止registerReceiver不成功抛出异常
            try {
                context.registerReceiver(mHomeKeyReceiver, homeFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 融云初始化
     */
    private void rongYunInit() {
        // Gives an empty string when no token has been stored.
        String token = SharePreferenceUtils.getStringValue(this, "rongyuntoken", "");
        String packageName = getApplicationInfo().packageName;
        String curProcessName = MainApplication.getCurProcessName(getApplicationContext());
        // Only the process named after the package connects. In any other process of the app this
        // does nothing.
        if (packageName.equals(curProcessName)) {
            //建立与融云服务器的连接
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Log.e("LoginActivity", "--token error");
                }

                @Override
                public void onSuccess(String userid) {
                    //初始化完成后不需要再次进行融云初始化
                    connectRY = false;
                    //设置当前用户的用户数据
                    if (RongIM.getInstance() != null) {
                        //获取用户名
                        String username = SharePreferenceUtils.getStringValue(MainActivity.this, "username", "");
                        //获取用户头像地址
                        String headimage = ApiClientFactory.BASE_URL + "app/res" + SharePreferenceUtils.getStringValue(MainActivity.this, "headimage", "");
                        // The avatar URI is a fixed prefix plus the stored path. With no stored
                        // path it is the prefix alone.
                        Uri headimageUri = Uri.parse(headimage);
                        mineUserInfo = new UserInfo(userid, username, headimageUri);

                        RongIM.getInstance().refreshUserInfoCache(mineUserInfo);
                        RongIM.getInstance().setCurrentUserInfo(mineUserInfo);
                        RongIM.getInstance().setMessageAttachedUserInfo(true);

                        // A new observer is made on every successful connect after the previous one
                        // is removed. Only the latest one is kept for removal in onDestroy.
                        if (unReadMessageObserver != null) {
                            RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver);
                        }
                        unReadMessageObserver = new IUnReadMessageObserver() {
                            @Override
                            public void onCountChanged(int i) {
                                // Any positive unread count shows the dot. Zero hides it with
                                // INVISIBLE, so it keeps its layout space.
                                if (i > 0) {
                                    iv_red.setVisibility(View.VISIBLE);
                                } else {
                                    iv_red.setVisibility(View.INVISIBLE);
                                }
                            }
                        };
                        RongIM.getInstance().addUnReadMessageCountChangedObserver(unReadMessageObserver, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.SYSTEM);

                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("LoginActivity", "--连接失败");
                }
            });
        }
    }


    /**
     * The hub is singleTask: a link arriving while it runs comes here, and onStart, which follows,
     * routes it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //处理唤醒和集成安装携带参数
        Uri mLink = getIntent().getData();
        if (mLink != null) {
            MLinkAPI apiFactory = MLinkAPIFactory.createAPI(this);
            apiFactory.router(mLink);
            // A link is routed once: a later return to the hub does not open its page again.
            getIntent().setData(null);
        } else {
            MLink.getInstance(this).checkYYB();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered once in initViews and removed here.
        unregisterReceiver(mHomeKeyReceiver);
        EventBus.getDefault().unregister(this);
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver);

        //小米，华为的机型在onDestroy()时断开融云连接
        String manufacturer = Build.BRAND + Build.PRODUCT + Build.MANUFACTURER;
        // Only the listed brands drop the connection here. On others it is left open.
        if (manufacturer.contains("Xiaomi") || manufacturer.contains("HUAWEI")) {
            RongIM.getInstance().disconnect();
        }

        Session.onKillProcess();
    }

    /**
     * Opens the system gallery picker for an image (utils/DialogUtils' "from album" button).
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    //接收回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String filepath;
        // Request code 102 expects the picture at add.jpg in the external storage root. The
        // add-user screen opens with code "1" only if that file exists.
        if (resultCode == RESULT_OK && requestCode == 102) {
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            filepath = sdPath + "/add.jpg";
            File file = new File(filepath);
            if (file.exists()) {
                AddUserActivity_.intent(this).code("1").file(file).start();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event) {
        // handle logic in the main thread
        //切换语言调用语言切换方法
        View v = this.findViewById(android.R.id.content);
        // A ClassEvent re-applies language text to the whole content view. Delivery on the main
        // thread is required because views are changed.
        ViewUtil.updateViewLanguage(v);
    }

}
