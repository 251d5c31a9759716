/*
 * Subclass of InformationListFragment that performs its annotated wiring at run time. onCreate
 * reads moduleId from the arguments and then from any saved state, onCreateView inflates
 * fragment_recommend_information_list, and onViewCreated binds the tab layout, title layout and
 * menu layout, attaches the back and menu click handlers, and then calls initViews.
 * FragmentBuilder_ creates instances with moduleId stored in the arguments, and onDestroyView
 * drops the view references.
 */
package com.landanex.arcard.view.recommend.informationlist;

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

public final class InformationListFragment_
        extends InformationListFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    public static final String MODULE_ID_ARG = "moduleId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's own notifier while init_ registers with it, then puts the
        // previous notifier back so other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why onViewChanged
        // checks views for null before attaching listeners.
        return (contentView_ == null ? null : ((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the layout itself when the parent class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_recommend_information_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these stops the fragment from holding a destroyed view hierarchy until the view
        // is recreated.
        contentView_ = null;
        mTabLayout = null;
        titleLayout = null;
        menuLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read first and saved state second, so a restored value wins: arguments "A"
        // with saved state "B" leave moduleId as "B".
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so views are bound before initViews runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InformationListFragment_.FragmentBuilder_ builder() {
        return new InformationListFragment_.FragmentBuilder_();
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
                    clickLayout();
                }
            });
        }
        if (menuLayout != null) {
            menuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickMenu();
                }
            });
        }
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(MODULE_ID_ARG)) {
                moduleId = args_.getString(MODULE_ID_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Always writes the key, so a bundle saved by this class still holds moduleId when it is
        // restored.
        bundle_.putString(MODULE_ID_ARG, moduleId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // Only a non-null bundle is read; on a first creation moduleId keeps the argument
            // value.
            moduleId = savedInstanceState.getString(MODULE_ID_ARG);
        }
    }

    /**
     * Builds instances of this subclass, so the wiring above is in place; build uses the
     * accumulated arguments bundle.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<InformationListFragment_.FragmentBuilder_, InformationListFragment> {


        @Override
        public InformationListFragment build() {
            InformationListFragment_ fragment_ = new InformationListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public InformationListFragment_.FragmentBuilder_ moduleId(String moduleId) {
            // Uses the same key that injectFragmentArguments_ reads back on creation.
            args.putString(MODULE_ID_ARG, moduleId);
            return this;
        }
    }
}
