/*
 * Shows one bundled HTML page in a WebView. The code argument picks service or privacy text, and
 * stored preferences pick the language. The presenter arrives through setPresenter and is started
 * and stopped with the fragment's resume and pause.
 */
package com.landanex.arcard.view.agreement;

import android.text.TextUtils;
import android.webkit.WebView;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.util.SharePreferenceUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_agreement)
public class AgreementFragment extends BaseFragment implements AgreementContract.View {

    /**
     * Set from the fragment arguments and kept across recreation; "0" means the Service pages and
     * any other value means the Privacy pages.
     */
    @InstanceState
    @FragmentArg
    String code;

    @ViewById(R.id.web)
    WebView webView;

    AgreementContract.Presenter mPresenter;

    @AfterViews
    void initViews() {
        //展示对应的协议
        if (code.equals("0")) {
            // The "language" preference wins when it is non-empty: "0" loads Service.html, "1"
            // loads Service_en.html and any other value loads Service_tw.html, so a stored "2"
            // gives Service_tw.html.
            if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "language", ""))) {
                if (SharePreferenceUtils.getStringValue(mActivity, "language", "").equals("0")) {
                    webView.loadUrl("file:///android_asset/Service.html");
                } else if (SharePreferenceUtils.getStringValue(mActivity, "language", "").equals("1")) {
                    webView.loadUrl("file:///android_asset/Service_en.html");
                } else {
                    webView.loadUrl("file:///android_asset/Service_tw.html");
                }
            } else {
                // The "locale" preference is tried with the same mapping only when "language" is
                // empty; if both are empty, no page is loaded and the WebView stays blank.
                if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "locale", null))) {
                    if (SharePreferenceUtils.getStringValue(mActivity, "locale", null).equals("0")) {
                        webView.loadUrl("file:///android_asset/Service.html");
                    } else if (SharePreferenceUtils.getStringValue(mActivity, "locale", null).equals("1")) {
                        webView.loadUrl("file:///android_asset/Service_en.html");
                    } else {
                        webView.loadUrl("file:///android_asset/Service_tw.html");
                    }
                }
            }
        } else {
            // Applies the same two-level choice as the Service branch, with "language" first and
            // "locale" second, to the Privacy pages.
            if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "language", ""))) {
                if (SharePreferenceUtils.getStringValue(mActivity, "language", "").equals("0")) {
                    webView.loadUrl("file:///android_asset/Privacy.html");
                } else if (SharePreferenceUtils.getStringValue(mActivity, "language", "").equals("1")) {
                    webView.loadUrl("file:///android_asset/Privacy_en.html");
                } else {
                    webView.loadUrl("file:///android_asset/Privacy_tw.html");
                }
            } else {
                if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "locale", null))) {
                    if (SharePreferenceUtils.getStringValue(mActivity, "locale", null).equals("0")) {
                        webView.loadUrl("file:///android_asset/Privacy.html");
                    } else if (SharePreferenceUtils.getStringValue(mActivity, "locale", null).equals("1")) {
                        webView.loadUrl("file:///android_asset/Privacy_en.html");
                    } else {
                        webView.loadUrl("file:///android_asset/Privacy_tw.html");
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mPresenter is set when the presenter's constructor calls setPresenter, which the hosting
        // activity does during its view setup, before this fragment resumes.
        mPresenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the presenter each time, so start and stop stay paired with the resumed
        // lifetime.
        mPresenter.stop();
    }

    @Override
    public void setPresenter(AgreementContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
