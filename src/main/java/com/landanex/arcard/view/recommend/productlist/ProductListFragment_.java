/*
 * Subclass of ProductListFragment that does the wiring its annotations describe. It reads moduleId
 * from the arguments and from saved state, looks up the tab layout, menu and back views, attaches
 * their clicks, and creates instances through a builder. onCreate registers this fragment with its
 * own notifier, onViewCreated fires that notifier, and onViewChanged then binds the views and
 * calls initViews. View references are dropped in onDestroyView, so lookups between view lifetimes
 * return null.
 */
package com.landanex.arcard.view.recommend.productlist;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.landanex.arcard.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductListFragment_
        extends ProductListFragment
        implements HasViews, OnViewChangedListener {

    public static final String MODULE_ID_ARG = "moduleId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so that registerOnViewChangedListener
        // attaches this fragment to its own notifier; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that moduleId is already set when the base class starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no content view exists, that is before onCreateView or after
        // onDestroyView.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating the fragment's layout when the base class supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_recommend_product_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mTabLayout = null;
        menuLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Saved state is read after the arguments, so a restored moduleId replaces the argument
        // value; a saved bundle without the key sets it to null.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds views now that the content view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTabLayout = hasViews.internalFindViewById(R.id.tab_layout);
        menuLayout = hasViews.internalFindViewById(R.id.layout_menu_recommend);
        View view_back_layout = hasViews.internalFindViewById(R.id.back_layout);
        // Each click listener is attached only if its view is found in the layout.
        if (view_back_layout != null) {
            view_back_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductListFragment_.this.clickLayout();
                }
            });
        }
        if (menuLayout != null) {
            menuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductListFragment_.this.clickMenu();
                }
            });
        }
        // initViews runs last, once all views are bound.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(MODULE_ID_ARG)) {
                moduleId = args_.getString(MODULE_ID_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Stored under the same key as the argument, which restoreSavedInstanceState_ reads back.
        bundle_.putString(MODULE_ID_ARG, moduleId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            moduleId = savedInstanceState.getString(MODULE_ID_ARG);
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ProductListFragment> {

        @Override
        public ProductListFragment build() {
            // Each build returns a new fragment carrying the collected arguments, as in
            // builder().moduleId(id).build().
            ProductListFragment_ fragment_ = new ProductListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ moduleId(String moduleId) {
            args.putString(MODULE_ID_ARG, moduleId);
            return this;
        }

    }

}
