/*
 * Generated subclass that gives MyFragment its layout, view bindings and click wiring. In onCreate
 * it registers itself with its own view-change notifier; onCreateView inflates fragment_my when
 * the base returns no view, and onViewCreated triggers onViewChanged, which looks up every bound
 * view, attaches the click handlers and finally calls initViews. onDestroyView clears the content
 * view and every binding, which is why MyFragment null-checks views in callbacks. FragmentBuilder_
 * creates instances with arguments attached.
 */
package com.landanex.arcard.view.main.my;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyFragment_
    extends MyFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier private to this fragment; onViewCreated triggers it to run onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so init_ registers with it, then restores the previous
        // one so other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups then give null
        // bindings.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching; the fragment framework adds the view to the container
            // itself.
            contentView_ = inflater.inflate(R.layout.fragment_my, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the bindings releases the old view tree; callbacks arriving afterwards see null
        // fields.
        contentView_ = null;
        headImg = null;
        userNameTv = null;
        dutyTv = null;
        companyNameTv = null;
        phoneTv = null;
        emailTv = null;
        addressTv = null;
        root = null;
        phoneLayout = null;
        mailLayout = null;
        addressLayout = null;
        loginLayout = null;
        userCardLayout = null;
        loadLayout = null;
        swipeRefreshLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged once the view exists, so bindings and clicks are ready before
        // initViews is called.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyFragment_ .FragmentBuilder_ builder() {
        return new MyFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each binding may be null if its id is absent from the inflated view; the listeners below
        // are attached only to views that were found.
        headImg = ((ImageView) hasViews.internalFindViewById(R.id.header_img));
        userNameTv = ((TextView) hasViews.internalFindViewById(R.id.userName_tv));
        dutyTv = ((TextView) hasViews.internalFindViewById(R.id.duty_tv));
        companyNameTv = ((TextView) hasViews.internalFindViewById(R.id.companyName_tv));
        phoneTv = ((TextView) hasViews.internalFindViewById(R.id.phone_tv));
        emailTv = ((TextView) hasViews.internalFindViewById(R.id.email_tv));
        addressTv = ((TextView) hasViews.internalFindViewById(R.id.address_tv));
        root = hasViews.internalFindViewById(R.id.view_my);
        phoneLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_phone));
        mailLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_mail));
        addressLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_address));
        loginLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.login_layout));
        userCardLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_user_card));
        loadLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.load_layout));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefresh));
        View view_ib_editor = hasViews.internalFindViewById(R.id.ib_editor);
        View view_ib_share = hasViews.internalFindViewById(R.id.ib_share);
        View view_btn_login = hasViews.internalFindViewById(R.id.btn_login);
        View view_layout_collect = hasViews.internalFindViewById(R.id.layout_collect);
        View view_layout_visit = hasViews.internalFindViewById(R.id.layout_visit);
        View view_layout_setting = hasViews.internalFindViewById(R.id.layout_setting);
        View view_layout_advice = hasViews.internalFindViewById(R.id.layout_advice);
        if (view_ib_editor!= null) {
            view_ib_editor.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.clickEditor();
                }

            }
            );
        }
        // The head image, bound above, doubles as the click target for the preview.
        if (headImg!= null) {
            headImg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.clickHead();
                }

            }
            );
        }
        if (view_ib_share!= null) {
            view_ib_share.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.clickCard();
                }

            }
            );
        }
        if (view_btn_login!= null) {
            view_btn_login.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.clickLogin();
                }

            }
            );
        }
        if (view_layout_collect!= null) {
            view_layout_collect.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.clickCollect();
                }

            }
            );
        }
        if (view_layout_visit!= null) {
            view_layout_visit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.clickVisit();
                }

            }
            );
        }
        if (view_layout_setting!= null) {
            view_layout_setting.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.clickSetting();
                }

            }
            );
        }
        if (view_layout_advice!= null) {
            view_layout_advice.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.clickAdvice();
                }

            }
            );
        }
        // Called last, after every binding and click handler is set; it runs again whenever the
        // view is recreated.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyFragment_.FragmentBuilder_, MyFragment>
    {


        @Override
        public MyFragment build() {
            // Always builds the generated subclass so the bindings and wiring above apply, with
            // the builder's arguments attached.
            MyFragment_ fragment_ = new MyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
