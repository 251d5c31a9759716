/*
 * Displays a product or draft page in a WebView, chosen by intent extras, with share and favorite
 * buttons. onCreate first runs initView to wire the views, then reads the "status" extra. A value
 * of "1" shows the draft layout. Any other value loads the page through initShareContent (when an
 * "info" JSON extra exists) or initWXShare (otherwise); each builds the share content in scb and
 * loads the page with request headers, and initTitle then derives the titles. The favorite state
 * lives in code: checkCollect refreshes it in onResume, and the addCollect and cancleCollect
 * callbacks flip it.
 */
package com.landanex.arcard.view.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.magicwindow.mlink.annotation.MLinkRouter;

import com.landanex.arcard.R;
import com.landanex.arcard.data.models.CollectModel;
import com.landanex.arcard.event.ClassEvent;
import com.landanex.arcard.event.EventCollect;
import com.landanex.arcard.javabean.bean.ProductBean;
import com.landanex.arcard.javabean.bean.ShareContentBean;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.GsonUtils;
import com.landanex.arcard.util.RewritePopwindow;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.ShareUtil;
import com.landanex.arcard.util.StatusColor;
import com.landanex.arcard.util.ToastUtils;
import com.landanex.arcard.util.ViewUtil;
import com.landanex.arcard.view.login.LoginActivity_;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@MLinkRouter(keys = {"productDetail"})
public class WebViewActivity extends BaseActivity {
	private WebView mWeb;
	// Set only by initShareContent, so it stays null without an "info" extra; the favorite click
	// and the onResume check then do nothing.
	private ProductBean productBean;
	// Created by initWXShare or initShareContent; initTitle writes scb.title, so it must run after
	// one of them.
	private ShareContentBean scb;
	// Created on the first share tap and reused after that.
	private RewritePopwindow mPopwindow;
	private TextView tv_title;
	private ImageView iv_share, iv_load, imgCollect;
	private ProgressBar pb;
	private Tencent mTencent;
	private int code = 0;// 0 未收藏 1 已收藏
	private ShareUtil shareUtil = new ShareUtil();
	private Service service;

	// If the "status" extra is missing or empty, neither branch runs: the layouts keep their XML
	// visibility and no page is loaded.
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		StatusColor.setStatusColor(this);
		EventBus.getDefault().register(this);
		initView();
		LinearLayout draftLayout = findViewById(R.id.draft_layout);
		FrameLayout product_frame = findViewById(R.id.product_frame);
		if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("status"))) {
			if (getIntent().getStringExtra("status").equals("1")) {
				draftLayout.setVisibility(View.VISIBLE);
				product_frame.setVisibility(View.GONE);
				iv_share.setVisibility(View.INVISIBLE);
				imgCollect.setVisibility(View.INVISIBLE);
			} else {
				draftLayout.setVisibility(View.GONE);
				product_frame.setVisibility(View.VISIBLE);
				iv_share.setVisibility(View.VISIBLE);
				imgCollect.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(getIntent().getStringExtra("info"))) {
					initWXShare();
				} else {
					initShareContent();
				}
				initTitle();
			}
		}
	}

	// The server favorite check runs only when status is "0", loginState is "1" and productBean
	// was parsed from "info".
	@Override protected void onResume() {
		if (mWeb != null) {
			mWeb.onResume();
		}
		//判断是否收藏 1 已登录状态 2 status为0
		if (!TextUtils.isEmpty(getIntent().getStringExtra("status")) && getIntent().getStringExtra("status").equals("0")) {
			// Reading with default "" and testing for empty first means the second read, with a
			// null default, is reached only for a non-empty value, so equals is never called on
			// null.
			if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(this, "loginState", ""))) {
				if (SharePreferenceUtils.getStringValue(this, "loginState", null).equals("1") && productBean != null) {
					checkCollect(productBean.productId);
				}
			}
		}
		super.onResume();
	}

	@Override protected void onPause() {
		if (mWeb != null) {
			mWeb.onPause();
		}
		super.onPause();
	}

	// The WebView is detached from its parent before destroy, and nulling it makes the onResume
	// and onPause guards skip it.
	@Override protected void onDestroy() {
		if (mWeb != null) {
			((ViewGroup) mWeb.getParent()).removeView(mWeb);
			mWeb.destroy();
			mWeb = null;
		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	// Runs on the main thread and reapplies the current language to every view under the content
	// root.
	@Subscribe(threadMode = ThreadMode.MAIN) public void onStringEvent(ClassEvent event) {
		Log.d("test", "TestActivity got message:" + event);
		ViewUtil.updateViewLanguage(findViewById(android.R.id.content));
	}

	// Steps back through the WebView history first and leaves the activity only when there is no
	// history left.
	@Override public void onBackPressed() {
		if (mWeb.canGoBack()) {
			mWeb.goBack();
		} else {
			super.onBackPressed();
		}
	}

	// Runs before onCreate reads the status, so every view field is set before the load and title
	// methods use it.
	@SuppressLint("SetJavaScriptEnabled") private void initView() {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		service = ApiClientFactory.Build(this, Service.class);
		findViewById(R.id.btn_back).setOnClickListener(view -> WebViewActivity.this.onBackPressed());
		imgCollect = findViewById(R.id.img_collect);
		// With code 0, a logged-in user (loginState "1") adds a favorite and anyone else is sent
		// to login; with code 1, the favorite is cancelled without a login check.
		imgCollect.setOnClickListener(v -> {
			if (productBean == null) {
				return;
			}
			if (code == 0) {
				if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(WebViewActivity.this, "loginState", ""))) {
					if (SharePreferenceUtils.getStringValue(WebViewActivity.this, "loginState", null).equals("1")) {
						//添加收藏
						addCollect(productBean.productId);
					} else {
						LoginActivity_.intent(WebViewActivity.this).start();
					}
				} else {
					LoginActivity_.intent(WebViewActivity.this).start();
				}
			} else {
				//取消收藏
				cancleCollect(productBean.productId);
			}
		});
		iv_share = findViewById(R.id.iv_share);
		iv_share.setOnClickListener(view -> WebViewActivity.this.initPop());
		// onCreate sets iv_share visibility again after initView returns, so that later setting
		// wins whenever a status is present.
		if (getIntent().getBooleanExtra("vr", false)) {
			iv_share.setVisibility(View.GONE);
		}
		tv_title = findViewById(R.id.tv_title);
		iv_load = findViewById(R.id.iv_load);
		pb = findViewById(R.id.pb_product);
		mWeb = findViewById(R.id.web_view_product);
		mWeb.getSettings().setJavaScriptEnabled(true);// 支持js
		mWeb.getSettings().setLoadsImagesAutomatically(true);// 支持自动加载图片
		// Every load goes to the network instead of the cache.
		mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (Build.VERSION.SDK_INT > 21) {
			mWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		mWeb.getSettings().setBlockNetworkImage(false);
		mWeb.setWebChromeClient(new WebChromeClient() {
			@Override public void onReceivedTitle(WebView view, String title) {
				// Error titles hide the page and show the iv_load image; onPageFinished later
				// makes the page visible and hides iv_load again.
				if (title.contains("403 Forbidden") || title.contains("404 Not Found")) {
					pb.setVisibility(View.GONE);
					iv_load.setVisibility(View.VISIBLE);
					view.setVisibility(View.INVISIBLE);
				} else {
					if (!TextUtils.isEmpty(title)) {
						// Titles whose character count equals their byte count are skipped: "Card"
						// has 4 chars and 4 bytes, so it is not shown, while a two-character CJK
						// title encoded as 6 UTF-8 bytes is shown.
						if (title.length() == title.getBytes().length) {
							// 过滤掉非乱码网页
						} else {
							tv_title.setText(title);
						}
					}
				}
				super.onReceivedTitle(view, title);
			}

			@Override public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});

		// Only the WebResourceRequest overload is overridden, so this interception applies from
		// API 21 onward.
		mWeb.setWebViewClient(new WebViewClient() {
			@TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override
			public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
				//自己拦截，做跳转
				String path = request.getUrl().getPath();
				// A path such as "/material/12" opens VRWebViewActivity with the current title and
				// full URL, and returning true stops the WebView from loading it; every other path
				// loads normally.
				if (path != null && path.startsWith("/material")) {
					Intent mIntent = new Intent(WebViewActivity.this, VRWebViewActivity.class);
					mIntent.putExtra("title", tv_title.getText().toString());
					mIntent.putExtra("vr", request.getUrl().toString());
					if (productBean != null) {
						mIntent.putExtra("productId", productBean.productId);
						// The share logo URL is BASE_URL, then "ARCard/res", then the product
						// thumbnail path.
						mIntent.putExtra("shareLogo", ApiClientFactory.BASE_URL + "ARCard/res" + productBean.thumbnail);
					}
					mIntent.putExtra("type", "0");
					WebViewActivity.this.startActivity(mIntent);
					return true;
				} else {
					return false;
				}
			}

			@TargetApi(Build.VERSION_CODES.M) @Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				// Only a main-frame 404 or 403 switches to the error image; failed subresources
				// leave the page shown.
				if (request.isForMainFrame() && (errorResponse.getStatusCode() == 404 || errorResponse.getStatusCode() == 403)) {
					pb.setVisibility(View.GONE);
					iv_load.setVisibility(View.VISIBLE);
					view.setVisibility(View.INVISIBLE);
				}
				super.onReceivedHttpError(view, request, errorResponse);
			}

			@Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pb.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override public void onPageFinished(WebView view, String url) {
				pb.setVisibility(View.GONE);
				iv_load.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}
		});
	}

	// Shows the share popup at the bottom centre and dims the background to 0.5 alpha, but only if
	// it is not already showing.
	private void initPop() {
		if (mPopwindow == null) {
			mPopwindow = new RewritePopwindow(this, itemsOnClick, "0");
			if (!mPopwindow.isShowing()) {
				mPopwindow.showAtLocation(tv_title, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				mPopwindow.backgroundAlpha(WebViewActivity.this, 0.5f);
			}
		} else {
			if (!mPopwindow.isShowing()) {
				mPopwindow.showAtLocation(tv_title, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				mPopwindow.backgroundAlpha(WebViewActivity.this, 0.5f);
			}
		}
	}

	// The display title comes from productBean.name, then the "name" extra, then the goods string.
	// The share title adds a prefix from showInfo or the "showId" extra, for example showInfo "S1"
	// and title "Card" give "S1-Card".
	private void initTitle() {
		if (productBean != null && !TextUtils.isEmpty(productBean.name)) {
			tv_title.setText(productBean.name);
		} else {
			if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
				tv_title.setText(getIntent().getStringExtra("name"));
			} else {
				tv_title.setText(getString(R.string.goods));
			}
		}
		if (productBean != null && !TextUtils.isEmpty(productBean.showInfo)) {
			scb.title = productBean.showInfo + "-" + tv_title.getText();
		} else {
			if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("showId"))) {
				scb.title = getIntent().getStringExtra("showId") + "-" + tv_title.getText();
			} else {
				scb.title = tv_title.getText().toString();
			}
		}
	}

	// The share URL is the "linkurl" extra followed by a query holding Uri-encoded companyId,
	// name, showId, the encoded linkurl itself and the thumbnail.
	private void initWXShare() {
		Intent i = getIntent();
		scb = new ShareContentBean();
		scb.title = i.getStringExtra("name");
		scb.content = getString(R.string.share_content);
		scb.url = i.getStringExtra("linkurl") + "?type=app_share&companyId=" + Uri.encode(i.getStringExtra("companyId")) + "&name=" + Uri.encode(i.getStringExtra("name")) + "&showId=" + Uri.encode(i
				      .getStringExtra("showId")) + "&linkurl=" + Uri.encode(i.getStringExtra("linkurl")) + "&thumbnail=" + Uri.encode(i.getStringExtra("thumbnail"));
		scb.logo = i.getStringExtra("thumbnail");
		Map<String, String> map = new HashMap<>();
		map.put("Accept", "application/json");
		map.put("Content-Type", "application/json");
		map.put("X-Request-Id", Constants.GetRequestId());
		map.put("X-Request-Language", Constants.getLang(this));
		map.put("User-Agent", Constants.getUserAgent(this));
		map.put("X-Request-DeviceId", Constants.getAndroidId(this));
		map.put("X-Request-Device", Constants.getDevice());
		// The bearer token is attached only when isResourceHost accepts the link.
		if (isResourceHost(i.getStringExtra("linkurl"))) {
			map.put("Authorization", "Bearer " + SharePreferenceUtils.getStringValue(this, "token", ""));
		}
		mWeb.loadUrl(i.getStringExtra("linkurl"), map);
	}

	// Accepts only https URLs on the same host as the fixed base, on the default port or 443; for
	// example, an http URL or port 8443 returns false, and so does an empty or null URL.
	private boolean isResourceHost(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Uri base = Uri.parse("https://res.vendor.example/ARCard/res");
		Uri target = Uri.parse(url);
		return "https".equalsIgnoreCase(target.getScheme()) && base.getHost().equalsIgnoreCase(target.getHost())
				       && (target.getPort() == -1 || target.getPort() == 443);
	}

	// Parses the "info" JSON into productBean. An empty productId hides the share and favorite
	// buttons that onCreate has just made visible.
	private void initShareContent() {
		productBean = (ProductBean) GsonUtils.getClasss(getIntent().getStringExtra("info"), ProductBean.class);
		if (!TextUtils.isEmpty(productBean.productId)) {
			imgCollect.setVisibility(View.VISIBLE);
			iv_share.setVisibility(View.VISIBLE);
		} else {
			iv_share.setVisibility(View.GONE);
			imgCollect.setVisibility(View.GONE);
		}
		scb = new ShareContentBean();
		scb.title = productBean.name;
		scb.content = getString(R.string.share_content);
		// The page address is BASE_URL plus "ARCard/res" plus productBean.linkurl; it appears
		// encoded inside the share URL and is loaded unencoded below.
		scb.url = ApiClientFactory.BASE_URL + "ARCard/res" + productBean.linkurl + "?type=app_share&companyId=" + Uri.encode(productBean.companyId) + "&name=" + Uri.encode(productBean.name) + "&showId="
				          + Uri.encode(productBean.showInfo) + "&linkurl=" + Uri.encode(ApiClientFactory.BASE_URL + "ARCard/res" + productBean.linkurl) + "&thumbnail=" + Uri.encode(productBean.thumbnail);
		scb.logo = productBean.thumbnail;
		// Same header set as initWXShare, with the stored token attached.
		Map<String, String> map = new HashMap<>();
		map.put("Accept", "application/json");
		map.put("Content-Type", "application/json");
		map.put("X-Request-Id", Constants.GetRequestId());
		map.put("X-Request-Language", Constants.getLang(this));
		map.put("User-Agent", Constants.getUserAgent(this));
		map.put("X-Request-DeviceId", Constants.getAndroidId(this));
		map.put("X-Request-Device", Constants.getDevice());
		map.put("Authorization", "Bearer " + SharePreferenceUtils.getStringValue(this, "token", ""));
		mWeb.loadUrl(ApiClientFactory.BASE_URL + "ARCard/res" + productBean.linkurl, map);
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		// Dismisses the popup before sharing; the two shareWX calls differ only in the int
		// argument, 1 or 0.
		public void onClick(View v) {
			mPopwindow.dismiss();
			switch (v.getId()) {
				case R.id.weibo:
					shareUtil.shareWB(WebViewActivity.this, scb);
					break;
				case R.id.pengyouquan:
					shareUtil.shareWX(WebViewActivity.this, scb, 1);
					break;
				case R.id.weixinghaoyou:
					shareUtil.shareWX(WebViewActivity.this, scb, 0);
					break;
				case R.id.qqhaoyou:
					shareUtil.shareQQ(WebViewActivity.this, mTencent, scb, false);
					break;
				case R.id.link:
					shareUtil.copyLink(WebViewActivity.this, scb);
					break;
			}
		}
	};

	// Sets code and the icon from res.isData(); only onSuccess is handled, so a failed call leaves
	// the earlier state.
	public void checkCollect(String productId) {
		Call<CollectModel> call = service.isCollect(productId);
		call.enqueue(new ApiCallback<CollectModel>(WebViewActivity.this) {
			@Override public void onSuccess(CollectModel res) {
				if (res.isData()) {
					imgCollect.setImageResource(R.drawable.collect_true);
					code = 1;
				} else {
					imgCollect.setImageResource(R.drawable.collect_false);
					code = 0;
				}
			}
		});
	}

	// The state becomes favorited only after the server confirms, which avoids an optimistic flip.
	public void addCollect(String productId) {
		Call<CollectModel> call = service.addCollect(productId);
		call.enqueue(new ApiCallback<CollectModel>(WebViewActivity.this) {
			@Override public void onSuccess(CollectModel res) {
				ToastUtils.showShortToast(WebViewActivity.this, getString(R.string.collect_success));
				code = 1;
				imgCollect.setImageResource(R.drawable.collect_true);
			}
		});
	}

	// On success it also posts EventCollect, so other subscribers can refresh their favorite
	// lists.
	public void cancleCollect(String productId) {
		Call<CollectModel> call = service.deleteCollect(productId);
		call.enqueue(new ApiCallback<CollectModel>(WebViewActivity.this) {
			@Override public void onSuccess(CollectModel res) {
				ToastUtils.showShortToast(WebViewActivity.this, getString(R.string.collect_cancel));
				code = 0;
				imgCollect.setImageResource(R.drawable.collect_false);
				EventBus.getDefault().post(new EventCollect());
			}
		});
	}
}
