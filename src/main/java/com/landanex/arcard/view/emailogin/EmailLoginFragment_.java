/*
 * Concrete email login fragment that inflates fragment_email_login, binds the six annotated view
 * fields, attaches every click handler and then runs initViews. Binding is driven by an
 * OnViewChangedNotifier. This fragment registers with it during onCreate, and onViewCreated fires
 * it, which calls onViewChanged with this fragment as the view source. onDestroyView drops every
 * view reference. FragmentBuilder_ creates instances with arguments.
 */
package com.landanex.arcard.view.emailogin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.arcard.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmailLoginFragment_
    extends EmailLoginFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per fragment, so listeners registered in onCreate are notified only for this
     * fragment's views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier is swapped in as the current one while init_ registers this
        // fragment, and the previous one is restored afterwards. This keeps registration away from
        // whatever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, which is why onViewChanged
        // checks every looked-up view for null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes priority; otherwise the layout is inflated
        // without attaching, since the container attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_email_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing these references stops the fragment from holding views that have been detached.
        super.onDestroyView();
        contentView_ = null;
        hidePassword = null;
        emailEt = null;
        passwordEt = null;
        nextImage = null;
        checkLogin = null;
        forgotTv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass callback, so the bindings in onViewChanged see the fully
        // created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are assigned before the listeners are attached and before initViews runs,
        // because the handlers and text watchers read them.
        hidePassword = ((ImageView) hasViews.internalFindViewById(R.id.password_hide));
        emailEt = ((EditText) hasViews.internalFindViewById(R.id.email_et));
        passwordEt = ((EditText) hasViews.internalFindViewById(R.id.password_et));
        nextImage = ((ImageView) hasViews.internalFindViewById(R.id.img_next));
        checkLogin = ((CheckBox) hasViews.internalFindViewById(R.id.check_login));
        forgotTv = ((TextView) hasViews.internalFindViewById(R.id.forgot_tv));
        View viewBack = hasViews.internalFindViewById(R.id.back);
        View viewTvService = hasViews.internalFindViewById(R.id.tv_service);
        View viewTvAgreement = hasViews.internalFindViewById(R.id.tv_agreement);
        // Each listener is attached only if its view exists in the layout; a missing id is skipped
        // rather than failing.
        if (viewBack!= null) {
            viewBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EmailLoginFragment_.this.clickBack();
                }

            }
            );
        }
        if (viewTvService!= null) {
            viewTvService.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EmailLoginFragment_.this.clickService();
                }

            }
            );
        }
        if (viewTvAgreement!= null) {
            viewTvAgreement.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EmailLoginFragment_.this.clickAgree();
                }

            }
            );
        }
        if (checkLogin!= null) {
            checkLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EmailLoginFragment_.this.clickCheck();
                }

            }
            );
        }
        if (forgotTv!= null) {
            forgotTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EmailLoginFragment_.this.clickForgot();
                }

            }
            );
        }
        if (hidePassword!= null) {
            hidePassword.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EmailLoginFragment_.this.clickHide();
                }

            }
            );
        }
        if (nextImage!= null) {
            nextImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EmailLoginFragment_.this.clickNext();
                }

            }
            );
        }
        // Called last, so its text watchers are added after every field has been bound.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EmailLoginFragment_.FragmentBuilder_, EmailLoginFragment>
    {


        @Override
        public EmailLoginFragment build() {
            // Each build returns a new fragment carrying the builder's collected arguments.
            EmailLoginFragment_ fragment_ = new EmailLoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
