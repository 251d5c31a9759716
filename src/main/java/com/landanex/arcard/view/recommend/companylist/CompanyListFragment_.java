/*
 * Subclass of CompanyListFragment that does the AndroidAnnotations wiring. In onCreate it reads
 * the moduleId argument and any saved state; it inflates the layout, and once the view exists it
 * binds the three views and two click handlers, then calls initViews. It also saves moduleId,
 * clears view references in onDestroyView, and provides a builder that puts moduleId into the
 * arguments bundle.
 */
package com.landanex.arcard.view.recommend.companylist;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.landanex.arcard.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompanyListFragment_
    extends CompanyListFragment
    implements HasViews, OnViewChangedListener
{

    public final static String MODULE_ID_ARG = "moduleId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is swapped in during init_, so registerOnViewChangedListener
        // attaches this fragment to it; the previous notifier is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so moduleId is already set when the base onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so lookups return
        // null and the bound fields become null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the base class is kept; otherwise the layout is inflated without
        // attaching it, since the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_recommend_company_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The view fields are cleared so the fragment holds no part of the destroyed hierarchy;
        // later callbacks will see null views.
        super.onDestroyView();
        contentView_ = null;
        mTabLayout = null;
        recommendCompany = null;
        menuLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Saved state is applied after the arguments, so on recreation the saved moduleId replaces
        // the argument value.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated triggers onViewChanged, which binds the views and
        // calls initViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CompanyListFragment_.FragmentBuilder_ builder() {
        return new CompanyListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tab_layout));
        recommendCompany = ((FrameLayout) hasViews.internalFindViewById(R.id.recommend_company));
        menuLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_menu_recommend));
        View view_back_layout = hasViews.internalFindViewById(R.id.back_layout);
        // Click handlers are attached only to views actually found in the layout.
        if (view_back_layout!= null) {
            view_back_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CompanyListFragment_.this.clickLayout();
                }

            });
        }
        if (menuLayout!= null) {
            menuLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CompanyListFragment_.this.clickMenu();
                }

            });
        }
        // initViews runs last, after every view field and click handler is in place.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Without this key, moduleId keeps whatever value it already had.
            if (args_.containsKey(MODULE_ID_ARG)) {
                moduleId = args_.getString(MODULE_ID_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // The same key serves both the arguments and the saved state.
        bundle_.putString(MODULE_ID_ARG, moduleId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // If the bundle lacks the key, getString returns null and moduleId becomes null.
        moduleId = savedInstanceState.getString(MODULE_ID_ARG);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CompanyListFragment_.FragmentBuilder_, CompanyListFragment>
    {


        @Override
        public CompanyListFragment build() {
            // The subclass is built so the wiring above applies, and the arguments are set before
            // the fragment is attached.
            CompanyListFragment_ fragment_ = new CompanyListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public CompanyListFragment_.FragmentBuilder_ moduleId(String moduleId) {
            args.putString(MODULE_ID_ARG, moduleId);
            return this;
        }

    }

}
