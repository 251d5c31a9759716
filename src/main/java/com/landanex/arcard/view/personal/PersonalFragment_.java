/*
 * Subclass of PersonalFragment that AndroidAnnotations wires into the fragment lifecycle. In
 * onCreate it registers itself as a view-changed listener and fills userId from the arguments and
 * then from saved state. onCreateView keeps the parent's view, or inflates fragment_personal.
 * onViewCreated then triggers onViewChanged, which looks up every view field by id, attaches the
 * click handlers and finally calls initViews. onDestroyView clears those references, and the
 * static builder packs userId into the argument bundle.
 */
package com.landanex.arcard.view.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.util.AppButton;
import com.landanex.arcard.util.HorizontalListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalFragment_
    extends PersonalFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * One key serves both the fragment argument and the saved-state entry, so the value
     * round-trips under the same name.
     */
    public static final String USER_ID_ARG = "userId";
    /**
     * Holds the listeners registered during onCreate and fires them from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the inflated layout. It is null before onCreateView and after onDestroyView, and in
     * those windows internalFindViewById returns null for every id.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so the registration in init_ lands on
        // it. The previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that userId is already set when the parent's onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast means a wrong view type for an id only fails, with a
        // ClassCastException, where the result is assigned.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent wins; otherwise the layout is inflated with attachToRoot
        // false, because the fragment manager adds the returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_personal, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference lets the old hierarchy be collected while the fragment
        // instance itself lives on, for example on the back stack.
        contentView_ = null;
        companyLayout = null;
        root = null;
        listView = null;
        companyLogo = null;
        companyName = null;
        industryCompany = null;
        headerImg = null;
        userName = null;
        dutyTv = null;
        phoneTv = null;
        emailTv = null;
        addressTv = null;
        phoneLayout = null;
        emaiLayout = null;
        addressLayout = null;
        sendMessage = null;
        moreFrame = null;
        companyNameTv = null;
        companyNameLayout = null;
        noCertLayout = null;
        companyNameNoCert = null;
        btnLayout = null;
        editorBtn = null;
        companyLay = null;
        loadLayout = null;
        messageLayout = null;
        errorLayout = null;
    }

    /**
     * Arguments are read before saved state, so after recreation the saved userId overwrites the
     * argument value. If the argument was "a" and saved state holds "b", userId ends as "b".
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after contentView_ is set, so the lookups in onViewChanged search the real layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PersonalFragment_.FragmentBuilder_ builder() {
        return new PersonalFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout yields null here. For the clickable views this is
        // tolerated, because listeners are attached only to non-null views.
        companyLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.lcompany_layout));
        root = hasViews.internalFindViewById(R.id.root_personal);
        listView = ((HorizontalListView) hasViews.internalFindViewById(R.id.listView));
        companyLogo = ((ImageView) hasViews.internalFindViewById(R.id.company_logo));
        companyName = ((TextView) hasViews.internalFindViewById(R.id.company_name_tv));
        industryCompany = ((TextView) hasViews.internalFindViewById(R.id.industry_tv));
        headerImg = ((ImageView) hasViews.internalFindViewById(R.id.header_img));
        userName = ((TextView) hasViews.internalFindViewById(R.id.userName_tv));
        dutyTv = ((TextView) hasViews.internalFindViewById(R.id.duty_tv));
        phoneTv = ((TextView) hasViews.internalFindViewById(R.id.phone_tv));
        emailTv = ((TextView) hasViews.internalFindViewById(R.id.email_tv));
        addressTv = ((TextView) hasViews.internalFindViewById(R.id.address_tv));
        phoneLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_phone));
        emaiLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_mail));
        addressLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_address));
        sendMessage = ((AppButton) hasViews.internalFindViewById(R.id.send_message));
        moreFrame = ((FrameLayout) hasViews.internalFindViewById(R.id.see_more));
        companyNameTv = ((TextView) hasViews.internalFindViewById(R.id.companyName_tv));
        companyNameLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_company_name));
        noCertLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_no_cert));
        companyNameNoCert = ((TextView) hasViews.internalFindViewById(R.id.company_name_no_cert));
        btnLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.btn_layout));
        editorBtn = ((AppButton) hasViews.internalFindViewById(R.id.btn_editor));
        companyLay = ((LinearLayout) hasViews.internalFindViewById(R.id.company_layout));
        loadLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_load));
        messageLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_message));
        errorLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.error_layout));
        {
            // The share button is not kept in a field; it is looked up only to receive its click
            // handler.
            View view = hasViews.internalFindViewById(R.id.share_btn);
            if (moreFrame!= null) {
                moreFrame.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PersonalFragment_.this.clickMore();
                    }

                }
                );
            }
            if (headerImg!= null) {
                headerImg.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PersonalFragment_.this.clickHead();
                    }

                }
                );
            }
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PersonalFragment_.this.clickShare();
                    }

                }
                );
            }
            if (editorBtn!= null) {
                editorBtn.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PersonalFragment_.this.clickEditor();
                    }

                }
                );
            }
        }
        // Called last, so initViews sees every field bound and every click handler in place.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(USER_ID_ARG)) {
                // The field is assigned only when the key is present; otherwise userId keeps
                // whatever value it already had.
                userId = args_.getString(USER_ID_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Stored even when null, so restoration always finds the key.
        bundle_.putString(USER_ID_ARG, userId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Bundle.getString returns null for an absent key, so a saved bundle without this key
            // clears userId.
            userId = savedInstanceState.getString(USER_ID_ARG);
        }
    }

    /**
     * Collects arguments in the inherited args bundle; build creates the fragment and hands it
     * that bundle.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PersonalFragment_.FragmentBuilder_, PersonalFragment>
    {


        @Override
        public PersonalFragment build() {
            PersonalFragment_ fragment_ = new PersonalFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Returns the builder itself so calls can be chained before build.
         */
        public PersonalFragment_.FragmentBuilder_ userId(String userId) {
            args.putString(USER_ID_ARG, userId);
            return this;
        }

    }

}
