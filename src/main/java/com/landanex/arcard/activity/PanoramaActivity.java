/*
 * Loads an image sequence for the case named by the intent's "id": an OkHttp POST with the stored
 * token returns relative image paths, and a background thread downloads each one into Glide's disk
 * cache, collecting the local file paths in pathList. The seek bar's maximum is set to the image
 * count, and its listener moves imageIndex through pathList. A full-screen loading dialog covers
 * the downloads and is dismissed once every path has arrived or the loop ends. urlList, speed and
 * pathList are written after the server response arrives, while the seek bar listener reads them
 * on the UI thread.
 */
package com.landanex.arcard.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.landanex.arcard.R;
import com.landanex.arcard.javabean.bean.PanoramasBean;
import com.landanex.arcard.utils.DialogUtils;
import com.landanex.arcard.utils.GsonUtils;
import com.landanex.arcard.utils.SharePreferenceUtils;
import com.landanex.arcard.utils.StatusColor;
import com.landanex.arcard.util.TestView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Steps through a list of downloaded images with a seek bar, handing each cached file path to
 * frameView.refresh.
 */
public class PanoramaActivity extends AppCompatActivity implements
        View.OnTouchListener {

    /**
     * Replaced wholesale by the server's option list; each entry is a relative path appended to
     * the resource base during download.
     */
    List<String> urlList = new ArrayList<>();
    FrameLayout frame;
    private ImageView allImage;
    private TestView frameView;
    private float lastX = 0;
    TextView messageALL;
    private Dialog mDialog;
    /**
     * Bar width shared among images plus one, e.g. 600 px and 11 images give 600 / 12 = 50.
     */
    int length;
    SeekBar changeImage;
    public static int count = 0;
    int width;
    int height;
    /**
     * Seek bar width in pixels, 0 until the first layout pass completes.
     */
    int changeWeight;
    private int lastPosition = 0;

    private int code = 0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panorama);
        StatusColor.setStatusColor(PanoramaActivity.this);

        // Created in code rather than inflated and attached to the frame at the end of onCreate.
        frameView = new TestView(PanoramaActivity.this);

        ImageView back = (ImageView) findViewById(R.id.back_img);
        back.setOnClickListener(view -> finish());

        frame = (FrameLayout) findViewById(R.id.mylayout);

        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText(getIntent().getStringExtra("title"));

        messageALL = (TextView) findViewById(R.id.all_message);

        changeImage = (SeekBar) findViewById(R.id.change);

        // urlList is still the empty initial list here, so speed is 4 until the real list arrives.
        speed = urlList.size() <= 40 ? 4 : urlList.size() / 15;

        changeImage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // imageIndex is the shown frame index and lastProgress the previous bar
                // position. Each change moves the index by the bar delta capped at speed. With
                // speed 4, a jump from 10 to 17 advances 4 frames, not 7.
                PanoramaActivity.this.progress = progress;
                if (progress > lastProgress) {
                    if (imageIndex < PanoramaActivity.this.urlList.size()) {
                        imageIndex += Math.min(speed, progress - lastProgress);
                        imageIndex = Math.min(imageIndex, PanoramaActivity.this.urlList.size() - 1);
                        frameView.refresh(pathList.get(imageIndex));
                    }
                } else if (progress < lastProgress) {
                    if (imageIndex > 0) {
                        imageIndex -= Math.min(speed, lastProgress - progress);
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
        // onTouch consumes down and up events, so only the other actions, such as moves, reach the
        // SeekBar's own touch handling.
        changeImage.setOnTouchListener(this);

        // Width is only known after layout; the listener removes itself so the width is read once.
        changeImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                changeImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                changeWeight = changeImage.getWidth();
            }
        });

        getAllImage();

        frame.addView(frameView);
    }

    /**
     * Negative positions are mirrored with Math.abs, so -3 and 3 show the same image; positions
     * past the end of pathList are ignored but still stored in lastPosition. Using the current
     * drawable as placeholder keeps the old image visible while the new one loads.
     */
    public void changeImage(int position) {
        lastPosition = position;
        if (Math.abs(position) < pathList.size()) {
            Glide.with(PanoramaActivity.this)
                    .load(pathList.get(Math.abs(position)))
                    .dontAnimate()
                    .placeholder(allImage.getDrawable())
                    .into(allImage);
        }
    }

    public void getAllImage() {
        RequestBody body = new FormBody.Builder().build();

        // Empty form body; the token header is an empty string when no token is stored.
        Request request = new Request.Builder()
                .url("https://www.panorama-host.example/api/v1/cases/" + getIntent().getStringExtra("id"))
                .addHeader("token", SharePreferenceUtils.getStringValue(PanoramaActivity.this, "token", ""))
                .post(body)
                .build();

        Call call = client.newCall(request);
        // OkHttp runs these callbacks off the main thread, which is why every view change below
        // goes through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string for parsing.
                String result = response.body().string();
                // After Back has closed the screen there is no window left for a dialog.
                if (!TextUtils.isEmpty(result) && !isFinishing()) {
                    PanoramasBean bean = (PanoramasBean) GsonUtils.getClasss(result, PanoramasBean.class);
                    if (bean.errorcode != 0) {
                        // Error dialog with a single OK button; the empty negative label and null
                        // listener leave out the second button.
                        runOnUiThread(() -> DialogUtils.showCustomDialog(
                                PanoramaActivity.this,
                                PanoramaActivity.this.getString(R.string.dialog_title),
                                bean.errormsg,
                                PanoramaActivity.this.getString(R.string.ok),
                                (dialog, which) -> dialog.dismiss(),
                                "",
                                null));
                    } else {
                        runOnUiThread(() -> {
                            if (bean.data != null) {
                                messageALL.setVisibility(View.GONE);
                                if (bean.data.options != null && bean.data.options.size() > 0) {
                                    urlList = bean.data.options;
                                    // Integer division, e.g. 40 images give 4, 45 give 3 and 90
                                    // give 6 frames per seek step.
                                    speed = urlList.size() <= 40 ? 4 : urlList.size() / 15;
                                    // One bar unit per image, so a full drag spans the whole list.
                                    changeImage.setMax(urlList.size());
                                    length = changeWeight / (urlList.size() + 1);
                                    // Each download blocks on FutureTarget.get, so the loop runs
                                    // on its own thread instead of the UI thread.
                                    new Thread(() -> getImagePathFromCache(urlList)).start();

                                    // The loading dialog is dismissed by the download loop once
                                    // every download has finished.
                                    showRoundProcessDialog(R.layout.loading_process_dialog_anim);
                                }
                            } else {
                                messageALL.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    // Reached only when the body was non-empty and the screen was still open.
                    call.cancel();
                }
            }
        });
    }

    /**
     * Records the raw X of a press; true consumes down and up, false hands every other action to
     * the view.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                return false;
        }
        return true;
    }

    public void showRoundProcessDialog(int layout) {
        // Back closes the activity; returning false lets the cancelable dialog dismiss itself as
        // well.
        DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                finish();
            }
            return false;
        };

        mDialog = new Dialog(this, R.style.progress_dialog);
        mDialog.setContentView(layout);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(keyListener);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.show();

        Window window = mDialog.getWindow();
        // Removing the decor padding lets the MATCH_PARENT size below cover the whole screen with
        // the transparent background.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp);
    }

    /**
     * Downloads run one after another in list order, each waiting until the file is in the disk
     * cache before the next starts.
     */
    public void getImagePathFromCache(List<String> url) {
        for (int i = 0; i < url.size(); i++) {
            try {
                FutureTarget ft = Glide.with(PanoramaActivity.this).load("http://res.panorama-host.example/ARCard/res" + url.get(i)).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                //缓存后返回File
                File file = (File) ft.get();
                String path = file.getPath();
                // Paths are added in list order. A download that throws is skipped, so later
                // indexes shift; the dialog is then dismissed after the loop.
                pathList.add(path);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the first image as soon as it exists; later iterations re-show the
                        // same path.
                        frameView.refresh(pathList.get(0));
                    }
                });
                // With 5 URLs, this dismisses the dialog when the fifth path is added.
                if (pathList.size() == urlList.size()) {
                    mDialog.dismiss();
                }
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops the dialog window outliving the activity when the screen closes
        // mid-download.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Filled by the download thread and read by the seek bar listener on the UI thread; index i
     * holds the i-th downloaded file.
     */
    private List<String> pathList = new ArrayList<>();

    /**
     * Index into pathList of the frame currently shown, kept within 0 and the last URL index.
     */
    int imageIndex = 0;
    int lastProgress = 0;
    int progress = 0;
    /**
     * Overwritten in onCreate and again when the server list arrives.
     */
    int speed = 1;
    /**
     * One client per activity, used only for the case request.
     */
    private OkHttpClient client = new OkHttpClient();
}
