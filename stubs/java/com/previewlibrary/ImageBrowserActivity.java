// Stand-in for the customised ZoomPreviewPicture image browser: its full-screen browser activity
// (com.previewlibrary.ImageBrowserActivity, started by ImageBrowserBuilder.start). A black screen with
// a ViewPager of pages, one per ImageInfo, each loaded through the app-supplied loader
// (ZoomMediaLoader.getInstance().init(...)) or, when none was set, read by the page itself (local file
// or http(s) url); "index/count" at the bottom. Needs a manifest <activity> entry.
package com.previewlibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.previewlibrary.enitity.ImageInfo;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ImageBrowserActivity extends FragmentActivity {

    static final String EXTRA_IMAGES = "previewlibrary.images";
    static final String EXTRA_INDEX = "previewlibrary.index";
    static final String EXTRA_SINGLE_FLING = "previewlibrary.singleFling";
    static final String EXTRA_TOP = "previewlibrary.top";
    static final String EXTRA_LEFT = "previewlibrary.left";
    static final String EXTRA_TYPE = "previewlibrary.type";

    private ArrayList<ImageInfo> images;
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = getIntent().getParcelableArrayListExtra(EXTRA_IMAGES);
        if (images == null) {
            images = new ArrayList<>();
        }
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        if (index < 0 || index >= images.size()) {
            index = 0;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indexText = new TextView(this);
        indexText.setTextColor(Color.WHITE);
        indexText.setTextSize(16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(indexText, lp);
        setContentView(root);

        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return PageFragment.newInstance(images.get(position).getUrl(),
                        getIntent().getBooleanExtra(EXTRA_SINGLE_FLING, false));
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        pager.setCurrentItem(index, false);
        showIndex(index);
        if (savedInstanceState == null) {
            zoomIn(pager, index);
        }
    }

    private void showIndex(int position) {
        indexText.setText(images.size() > 1 ? (position + 1) + "/" + images.size() : "");
    }

    /** Opening zoom from the point the caller gave ("1") or from the tapped thumbnail ("0"). */
    private void zoomIn(View target, int index) {
        float pivotX;
        float pivotY;
        if ("1".equals(getIntent().getStringExtra(EXTRA_TYPE))) {
            pivotX = getIntent().getIntExtra(EXTRA_LEFT, 0);
            pivotY = getIntent().getIntExtra(EXTRA_TOP, 0);
        } else {
            Rect bounds = images.isEmpty() ? null : images.get(index).getBounds();
            if (bounds == null) {
                return;
            }
            pivotX = bounds.exactCenterX();
            pivotY = bounds.exactCenterY();
        }
        ScaleAnimation zoom = new ScaleAnimation(0.2f, 1f, 0.2f, 1f,
                Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY);
        zoom.setDuration(250);
        target.startAnimation(zoom);
    }

    /** One page of the browser: the image, fitted to the screen. */
    public static class PageFragment extends Fragment {

        private static final String ARG_URL = "url";
        private static final String ARG_TAP_CLOSES = "tapCloses";

        private ImageView imageView;

        public static PageFragment newInstance(String url, boolean tapCloses) {
            PageFragment f = new PageFragment();
            Bundle args = new Bundle();
            args.putString(ARG_URL, url);
            args.putBoolean(ARG_TAP_CLOSES, tapCloses);
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (getArguments().getBoolean(ARG_TAP_CLOSES)) {
                imageView.setOnClickListener(v -> {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                });
            }
            load(getArguments().getString(ARG_URL));
            return imageView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            imageView = null;
        }

        private void load(String url) {
            if (url == null) {
                return;
            }
            MySimpleTarget<Bitmap> target = new MySimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource) {
                    if (imageView != null) {
                        imageView.setImageBitmap(resource);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (imageView != null && errorDrawable != null) {
                        imageView.setImageDrawable(errorDrawable);
                    }
                }
            };
            IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
            if (loader != null) {
                loader.displayImage(this, url, target);
                return;
            }
            // No app loader set: read the file or url on a worker thread.
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                Bitmap bitmap = null;
                try {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        try (InputStream is = conn.getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(is);
                        } finally {
                            conn.disconnect();
                        }
                    } else {
                        bitmap = BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
                    }
                } catch (Exception ignored) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                main.post(() -> {
                    if (result != null) {
                        target.onResourceReady(result);
                    } else {
                        target.onLoadFailed(null);
                    }
                });
            }, "image-browser-load").start();
        }
    }
}
