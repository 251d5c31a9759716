/*
 * Subclass of LoginFragment that binds its view fields and click handlers by hand. onCreate
 * briefly installs this fragment's own OnViewChangedNotifier so that init_ registers the fragment
 * with it, and onCreateView keeps the root view. onViewCreated then fires the notifier, which
 * calls onViewChanged to look up each view, attach the listeners and finally call initViews.
 * onDestroyView drops every view reference, and FragmentBuilder_ creates instances with arguments.
 */
package com.landanex.arcard.view.login;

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

public final class LoginFragment_ extends LoginFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, and it is put back after
        // super.onCreate. This way the registration done in init_ lands only on this fragment's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run or after onDestroyView cleared contentView_, so
        // any lookup in onViewChanged can come back null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence, and fragment_login is inflated only
        // when that is null. It is inflated without attaching to container because the fragment
        // framework adds the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The references are released together with the view; the next onViewChanged assigns them
        // again when a new view is created.
        contentView_ = null;
        phoneLoginEt = null;
        nextImg = null;
        serviceTv = null;
        agreementTv = null;
        weChatImg = null;
        loginCheck = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated; this is the point where the view fields and click
        // listeners are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginFragment_.FragmentBuilder_ builder() {
        return new LoginFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        phoneLoginEt = ((EditText) hasViews.internalFindViewById(R.id.et_phone_login));
        nextImg = ((ImageView) hasViews.internalFindViewById(R.id.img_next));
        serviceTv = ((TextView) hasViews.internalFindViewById(R.id.tv_service));
        agreementTv = ((TextView) hasViews.internalFindViewById(R.id.tv_agreement));
        weChatImg = ((ImageView) hasViews.internalFindViewById(R.id.img_weChat));
        loginCheck = ((CheckBox) hasViews.internalFindViewById(R.id.check_login));
        // back and email_login have no fields, so they are looked up only to attach click
        // listeners.
        View view_back = hasViews.internalFindViewById(R.id.back);
        View view_email_login = hasViews.internalFindViewById(R.id.email_login);
        // Each listener is attached only when its view was found, so an id missing from the layout
        // skips that handler without error.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.clickBack();
                }

            }
            );
        }
        if (serviceTv!= null) {
            serviceTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginFragment_.this.clickService();
                }
            });
        }
        if (agreementTv!= null) {
            agreementTv.setOnClickListener(new View.OnClickListener() {



                @Override
                public void onClick(View view) {
                    LoginFragment_.this.clickAgree();
                }
            }
            );
        }
        if (view_email_login != null){
            view_email_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginFragment_.this.clickEmailLogin();
                }
            });
        }
        if (weChatImg!= null) {
            weChatImg.setOnClickListener(new View.OnClickListener() {



                @Override
                public void onClick(View view) {
                    LoginFragment_.this.clickWeChat();
                }
            }
            );
        }
        if (nextImg!= null) {
            nextImg.setOnClickListener(new View.OnClickListener() {



                @Override
                public void onClick(View view) {
                    LoginFragment_.this.clickNext();
                }
            }
            );
        }
        // Called last, so initViews finds phoneLoginEt, nextImg and loginCheck already assigned
        // when it adds its listeners.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LoginFragment>
    {


        @Override
        public LoginFragment build() {
            LoginFragment_ fragment_ = new LoginFragment_();
            // args comes from the FragmentBuilder base and holds the arguments the builder
            // collected.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
