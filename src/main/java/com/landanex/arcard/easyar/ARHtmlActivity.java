/*
 * Shows web-based AR content on top of a live camera preview. onCreate checks the camera
 * permission. Without it, the activity shows a toast and finishes. With it, initView registers for
 * EventBus and sets up the web view and camera surface, and the companyId extra is passed to
 * OkUtils.getARUrlFromId. The URL comes back as an EventARUrl to loadAR on the main thread, which
 * loads it into the XWalkView. The camera opens only once a surface exists, tracked by hasSurface.
 * It is stopped and closed both when the surface is destroyed and in onDestroy.
 */
package com.landanex.arcard.easyar;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.landanex.arcard.R;
import com.landanex.arcard.activity.BaseActivity;
import com.landanex.arcard.easyar.camera.CameraManager;
import com.landanex.arcard.event.EventARUrl;
import com.landanex.arcard.utils.OkUtils;
import com.landanex.arcard.utils.PermissionUtil;
import com.landanex.arcard.utils.StatusColor;
import com.landanex.arcard.utils.StringUtils;
import com.landanex.arcard.utils.ToastUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xwalk.core.XWalkView;

/**
 * @Description ar展示
 */

public class ARHtmlActivity extends BaseActivity {
    private XWalkView xWalkView;
    /**
     * True while the preview surface exists. Only SurfaceCallback sets and clears it, and initView
     * reads it to choose between opening the camera now or waiting for surfaceCreated.
     */
    private boolean hasSurface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS was added in API 19, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_arhtml);
        StatusColor.setStatusColor(this);
        boolean isCamera = PermissionUtil.checkPermission(
                null,
                this, // 需要提示权限申请结果的Activity
                Manifest.permission.CAMERA, // 权限名称
                "", // 当用户拒绝后再次请求时，需要提示用户的信息（可以为空）
                1 //权限申请码，可为随机数（这里固定写成1）
        );
        // Views, camera and the URL request are set up only when the permission is already
        // granted. Otherwise the activity closes right after the toast, without registering for
        // events.
        if (isCamera) {
            initView();
            Intent intent = getIntent();
            String companyId = intent.getStringExtra("companyId");
            OkUtils.getARUrlFromId(this, companyId);
        } else {
            ToastUtils.showLongToast(this, StringUtils.getResourceString(R.string.need_camera_permission));
            finish();
        }
    }

    private void initView() {
        // Registered before onCreate requests the URL, so the asynchronous EventARUrl reply can
        // reach loadAR. onDestroy unregisters it.
        EventBus.getDefault().register(this);

        Button backBtn = (Button) findViewById(R.id.ar_html_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARHtmlActivity.this.finish();
            }
        });
        xWalkView = (XWalkView) findViewById(R.id.xwalkview_html);
        // Zero is the fully transparent ARGB colour, so the web view does not paint an opaque
        // background of its own.
        xWalkView.setBackgroundColor(0);
        xWalkView.setDrawingCacheEnabled(true);
        //扫描加载相机
        CameraManager.init(this);
        //预览
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.arhtml_surface_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // On a fresh start hasSurface is false, so the camera opens from surfaceCreated once the
        // holder has a real surface to preview into.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(new SurfaceCallback());
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

    }

    @Override
    protected void onDestroy() {
        // The camera is released before the activity is torn down, then the web view is destroyed
        // and the EventBus subscription removed.
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
        super.onDestroy();
        if (xWalkView != null) {
            xWalkView.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    //-----------------------------扫描代码-----------------------------//
    private void initCamera(SurfaceHolder surfaceHolder) {
        // Both kinds of failure are only logged, so the activity stays open with no preview rather
        // than crashing.
        try {
            CameraManager.get().openDriver(surfaceHolder);
            // Starting the preview can also throw a RuntimeException.
            CameraManager.get().startPreview();
        } catch (IOException ioe) {
            Log.e("ARHtmlActivity", "openDriver failed", ioe);
        } catch (RuntimeException e) {
            Log.e("ARHtmlActivity", "camera init failed", e);
        }
    }

    private final class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The guard keeps initCamera from running twice for the same surface.
            if (!hasSurface) {
                hasSurface = true;
                initCamera(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing the flag lets the next surfaceCreated open the camera again after the
            // preview is released here.
            hasSurface = false;
            CameraManager.get().stopPreview();
            CameraManager.get().closeDriver();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

    }

    //-----------------------------Eventbus-----------------------------//
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadAR(EventARUrl eventARUrl) {
        // A null or empty URL only produces a failure toast. Any other value is logged and loaded
        // into the web view.
        if (TextUtils.isEmpty(eventARUrl.arurl)) {
            ToastUtils.showLongToast(ARHtmlActivity.this, getString(R.string.load_ar_fail));
        } else {
            Log.e("url", eventARUrl.arurl);
            xWalkView.loadUrl(eventARUrl.arurl);
        }
    }
}
