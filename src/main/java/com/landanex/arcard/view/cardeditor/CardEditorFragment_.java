/*
 * Extends CardEditorFragment with the wiring its annotations ask for. It loads userId from the
 * arguments or the saved state, inflates the layout, binds the editor views and click handlers,
 * and then calls initViews. Creation runs onCreate, onCreateView and onViewCreated in that order,
 * and the last one triggers onViewChanged. onDestroyView drops every view reference again.
 * FragmentBuilder_ creates instances with the userId stored in their arguments.
 */
package com.landanex.arcard.view.cardeditor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landanex.arcard.R;
import com.landanex.arcard.util.LastInputEditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CardEditorFragment_
        extends CardEditorFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * The same key is used for the argument bundle and for the saved state, so the value
     * round-trips under one name.
     */
    public static final String USER_ID_ARG = "userId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is made current while init_ registers this fragment as a
        // listener; the previous notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView; the click-handler setup in
        // onViewChanged skips views that come back null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the parent class supplies no view of its own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_card_editor, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references once the view is gone stops the fragment from holding the old
        // view hierarchy while it lives on.
        contentView_ = null;
        headerIv = null;
        nameEt = null;
        phoneEt = null;
        emailEt = null;
        dutyEt = null;
        companyEt = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Arguments are read first and saved state second, so after recreation the saved userId
        // replaces the one from the arguments.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment once its view exists, so internalFindViewById can
        // reach the children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headerIv = ((ImageView) hasViews.internalFindViewById(R.id.iv_header));
        nameEt = ((LastInputEditText) hasViews.internalFindViewById(R.id.et_name));
        phoneEt = ((LastInputEditText) hasViews.internalFindViewById(R.id.et_phone));
        emailEt = ((LastInputEditText) hasViews.internalFindViewById(R.id.et_email));
        dutyEt = ((LastInputEditText) hasViews.internalFindViewById(R.id.et_duty));
        companyEt = ((LastInputEditText) hasViews.internalFindViewById(R.id.et_company));
        View view_layout_header = hasViews.internalFindViewById(R.id.layout_header);
        View view_btn_save_info = hasViews.internalFindViewById(R.id.btn_save_info);
        if (view_layout_header!= null) {
            view_layout_header.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CardEditorFragment_.this.clickHeader();
                }
            }
            );
        }
        if (view_btn_save_info!= null) {
            view_btn_save_info.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CardEditorFragment_.this.clickSave();
                }
            }
            );
        }
        // initViews runs last, after every field and listener is in place, so it can use them.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing bundle or key leaves userId unchanged.
            if (args_.containsKey(USER_ID_ARG)) {
                userId = args_.getString(USER_ID_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        bundle_.putString(USER_ID_ARG, userId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Runs only on recreation; getString would give null if the key were absent.
            userId = savedInstanceState.getString(USER_ID_ARG);
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<CardEditorFragment_.FragmentBuilder_, CardEditorFragment>
    {


        @Override
        public CardEditorFragment build() {
            // For example, builder().userId("42").build() gives a fragment whose arguments map
            // "userId" to "42", which injectFragmentArguments_ reads back in onCreate.
            CardEditorFragment_ fragment_ = new CardEditorFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public CardEditorFragment_.FragmentBuilder_ userId(String userId) {
            args.putString(USER_ID_ARG, userId);
            return this;
        }

    }

}
