/*
 * Builds the home screen: it finds the views, fetches the home data from the server and fills
 * three horizontal case lists plus a looping banner carousel. onCreateView wires pull-down refresh
 * and the search button, then calls getHomeList, which also runs on each refresh. getHomeList
 * posts an empty form with OkHttp and gets its callbacks on a background thread, so every view
 * change is sent through runOnUiThread. The banner pager reports a huge page count and maps each
 * index back into the banner list with a modulo, so it can scroll either way without end.
 */
package com.landanex.arcard.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.landanex.arcard.R;
import com.landanex.arcard.activity.LoadRNActivity;
import com.landanex.arcard.activity.PanoramaActivity;
import com.landanex.arcard.activity.SearchActivity;
import com.landanex.arcard.view.activity.UnityActivity;
import com.landanex.arcard.view.activity.VRWebViewActivity;
import com.landanex.arcard.view.activity.WebActivity;
import com.landanex.arcard.adapter.ARAdapter;
import com.landanex.arcard.adapter.AllAdapter;
import com.landanex.arcard.adapter.VRAdapter;
import com.landanex.arcard.common.CheckFilter;
import com.landanex.arcard.javabean.bean.HomeBean;
import com.landanex.arcard.utils.DialogUtils;
import com.landanex.arcard.utils.DisplayImage;
import com.landanex.arcard.utils.GsonUtils;
import com.landanex.arcard.utils.ScaleInTransformer;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HomeFragment extends Fragment {

    /**
     * View references filled in onCreateView and used later by the network callbacks; they are
     * only safe to touch on the UI thread.
     */
    RecyclerView arLv;
    RecyclerView vrLv;
    RecyclerView allLv;
    TextView messageAR;
    TextView messageVR;
    TextView messageALL;
    ViewPager mViewPager;
    XRefreshView swipeRefreshLayout;
    /**
     * One client per fragment instance, reused by the first load and every refresh.
     */
    private OkHttpClient client = new OkHttpClient();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Runs on every view creation and sets the global image loader to its default
        // configuration before any adapter or banner loads images.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getContext()));
        mViewPager = view.findViewById(R.id.id_viewpager);
        arLv = view.findViewById(R.id.lv_home_ar);
        vrLv = view.findViewById(R.id.lv_home_vr);
        allLv = view.findViewById(R.id.lv_home_360);
        messageAR = view.findViewById(R.id.ar_message);
        messageVR = view.findViewById(R.id.vr_message);
        messageALL = view.findViewById(R.id.all_message);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // Lets horizontal drags pass to the scrolling children, so the banner and the sideways
        // lists can be swiped inside the refresh layout.
        swipeRefreshLayout.setMoveForHorizontal(true);
        // Only pull-down refresh is enabled; each pull reruns getHomeList, which stops the
        // indicator when it finishes, whether it succeeds or fails.
        swipeRefreshLayout.setPullLoadEnable(false);
        swipeRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                getHomeList();
            }
        });
        ImageView searchImg = view.findViewById(R.id.img_search);
        // Users who are not logged in are sent to LoadRNActivity instead of the search screen.
        searchImg.setOnClickListener(v -> {
            if (CheckFilter.noLogin(getContext())) {
                startActivity(new Intent(getContext(), LoadRNActivity.class));
            } else {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        // The first load starts as soon as the view exists, so the refresh callbacks may fire
        // while the user is still on this screen or after it is gone.
        getHomeList();
        return view;
    }

    /**
     * Fetches the home data asynchronously and rebuilds every section from the reply; each call
     * replaces the adapters, so repeated refreshes leave no stale rows.
     */
    public void getHomeList() {
        RequestBody body = new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url("https://www.app-host.example/api/v1/home/mobile")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getActivity returns null once the fragment is detached; the reply is then
                // dropped, because no UI thread is left to post to.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    swipeRefreshLayout.stopRefresh();
                });
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    // The body is never read on this path, so the response is closed here to
                    // release its connection.
                    response.close();
                    return;
                }
                // The indicator is stopped before parsing, so it also stops when the body is empty
                // or the server reports an error.
                activity.runOnUiThread(() -> {
                    swipeRefreshLayout.stopRefresh();
                });
                // Reads the whole body as a string on the background thread; it can only be read
                // once.
                String result = response.body().string();
                // An empty body leaves the current lists and banners as they were.
                if (!TextUtils.isEmpty(result)) {
                    HomeBean bean = (HomeBean) GsonUtils.getClasss(result, HomeBean.class);
                    // A nonzero errorcode shows the server's errormsg in a dialog with a single OK
                    // button; the second button has empty text and a null listener.
                    if (bean.errorcode != 0) {
                        activity.runOnUiThread(() -> {
                            DialogUtils.showCustomDialog(getContext(), getString(R.string.dialog_title), bean.errormsg, getString(R.string.ok), (dialog, which) -> {
                                dialog.dismiss();
                            }, "", null);
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each of the three sections follows the same rule: a non-empty
                                // list hides its placeholder message and gets a fresh horizontal
                                // adapter, and an empty list only shows the placeholder.
                                if (bean.caseAr.size() > 0) {
                                    messageAR.setVisibility(View.GONE);
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                                    arLv.setLayoutManager(linearLayoutManager);
                                    arLv.setAdapter(new ARAdapter(getContext(), bean.caseAr));
                                } else {
                                    messageAR.setVisibility(View.VISIBLE);
                                }
                                if (bean.caseVr.size() > 0) {
                                    messageVR.setVisibility(View.GONE);
                                    LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                                    vrLv.setLayoutManager(manager);
                                    vrLv.setAdapter(new VRAdapter(getActivity(), bean.caseVr));
                                } else {
                                    messageVR.setVisibility(View.VISIBLE);
                                }
                                if (bean.case360.size() > 0) {
                                    messageALL.setVisibility(View.GONE);
                                    LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                                    allLv.setLayoutManager(manager);
                                    allLv.setAdapter(new AllAdapter(getActivity(), bean.case360));
                                } else {
                                    messageALL.setVisibility(View.VISIBLE);
                                }
                                // The cover paths are copied into a fixed array that the pager
                                // adapter below captures, so the page count and image lookups rely
                                // on this snapshot.
                                final int size = bean.banner.size();
                                final String[] array = new String[size];
                                for (int i = 0; i < bean.banner.size(); i++) {
                                    array[i] = bean.banner.get(i).cover;
                                }
                                // 20 px between pages, and up to 3 pages kept alive on each side
                                // of the current one.
                                mViewPager.setPageMargin(20);
                                mViewPager.setOffscreenPageLimit(3);
                                mViewPager.setAdapter(new PagerAdapter() {
                                    @Override
                                    public int getCount() {
                                        // Reports a near-endless count (none when there are no
                                        // banners) so the banner can scroll
                                        // forever; getRealPosition folds each pager index back
                                        // into the banner list.
                                        return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
                                    }

                                    @Override
                                    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                                        // The page object is the ImageView itself, as built in
                                        // instantiateItem, so it can be removed directly.
                                        container.removeView((View) object);
                                    }

                                    @NonNull
                                    @Override
                                    public Object instantiateItem(@NonNull ViewGroup container, int position) {
                                        // Builds a new ImageView for each page. For example, with
                                        // 3 banners, pager index 7 maps to 7 % 3 = 1, which is the
                                        // second banner's cover, shown with rounded corners.
                                        ImageView view = new ImageView(getActivity());
                                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                                        int realPosition = getRealPosition(position);
                                        DisplayImage.showGivenCornerImg("https://www.app-host.example" + array[realPosition], 10, 15, view);
                                        //绑定到容器里
                                        container.addView(view);
                                        // A click opens a screen chosen by the banner's type
                                        // string; an empty type or any type other than the four
                                        // listed does nothing.
                                        view.setOnClickListener(v -> {
                                            if (bean.banner.size() > 0 && !TextUtils.isEmpty(bean.banner.get(realPosition).type)) {
                                                if (bean.banner.get(realPosition).type.equals("ARTICLE")) {
                                                    // ARTICLE opens a web page with the link, the title
                                                    // and the cover as share logo, and an empty product
                                                    // id.
                                                    Intent intent = new Intent(getContext(), WebActivity.class);
                                                    intent.putExtra("vrUrl", "https://www.app-host.example" + bean.banner.get(realPosition).link);
                                                    intent.putExtra("title", bean.banner.get(realPosition).title);
                                                    intent.putExtra("productId", "");
                                                    intent.putExtra("shareLogo", "https://www.app-host.example" + bean.banner.get(realPosition).cover);
                                                    getContext().startActivity(intent);
                                                } else if (bean.banner.get(realPosition).type.equals("CASE_AR")) {
                                                    // CASE_AR hands only the full link to UnityActivity.
                                                    Intent intent = new Intent(getActivity(), UnityActivity.class);
                                                    intent.putExtra("link", "https://www.app-host.example" + bean.banner.get(realPosition).link);
                                                    startActivity(intent);
                                                } else if (bean.banner.get(realPosition).type.equals("CASE_VR")) {
                                                    Intent intent = new Intent(getContext(), VRWebViewActivity.class);
                                                    intent.putExtra("title", bean.banner.get(realPosition).title);
                                                    intent.putExtra("vr", "https://www.app-host.example" + bean.banner.get(realPosition).link);
                                                    intent.putExtra("productId", "");
                                                    intent.putExtra("shareLogo", "https://www.app-host.example" + bean.banner.get(realPosition).cover);
                                                    getContext().startActivity(intent);
                                                } else if (bean.banner.get(realPosition).type.equals("CASE_360")) {
                                                    // CASE_360 passes just the banner id and no URL.
                                                    Intent intent = new Intent(getActivity(), PanoramaActivity.class);
                                                    intent.putExtra("id", bean.banner.get(realPosition).id);
                                                    getContext().startActivity(intent);
                                                }
                                            }
                                        });
                                        return view;
                                    }

                                    @Override
                                    public boolean isViewFromObject(@NonNull View view, Object o) {
                                        // A page matches its key because instantiateItem returns
                                        // the view as the key.
                                        return view == o;
                                    }

                                    // 每次刷新都重新创建页面
                                    @Override
                                    public int getItemPosition(@NonNull Object object) {
                                        return POSITION_NONE;
                                    }

                                    /**
                                     * 给定位置修正
                                     */
                                    @Override
                                    public void startUpdate(@NonNull ViewGroup container) {
                                        // When the current index is 0 or the final index, the
                                        // pager could not scroll further in that direction, so it
                                        // is moved without animation to an equivalent index near
                                        // the middle of the range. The initial index 0 is moved
                                        // there on the first update.
                                        super.startUpdate(container);
                                        if (getRealCount() == 0) {
                                            return;
                                        }
                                        ViewPager viewPager = (ViewPager) container;
                                        int position = viewPager.getCurrentItem();
                                        /** 显示定位在第一项或最后一项是错误的，所以要回正 */
                                        if (position == 0) {
                                            position = getFirstItemPosition();
                                        } else if (position == getCount() - 1) {
                                            position = getLastItemPosition();
                                        }
                                        // Indices away from the two ends are set to their current
                                        // value unchanged.
                                        viewPager.setCurrentItem(position, false);
                                    }

                                    private int getRealCount() {
                                        // The number of real banners, taken from the captured
                                        // cover array.
                                        return array.length;
                                    }

                                    /**
                                     * 填充对应 position
                                     */
                                    private int getRealPosition(int position) {
                                        // Folds any pager index into 0..count-1; it must not be
                                        // called when the count is 0, which getCount prevents by
                                        // reporting no pages.
                                        return position % getRealCount();
                                    }

                                    /**
                                     * 第一项的位置
                                     */
                                    private int getFirstItemPosition() {
                                        // The middle of the range, rounded down to a multiple of
                                        // the count so it maps to banner 0. With 3 banners:
                                        // 2147483647 / 3 = 715827882, / 2 = 357913941, × 3 =
                                        // 1073741823, and 1073741823 % 3 = 0.
                                        return (Integer.MAX_VALUE / getRealCount() / 2) * getRealCount();
                                    }

                                    /**
                                     * 最后一项的位置
                                     */
                                    private int getLastItemPosition() {
                                        // One before the middle start, which maps to the last
                                        // banner: with 3 banners, 1073741822 % 3 = 2.
                                        return ((Integer.MAX_VALUE / getRealCount() / 2) * getRealCount()) - 1;
                                    }
                                });
                                // Applies the scale animation to pages as they scroll; true draws
                                // pages in reverse order.
                                mViewPager.setPageTransformer(true, new ScaleInTransformer());
                            }
                        });
                    }
                    call.cancel();
                }
            }
        });
    }

}
