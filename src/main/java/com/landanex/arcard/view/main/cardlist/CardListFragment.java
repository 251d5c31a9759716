/*
 * Shows either a login prompt or a tabbed card list, switching between a person list and a company
 * list inside one frame. onResume reads the saved login state to choose the layout and, when
 * logged in, hands loadFragment to Once, which reuses whichever list already sits in the frame or
 * creates the person list. Tab clicks go through changeTab, which builds each list with its
 * presenter on first use and calls replaceFragment to hide one list and add or show the other,
 * tracking the visible one in mFragment. A RefreshEvent from EventBus reruns the onResume path.
 */
package com.landanex.arcard.view.main.cardlist;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.event.RefreshEvent;
import com.landanex.arcard.util.AppTextView;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.Once;
import com.landanex.arcard.util.PopWindow;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.view.login.LoginActivity_;
import com.landanex.arcard.view.main.cardlist.company.CompanyListFragment;
import com.landanex.arcard.view.main.cardlist.company.CompanyListFragment_;
import com.landanex.arcard.view.main.cardlist.company.CompanyListPresenterImpl;
import com.landanex.arcard.view.main.cardlist.personlist.PersonListFragment;
import com.landanex.arcard.view.main.cardlist.personlist.PersonListFragment_;
import com.landanex.arcard.view.main.cardlist.personlist.PersonListPresenterImpl;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.fragment_card_list)
public class CardListFragment extends BaseFragment implements CardListContract.View{

    @ViewById(R.id.card_list)
    LinearLayout cardList;
    @ViewById(R.id.login_layout)
    LinearLayout loginLayout;
    @ViewById(R.id.person_tv)
    AppTextView personTv;
    @ViewById(R.id.person_view)
    View personView;
    @ViewById(R.id.company_tv)
    AppTextView companyTv;
    @ViewById(R.id.company_view)
    View companyView;
    /**
     * Set through setPresenter; onResume and onPause dereference it, so it must be set before the
     * fragment first resumes.
     */
    CardListContract.Presenter mPresenter;
    @ViewById(R.id.img_layout)
    LinearLayout imgLayout;

    private FragmentManager mFragmentManager;
    /**
     * PERSON and COMPANY are the tab ids given to changeTab; they match the "0" and "1" strings
     * the click handlers save under "cardFragment".
     */
    private final int PERSON = 0;
    private final int COMPANY = 1;
    private PersonListFragment personFragment;
    private CompanyListFragment companyFragment;
    /**
     * The list last passed to replaceFragment, null until the first switch; used to skip a switch
     * to the list already shown and to hide the old one.
     */
    private BaseFragment mFragment;

    @Click(R.id.layout_person)
    void clickPerson() {
        // The body runs only when Constants.isFastClick() returns true; it highlights the person
        // tab text and indicator, mutes the company tab and records "0".
        if (Constants.isFastClick()){
            changeTab(PERSON);
            personTv.setTextColor(Color.parseColor("#3283D4"));
            personView.setVisibility(View.VISIBLE);
            companyTv.setTextColor(Color.parseColor("#333333"));
            companyView.setVisibility(View.GONE);
            SharePreferenceUtils.saveString(mActivity, "cardFragment", "0");
        }
    }

    @Click(R.id.layout_company)
    void clickCompany() {
        // Mirrors clickPerson for the company tab and records "1".
        if (Constants.isFastClick()) {
            changeTab(COMPANY);
            companyTv.setTextColor(Color.parseColor("#3283D4"));
            companyView.setVisibility(View.VISIBLE);
            personTv.setTextColor(Color.parseColor("#333333"));
            personView.setVisibility(View.GONE);
            SharePreferenceUtils.saveString(mActivity, "cardFragment", "1");
        }
    }

    @Click(R.id.add_img)
    void clickAdd() {
        if (Constants.isFastClick()) {
            PopWindow popWindow = new PopWindow(getActivity());
            // The popup is anchored to imgLayout.
            popWindow.showPopupWindow(imgLayout);
        }
    }

    @Click(R.id.btn_login)
    void clickLogin(){
        if (Constants.isFastClick()) {
            LoginActivity_.intent(this).start();
        }
    }

    @AfterViews
    void initViews(){
        // initViews runs each time the view is created, and EventBus throws when an already
        // registered subscriber registers again, so the check keeps re-creation from failing.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
        // A null or empty loginState, or "0", shows the login layout; any other value, such as
        // "1", shows the card list and loads the lists.
        if (TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "loginState", null))) {
            loginLayout.setVisibility(View.VISIBLE);
            cardList.setVisibility(View.GONE);
        } else {
            // The value is known non-empty here, so equals is never called on null.
            if (SharePreferenceUtils.getStringValue(mActivity, "loginState", null).equals("0")) {
                loginLayout.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
            } else {
                loginLayout.setVisibility(View.GONE);
                cardList.setVisibility(View.VISIBLE);
                Once.host(this).run("load", this::loadFragment);
            }
        }
    }

    public void loadFragment(){
        mFragmentManager = mActivity.getSupportFragmentManager();
        try {
            // findFragmentById returns whatever sits in frame_card; a CompanyListFragment there
            // makes this cast throw and sends control to the catch, while null means nothing is
            // loaded yet and a new person list becomes the root.
            personFragment = (PersonListFragment) mFragmentManager.findFragmentById(R.id.frame_card);
            if (personFragment == null){
                personFragment = PersonListFragment_.builder().build();
                loadRootFragment(R.id.frame_card,personFragment);
            }
            // The presenter is built around the fragment and is not stored in a field here.
            new PersonListPresenterImpl(personFragment);
            changeTab(PERSON);
            personTv.setTextColor(Color.parseColor("#3283D4"));
            personView.setVisibility(View.VISIBLE);
            companyTv.setTextColor(Color.parseColor("#333333"));
            companyView.setVisibility(View.GONE);
        }catch (ClassCastException e){
            // The frame already holds the company list
            companyFragment = (CompanyListFragment) mFragmentManager.findFragmentById(R.id.frame_card);
            if (companyFragment == null){
                companyFragment = CompanyListFragment_.builder().build();
                loadRootFragment(R.id.frame_card,companyFragment);
            }
            new CompanyListPresenterImpl(companyFragment);
            changeTab(COMPANY);
            companyTv.setTextColor(Color.parseColor("#3283D4"));
            companyView.setVisibility(View.VISIBLE);
            personTv.setTextColor(Color.parseColor("#333333"));
            personView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops what onResume started on the presenter.
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void setPresenter(CardListContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Does nothing when the fragment is already current. A fragment not yet added is added and the
     * current one hidden. An added one is shown and the other list hidden.
     */
    private void replaceFragment(BaseFragment fragment){
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // Example: with mFragment null, switching to an unadded person list only adds it;
        // switching to an unadded company list then hides person and adds company; switching back
        // finds person added, hides company and shows person.
        if (mFragment != fragment){
            if (!fragment.isAdded()){
                // The list showing now is hidden, so the two lists don't overlap in the frame.
                if (mFragment != null){
                    mFragmentTransaction.hide(mFragment);
                }
                mFragmentTransaction.add(R.id.frame_card,fragment);
            }else if (fragment == personFragment){
                if (companyFragment != null){
                    mFragmentTransaction.hide(companyFragment);
                }
                mFragmentTransaction.show(fragment);
            }else if (fragment == companyFragment){
                if (personFragment != null){
                    mFragmentTransaction.hide(personFragment);
                }
                mFragmentTransaction.show(fragment);
            }

            // Each switch goes on the back stack, so Back reverses the last hide, show or add.
            mFragmentTransaction.addToBackStack(null);
            mFragmentTransaction.commit();
            // Recorded after the commit so the next switch hides this list and a repeat tap on the
            // same tab does nothing.
            mFragment = fragment;

        }
    }

    private void changeTab(int checkedId) {
        // Tab selection state is updated before the frame switches.
        changeTabStatus(checkedId);
        switch (checkedId) {
            case PERSON:
                // Built with its presenter on first use, for when loadFragment took the other
                // branch or has not run.
                if (personFragment == null){
                    personFragment = PersonListFragment_.builder().build();
                    new PersonListPresenterImpl(personFragment);
                }
                replaceFragment(personFragment);
                break;
            case COMPANY:
                if (companyFragment == null){
                    companyFragment = CompanyListFragment_.builder().build();
                    new CompanyListPresenterImpl(companyFragment);
                }
                replaceFragment(companyFragment);
                break;
        }
    }

    private void changeTabStatus(int checkedId) {
        // PERSON or COMPANY leaves exactly one tab selected; any other id clears both.
        personTv.setSelected(checkedId == PERSON);
        companyTv.setSelected(checkedId == COMPANY);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews.
        EventBus.getDefault().unregister(this);
    }

}
