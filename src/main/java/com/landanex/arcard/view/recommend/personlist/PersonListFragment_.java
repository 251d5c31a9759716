/*
 * Subclass that binds PersonListFragment's views, click handlers, argument and saved state.
 * onCreate registers it with its own view-change notifier and loads moduleId, and onCreateView
 * inflates the layout. onViewCreated fires the notifier, which calls onViewChanged to look up the
 * views, attach the back and menu clicks and run initViews. onDestroyView drops those references,
 * and FragmentBuilder_ creates instances that carry moduleId as an argument.
 */
package com.landanex.arcard.view.recommend.personlist;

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

public final class PersonListFragment_ extends PersonListFragment implements HasViews, OnViewChangedListener {

    public static final String MODULE_ID_ARG = "moduleId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ runs, so the registration in init_ lands on
        // this fragment's own notifier; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which the null checks in
        // onViewChanged allow for.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating fragment_recommend_person_list when the superclass supplies
            // no view.
            contentView_ = inflater.inflate(R.layout.fragment_recommend_person_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the destroyed view tree is not held while the fragment instance lives on.
        contentView_ = null;
        mTabLayout = null;
        titleLayout = null;
        menuLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Runs after argument injection, so on recreation a saved moduleId replaces the one from
        // the arguments.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PersonListFragment_.FragmentBuilder_ builder() {
        return new PersonListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tab_layout));
        titleLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.title_layout));
        menuLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_menu_recommend));
        View view_back_layout = hasViews.internalFindViewById(R.id.back_layout);
        if (view_back_layout != null) {
            view_back_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonListFragment_.this.clickLayout();
                }
            });
        }
        if (menuLayout != null) {
            menuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonListFragment_.this.clickMenu();
                }
            });
        }
        // Runs last, once all views and click listeners are in place.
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
        bundle_.putString(MODULE_ID_ARG, moduleId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            moduleId = savedInstanceState.getString(MODULE_ID_ARG);
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, PersonListFragment> {

        @Override
        public PersonListFragment build() {
            PersonListFragment_ fragment_ = new PersonListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PersonListFragment_.FragmentBuilder_ moduleId(String moduleId) {
            // Stored under MODULE_ID_ARG, the key that injectFragmentArguments_ reads.
            args.putString(MODULE_ID_ARG, moduleId);
            return this;
        }

    }
}
