/*
 * Extends CompanyFragment with the lifecycle wiring it relies on. In onCreate it registers itself
 * for view-change callbacks and fills companyId and shortName from the arguments, then from any
 * saved state. onCreateView keeps the root view so internalFindViewById can search it, and
 * onViewCreated triggers onViewChanged, which looks up every widget field, attaches the back,
 * share and visit click handlers and finally calls initViews. onDestroyView clears the root and
 * the widget fields again, and the nested builder creates instances with their arguments already
 * set.
 */
package com.landanex.arcard.view.company;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.util.NoScrollViewPager;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompanyFragment_
    extends CompanyFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Both keys serve twice: as argument keys written by the builder and as keys in the
     * saved-state bundle.
     */
    public final static String COMPANY_ID_ARG = "companyId";
    public final static String SHORT_NAME_ARG = "shortName";
    /**
     * Collects the listeners registered while onCreate runs and calls them once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this instance's
        // notifier is swapped in for init_ and the previous one is put back afterwards; without
        // the swap this fragment would never receive onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins; only when it returns null is fragment_company inflated,
        // unattached, since the fragment manager adds the returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_company, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the root and widget references lets the old hierarchy be collected;
        // onViewChanged assigns them again when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        root = null;
        companyLogo = null;
        companyName = null;
        visitTv = null;
        companyBg = null;
        companyShortName = null;
        noData = null;
        coordinator = null;
        mTabLayout = null;
        mViewPager = null;
        shareIv = null;
        loadLayout = null;
        coordinatorLayout = null;
        errorLayout = null;
    }

    /**
     * Saved state is read after the arguments, so it takes precedence: arguments with companyId
     * "a" and saved state with "b" leave companyId as "b".
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so widget lookup, click wiring and initViews happen only once the view
        // is attached to this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is missing from the layout; the click handlers below
        // are only attached to views that were found.
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_main));
        companyLogo = ((ImageView) hasViews.internalFindViewById(R.id.iv_company_logo));
        companyName = ((TextView) hasViews.internalFindViewById(R.id.tv_company_name));
        visitTv = ((TextView) hasViews.internalFindViewById(R.id.tv_visit));
        companyBg = ((ImageView) hasViews.internalFindViewById(R.id.bg_company));
        companyShortName = ((TextView) hasViews.internalFindViewById(R.id.company_short_name));
        noData = ((LinearLayout) hasViews.internalFindViewById(R.id.no_data));
        coordinator = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinator));
        mTabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        mViewPager = ((NoScrollViewPager) hasViews.internalFindViewById(R.id.viewPager));
        shareIv = ((ImageView) hasViews.internalFindViewById(R.id.share_img));
        loadLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_load));
        errorLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.error_layout));
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CompanyFragment_.this.clickBack();
                }

            }
            );
        }
        if (shareIv!= null) {
            shareIv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CompanyFragment_.this.clickShare();
                }

            }
            );
        }
        if (visitTv!= null) {
            visitTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CompanyFragment_.this.clickVisit();
                }

            }
            );
        }
        // coordinatorLayout and coordinator end up referring to the same view.
        coordinatorLayout = coordinator;
        // Called last, so initViews sees every field assigned above.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing key leaves the field unchanged rather than setting it to null.
            if (args_.containsKey(COMPANY_ID_ARG)) {
                companyId = args_.getString(COMPANY_ID_ARG);
            }
            if (args_.containsKey(SHORT_NAME_ARG)) {
                shortName = args_.getString(SHORT_NAME_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always written, so a restored bundle carries both keys even when their values are null.
        outState.putString(COMPANY_ID_ARG, companyId);
        outState.putString(SHORT_NAME_ARG, shortName);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // Unlike argument injection this assigns unconditionally, so a key absent from the
            // bundle yields null.
            companyId = savedInstanceState.getString(COMPANY_ID_ARG);
            shortName = savedInstanceState.getString(SHORT_NAME_ARG);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CompanyFragment>
    {


        @Override
        public CompanyFragment build() {
            // Building this subclass rather than CompanyFragment itself is what makes the
            // injection and view binding above take effect; callers chain companyId and shortName
            // before build.
            CompanyFragment_ fragment_ = new CompanyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ companyId(String companyId) {
            args.putString(COMPANY_ID_ARG, companyId);
            return this;
        }

        public FragmentBuilder_ shortName(String shortName) {
            args.putString(SHORT_NAME_ARG, shortName);
            return this;
        }

    }

}
