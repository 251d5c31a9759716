/*
 * Shows a back-camera preview on a SurfaceView, takes a JPEG on request, uploads it as a multipart
 * form to an OCR service and opens the add-user screen with the returned card data. onStart and
 * onResume open the camera, the surface callbacks attach the preview and choose the largest
 * preview and picture sizes, and onPause releases it. takePicture is gated by the click flag: the
 * shutter callback sets it, and the timeout, failure and response handlers reset it, restart the
 * preview and call setClickTrue on the hosting EasyARActivity. A 30-second handler message acts as
 * a timeout that closes the progress dialog and cancels the upload in flight.
 */
package com.landanex.arcard.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.landanex.arcard.R;
import com.landanex.arcard.activity.AddUserActivity;
import com.landanex.arcard.view.main.MainActivity_;
import com.landanex.arcard.easyar.EasyARActivity;
import com.landanex.arcard.javabean.bean.ocrinfo.OCRInfoBean;
import com.landanex.arcard.utils.OkUtils;
import com.landanex.arcard.utils.SharePreferenceUtils;
import com.landanex.arcard.utils.StringUtils;
import com.landanex.arcard.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 相机Fragment
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback {

    /**
     * Opened in onStart and onResume, released and set to null in onPause; the null checks in the
     * handlers cover callbacks that arrive after release.
     */
    Camera mCamera;
    SurfaceHolder holder;
    SurfaceView mSurfaceView;
    /**
     * 0 means a capture may start; the shutter callback sets 1, so extra taps during capture and
     * upload are ignored until a handler sets it back to 0.
     */
    int click = 0;
    Dialog mDialog;
    private Camera.Parameters parameters = null;
    /**
     * Assigned only in the picture callback, so the handlers that call setClickTrue depend on a
     * picture having been taken first.
     */
    EasyARActivity easyARActivity;
    /**
     * Message what of the capture timeout.
     */
    private static int MSG_DISMISS_DIALOG = 0;
    private TextView lightTv;
    /**
     * Holds the latest upload so the timeout can cancel it; onFailure then sees isCanceled and
     * skips its own cleanup.
     */
    private Call mOcrCall;

    private Camera.ShutterCallback mShutter = () -> CameraFragment.this.click = 1;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Acts only while the dialog is still showing; the response and failure handlers
            // remove this message, so a finished upload is not reported as a timeout.
            if (MSG_DISMISS_DIALOG == msg.what) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    if (mOcrCall != null) {
                        mOcrCall.cancel();
                    }
                    if (mCamera != null) {
                        mCamera.startPreview();
                    }
                    click = 0;
                    easyARActivity.setClickTrue();
                    Toast.makeText(getActivity(), getString(R.string.ocr_distinguish_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Torch state for the light button: 0 is off, 1 is on.
     */
    int code = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        ImageView back = (ImageView) view.findViewById(R.id.back_img);
        back.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MainActivity_.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        });
        lightTv = (TextView) view.findViewById(R.id.tv_light);
        lightTv.setOnClickListener(v -> {
            if (code == 0) {
                openLight();
                code = 1;
                lightTv.setText(getString(R.string.str_close_light));
            } else {
                closeLight();
                code = 0;
                lightTv.setText(getString(R.string.str_open_light));
            }
        });
        mSurfaceView = (SurfaceView) view.findViewById(R.id.my_surfaceView);
        holder = mSurfaceView.getHolder();
        holder.setType(3);
        holder.addCallback(this);
        return view;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        // Preview and picture sizes are each the largest by area that the camera reports, and
        // continuous picture focus is requested before the preview starts.
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size l = getBestSupportedSize(parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(l.width, l.height);
        l = getBestSupportedSize(parameters.getSupportedPictureSizes());
        parameters.setPictureSize(l.width, l.height);

        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        mCamera.setParameters(parameters);

        try {
            mCamera.startPreview(); //开始预览
            mCamera.cancelAutoFocus(); // 如果要实现连续的自动对焦，这一句必须加上
        } catch (Exception ignored) {
            // If the preview cannot start, the camera is released and nulled so later handlers
            // skip restarting the preview.
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }

        }
    }

    //创建的时候
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
                // Rotates the preview by 90 degrees for this portrait layout.
                mCamera.setDisplayOrientation(90);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    public void takePicture() {
        if (click == 0) {
            // The shutter callback marks the capture as started and mJpeg receives the JPEG bytes.
            mCamera.takePicture(mShutter, null, mJpeg);
        }
    }

    //这个是销毁的时候
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // Only stops the preview; releasing the camera is left to onPause.
            mCamera.stopPreview();//停止预览
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a pause followed by resume without a stop, where onStart does not run and the
        // camera was released in onPause.
        if (mCamera == null) {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);//打开摄像头
        }
    }

    // 打开灯光
    public void openLight() {
        // Reads the current parameters before changing the flash mode, so the sizes and focus mode
        // set in surfaceChanged are written back unchanged.
        parameters = mCamera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(parameters);
    }

    // 关闭灯光
    public void closeLight() {

        parameters = mCamera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens the camera on every start and registers this fragment again as the surface
        // callback so the new camera gets the preview display.
        mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        mCamera.startPreview();

        holder = mSurfaceView.getHolder();
        holder.setType(3);
        holder.addCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Keeps the first size with the strictly largest area, so ties go to the earlier entry; for
     * example 640x480 (307200) against 1280x720 (921600) returns 1280x720. An empty list throws
     * from sizes.get(0).
     */
    private Camera.Size getBestSupportedSize(List<Camera.Size> sizes) {
        Camera.Size bestSize = sizes.get(0);
        int largestArea = sizes.get(0).width * sizes.get(0).height;
        for (Camera.Size s : sizes) {
            int area = s.width * s.height;
            if (area > largestArea) {
                bestSize = s;
                largestArea = area;
            }
        }
        return bestSize;
    }

    // 生成进度对话框
    public void showRoundProcessDialog(int layout) {
        // Returns true for the first BACK press, consuming it so back does not close the dialog;
        // repeated key events return false and pass through.
        DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        mDialog = new Dialog(getActivity(), R.style.progress_dialog);
        mDialog.setContentView(layout);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(keyListener);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        // Width and height are set after show so the transparent dialog covers the whole window.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private Camera.PictureCallback mJpeg = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            Bitmap oldBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // The copy is what gets uploaded and then recycled at the end of getOCRInfoBitmap.
            Bitmap newBitmap = Bitmap.createBitmap(oldBitmap);
            // The dialog and timeout below are set up before the asynchronous upload starts, so
            // its callbacks find them in place.
            easyARActivity = (EasyARActivity) getActivity();
            easyARActivity.setClickFalse();
            showRoundProcessDialog(R.layout.loading_process_dialog_anim);
            // 30000 ms, so an upload with no answer after 30 seconds is cancelled by the timeout
            // branch.
            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 30000);
            getOCRInfoBitmap(newBitmap);
        }
    };
    // 上传的okHttp对象
    private OkHttpClient client = new OkHttpClient();

    // 上传图片获取用户信息
    public void getOCRInfoBitmap(Bitmap bitmap) {
        ToastUtils.showLongToast(getActivity(), StringUtils.getResourceString(R.string.ocr_ing));
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 100; the compressed bytes in the stream are what the request carries, so the
        // bitmap is no longer needed once the body is built.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

        MultipartBody.Builder mbuilder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("upfile", "upfile.jpg",
                RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), byteArrayOutputStream.toByteArray()));

        RequestBody body = mbuilder.build();
        // The token stored in shared preferences goes into the "token" header, with an empty
        // string if none is stored.
        Request.Builder builder = new Request.Builder().addHeader("token", SharePreferenceUtils.getStringValue(getActivity(), "token", "")).url("https://ocr.example/op/app/v1.0/ocr/ocrprocess").post(body);
        Request request = builder.build();
        mOcrCall = client.newCall(request);
        // OkHttp runs these callbacks on a background thread, so toasts and activity starts are
        // posted with runOnUiThread.
        mOcrCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call means the timeout branch already closed the dialog, restarted
                // the preview and showed the failure toast.
                if (call.isCanceled()) {
                    return;
                }
                mDialog.dismiss();
                mHandler.removeMessages(MSG_DISMISS_DIALOG);
                if (mCamera != null) {
                    mCamera.startPreview();
                }
                click = 0;
                easyARActivity.setClickTrue();
                System.out.println("上传失败:e.getLocalizedMessage() = " + e.getLocalizedMessage());
                call.cancel();
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> ToastUtils.showLongToast(activity, StringUtils.getResourceString(R.string.ocr_distinguish_fail)));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                mDialog.dismiss();
                mHandler.removeMessages(MSG_DISMISS_DIALOG);
                // The body is read once here, before the checks that use it.
                String response1 = response.body().string();
                if (mCamera != null) {
                    mCamera.startPreview();
                }
                click = 0;
                easyARActivity.setClickTrue();
                final Activity activity = getActivity();
                // An empty body or a detached fragment skips all toasts and navigation; the
                // cleanup above has already run.
                if (!TextUtils.isEmpty(response1) && activity != null) {
                    Log.e("---------", "上传照片成功：response = " + response1);
                    OCRInfoBean parsed = null;
                    try {
                        parsed = new Gson().fromJson(response1, OCRInfoBean.class);
                    } catch (JsonParseException ignored) {
                        // A body that is not JSON shows the failure toast below.
                    }
                    final OCRInfoBean bean = parsed;
                    if (bean != null) {
                        // Error code 56002 is handed to OkUtils.user_forbidden instead of showing
                        // card data.
                        if (bean.errorcode == 56002) {
                            OkUtils.user_forbidden(activity);
                        } else if (bean.formatted_name != null && bean.telephone != null) {
                            activity.runOnUiThread(() -> {
                                Intent i = new Intent(activity, AddUserActivity.class);
                                i.putExtra("code", "2");
                                i.putExtra("ocrInfo", response1);
                                activity.startActivity(i);
                            });
                        } else {
                            activity.runOnUiThread(() -> ToastUtils.showLongToast(activity, activity.getString(R.string.ocr_distinguish_not_complete)));
                        }
                    } else {
                        activity.runOnUiThread(() -> ToastUtils.showLongToast(activity, StringUtils.getResourceString(R.string.ocr_distinguish_fail)));
                    }
                }
                call.cancel();
            }
        });
        // Recycled right after enqueueing; the request body already holds its own byte array.
        bitmap.recycle();
    }
}
