/*
 * Subclass of SettingFragment that does the wiring its annotations declare. onCreate injects the
 * phoneStr argument, then restores saved state, with this instance's OnViewChangedNotifier
 * installed. onViewCreated fires that notifier, which calls onViewChanged. onViewChanged looks up
 * the views, attaches listeners that forward to the click methods, and runs initViews.
 * onDestroyView drops the view references. FragmentBuilder_ builds instances with the phoneStr
 * argument.
 */
package com.landanex.arcard.view.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.util.AppButton;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingFragment_ extends SettingFragment implements HasViews, OnViewChangedListener
{

    public static final String PHONE_STR_ARG = "phoneStr";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own during init_ and super.onCreate,
        // so registerOnViewChangedListener attaches here. The previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after onDestroyView, and the null checks in
        // onViewChanged then skip wiring.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass supplies no view, the layout is inflated here without attaching it to
        // the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_setting, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References are cleared so the fragment holds no destroyed views; onViewChanged finds
        // them again the next time a view is created.
        contentView_ = null;
        cacheTv = null;
        logoutBtn = null;
        languageTv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments go in first and saved state second, so a restored value wins: an argument "A"
        // with a saved "B" leaves phoneStr as "B".
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment registered itself as the listener in init_, so this call reaches
        // onViewChanged below.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingFragment_.FragmentBuilder_ builder() {
        return new SettingFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cacheTv = ((TextView) hasViews.internalFindViewById(R.id.cashe_tv));
        logoutBtn = ((AppButton) hasViews.internalFindViewById(R.id.btn_logout));
        languageTv = ((TextView) hasViews.internalFindViewById(R.id.tv_language));
        View view_back = hasViews.internalFindViewById(R.id.back);
        View view_layout_cashe = hasViews.internalFindViewById(R.id.layout_cashe);
        View view_layout_about = hasViews.internalFindViewById(R.id.layout_about);
        View view_layout_language = hasViews.internalFindViewById(R.id.layout_language);
        View view_number_layout = hasViews.internalFindViewById(R.id.number_layout);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SettingFragment_.this.clickBack();
                }

            });
        }
        if (view_layout_cashe!= null) {
            view_layout_cashe.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SettingFragment_.this.clickCache();
                }

            });
        }
        if (view_layout_about!= null) {
            view_layout_about.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SettingFragment_.this.clickAbout();
                }

            });
        }
        if (view_layout_language!= null) {
            view_layout_language.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SettingFragment_.this.clickLanguage();
                }

            });
        }
        if (view_number_layout!= null) {
            view_number_layout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SettingFragment_.this.clickNumber();
                }

            });
        }
        if (logoutBtn!= null) {
            logoutBtn.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SettingFragment_.this.clickLogout();
                }

            });
        }
        // initViews runs only after cacheTv has been looked up, so it sees the bound view whenever
        // the layout contains it.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing key leaves phoneStr untouched instead of setting it to null.
            if (args_.containsKey(PHONE_STR_ARG)) {
                phoneStr = args_.getString(PHONE_STR_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // The state is saved under the same key as the argument, and restoreSavedInstanceState_
        // reads it back from there.
        bundle_.putString(PHONE_STR_ARG, phoneStr);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // getString returns null when the key is absent, so any non-null saved bundle
            // overwrites phoneStr, possibly with null.
            phoneStr = savedInstanceState.getString(PHONE_STR_ARG);
        }
    }

    /**
     * For example, builder().phoneStr("x").build() returns a fragment whose phoneStr becomes "x"
     * once onCreate injects the arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SettingFragment_.FragmentBuilder_, SettingFragment>
    {


        @Override
        public SettingFragment build() {
            SettingFragment_ fragment_ = new SettingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SettingFragment_.FragmentBuilder_ phoneStr(String phoneStr) {
            args.putString(PHONE_STR_ARG, phoneStr);
            return this;
        }

    }

}
