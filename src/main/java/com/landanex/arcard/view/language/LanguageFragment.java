/*
 * Lets the user pick one of three app languages, shows the text view beside the chosen row, and
 * saves the choice. Each row click switches the locale through Language.switchLanguage, saves a
 * code under the "language" preference and posts a ClassEvent on the default EventBus. This same
 * fragment receives that event in onStringEvent and relabels the visible content. onResume
 * restores which row is marked from the saved preferences, and the registration in initViews is
 * matched by the unregister in onDestroy.
 */
package com.landanex.arcard.view.language;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.event.ClassEvent;
import com.landanex.arcard.util.Language;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.StatusColor;
import com.landanex.arcard.util.ViewUtil;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.fragment_language)
public class LanguageFragment extends BaseFragment implements LanguageContract.View {

    LanguageContract.Presenter mPresenter;

    private String language;

    @ViewById(R.id.tv_cn)
    TextView cnTv;
    @ViewById(R.id.tv_en)
    TextView enTv;
    @ViewById(R.id.tv_tw)
    TextView twTv;

    /**
     * Flags for the row last picked in this fragment instance; each click sets its own flag to 1
     * and the other two to 0. They start at 0 and onResume never sets them, so the first click on
     * any row always updates visibility.
     */
    private int cn = 0,en = 0,tw = 0;

    @Click(R.id.back)
    void clickBack() {
        mActivity.finish();
    }

    @Click(R.id.rl_en)
    void clickEn(){
        // The locale switch, the save and the event run on every click, even a repeat on the row
        // already chosen; only the visibility update is skipped when this row's flag is already 1.
        Language.switchLanguage(mActivity, Locale.ENGLISH);
        if (en == 0){
            enTv.setVisibility(View.VISIBLE);
            cnTv.setVisibility(View.GONE);
            twTv.setVisibility(View.GONE);
            en = 1;
            cn = 0;
            tw = 0;
        }
        //语言（0中文  1英文  2繁体）
        language = "1";
        //将选择的语言code以key-value形式存入共享首选项
        SharePreferenceUtils.saveString(mActivity, "language", language);

        // The posted event is received by this fragment's own onStringEvent, which relabels the
        // screen in the newly chosen language.
        ClassEvent event = new ClassEvent();
        event.msg = "do it";
        EventBus.getDefault().post(event);

    }

    @Click(R.id.rl_cn)
    void clickCn(){
        Language.switchLanguage(mActivity, Locale.CHINESE);
        if (cn == 0){
            cnTv.setVisibility(View.VISIBLE);
            enTv.setVisibility(View.GONE);
            twTv.setVisibility(View.GONE);
            cn = 1;
            en = 0;
            tw = 0;
        }
        language = "0";
        //将选择的语言code以key-value形式存入共享首选项
        SharePreferenceUtils.saveString(mActivity, "language", language);

        ClassEvent event = new ClassEvent();
        event.msg = "do it";
        EventBus.getDefault().post(event);
    }

    @Click(R.id.rl_tw)
    void clickTw(){
        Language.switchLanguage(mActivity, Locale.TRADITIONAL_CHINESE);
        if (tw == 0){
            cnTv.setVisibility(View.GONE);
            enTv.setVisibility(View.GONE);
            twTv.setVisibility(View.VISIBLE);
            cn = 0;
            en = 0;
            tw = 1;
        }
        language = "2";
        //将选择的语言code以key-value形式存入共享首选项
        SharePreferenceUtils.saveString(mActivity, "language", language);

        ClassEvent event = new ClassEvent();
        event.msg = "do it";
        EventBus.getDefault().post(event);
    }

    @AfterViews
    void initViews() {
        // Registers for ClassEvent before any row can be clicked; onDestroy unregisters, so events
        // posted after that are not delivered here.
        EventBus.getDefault().register(this);
        StatusColor.setStatusColor(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();

        // The "language" key written by the click handlers wins, and only when it is empty does
        // the "locale" key decide. For either key, "0" marks the Chinese row, "1" the English row
        // and any other non-empty value the traditional row. If both keys are empty, visibility
        // stays as the layout set it.
        if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity,"language",""))){
            if(SharePreferenceUtils.getStringValue(mActivity,"language","").equals("0")){
                cnTv.setVisibility(View.VISIBLE);
                enTv.setVisibility(View.GONE);
                twTv.setVisibility(View.GONE);
            }else if(SharePreferenceUtils.getStringValue(mActivity,"language","").equals("1")){
                enTv.setVisibility(View.VISIBLE);
                cnTv.setVisibility(View.GONE);
                twTv.setVisibility(View.GONE);
            }else {
                enTv.setVisibility(View.GONE);
                cnTv.setVisibility(View.GONE);
                twTv.setVisibility(View.VISIBLE);
            }
        }else {
            if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity,"locale",null))){
                if(SharePreferenceUtils.getStringValue(mActivity,"locale",null).equals("0")){
                    cnTv.setVisibility(View.VISIBLE);
                    enTv.setVisibility(View.GONE);
                    twTv.setVisibility(View.GONE);
                }else if(SharePreferenceUtils.getStringValue(mActivity,"locale",null).equals("1")){
                    enTv.setVisibility(View.VISIBLE);
                    cnTv.setVisibility(View.GONE);
                    twTv.setVisibility(View.GONE);
                } else {
                    enTv.setVisibility(View.GONE);
                    cnTv.setVisibility(View.GONE);
                    twTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
    }

    @Override
    public void setPresenter(LanguageContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解绑
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so ViewUtil can change views; it is given the activity's root
     * content view rather than this fragment's own view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event) {
        ViewUtil.updateViewLanguage(mActivity.findViewById(android.R.id.content));
    }
}
