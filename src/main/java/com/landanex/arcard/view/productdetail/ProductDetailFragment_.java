/*
 * Extends ProductDetailFragment with the plumbing for its arguments, saved state and views.
 * onCreate reads the id and click arguments and then any saved state; onCreateView inflates the
 * layout; onViewCreated fires onViewChanged, which looks up each view into the superclass fields,
 * attaches click listeners that call the superclass click methods, and ends by calling initViews.
 * onDestroyView drops those references again, and onSaveInstanceState writes id and click out so
 * the next onCreate can restore them. FragmentBuilder_ is how callers create an instance with its
 * arguments set.
 */
package com.landanex.arcard.view.productdetail;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.landanex.arcard.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductDetailFragment_
    extends ProductDetailFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder, argument injection, onSaveInstanceState and restore, so
     * all four read and write each value under the same constant.
     */
    public final static String ID_ARG = "id";
    public final static String CLICK_ARG = "click";
    /**
     * Root view from onCreateView; null before it runs and after onDestroyView, which
     * internalFindViewById relies on.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment; init_ registers this fragment on it, and onViewCreated
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so the registration done in init_ lands
        // on it rather than on whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so id and click are already set while the superclass's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current before, so the swap does not reach past this
        // call.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, before onCreateView or after onDestroyView;
        // onViewChanged copes with that because each listener attachment below is guarded by a
        // null check.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; the layout is only inflated when the
        // superclass returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_product_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every view reference lets the old hierarchy be collected while the fragment
        // instance lives on, for example on the back stack; the fields then stay null until the
        // next onViewChanged.
        contentView_ = null;
        arIv = null;
        vrIv = null;
        dIv = null;
        allIv = null;
        videoIv = null;
        imageIv = null;
        arBtn = null;
        vrBtn = null;
        dBtn = null;
        allBtn = null;
        videoBtn = null;
        imageBtn = null;
        arRl = null;
        vrRl = null;
        dRl = null;
        allRl = null;
        videoLayout = null;
        jcVideoPlayerStandard = null;
        imageRl = null;
        viewPager = null;
        countTv = null;
        productImageRv = null;
        companyLogo_detail_iv = null;
        companyName_detail_tv = null;
        arDetailIv = null;
        vrDetailVr = null;
        dDetailIv = null;
        titleDetailTv = null;
        titleImage = null;
        collectIv = null;
        root = null;
        btnLayout = null;
        arLL = null;
        vrLL = null;
        dLL = null;
        allLL = null;
        videoLL = null;
        imageLL = null;
        videoDetail = null;
        videoDetailIv = null;
        startVideo = null;
        webView = null;
        backLayout = null;
        titleLayout = null;
        companyLayout = null;
        scrollView = null;
        shareIv = null;
        collectLayout = null;
        loadingLayout = null;
        webLayout = null;
        loadLayout = null;
        draftLayout = null;
    }

    /**
     * Order matters: listener registration first, then arguments, then saved state, so a saved
     * value overwrites the argument. For example, with argument id "7" and a saved id "9", id ends
     * as "9".
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass has handled the new view and calls onViewChanged with this
        // fragment as the view source, so views are bound once per view creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments; the activity chains id and click and
     * then calls build.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById on contentView_; an id absent from the
        // layout leaves the field null, and a view of another class makes the cast throw
        // ClassCastException.
        arIv = ((ImageView) hasViews.internalFindViewById(R.id.iv_ar));
        vrIv = ((ImageView) hasViews.internalFindViewById(R.id.iv_vr));
        dIv = ((ImageView) hasViews.internalFindViewById(R.id.iv_3D));
        allIv = ((ImageView) hasViews.internalFindViewById(R.id.iv_all));
        videoIv = ((ImageView) hasViews.internalFindViewById(R.id.iv_video));
        imageIv = ((ImageView) hasViews.internalFindViewById(R.id.iv_image));
        arBtn = ((Button) hasViews.internalFindViewById(R.id.btn_ar));
        vrBtn = ((Button) hasViews.internalFindViewById(R.id.btn_vr));
        dBtn = ((Button) hasViews.internalFindViewById(R.id.btn_3D));
        allBtn = ((Button) hasViews.internalFindViewById(R.id.btn_all));
        videoBtn = ((Button) hasViews.internalFindViewById(R.id.btn_video));
        imageBtn = ((Button) hasViews.internalFindViewById(R.id.btn_image));
        arRl = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_ar));
        vrRl = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_vr));
        dRl = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_3D));
        allRl = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_360));
        videoLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.video_layout));
        // The video player and panorama view are library widgets, so the layout must declare these
        // classes or subclasses of them for the casts to succeed.
        jcVideoPlayerStandard = ((JCVideoPlayerStandard) hasViews.internalFindViewById(R.id.niceVideo));
        imageRl = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_image));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.view_pager));
        countTv = ((TextView) hasViews.internalFindViewById(R.id.tv_count));
        productImageRv = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_product_image));
        companyLogo_detail_iv = ((ImageView) hasViews.internalFindViewById(R.id.iv_company_logo_detail));
        companyName_detail_tv = ((TextView) hasViews.internalFindViewById(R.id.tv_company_name_detail));
        arDetailIv = ((ImageView) hasViews.internalFindViewById(R.id.iv_ar_detail));
        vrDetailVr = ((VrPanoramaView) hasViews.internalFindViewById(R.id.vrPanoramaView));
        dDetailIv = ((ImageView) hasViews.internalFindViewById(R.id.iv_3D_detail));
        titleDetailTv = ((TextView) hasViews.internalFindViewById(R.id.tv_title_detail));
        titleImage = ((LinearLayout) hasViews.internalFindViewById(R.id.title_image));
        collectIv = ((ImageView) hasViews.internalFindViewById(R.id.iv_collect));
        // root is looked up as a plain View, so its cast cannot fail.
        root = ((View) hasViews.internalFindViewById(R.id.view_product));
        btnLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.btn_layout));
        arLL = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_ar));
        vrLL = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_vr));
        dLL = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_3d));
        allLL = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_all));
        videoLL = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_video));
        imageLL = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_image));
        videoDetail = ((RelativeLayout) hasViews.internalFindViewById(R.id.video_detail));
        videoDetailIv = ((ImageView) hasViews.internalFindViewById(R.id.iv_video_detail));
        startVideo = ((ImageView) hasViews.internalFindViewById(R.id.start_video));
        webView = ((WebView) hasViews.internalFindViewById(R.id.web_view));
        backLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.back));
        titleLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.title_layout));
        companyLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.company_layout));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scroll_view));
        shareIv = ((LinearLayout) hasViews.internalFindViewById(R.id.share));
        collectLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.collect));
        loadingLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.loading_layout));
        webLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.web_layout));
        loadLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_load));
        draftLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.draft_layout));
        // These five views are only needed as click targets, so they are kept in locals instead of
        // fields.
        View view_back_img = hasViews.internalFindViewById(R.id.back_img);
        View view_iv_ar_next = hasViews.internalFindViewById(R.id.iv_ar_next);
        View view_iv_vr_next = hasViews.internalFindViewById(R.id.iv_vr_next);
        View view_iv_3D_next = hasViews.internalFindViewById(R.id.iv_3D_next);
        View view_iv_panorama_next = hasViews.internalFindViewById(R.id.iv_panorama_next);
        // Each listener is attached only when its view was found, so a layout without one of these
        // ids just loses that click instead of crashing; every handler forwards to the matching
        // superclass method.
        if (startVideo!= null) {
            startVideo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailFragment_.this.clickStart();
                }

            }
            );
        }
        if (view_back_img!= null) {
            view_back_img.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailFragment_.this.clickBack();
                }

            }
            );
        }
        if (view_iv_ar_next!= null) {
            view_iv_ar_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailFragment_.this.clickArNext();
                }

            }
            );
        }
        // arRl, dRl and allRl are bound as fields above and also act as click targets, calling
        // clickARRL, click3DRL and clickPanoramaRl.
        if (arRl!= null) {
            arRl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailFragment_.this.clickARRL();
                }

            }
            );
        }
        if (view_iv_vr_next!= null) {
            view_iv_vr_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailFragment_.this.clickVrNext();
                }

            }
            );
        }
        if (view_iv_3D_next!= null) {
            view_iv_3D_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailFragment_.this.click3DNext();
                }

            }
            );
        }
        if (dRl!= null) {
            dRl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailFragment_.this.click3DRL();
                }

            }
            );
        }
        if (view_iv_panorama_next!= null) {
            view_iv_panorama_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailFragment_.this.clickPanoramaNext();
                }

            }
            );
        }
        if (allRl!= null) {
            allRl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailFragment_.this.clickPanoramaRl();
                }

            }
            );
        }
        if (companyLayout!= null) {
            companyLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailFragment_.this.clickCompany();
                }

            }
            );
        }
        if (arBtn!= null) {
            arBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailFragment_.this.clickAR();
                }

            }
            );
        }
        if (vrBtn!= null) {
            vrBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailFragment_.this.clickVR();
                }

            }
            );
        }
        if (dBtn!= null) {
            dBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailFragment_.this.click3D();
                }

            }
            );
        }
        if (allBtn!= null) {
            allBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailFragment_.this.clickAll();
                }

            }
            );
        }
        if (videoBtn!= null) {
            videoBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailFragment_.this.clickVideo();
                }

            }
            );
        }
        if (imageBtn!= null) {
            imageBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailFragment_.this.clickImage();
                }

            }
            );
        }
        if (collectLayout!= null) {
            collectLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailFragment_.this.clickCollect();
                }

            }
            );
        }
        if (shareIv!= null) {
            shareIv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductDetailFragment_.this.clickShare();
                }

            }
            );
        }
        // Called last so initViews sees all fields bound and listeners set; it runs again whenever
        // the view is recreated.
        initViews();
    }

    /**
     * Without arguments, or without a given key, the field keeps its current value, which is null
     * on a fresh instance unless the superclass sets it.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(ID_ARG)) {
                id = args_.getString(ID_ARG);
            }
            if (args_.containsKey(CLICK_ARG)) {
                click = args_.getString(CLICK_ARG);
            }
        }
    }

    /**
     * Writes under the same keys as the arguments, so restoreSavedInstanceState_ reads them back
     * on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        bundle_.putString(ID_ARG, id);
        bundle_.putString(CLICK_ARG, click);
    }

    /**
     * Only acts when there is saved state; getString is called without a key check, so a bundle
     * lacking a key sets that field to null.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            id = savedInstanceState.getString(ID_ARG);
            click = savedInstanceState.getString(CLICK_ARG);
        }
    }

    /**
     * Collects arguments in the inherited args Bundle; calling id or click again replaces the
     * earlier value.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ProductDetailFragment>
    {


        @Override
        public ProductDetailFragment build() {
            // Creates this subclass rather than ProductDetailFragment itself so the lifecycle
            // wiring above is in place.
            ProductDetailFragment_ fragment_ = new ProductDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Returns the builder so calls chain, as in builder().id(id).click(click).build().
         */
        public FragmentBuilder_ id(String id) {
            args.putString(ID_ARG, id);
            return this;
        }

        /**
         * Stored under CLICK_ARG; a null value is stored and later read back as null.
         */
        public FragmentBuilder_ click(String click) {
            args.putString(CLICK_ARG, click);
            return this;
        }

    }

}
