/*
 * Displays one product's detail screen, which it fetches by id through the presenter, with up to
 * six content tabs: AR, VR panorama, 3D model, 360 image sequence, video and an image gallery.
 * onResume asks the presenter for the product, and getSuccess fills the views, selects the first
 * shown tab through showButton and stores the URLs that the click handlers later pass to other
 * activities. The 360 tab downloads its images on a worker thread that the main-thread handler
 * starts, then writes their local paths into an HTML template shown in the WebView. Tab switches
 * and lifecycle callbacks pause or release the WebView, the panorama view and the video player,
 * and a bottom dialog shares the product through ShareUtil.
 */
package com.landanex.arcard.view.productdetail;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.previewlibrary.ImageBrowserBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.ImageInfo;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.ProductDetailResponseModel;
import com.landanex.arcard.javabean.bean.ShareContentBean;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.util.Once;
import com.landanex.arcard.util.RecycleScrollManager;
import com.landanex.arcard.util.ScrollLinearLayoutManager;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.ShareUtil;
import com.landanex.arcard.util.ToastUtils;
import com.landanex.arcard.view.activity.ModelActivity;
import com.landanex.arcard.view.activity.PanoramaActivity;
import com.landanex.arcard.view.activity.UnityActivity;
import com.landanex.arcard.view.activity.VRWebViewActivity;
import com.landanex.arcard.view.adapter.ImageDetailAdapter;
import com.landanex.arcard.view.company.CompanyActivity_;
import com.landanex.arcard.view.login.LoginActivity_;
import com.tencent.tauth.Tencent;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_product_detail)
public class ProductDetailFragment extends BaseFragment implements ProductDetailContract.View, ViewPager.OnPageChangeListener {
    /**
     * Gallery pager for the image tab; getSuccess gives it an adapter only when the image content
     * is shown.
     */
    @ViewById(R.id.view_pager)
    ViewPager viewPager;
    /**
     * Shows the gallery position as current/total, one-based.
     */
    @ViewById(R.id.tv_count)
    TextView countTv;
    @ViewById(R.id.collect)
    LinearLayout collectLayout;
    @ViewById(R.id.share)
    LinearLayout shareIv;
    @ViewById(R.id.iv_collect)
    ImageView collectIv;
    /**
     * Tab button for showButton index 5 (image).
     */
    @ViewById(R.id.btn_image)
    Button imageBtn;
    /**
     * Tab button for showButton index 2 (3D).
     */
    @ViewById(R.id.btn_3D)
    Button dBtn;
    /**
     * Tab button for showButton index 0 (AR).
     */
    @ViewById(R.id.btn_ar)
    Button arBtn;
    /**
     * Tab button for showButton index 1 (VR).
     */
    @ViewById(R.id.btn_vr)
    Button vrBtn;
    /**
     * Tab button for showButton index 4 (video).
     */
    @ViewById(R.id.btn_video)
    Button videoBtn;
    /**
     * Tab button for showButton index 3 (360).
     */
    @ViewById(R.id.btn_all)
    Button allBtn;
    /**
     * Content container for the AR tab; a tap on it also opens UnityActivity, as the next button
     * does.
     */
    @ViewById(R.id.rl_ar)
    RelativeLayout arRl;
    @ViewById(R.id.ll_ar)
    LinearLayout arLL;
    /**
     * Indicator under the AR tab; showButton switches it between VISIBLE and INVISIBLE.
     */
    @ViewById(R.id.iv_ar)
    ImageView arIv;
    @ViewById(R.id.iv_ar_detail)
    ImageView arDetailIv;
    @ViewById(R.id.rl_vr)
    RelativeLayout vrRl;
    @ViewById(R.id.ll_vr)
    LinearLayout vrLL;
    @ViewById(R.id.iv_vr)
    ImageView vrIv;
    /**
     * Panorama view for the VR tab. It shows a bundled placeholder first, then the cover that
     * returnBitMap downloads, and its rendering is paused whenever another tab is chosen.
     */
    @ViewById(R.id.vrPanoramaView)
    VrPanoramaView vrDetailVr;
    @ViewById(R.id.rl_image)
    RelativeLayout imageRl;
    @ViewById(R.id.ll_image)
    LinearLayout imageLL;
    @ViewById(R.id.iv_image)
    ImageView imageIv;
    @ViewById(R.id.rl_3D)
    RelativeLayout dRl;
    @ViewById(R.id.ll_3d)
    LinearLayout dLL;
    @ViewById(R.id.iv_3D)
    ImageView dIv;
    @ViewById(R.id.iv_3D_detail)
    ImageView dDetailIv;
    /**
     * 360 tab container; a tap on it opens PanoramaActivity once every 360 image is on disk.
     */
    @ViewById(R.id.rl_360)
    RelativeLayout allRl;
    @ViewById(R.id.ll_all)
    LinearLayout allLL;
    @ViewById(R.id.iv_all)
    ImageView allIv;
    /**
     * Shows the 360 image sequence built from htmlRaw; initViews turns on JavaScript because the
     * page's script switches the images.
     */
    @ViewById(R.id.web_view)
    WebView webView;
    /**
     * Hidden while the 360 images download and shown again when the page is loaded.
     */
    @ViewById(R.id.web_layout)
    LinearLayout webLayout;
    /**
     * Video player that getSuccess prepares but only clickStart starts; onPause releases it unless
     * the image browser was opened.
     */
    @ViewById(R.id.niceVideo)
    JCVideoPlayerStandard jcVideoPlayerStandard;
    @ViewById(R.id.start_video)
    ImageView startVideo;
    /**
     * Cover panel over the player; clickStart hides it when playback begins.
     */
    @ViewById(R.id.video_detail)
    RelativeLayout videoDetail;
    @ViewById(R.id.iv_video_detail)
    ImageView videoDetailIv;
    @ViewById(R.id.rv_product_image)
    RecyclerView productImageRv;
    @ViewById(R.id.back)
    LinearLayout backLayout;
    @ViewById(R.id.tv_company_name_detail)
    TextView companyName_detail_tv;
    @ViewById(R.id.company_layout)
    LinearLayout companyLayout;
    @ViewById(R.id.iv_company_logo_detail)
    ImageView companyLogo_detail_iv;
    @ViewById(R.id.tv_title_detail)
    TextView titleDetailTv;
    /**
     * Tab bar; getSuccess hides it when exactly one content type is shown.
     */
    @ViewById(R.id.btn_layout)
    LinearLayout btnLayout;
    @ViewById(R.id.title_layout)
    LinearLayout titleLayout;
    @ViewById(R.id.title_image)
    LinearLayout titleImage;
    @ViewById(R.id.iv_video)
    ImageView videoIv;
    @ViewById(R.id.ll_video)
    LinearLayout videoLL;
    @ViewById(R.id.scroll_view)
    ScrollView scrollView;
    /**
     * Initial loading view; getSuccess hides it on any result.
     */
    @ViewById(R.id.layout_load)
    LinearLayout loadLayout;
    @ViewById(R.id.video_layout)
    FrameLayout videoLayout;
    /**
     * Notice shown instead of the content for a draft product.
     */
    @ViewById(R.id.draft_layout)
    LinearLayout draftLayout;
    /**
     * Progress view shown while the 360 images download.
     */
    @ViewById(R.id.loading_layout)
    LinearLayout loadingLayout;
    /**
     * Share payload that getSuccess builds for a non-draft product. It stays null before that, and
     * every share option passes it to ShareUtil.
     */
    private ShareContentBean scb;
    @FragmentArg
    @InstanceState
    String id;
    /**
     * Compared with "0" in clickCompany: "0" opens the company page, and any other value returns
     * result code 3 to the calling activity and closes it. It must be non-null when the company
     * row is tapped.
     */
    @FragmentArg
    @InstanceState
    String click;
    /**
     * Set through setPresenter. It must be set before onResume, which calls it without a null
     * check.
     */
    ProductDetailContract.Presenter mPresenter;
    private Dialog mDialog;
    /**
     * Both arUrl and typeAr must be non-empty for either AR tap to open UnityActivity.
     */
    private String arUrl;
    private String typeAr;
    /**
     * Full VR URL with the server prefix. Because the prefix is always added, it is non-empty once
     * getSuccess has stored it.
     */
    private String vrUrl;
    /**
     * Product name, used as the title of the VR and panorama screens. It is set only when the name
     * is non-empty.
     */
    private String titleVr;
    private String shareLogo;
    /**
     * Raw 3D content path without the server prefix, unlike vrUrl.
     */
    private String modelUrlStr;
    private String companyId;
    private String company_short_name;
    /**
     * Current favorite state, which decides between cancelCollect and addCollect. Only getSuccess
     * and the two success callbacks change it; a tap alone does not.
     */
    private boolean collection;
    /**
     * Panorama options with over-under stereo input. getSuccess creates them before it starts
     * returnBitMap, which reuses them for the downloaded cover.
     */
    private VrPanoramaView.Options paNormalOptions;
    @ViewById(R.id.view_product)
    View root;

    /**
     * Static, so every instance shares it. The gallery tap sets it to 1 before opening the image
     * browser, and onPause then leaves the video player alone; setIntent is the only other writer
     * in this code.
     */
    static private int intent = 0;

    /**
     * Bound to the looper of the thread that creates the fragment. Message 1 starts the 360
     * download. loading360 drops repeated messages until getImagePathFromCache's UI-thread
     * callback clears the flag, so tab taps and getSuccess can both post without starting two
     * downloads.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (loading360) {
                        break;
                    }
                    // Set before the thread starts, so a second message handled in the meantime
                    // stops at the check above.
                    loading360 = true;
                    // The download blocks, so it runs on its own thread, which ends once
                    // getImagePathFromCache returns.
                    new Thread(() -> getImagePathFromCache(urlList)).start();

                    break;
            }
        }
    };

    /**
     * Relative gallery paths from the model. Its size is the counter's total, and its indices
     * match mImageInfoList.
     */
    private List<String> imageUrl = new ArrayList<>();
    /**
     * Full image URLs for the image browser, rebuilt by getSuccess from imageUrl in the same
     * order.
     */
    private ArrayList<ImageInfo> mImageInfoList = new ArrayList<>();
    /**
     * Pages collected by MyAdapter.instantiateItem.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<>();
    private List<String> pathList = new ArrayList<>();
    /**
     * Plain file paths of the same downloads in the same order, passed to PanoramaActivity.
     */
    private List<String> pathLists = new ArrayList<>();
    /**
     * Relative 360 image paths. getSuccess replaces the list only with a non-empty one from the
     * model.
     */
    private List<String> urlList = new ArrayList<>();
    /**
     * True while a 360 download thread is running.
     */
    private boolean loading360 = false;

    /**
     * Swaps the cover panel for the player and plays the URL that getSuccess passed to setUp.
     * Constants.isFastClick guards every tap handler here; the action runs only when it returns
     * true.
     */
    @Click(R.id.start_video)
    void clickStart() {
        if (Constants.isFastClick()) {
            jcVideoPlayerStandard.setVisibility(View.VISIBLE);
            videoDetail.setVisibility(View.GONE);
            jcVideoPlayerStandard.startVideo();
        }
    }

    private ShareUtil shareUtil = new ShareUtil();
    /**
     * Page template for the 360 tab. $IMAGES$ is replaced by a JSON array of file URIs; the script
     * adds one hidden img per entry, shows the middle one, and on each deviceorientation event
     * clamps gamma to ±deg (25) and maps it to an image. With 10 images: gamma 0 gives index
     * round(25/50*10)=5 and shows image 5; gamma 25 gives index 10 and shows min(0, 9)=0; gamma
     * -25 gives index 0 and shows min(10, 9)=9.
     */
    String htmlRaw = "<!DOCTYPE html>\n" +
            "<html lang=\"en\">\n" +
            "\n" +
            "<head>\n" +
            "  <meta charset=\"UTF-8\">\n" +
            "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
            "  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n" +
            "  <title></title>\n" +
            "  <style>\n" +
            "    html,\n" +
            "    body {\n" +
            "      height: 100%;\n" +
            "      width: 100%;\n" +
            "      border: 0;\n" +
            "      padding: 0;\n" +
            "      margin: 0;\n" +
            "      background-color: black;\n" +
            "    }\n" +
            "\n" +
            "    div {\n" +
            "      margin: 0;\n" +
            "      padding: 0;\n" +
            "    }\n" +
            "\n" +
            "    #container {\n" +
            "      display: flex;\n" +
            "      flex-direction: column;\n" +
            "      justify-content: center;\n" +
            "      align-items: center;\n" +
            "      height: 100%;\n" +
            "      width: 100%;\n" +
            "    }\n" +
            "\n" +
            "    #container img {\n" +
            "      max-width: 100%;\n" +
            "      max-height: 100%;\n" +
            "    }\n" +
            "  </style></head>\n" +
            "\n" +
            "<body>\n" +
            "  <div id=\"container\">\n" +
            "  </div>\n" +
            "  <script>\n" +
            "    var deg = 25\n" +
            "    var images = $IMAGES$\n" +
            "    var imgEls = []\n" +
            "    var index = -1\n" +
            "\n" +
            "    var container = document.getElementById('container')\n" +
            "    for (var url of images) {\n" +
            "      var img = document.createElement('img')\n" +
            "      img.src = url\n" +
            "      img.style.display = 'none'\n" +
            "      container.appendChild(img)\n" +
            "      imgEls.push(img)\n" +
            "    }\n" +
            "\n" +
            "    imgEls.forEach(el => container.appendChild(el))\n" +
            "\n" +
            "    showImage(Math.floor(imgEls.length / 2))\n" +
            "    window.addEventListener('deviceorientation', orientationHandler, false)\n" +
            "\n" +
            "    function showImage(i) {\n" +
            "      if (index >= 0) {\n" +
            "        imgEls[index].style.display = 'none'\n" +
            "      }\n" +
            "\n" +
            "      imgEls[i].style.display = 'block'\n" +
            "      index = i\n" +
            "    }\n" +
            "\n" +
            "    function orientationHandler(e) {\n" +
            "      var gamma = Math.round(event.gamma)\n" +
            "\n" +
            "      if (gamma > 0) {\n" +
            "        gamma = Math.min(gamma, deg)\n" +
            "      } else {\n" +
            "        gamma = Math.max(gamma, - deg)\n" +
            "      }\n" +
            "\n" +
            "      var index = Math.round((gamma + deg) / (deg * 2) * images.length)\n" +
            "      var showIndex = Math.min(images.length - index, images.length - 1)\n" +
            "\n" +
            "      showImage(showIndex)\n" +
            "    }\n" +
            "  </script>\n" +
            "</body>\n" +
            "\n" +
            "</html>";

    /**
     * Runs once the views are bound. The 360 page needs JavaScript to switch images and file
     * access to load the cached files. The method also creates the SDK instance that shareQQ
     * receives, sets up the image loaders the gallery browser uses, and styles the video player's
     * buttons.
     */
    @AfterViews
    void initViews() {
        //让WebView支持JS
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        //设置是否开启缓存
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);


        // mTencent is created here, not in showShareDialog, so it exists before any share row can
        // be tapped.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mActivity));
        // The preview library's ZoomMediaLoader is given this app's own loader class, which the
        // image browser uses to draw its pictures.
        ZoomMediaLoader.getInstance().init(new com.landanex.arcard.util.ImageLoader());
        // Hides the player's back buttons and sets its start icon; getSuccess sets the same icon
        // again.
        jcVideoPlayerStandard.startButton.setImageResource(R.drawable.icon_product_start);
        jcVideoPlayerStandard.backButton.setVisibility(View.GONE);
        jcVideoPlayerStandard.tinyBackImageView.setVisibility(View.GONE);
    }

    @Click(R.id.back)
    void clickBack() {
        mActivity.finish();
    }

    /**
     * Opens UnityActivity with the AR link, the AR type and an empty title. Nothing happens until
     * getSuccess has stored both values.
     */
    @Click(R.id.btn_ar_next)
    void clickArNext() {
        if (Constants.isFastClick()) {
            if (!TextUtils.isEmpty(arUrl) && !TextUtils.isEmpty(typeAr)) {
                Intent intent = new Intent(mActivity, UnityActivity.class);
                intent.putExtra("link", arUrl);
                intent.putExtra("title", "");
                intent.putExtra("type", typeAr);
                startActivity(intent);
            }
        }
    }

    /**
     * Same action as clickArNext, started from the AR content area.
     */
    @Click(R.id.rl_ar)
    void clickARRL() {
        if (Constants.isFastClick()) {
            if (!TextUtils.isEmpty(arUrl) && !TextUtils.isEmpty(typeAr)) {
                Intent intent = new Intent(mActivity, UnityActivity.class);
                intent.putExtra("link", arUrl);
                intent.putExtra("title", "");
                intent.putExtra("type", typeAr);
                startActivity(intent);
            }
        }
    }

    /**
     * Opens VRWebViewActivity for the VR content with type "0"; the panorama's own click listener
     * sends the same extras with type "1".
     */
    @Click(R.id.btn_vr_next)
    void clickVrNext() {
        if (Constants.isFastClick()) {
            if (!TextUtils.isEmpty(vrUrl)) {
                Intent intent = new Intent(mActivity, VRWebViewActivity.class);
                intent.putExtra("title", titleVr);
                intent.putExtra("vr", vrUrl);
                intent.putExtra("productId", "");
                intent.putExtra("shareLogo", shareLogo);
                intent.putExtra("type", "0");
                startActivity(intent);
            }
        }
    }

    /**
     * Passes modelUrlStr as stored, without checking it, so before the data loads the extra is
     * null.
     */
    @Click(R.id.btn_3D_next)
    void click3DNext() {
        if (Constants.isFastClick()) {
            Intent intent = new Intent(mActivity, ModelActivity.class);
            intent.putExtra("modelUrl", modelUrlStr);
            startActivity(intent);
        }
    }

    /**
     * Same action as click3DNext, started from the 3D content area.
     */
    @Click(R.id.rl_3D)
    void click3DRL() {
        if (Constants.isFastClick()) {
            Intent intent = new Intent(mActivity, ModelActivity.class);
            intent.putExtra("modelUrl", modelUrlStr);
            startActivity(intent);
        }
    }

    /**
     * Equal sizes mean every 360 image was downloaded. Before the download finishes, or after any
     * image fails and is skipped, pathLists is shorter and the tap does nothing: 8 URLs with one
     * failure leave 7 paths. With no 360 URLs both lists are empty and the sizes match.
     */
    @Click(R.id.btn_panorama_next)
    void clickPanoramaNext() {
        if (Constants.isFastClick()) {
            if (pathLists.size() == urlList.size()) {
                Intent intent = new Intent(mActivity, PanoramaActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("title", titleVr);
                intent.putStringArrayListExtra("path", (ArrayList<String>) pathLists);
                startActivity(intent);
            }
        }
    }

    /**
     * Same action as clickPanoramaNext, started from the 360 content area.
     */
    @Click(R.id.rl_360)
    void clickPanoramaRl() {
        if (Constants.isFastClick()) {
            // The same check and list as clickPanoramaNext: plain file paths, which the viewer's
            // BitmapFactory.decodeFile reads (pathList's file:// URIs are for the 360 web page).
            if (pathLists.size() == urlList.size()) {
                Intent intent = new Intent(mActivity, PanoramaActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("title", titleVr);
                intent.putStringArrayListExtra("path", (ArrayList<String>) pathLists);
                startActivity(intent);
            }
        }
    }

    /**
     * Leads either to the company page or back to the caller, as chosen by the click argument.
     */
    @Click(R.id.company_layout)
    void clickCompany() {
        if (Constants.isFastClick()) {
            if (click.equals("0")) {
                CompanyActivity_.intent(mActivity).companyId(companyId).shortName(company_short_name).start();
            } else {
                Intent intent = mActivity.getIntent();
                // Returns result code 3 with the activity's own intent.
                mActivity.setResult(3, intent);
                mActivity.finish();
            }
        }
    }

    /**
     * Each tab handler stops the media of the tabs it hides (the 360 WebView, the panorama
     * rendering and a playing video), then calls showButton with its index: AR 0, VR 1, 3D 2, 360
     * 3, video 4, image 5.
     */
    @Click(R.id.btn_ar)
    void clickAR() {
        if (Constants.isFastClick()) {
            if (webView != null) {
                webView.onPause();
            }
            showButton(0);
            // Pausing only the MediaPlayer would leave the player's controls showing the playing
            // state, so the UI state is set to paused as well; this happens only while the video
            // is playing.
            if (jcVideoPlayerStandard.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING) {
                JCMediaManager.instance().mediaPlayer.pause();
                jcVideoPlayerStandard.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PAUSE);
            }
            if (vrDetailVr != null) {
                vrDetailVr.pauseRendering();
            }
        }
    }

    /**
     * Resumes the panorama rendering that other tabs pause.
     */
    @Click(R.id.btn_vr)
    void clickVR() {
        if (Constants.isFastClick()) {
            if (webView != null) {
                webView.onPause();
            }
            if (vrDetailVr != null) {
                vrDetailVr.resumeRendering();
            }
            showButton(1);
            if (jcVideoPlayerStandard.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING) {
                JCMediaManager.instance().mediaPlayer.pause();
                jcVideoPlayerStandard.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PAUSE);
            }
        }
    }

    @Click(R.id.btn_3D)
    void click3D() {
        if (Constants.isFastClick()) {
            if (webView != null) {
                webView.onPause();
            }
            showButton(2);
            if (jcVideoPlayerStandard.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING) {
                JCMediaManager.instance().mediaPlayer.pause();
                jcVideoPlayerStandard.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PAUSE);
            }
            if (vrDetailVr != null) {
                vrDetailVr.pauseRendering();
            }
        }
    }

    /**
     * Unlike the other tabs, this one may start work. If no paths exist yet and there are 360
     * URLs, it shows the loading view and posts message 1 to download them. If paths already
     * exist, it only resumes the WebView, which already holds the page. With neither, it shows the
     * tab and loads nothing.
     */
    @Click(R.id.btn_all)
    void clickAll() {
        if (Constants.isFastClick()) {
            if (vrDetailVr != null) {
                vrDetailVr.pauseRendering();
            }
            showButton(3);
            if (pathList.size() > 0) {
                if (webView != null) {
                    webView.onResume();
                }
            } else if (urlList.size() > 0) {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                if (webLayout != null) {
                    webLayout.setVisibility(View.GONE);
                }
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
            }
            if (jcVideoPlayerStandard.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING) {
                JCMediaManager.instance().mediaPlayer.pause();
                jcVideoPlayerStandard.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PAUSE);
            }
        }
    }


    /**
     * Leaves the video untouched, since the video tab is the one being shown.
     */
    @Click(R.id.btn_video)
    void clickVideo() {
        if (Constants.isFastClick()) {
            if (webView != null) {
                webView.onPause();
            }
            showButton(4);
            if (vrDetailVr != null) {
                vrDetailVr.pauseRendering();
            }
        }
    }

    /**
     * Shows the gallery and pauses the other media.
     */
    @Click(R.id.btn_image)
    void clickImage() {
        if (Constants.isFastClick()) {
            if (webView != null) {
                webView.onPause();
            }
            if (vrDetailVr != null) {
                vrDetailVr.pauseRendering();
            }
            showButton(5);
            if (jcVideoPlayerStandard.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING) {
                JCMediaManager.instance().mediaPlayer.pause();
                jcVideoPlayerStandard.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PAUSE);
            }
        }
    }

    /**
     * Makes one tab active for index 0 to 5. That tab's content container becomes VISIBLE and the
     * other five GONE, its indicator becomes VISIBLE and the others INVISIBLE so they keep their
     * space, and only its button is selected. Any other index changes nothing. The method only
     * sets views; callers pause the media themselves.
     */
    public void showButton(int index) {
        if (index == 0) {
            arRl.setVisibility(View.VISIBLE);
            vrRl.setVisibility(View.GONE);
            dRl.setVisibility(View.GONE);
            allRl.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            imageRl.setVisibility(View.GONE);
            arIv.setVisibility(View.VISIBLE);
            vrIv.setVisibility(View.INVISIBLE);
            dIv.setVisibility(View.INVISIBLE);
            allIv.setVisibility(View.INVISIBLE);
            videoIv.setVisibility(View.INVISIBLE);
            imageIv.setVisibility(View.INVISIBLE);
            arBtn.setSelected(true);
            vrBtn.setSelected(false);
            dBtn.setSelected(false);
            allBtn.setSelected(false);
            videoBtn.setSelected(false);
            imageBtn.setSelected(false);
        } else if (index == 1) {
            arRl.setVisibility(View.GONE);
            vrRl.setVisibility(View.VISIBLE);
            dRl.setVisibility(View.GONE);
            allRl.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            imageRl.setVisibility(View.GONE);
            arIv.setVisibility(View.INVISIBLE);
            vrIv.setVisibility(View.VISIBLE);
            dIv.setVisibility(View.INVISIBLE);
            allIv.setVisibility(View.INVISIBLE);
            videoIv.setVisibility(View.INVISIBLE);
            imageIv.setVisibility(View.INVISIBLE);

            arBtn.setSelected(false);
            vrBtn.setSelected(true);
            dBtn.setSelected(false);
            allBtn.setSelected(false);
            videoBtn.setSelected(false);
            imageBtn.setSelected(false);
        } else if (index == 2) {
            arRl.setVisibility(View.GONE);
            vrRl.setVisibility(View.GONE);
            dRl.setVisibility(View.VISIBLE);
            allRl.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            imageRl.setVisibility(View.GONE);
            arIv.setVisibility(View.INVISIBLE);
            vrIv.setVisibility(View.INVISIBLE);
            dIv.setVisibility(View.VISIBLE);
            allIv.setVisibility(View.INVISIBLE);
            videoIv.setVisibility(View.INVISIBLE);
            imageIv.setVisibility(View.INVISIBLE);

            arBtn.setSelected(false);
            vrBtn.setSelected(false);
            dBtn.setSelected(true);
            allBtn.setSelected(false);
            videoBtn.setSelected(false);
            imageBtn.setSelected(false);
        } else if (index == 3) {
            arRl.setVisibility(View.GONE);
            vrRl.setVisibility(View.GONE);
            dRl.setVisibility(View.GONE);
            allRl.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            imageRl.setVisibility(View.GONE);
            arIv.setVisibility(View.INVISIBLE);
            vrIv.setVisibility(View.INVISIBLE);
            dIv.setVisibility(View.INVISIBLE);
            allIv.setVisibility(View.VISIBLE);
            videoIv.setVisibility(View.INVISIBLE);
            imageIv.setVisibility(View.INVISIBLE);

            arBtn.setSelected(false);
            vrBtn.setSelected(false);
            dBtn.setSelected(false);
            allBtn.setSelected(true);
            videoBtn.setSelected(false);
            imageBtn.setSelected(false);
        } else if (index == 4) {
            arRl.setVisibility(View.GONE);
            vrRl.setVisibility(View.GONE);
            dRl.setVisibility(View.GONE);
            allRl.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            imageRl.setVisibility(View.GONE);
            arIv.setVisibility(View.INVISIBLE);
            vrIv.setVisibility(View.INVISIBLE);
            dIv.setVisibility(View.INVISIBLE);
            allIv.setVisibility(View.INVISIBLE);
            videoIv.setVisibility(View.VISIBLE);
            imageIv.setVisibility(View.INVISIBLE);

            arBtn.setSelected(false);
            vrBtn.setSelected(false);
            dBtn.setSelected(false);
            allBtn.setSelected(false);
            videoBtn.setSelected(true);
            imageBtn.setSelected(false);
        } else if (index == 5) {
            arRl.setVisibility(View.GONE);
            vrRl.setVisibility(View.GONE);
            dRl.setVisibility(View.GONE);
            allRl.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            imageRl.setVisibility(View.VISIBLE);
            arIv.setVisibility(View.INVISIBLE);
            vrIv.setVisibility(View.INVISIBLE);
            dIv.setVisibility(View.INVISIBLE);
            allIv.setVisibility(View.INVISIBLE);
            videoIv.setVisibility(View.INVISIBLE);
            imageIv.setVisibility(View.VISIBLE);

            arBtn.setSelected(false);
            vrBtn.setSelected(false);
            dBtn.setSelected(false);
            allBtn.setSelected(false);
            videoBtn.setSelected(false);
            imageBtn.setSelected(true);
        }
    }

    /**
     * 点击收藏
     */
    @Click(R.id.collect)
    void clickCollect() {
        // Requires a logged-in user, meaning the stored loginState is exactly "1"; an empty,
        // missing or other value opens the login screen instead. The favorite state changes only
        // when addSuccess or cancelSuccess comes back from the presenter.
        if (Constants.isFastClick()) {
            if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "loginState", ""))) {
                if (SharePreferenceUtils.getStringValue(mActivity, "loginState", null).equals("1")) {
                    if (collection) {
                        mPresenter.cancelCollect(id);
                    } else {
                        mPresenter.addCollect(id);
                    }
                } else {
                    LoginActivity_.intent(this).start();
                }
            } else {
                LoginActivity_.intent(this).start();
            }
        }
    }

    /**
     * 分享
     */
    @Click(R.id.share)
    void clickShare() {
        if (Constants.isFastClick()) {
            showShareDialog();
        }
    }

    /**
     * Each resume starts the presenter and its event receiving and resumes the WebView. The detail
     * request is handed to the Once helper under the key "getProductDetail".
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
        if (webView != null) {
            webView.onResume();
        }

        Once.host(this).run("getProductDetail", this::getProductDetail);
    }

    /**
     * Asks the presenter for this product; the result arrives in getSuccess.
     */
    public void getProductDetail() {
        mPresenter.getProductDetail(id);
    }

    /**
     * Mirrors onResume. The video player is released and its progress reset on every pause except
     * while intent is 1, which a gallery tap sets before opening the image browser.
     */
    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
        if (webView != null) {
            webView.onPause();
        }

        if (intent != 1) {
            if (jcVideoPlayerStandard != null) {
                jcVideoPlayerStandard.release();
                JCVideoPlayer.releaseAllVideos();
                jcVideoPlayerStandard.resetProgressAndTime();
            }
        }
    }


    @Override
    public void setPresenter(ProductDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Writes the static flag that onPause reads; because it is static, the value affects every
     * instance.
     */
    public static void setIntent(int aa){
        intent = aa;
    }

    /**
     * Turns the zero-based page into a one-based counter: page 2 of 5 images reads "3/5".
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onPageSelected(int position) {
        if (countTv != null) {
            countTv.setText((position + 1) + "/" + imageUrl.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Gallery pager adapter. It keeps the list reference it receives, and each page is a plain
     * ImageView that is removed from the container when the pager destroys it.
     */
    public class MyAdapter extends PagerAdapter {

        private List<String> imageUrl;

        MyAdapter(List<String> list) {
            this.imageUrl = list;
        }

        @Override
        public int getCount() {
            return imageUrl.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the page key, so comparing identities is
            // enough.
            return view == object;
        }


        /**
         * Every call appends to imageViews and adds a new ImageView. The click handler takes the
         * tapped view's bounds and looks its image info up by position in mImageInfoList.
         */
        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView view = new ImageView(mActivity);
            imageViews.add(view);
            // Model paths are relative, so the server base and "ARCard/res" are prefixed, as
            // everywhere else in this class. The placeholder shows until Picasso finishes.
            Picasso.with(mActivity).load(ApiClientFactory.BASE_URL + "ARCard/res" + imageUrl.get(position)).placeholder(R.drawable.icon_product_detail).into(view);
            container.addView(view);
            view.setOnClickListener(v -> {
                Rect bounds = new Rect();
                // Set before the browser starts, so the onPause that follows keeps the video.
                intent = 1;
                view.getGlobalVisibleRect(bounds);
                // Position can index mImageInfoList because getSuccess built it from the same
                // imageUrl list the pages use.
                mImageInfoList.get(position).setBounds(bounds);
                view.setTag(position);
                // The tag is written and read back within the same tap, so index always equals
                // position.
                int index = (int) view.getTag();
                ImageBrowserBuilder builder = ImageBrowserBuilder.from(mActivity)
                        .setData(mImageInfoList)
                        .setCurrentIndex(index)
                        .setSingleFling(true);
                // Opens the browser over all gallery images, starting at the tapped one.
                builder.start("0");
            });
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Fills the screen from the presenter's result. A draft status shows only the draft notice and
     * hides sharing and favorites. Otherwise the method builds the share data, sets the tab bar's
     * visibility, selects the first tab, stores URLs for the click handlers, loads the covers and
     * gallery, and shows the company and favorite state. The six content flags drive most of these
     * steps.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void getSuccess(ProductDetailResponseModel model) {
        if (model.getData().getStatus().equals("draft ")) {
            draftLayout.setVisibility(View.VISIBLE);
            loadLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            shareIv.setVisibility(View.INVISIBLE);
            collectLayout.setVisibility(View.INVISIBLE);
        } else {
            loadLayout.setVisibility(View.GONE);
            draftLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            shareIv.setVisibility(View.VISIBLE);
            collectLayout.setVisibility(View.VISIBLE);
            if (model.getData() != null) {
                scb = new ShareContentBean();
                // The share text is always the fixed string; title, url and logo keep the bean's
                // defaults when the model leaves them empty.
                scb.content = getString(R.string.share_content);

                if (!TextUtils.isEmpty(model.getData().getName())) {
                    scb.title = model.getData().getName();

                }

                if (!TextUtils.isEmpty(model.getData().getShareLink())) {
                    scb.url = model.getData().getShareLink();
                }

                if (!TextUtils.isEmpty(model.getData().getCoverUrl())) {
                    scb.logo = ApiClientFactory.BASE_URL + "ARCard/res" + model.getData().getCoverUrl();
                }

                if (model.getData().getContent() != null) {

                    // This chain hides the tab bar when exactly one of the six flags is true,
                    // since a single tab needs no switching. AR alone hides the bar; AR plus video
                    // falls through to the final else and shows it. If all six flags are false, no
                    // single-type branch matches, so the bar is shown.
                    if ((model.getData().getContent().getAr().isShow()) && (!model.getData().getContent().getVr().isShow()) && (!model.getData().getContent().getView3d().isShow()) && (!model.getData().getContent().getView360().isShow()) && (!model.getData().getContent().getVideo().isShow()) && (!model.getData().getContent().getImage().isShow())) {
                        btnLayout.setVisibility(View.GONE);
                    } else if ((!model.getData().getContent().getAr().isShow()) && model.getData().getContent().getVr().isShow() && (!model.getData().getContent().getView3d().isShow()) && (!model.getData().getContent().getView360().isShow()) && (!model.getData().getContent().getVideo().isShow()) && (!model.getData().getContent().getImage().isShow())) {
                        // VR only: sets up the panorama with over-under stereo input and no
                        // fullscreen, info or stereo buttons, attaches the click listener, and
                        // shows the bundled placeholder until returnBitMap replaces it below.
                        btnLayout.setVisibility(View.GONE);
                        paNormalOptions = new VrPanoramaView.Options();
                        paNormalOptions.inputType = VrPanoramaView.Options.TYPE_STEREO_OVER_UNDER;
                        vrDetailVr.setFullscreenButtonEnabled(false);
                        vrDetailVr.setInfoButtonEnabled(false);
                        vrDetailVr.setStereoModeButtonEnabled(false);
                        vrDetailVr.setEventListener(new ActivityEventListener());
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                                R.drawable.icon_product_detail);
                        vrDetailVr.loadImageFromBitmap(bmp, paNormalOptions);
                    } else if ((!model.getData().getContent().getAr().isShow()) && (!model.getData().getContent().getVr().isShow()) && (model.getData().getContent().getView3d().isShow()) && (!model.getData().getContent().getView360().isShow()) && (!model.getData().getContent().getVideo().isShow()) && (!model.getData().getContent().getImage().isShow())) {
                        if (btnLayout != null) {
                            btnLayout.setVisibility(View.GONE);
                        }
                    } else if ((!model.getData().getContent().getAr().isShow()) && (!model.getData().getContent().getVr().isShow()) && (!model.getData().getContent().getView3d().isShow()) && (model.getData().getContent().getView360().isShow()) && (!model.getData().getContent().getVideo().isShow()) && (!model.getData().getContent().getImage().isShow())) {
                        // 360 only. The message is posted before urlList is assigned further down;
                        // sendMessage only queues it, so when this method runs on the handler's
                        // thread, handleMessage sees the new list.
                        if (btnLayout != null) {
                            btnLayout.setVisibility(View.GONE);
                        }
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                        if (webLayout != null) {
                            webLayout.setVisibility(View.GONE);
                        }
                        Message msg = Message.obtain();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else if ((!model.getData().getContent().getAr().isShow()) && (!model.getData().getContent().getVr().isShow()) && (!model.getData().getContent().getView3d().isShow()) && (!model.getData().getContent().getView360().isShow()) && (model.getData().getContent().getVideo().isShow()) && (!model.getData().getContent().getImage().isShow())) {
                        btnLayout.setVisibility(View.GONE);

                    } else if ((!model.getData().getContent().getAr().isShow()) && (!model.getData().getContent().getVr().isShow()) && (!model.getData().getContent().getView3d().isShow()) && (!model.getData().getContent().getView360().isShow()) && (!model.getData().getContent().getVideo().isShow()) && (model.getData().getContent().getImage().isShow())) {
                        btnLayout.setVisibility(View.GONE);
                    } else {
                        btnLayout.setVisibility(View.VISIBLE);
                        // When several types are shown and AR, VR and 3D are absent, the 360 tab
                        // is the one selected below, so its download starts now rather than on a
                        // tab tap.
                        if ((!model.getData().getContent().getAr().isShow()) && (!model.getData().getContent().getVr().isShow()) && (!model.getData().getContent().getView3d().isShow()) && (model.getData().getContent().getView360().isShow())) {
                            if (loadingLayout != null) {
                                loadingLayout.setVisibility(View.VISIBLE);
                            }
                            if (webLayout != null) {
                                webLayout.setVisibility(View.GONE);
                            }
                            Message msg = Message.obtain();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }

                        // Same VR setup as the single-VR case; paNormalOptions must exist before
                        // returnBitMap runs below, because it reuses them.
                        if (model.getData().getContent().getVr().isShow()) {
                            paNormalOptions = new VrPanoramaView.Options();
                            paNormalOptions.inputType = VrPanoramaView.Options.TYPE_STEREO_OVER_UNDER;
                            vrDetailVr.setFullscreenButtonEnabled(false);
                            vrDetailVr.setInfoButtonEnabled(false);
                            vrDetailVr.setStereoModeButtonEnabled(false);
                            vrDetailVr.setEventListener(new ActivityEventListener());
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.icon_product_detail);
                            vrDetailVr.loadImageFromBitmap(bmp, paNormalOptions);
                        }
                    }

                    // Selects the first shown type in the order AR, VR, 3D, 360, video, image; if
                    // none is shown, no tab is selected.
                    if (model.getData().getContent().getAr().isShow()) {
                        showButton(0);
                    } else if (model.getData().getContent().getVr().isShow()) {
                        showButton(1);
                    } else if (model.getData().getContent().getView3d().isShow()) {
                        showButton(2);
                    } else if (model.getData().getContent().getView360().isShow()) {
                        showButton(3);
                    } else if (model.getData().getContent().getVideo().isShow()) {
                        showButton(4);
                    } else if (model.getData().getContent().getImage().isShow()) {
                        showButton(5);
                    }
                    // AR and 3D paths are stored as returned, while the VR URLs get the server
                    // prefix; UnityActivity and ModelActivity receive the raw values.
                    arUrl = model.getData().getContent().getAr().getContentUrl();
                    typeAr = model.getData().getContent().getAr().getContentType();
                    vrUrl = ApiClientFactory.BASE_URL + "ARCard/res" + model.getData().getContent().getVr().getContentUrl();

                    shareLogo = ApiClientFactory.BASE_URL + "ARCard/res" + model.getData().getContent().getVr().getCoverUrl();
                    // imageUrl is replaced even when the image tab is hidden, so the counter's
                    // total always follows the latest list.
                    imageUrl = model.getData().getContent().getImage().getImageUrls();
                    modelUrlStr = model.getData().getContent().getView3d().getContentUrl();

                    if (model.getData().getContent().getImage().isShow()) {
                        if (imageLL != null) {
                            imageLL.setVisibility(View.VISIBLE);
                        }
                        // Cleared first so that a repeated load does not add a second set of
                        // browser entries.
                        mImageInfoList.clear();
                        for (int i = 0; i < imageUrl.size(); i++) {
                            ImageInfo imageInfo = new ImageInfo(ApiClientFactory.BASE_URL + "ARCard/res" + imageUrl.get(i));
                            mImageInfoList.add(imageInfo);
                        }
                        if (viewPager != null) {
                            viewPager.setAdapter(new MyAdapter(imageUrl));
                            viewPager.setOnPageChangeListener(this);
                        }
                        if (countTv != null) {
                            // The counter starts at "1/n" because the new adapter shows page 0.
                            countTv.setText("1/" + imageUrl.size());
                        }
                    } else {
                        if (imageLL != null) {
                            imageLL.setVisibility(View.GONE);
                        }
                        if (imageRl != null) {
                            imageRl.setVisibility(View.GONE);
                        }
                    }

                    if (model.getData().getContent().getView360().isShow()) {
                        if (allLL != null) {
                            allLL.setVisibility(View.VISIBLE);
                        }
                        // Only a non-empty list replaces urlList; null or empty keeps the previous
                        // list, which starts empty, so the 360 download then has nothing to fetch.
                        if (model.getData().getContent().getView360().getImageUrls() != null && model.getData().getContent().getView360().getImageUrls().size() > 0) {
                            urlList = model.getData().getContent().getView360().getImageUrls();
                        }
                    } else {
                        if (allLL != null) {
                            allLL.setVisibility(View.GONE);
                        }
                        if (allRl != null) {
                            allRl.setVisibility(View.GONE);
                        }
                    }

                    if (model.getData().getContent().getAr().isShow()) {
                        if (arDetailIv != null) {
                            // NO_CACHE and NO_STORE make Picasso neither read nor write its memory
                            // cache for this cover.
                            Picasso.with(mActivity).load(ApiClientFactory.BASE_URL + "ARCard/res" + model.getData().getContent().getAr().getCoverUrl()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(arDetailIv);
                        }
                        if (arLL != null) {
                            arLL.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (arRl != null) {
                            arRl.setVisibility(View.GONE);
                        }
                        if (arLL != null) {
                            arLL.setVisibility(View.GONE);
                        }
                    }
                    if (model.getData().getContent().getVr().isShow()) {
                        if (vrLL != null) {
                            vrLL.setVisibility(View.VISIBLE);
                        }
                        if (vrDetailVr != null) {
                            // Downloads the VR cover off the main thread and loads it into the
                            // panorama in place of the placeholder.
                            returnBitMap(ApiClientFactory.BASE_URL + "ARCard/res" + model.getData().getContent().getVr().getCoverUrl());
                        }
                    } else {
                        if (vrLL != null) {
                            vrLL.setVisibility(View.GONE);
                        }
                        if (vrRl != null) {
                            vrRl.setVisibility(View.GONE);
                        }
                    }
                    if (model.getData().getContent().getView3d().isShow()) {
                        if (dLL != null) {
                            dLL.setVisibility(View.VISIBLE);
                        }
                        if (dDetailIv != null) {
                            Picasso.with(mActivity).load(ApiClientFactory.BASE_URL + "ARCard/res" + model.getData().getContent().getView3d().getCoverUrl()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(dDetailIv);
                        }

                    } else {
                        if (dLL != null) {
                            dLL.setVisibility(View.GONE);
                        }
                        if (dRl != null) {
                            dRl.setVisibility(View.GONE);
                        }
                    }

                    if (model.getData().getContent().getDetails() != null && model.getData().getContent().getDetails().size() > 0) {
                        if (titleImage != null) {
                            titleImage.setVisibility(View.VISIBLE);
                        }
                        if (productImageRv != null) {
                            // Detail images for ImageDetailAdapter, kept in imageUrlList.
                            imageUrlList = model.getData().getContent().getDetails();
                            ImageDetailAdapter adapter = new ImageDetailAdapter(mActivity, imageUrlList);
                            productImageRv.setLayoutManager(new ScrollLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, true));
                            // setLayoutManager replaces any earlier manager, so the list lays out
                            // with RecycleScrollManager.
                            productImageRv.setLayoutManager(new RecycleScrollManager(mActivity, LinearLayoutManager.VERTICAL));
                            productImageRv.setAdapter(adapter);
                            productImageRv.setHasFixedSize(true);
                            // With nested scrolling off, the outer ScrollView does the scrolling
                            // for this list.
                            productImageRv.setNestedScrollingEnabled(false);
                        }
                    } else {
                        if (titleImage != null) {
                            titleImage.setVisibility(View.GONE);
                        }
                    }

                    if (model.getData().getContent().getVideo().isShow()) {
                        if (videoLL != null) {
                            videoLL.setVisibility(View.VISIBLE);
                        }

                        if (jcVideoPlayerStandard != null) {
                            // Draws the cover into the cover panel through DisplayImage. setUp
                            // only prepares the player with the full content URL; playback starts
                            // in clickStart.
                            DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "ARCard/res" + model.getData().getContent().getVideo().getCoverUrl(), 0, 15, videoDetailIv);
                            jcVideoPlayerStandard.startButton.setImageResource(R.drawable.icon_product_start);
                            jcVideoPlayerStandard.setUp(ApiClientFactory.BASE_URL + "ARCard/res" + model.getData().getContent().getVideo().getContentUrl(), 0, "");
                        }
                    } else {
                        if (videoLL != null) {
                            videoLL.setVisibility(View.GONE);
                        }
                        if (videoLayout != null) {
                            videoLayout.setVisibility(View.GONE);
                        }
                    }
                }
                if (model.getData().getCompany() != null) {
                    if (companyName_detail_tv != null) {
                        companyName_detail_tv.setText(model.getData().getCompany().getName());
                    }
                    if (companyLogo_detail_iv != null) {
                        DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "ARCard/res" + model.getData().getCompany().getLogoUrl(), 10, 15, companyLogo_detail_iv);
                    }
                    // The company id and short name are what clickCompany passes to the company
                    // page.
                    companyId = model.getData().getCompany().getId();
                    company_short_name = model.getData().getCompany().getShortName();
                }
                if (model.getData() != null) {
                    // The flag and the icon are set together, so the next favorite tap makes the
                    // matching presenter call.
                    collection = model.getData().isFavorited();
                    if (model.getData().isFavorited()) {
                        if (collectIv != null) {
                            collectIv.setImageResource(R.drawable.collect_true);
                        }
                    } else {
                        if (collectIv != null) {
                            collectIv.setImageResource(R.drawable.collect_false);
                        }
                    }
                    if (titleDetailTv != null) {
                        if (!TextUtils.isEmpty(model.getData().getName())) {
                            titleDetailTv.setText(model.getData().getName());
                            // titleVr is set only when a name is present; otherwise it keeps its
                            // earlier value, which starts null.
                            titleVr = model.getData().getName();
                        }
                    }
                }
            }
        }
    }

    /**
     * Detail image list handed to ImageDetailAdapter in getSuccess.
     */
    List<String> imageUrlList = new ArrayList<>();

    /**
     * Presenter callback after a favorite is added: sets the flag, shows a toast and swaps the
     * icon. cancelSuccess does the reverse.
     */
    @Override
    public void addSuccess() {
        collection = true;
        ToastUtils.showShortToast(mActivity, getString(R.string.collect_success));
        collectIv.setImageResource(R.drawable.collect_true);
    }

    @Override
    public void cancelSuccess() {
        collection = false;
        ToastUtils.showShortToast(mActivity, getString(R.string.collect_cancel));
        collectIv.setImageResource(R.drawable.collect_false);
    }


    private Tencent mTencent;

    /**
     * Builds a new bottom dialog on every call and keeps it in mDialog so the item listener can
     * dismiss it. The window is pinned to the bottom at full width with zero offsets. All five
     * share rows use itemsOnClick; the cancel row only dismisses the dialog.
     */
    public void showShareDialog() {
        mDialog = new Dialog(mActivity, R.style.BottomDialog);

        LinearLayout root = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.popupwindow_share, null);

        LinearLayout weiXFriend = (LinearLayout) root.findViewById(R.id.weixinghaoyou);
        LinearLayout friendster = (LinearLayout) root.findViewById(R.id.pengyouquan);
        LinearLayout QQFriend = (LinearLayout) root.findViewById(R.id.qqhaoyou);
        LinearLayout weibo = (LinearLayout) root.findViewById(R.id.weibo);
        LinearLayout link = (LinearLayout) root.findViewById(R.id.link);
        TextView canaleTv = (TextView) root.findViewById(R.id.share_cancle);

        canaleTv.setOnClickListener(v -> mDialog.dismiss());
        //监听微信好友
        weiXFriend.setOnClickListener(itemsOnClick);
        //监听朋友圈
        friendster.setOnClickListener(itemsOnClick);
        //监听QQ好友
        QQFriend.setOnClickListener(itemsOnClick);
        //监听新浪微博
        weibo.setOnClickListener(itemsOnClick);
        //复制链接
        link.setOnClickListener(itemsOnClick);
        mDialog.setContentView(root);

        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        mDialog.show();
    }

    /**
     * Dismisses the dialog first, then picks the share path by view id: shareWX gets 0 for the
     * weixinghaoyou row and 1 for the pengyouquan row. Every path passes scb, which stays null
     * until getSuccess handles a non-draft product.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mDialog != null) {
                mDialog.dismiss();
            }

            switch (v.getId()) {
                case R.id.weixinghaoyou:
                    shareUtil.shareWX(mActivity, scb, 0);
                    break;
                case R.id.pengyouquan:
                    shareUtil.shareWX(mActivity, scb, 1);
                    break;
                case R.id.qqhaoyou:
                    shareUtil.shareQQ(mActivity, mTencent, scb, false);
                    break;
                case R.id.weibo:
                    shareUtil.shareWB(mActivity, scb);
                    break;
                case R.id.link:
                    shareUtil.copyLink(mActivity, scb);
                    break;
                default:
                    break;
            }
        }

    };

    public void getImagePathFromCache(List<String> url) {
        for (int i = 0; i < url.size(); i++) {
            File file = null;
            try {
                if (mActivity != null) {
                    file = Glide.with(mActivity)
                            .load(ApiClientFactory.BASE_URL + "ARCard/res" + url.get(i))
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();

                    String path = "file://" + file.getPath();
                    String paths = file.getPath();
                    pathList.add(path);
                    pathLists.add(paths);
                }
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                loading360 = false;
                if (allRl != null) {
                    allRl.setEnabled(true);
                }
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (webLayout != null) {
                    webLayout.setVisibility(View.VISIBLE);
                }
                String html = htmlRaw.replaceAll("\\$IMAGES\\$", JSON.toJSONString(pathList));
                webView.loadDataWithBaseURL("file:///data/user/0/com.landanex.arcard/cache/", html, "text/html", "utf8", null);

            });
        }

    }

    /**
     * Releases the video as onDestroyView does, then tells the presenter to cancel its requests
     * before the fragment is torn down.
     */
    @Override
    public void onDestroy() {
        if (jcVideoPlayerStandard != null) {
            jcVideoPlayerStandard.release();
            JCVideoPlayer.releaseAllVideos();
            jcVideoPlayerStandard.resetProgressAndTime();
        }
        mPresenter.callCancel();
        super.onDestroy();
    }

    /**
     * Releases the player here as well, since the bound views go away with the view hierarchy; the
     * null check covers a player that was never bound.
     */
    @Override
    public void onDestroyView() {
        if (jcVideoPlayerStandard != null) {
            jcVideoPlayerStandard.release();
            JCVideoPlayer.releaseAllVideos();
            jcVideoPlayerStandard.resetProgressAndTime();
        }

        super.onDestroyView();

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Fetches the image at url on a new thread through a plain HttpURLConnection and hands the
     * decoded bitmap to the panorama view with paNormalOptions, so getSuccess must create those
     * options first. IO errors are printed, and the panorama keeps its placeholder.
     */
    public void returnBitMap(final String url) {
        new Thread(() -> {
            URL imageurl = null;
            try {
                imageurl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                assert imageurl != null;
                HttpURLConnection conn = (HttpURLConnection) imageurl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                vrDetailVr.loadImageFromBitmap(BitmapFactory.decodeStream(is), paNormalOptions);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();

    }

    /**
     * Panorama listener: load success and load errors do nothing, and a tap opens
     * VRWebViewActivity with type "1" once vrUrl is set.
     */
    private class ActivityEventListener extends VrPanoramaEventListener {

        @Override
        public void onLoadSuccess() {
        }

        @Override
        public void onLoadError(String errorMessage) {
        }

        @Override
        public void onClick() {

            if (!TextUtils.isEmpty(vrUrl)) {
                Intent intent = new Intent(mActivity, VRWebViewActivity.class);
                intent.putExtra("title", titleVr);
                intent.putExtra("vr", vrUrl);
                intent.putExtra("productId", "");
                intent.putExtra("shareLogo", shareLogo);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        }

        @Override
        public void onDisplayModeChanged(int newDisplayMode) {
            // Keeps the base class's behavior for display mode changes.
            super.onDisplayModeChanged(newDisplayMode);
        }
    }
}
