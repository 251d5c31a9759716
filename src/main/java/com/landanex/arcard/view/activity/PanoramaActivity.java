/*
 * Shows a sequence of images in a TestView and lets a SeekBar scrub through them. With type "0" it
 * fetches an image URL list by id, then a background thread downloads each file through Glide
 * while a popup disables the seek bar; any other type takes ready paths from the path extra. Seek
 * changes move imageIndex by the progress difference, capped at speed per callback. The volatile
 * destroyed flag, set in onDestroy, lets the download thread stop between images.
 */
package com.landanex.arcard.view.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.arcard.R;
import com.landanex.arcard.data.models.AllsResponseModel;
import com.landanex.arcard.event.ClassEvent;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;
import com.landanex.arcard.util.StatusColor;
import com.landanex.arcard.util.TestView;
import com.landanex.arcard.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class PanoramaActivity extends AppCompatActivity implements View.OnTouchListener {
    private TestView frameView;
    private LinearLayout back;
    private SeekBar changeImage;
    /**
     * URLs from the server; pathList holds the downloaded files in download order, and seek
     * handling and refreshes read it.
     */
    private List<String> urlList = new ArrayList<>();
    private List<String> pathList = new ArrayList<>();
    public static int count = 0;
    private TextView messageALL;
    private PopupWindow mPopWindow;
    /**
     * Written on the UI thread in onDestroy and read by the download thread, hence volatile.
     */
    private volatile boolean destroyed = false;
    FrameLayout frame;
    int imageIndex = 0;
    int lastProgress = 0;
    /**
     * speed caps how many images one progress change may skip: 4 for up to 40 images, otherwise
     * size / 15, so 90 images give 6.
     */
    int progress = 0, speed=1;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panorama);
        EventBus.getDefault().register(this);
        StatusColor.setStatusColor(this);
        frameView = new TestView(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(v -> {
            finish();
        });
        frame = findViewById(R.id.mylayout);
        TextView titleTv = findViewById(R.id.tv_title);
        titleTv.setText(getIntent().getStringExtra("title"));
        messageALL = findViewById(R.id.all_message);
        changeImage = findViewById(R.id.change);
        // urlList is still empty here, so this always yields 4; both loading branches below
        // recompute speed once the count is known.
        if (urlList.size() <= 40) {
            speed = 4;
        }else {
            speed = urlList.size() / 15;
        }
        changeImage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                PanoramaActivity.this.progress = progress;
                // Worked case: with speed 4, lastProgress 10 and progress 17, imageIndex moves
                // from 0 by min(4, 7) = 4, then clamps to the last path. The size guard also keeps
                // an empty pathList from being read.
                if (progress > lastProgress) {
                    if (imageIndex < pathList.size()) {
                        imageIndex += Math.min(speed, (progress-lastProgress));
                        imageIndex = Math.min(imageIndex, pathList.size() - 1);
                        frameView.refresh(pathList.get(imageIndex));
                    }
                } else if (progress < lastProgress){
                    // Moving back mirrors this and clamps at 0; an unchanged progress only updates
                    // lastProgress.
                    if (imageIndex > 0){
                        imageIndex -= Math.min(speed, (lastProgress-progress));
                        imageIndex = Math.max(imageIndex, 0);
                        frameView.refresh(pathList.get(imageIndex));
                    }
                }
                lastProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        changeImage.setOnTouchListener(this);
        changeImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {


            @Override
            public void onGlobalLayout() {
                changeImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // The type extra must be present, since equals is called on it directly.
        if (getIntent().getStringExtra("type").equals("0")) {
            getAllImage(getIntent().getStringExtra("id"));
        } else {
            messageALL.setVisibility(View.GONE);
            // The list from the intent replaces the field and must hold at least one path, as the
            // first is shown at once; the seek range then spans one step per image.
            pathList = getIntent().getStringArrayListExtra("path");
            speed = pathList.size() <= 40 ? 4 : pathList.size() / 15;
            frameView.refresh(pathList.get(0));
            changeImage.setMax(pathList.size());
        }

        frame.addView(frameView);

    }

    public void getAllImage(String id) {
        Service service = ApiClientFactory.Build(this, Service.class);
        Call<AllsResponseModel> call = service.getAll(id);
        call.enqueue(new ApiCallback<AllsResponseModel>(this) {
            @Override
            public void onSuccess(AllsResponseModel res) {
                // A null response shows the message view; a response whose options are null or
                // empty hides it and loads nothing, with no popup.
                if (res != null) {
                    messageALL.setVisibility(View.GONE);
                    if (res.getData().getOptions() != null && res.getData().getOptions().size() > 0) {
                        urlList = res.getData().getOptions();
                        speed = urlList.size() <= 40 ? 4 : urlList.size() / 15;
                        // The seek range is set from the URL count before any file exists; until
                        // downloads catch up, scrubbing stops at the last downloaded path.
                        changeImage.setMax(urlList.size());
                        // Downloads run off the UI thread because each Glide get blocks until its
                        // file is ready.
                        new Thread(() -> {
                            getImagePathFromCache(urlList);
                        }).start();
                        // The popup keeps the seek bar disabled until every download has finished.
                        showPopWindow();
                    }
                } else {
                    messageALL.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean bool = false;
        // DOWN and UP are consumed here and never reach the SeekBar's own touch handling; other
        // actions such as moves return false and do reach it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                bool = true;
                break;
            case MotionEvent.ACTION_UP:
                bool = true;

                break;
        }
        return bool;
    }

    public void showPopWindow() {

        View mView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loading_process_pop, null);
// 创建 PopupWindow 实例,宽高自适应
        mPopWindow = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setFocusable(false);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

// 屏幕位置
        mPopWindow.showAtLocation(frame, Gravity.CENTER, 0, 0);
        // Disabling the seek bar blocks scrubbing while the popup is shown; it is re-enabled on
        // the UI thread when downloads end.
        if (changeImage != null) {
            changeImage.setEnabled(false);
        }
    }

    public void getImagePathFromCache(List<String> url) {
        // Stops before the next URL once destroyed is set; an image already in progress still
        // finishes first.
        for (int i = 0; i < url.size() && !destroyed; i++) {
            try {
                File file = Glide
                        .with(this)
                        .load(ApiClientFactory.BASE_URL + "ARCard/res" + url.get(i))
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
                String path = file.getPath();
                pathList.add(path);
                // Posted after every successful download, but it always shows the first image, so
                // the view fills as soon as one file exists.
                runOnUiThread(() -> {
                    frameView.refresh(pathList.get(0));
                });


                // When every URL has a path the popup is closed and the seek bar enabled.
                if (pathList.size() == urlList.size() && mPopWindow != null) {
                    runOnUiThread(() -> {
                        mPopWindow.dismiss();
                        if (changeImage != null) {
                            changeImage.setEnabled(true);
                        }
                    });


                }
            } catch (InterruptedException | ExecutionException e) {
                // A failed image is skipped: pathList stays shorter than urlList, so the in-loop
                // dismissal never fires and the one after the loop closes the popup instead.
                e.printStackTrace();
            }
        }
        // Closes the popup after the last URL whether or not all succeeded, unless the screen was
        // destroyed.
        if (!destroyed && mPopWindow != null) {
            runOnUiThread(() -> {
                mPopWindow.dismiss();
                if (changeImage != null) {
                    changeImage.setEnabled(true);
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        // Set first so the download loop sees it before this activity is torn down.
        destroyed = true;
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Passes the content root to ViewUtil.updateViewLanguage whenever a ClassEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)   //在ui线程执行
    public void onStringEvent(ClassEvent moEvent) {
        View view = findViewById(android.R.id.content);
        ViewUtil.updateViewLanguage(view);

    }
}
