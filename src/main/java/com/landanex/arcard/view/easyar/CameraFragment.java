/*
 * Shows a camera preview on a SurfaceView, lets the user switch the torch on and off and, on
 * takePicture, captures a JPEG that is scaled, written to a file and uploaded for OCR. The camera
 * is opened in onStart or onResume, configured in surfaceChanged and released in onPause. The
 * click flag, the loading dialog, the pending call and the 30-second timeout message are shared by
 * the picture callback, the Retrofit callbacks and the handler. Each of the success,
 * error-response, failure and timeout paths closes the dialog, clears click and re-enables the
 * host activity's clicks. A successful result opens AddUserActivity_ with the OCR data.
 */
package com.landanex.arcard.view.easyar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.landanex.arcard.R;
import com.landanex.arcard.data.models.ErrorModel;
import com.landanex.arcard.data.models.OCRResponseModel;
import com.landanex.arcard.event.ClassEvent;
import com.landanex.arcard.event.RefreshEvent;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;
import com.landanex.arcard.util.DialogUtils;
import com.landanex.arcard.util.FileUtil;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.ToastUtils;
import com.landanex.arcard.util.ViewUtil;
import com.landanex.arcard.view.adduser.AddUserActivity_;
import com.landanex.arcard.view.login.LoginActivity_;
import com.landanex.arcard.view.main.MainActivity_;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CameraFragment extends Fragment implements SurfaceHolder.Callback {
    /**
     * Null until onStart or onResume opens camera 0, and null again after onPause releases it or
     * surfaceChanged fails; openLight, closeLight, takePicture and surfaceChanged need it to be
     * open.
     */
    private Camera mCamera;
    SurfaceHolder holder;
    SurfaceView mSurfaceView;
    /**
     * Set to 1 by takePicture and back to 0 when the OCR call answers, fails or times out;
     * takePicture does nothing while it is 1.
     */
    int click = 0;
    private TextView lightTv;
    /**
     * Host activity, cast from getActivity(); the Retrofit callbacks read this field, which mJpeg
     * assigns right after it queues the request.
     */
    EasyARActivity easyARActivity;
    /**
     * Loading dialog built by showRoundProcessDialog and dismissed by the response, failure or
     * timeout path.
     */
    private Dialog mDialog;
    /**
     * The pending OCR request is kept so the timeout can cancel it.
     */
    private Call<OCRResponseModel> mOcrCall;
    /**
     * The what value of the timeout message; the response and failure paths remove it so the
     * timeout cannot act after a result.
     */
    private static int MSG_DISMISS_DIALOG = 0;
    private Camera.Parameters parameters = null;

    /**
     * Runs when the shutter fires; takePicture has already set click to 1, so this only repeats
     * that lock.
     */
    private Camera.ShutterCallback mShutter = () -> {
            click = 1;
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera,container,false);

        // Registered here and unregistered in onDestroy, so onStringEvent receives ClassEvent
        // posts until the fragment is destroyed.
        EventBus.getDefault().register(this);

        ImageView back = (ImageView) view.findViewById(R.id.back_img);
        back.setOnClickListener((v) -> {
            Intent intent = new Intent(getActivity(), MainActivity_.class);
            // CLEAR_TOP reuses an existing MainActivity_ by removing the activities above it, and
            // then this host activity is finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        });

        lightTv = (TextView) view.findViewById(R.id.tv_light);
        //动态检测
        Resources res = getContext().getResources();
        Configuration configuration = res.getConfiguration();
        //获得系统语言环境
        String locale = configuration.locale.getCountry();
        if (locale.equals("CN")) {
            lightTv.setText(getString(R.string.str_open_light));
        } else if (locale.equals("TW")) {
            lightTv.setText(getString(R.string.str_open_light_tw));
        } else {
            lightTv.setText(getString(R.string.str_open_light_en));
        }
        //根据选择的语言环境，再次设置
        if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(getActivity(), "language", ""))) {
            if (SharePreferenceUtils.getStringValue(getActivity(), "language", "").equals("0")) {
                lightTv.setText(getString(R.string.str_open_light));
            } else if (SharePreferenceUtils.getStringValue(getActivity(), "language", "").equals("2")) {
                lightTv.setText(getString(R.string.str_open_light_tw));
            } else {
                lightTv.setText(getString(R.string.str_open_light_en));
            }
        }

        // Each tap flips code and sets the label to the opposite action, using the same
        // locale-then-preference choice; locale is the country read when the view was created.
        lightTv.setOnClickListener(v -> {
            if(code == 0) {
                openLight();
                code = 1;
                if (locale.equals("CN")) {
                    lightTv.setText(getString(R.string.str_close_light));
                } else if (locale.equals("TW")) {
                    lightTv.setText(getString(R.string.str_close_light_tw));
                } else {
                    lightTv.setText(getString(R.string.str_close_light_en));
                }
                if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(getActivity(), "language", ""))) {
                    if (SharePreferenceUtils.getStringValue(getActivity(), "language", "").equals("0")) {
                        lightTv.setText(getString(R.string.str_close_light));
                    } else if (SharePreferenceUtils.getStringValue(getActivity(), "language", "").equals("2")) {
                        lightTv.setText(getString(R.string.str_close_light_tw));
                    } else {
                        lightTv.setText(getString(R.string.str_close_light_en));
                    }
                }
            }else {
                closeLight();
                code = 0;
                if (locale.equals("CN")) {
                    lightTv.setText(getString(R.string.str_open_light));
                } else if (locale.equals("TW")) {
                    lightTv.setText(getString(R.string.str_open_light_tw));
                } else {
                    lightTv.setText(getString(R.string.str_open_light_en));
                }
                if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(getActivity(), "language", ""))) {
                    if (SharePreferenceUtils.getStringValue(getActivity(), "language", "").equals("0")) {
                        lightTv.setText(getString(R.string.str_open_light));
                    } else if (SharePreferenceUtils.getStringValue(getActivity(), "language", "").equals("2")) {
                        lightTv.setText(getString(R.string.str_open_light_tw));
                    } else {
                        lightTv.setText(getString(R.string.str_open_light_en));
                    }
                }
            }
        });

        mSurfaceView = (SurfaceView) view.findViewById(R.id.my_surfaceView);
        holder = mSurfaceView.getHolder();
        // The holder's callbacks set up and stop the preview; onStart adds this same callback
        // again.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
        return view;
    }

    /**
     * Only handles the capture timeout. If the loading dialog is still showing after 30 s, it is
     * closed, the OCR call cancelled, a failure toast shown and capture and the activity's clicks
     * re-enabled.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog check keeps a late message from acting after a result path has already
            // closed the dialog.
            if (MSG_DISMISS_DIALOG == msg.what && mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                if (mOcrCall != null) {
                    // Cancelling makes onFailure run with isCanceled() true, and that method then
                    // returns early, so the cleanup here is not done twice.
                    mOcrCall.cancel();
                }
                click = 0;
                if (mCamera != null) {
                    // The preview is restarted because Camera.takePicture stops it after a
                    // capture.
                    mCamera.startPreview();
                }
                Toast.makeText(getActivity(),getString(R.string.ocr_distinguish_fail),Toast.LENGTH_SHORT).show();
                easyARActivity = (EasyARActivity) getActivity();
                easyARActivity.setClickTrue();
            }
        }

    };

    /**
     * Torch state toggled by the light label: 0 off, 1 on; it starts off.
     */
    int code = 0;

    private Camera.PictureCallback mJpeg = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // decode the byte[] into bitmap
            Bitmap originalBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            //按照指定的 宽度，高度缩放    1024   1440
            Bitmap newBitmap  = Bitmap.createScaledBitmap(originalBitmap,1024,1440,true);

            // The bitmap above is forced to 1024x1440 whatever the capture's aspect ratio, so a
            // 4000x3000 frame is squeezed into portrait. Each capture overwrites the same add.jpg
            // in external storage.
            File file = new File(Environment.getExternalStorageDirectory(), "add.jpg");

            // The file that FileUtil returns is the one uploaded, not the scaled bitmap.
            File bitFile = FileUtil.compressBitmapToFile(newBitmap, file);

            // The request is queued first. The following lines disable the activity's clicks, show
            // the loading dialog and arm the 30000 ms timeout, and the callbacks later undo all
            // three.
            getOCR(bitFile);
            easyARActivity = (EasyARActivity) getActivity();
            easyARActivity.setClickFalse();
            showRoundProcessDialog(R.layout.loading_process_dialog_anim);
            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 30000);
        }
    };

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // 这里的 width 和 height 代表布局后的surfaceView的宽高
        Camera.Parameters parameters = mCamera.getParameters();
        // Picks the largest-area preview size; the picture size below is chosen the same way from
        // its own list.
        Camera.Size largestSize = getBestSupportedSize(parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(largestSize.width, largestSize.height);

        largestSize = getBestSupportedSize(parameters.getSupportedPictureSizes());
        parameters.setPictureSize(largestSize.width, largestSize.height);

        //对焦模式
        parameters.setFocusMode("continuous-picture");
        mCamera.setParameters(parameters);
        try {
            mCamera.startPreview();
            mCamera.cancelAutoFocus();// 如果要实现连续的自动对焦，这一句必须加上
        } catch (Exception e) {
            // If starting the preview throws, the camera is released and set to null, and there is
            // no preview until the camera is opened again.
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        }
    }

    /**
     *  创建SurfaceView后  设置Camera的预览显示
     * @param holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
                // Rotates the preview 90 degrees for portrait display; this call does not rotate
                // the JPEG data.
                mCamera.setDisplayOrientation(90);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拍照
     */

    public void takePicture() {
        if (click == 0) {
            click = 1;
            // Only the shutter and JPEG callbacks are passed; the raw-image callback is null.
            mCamera.takePicture(mShutter, null, mJpeg);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // Stops only the preview; the camera itself is released in onPause.
            mCamera.stopPreview();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens camera 0 after onPause has released it, if permission is held; the null check
        // avoids a second open when onStart has already opened it.
        if (mCamera == null && ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCamera = Camera.open(0);
        }
    }

    //打开闪光灯
    public void openLight() {
        // The current parameters are read, the flash mode changed and the parameters written back;
        // the same steps in closeLight set the mode to off.
        parameters = mCamera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
// mCamera既为已拿到的Camera对象
        mCamera.setParameters(parameters);
    }

    //关闭闪光灯
    public void closeLight() {
        parameters = mCamera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
// mCamera 既为已拿到的Camera对象
        mCamera.setParameters(parameters);
    }


    @Override
    public void onStart() {
        super.onStart();
        // From API 23 the camera permission is granted at runtime. Without it, a request with code
        // 1 is made and the camera stays closed; with it, camera 0 opens and the preview starts.
        // Below API 23 only onResume opens the camera.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},1);
            }else {
                mCamera = Camera.open(0);
                mCamera.startPreview();
            }
        }
        // Registers the surface callbacks again on each start so that preview setup runs against
        // the current holder.
        holder = mSurfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);

    }

    /**
     * onPause时释放相机
     */
    @Override
    public void onPause() {
        super.onPause();
        /**
         * 释放资源
         */
        if (mCamera != null) {
            // Releasing here frees the camera while the fragment is paused; onResume opens it
            // again.
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Returns the size with the largest width times height and keeps the first one on ties; of
     * 1280x720 (921600) and 1920x1080 (2073600) it picks 1920x1080. An empty list throws at
     * sizes.get(0).
     */
    private Camera.Size getBestSupportedSize(List<Camera.Size> sizes) {
        //此处只取面积最大的size
        Camera.Size largestSize = sizes.get(0);
        int largestArea = sizes.get(0).width * sizes.get(0).height;
        for (Camera.Size s : sizes) {
            int area = s.width * s.height;
            if (area > largestArea) {
                largestArea = area;
                largestSize = s;
            }
        }
        return largestSize;

    }

    public void showRoundProcessDialog(int layout){
        // Returns true, and so consumes the key, for back presses with repeat count 0; the back
        // key therefore does not cancel the dialog even though setCancelable is true.
        DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) ->
                keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        //dialog参数设置
        mDialog = new Dialog(getActivity(), R.style.progress_dialog); // 创建自定义样式dialog
        mDialog.setContentView(layout);
        mDialog.setCancelable(true); // 不可以用“返回键”取消
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(keyListener);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // MATCH_PARENT in both directions, with a transparent background and zero padding, makes
        // the dialog fill the whole window.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public void getOCR(File bitFile) {
        Service service = ApiClientFactory.Build(getContext(), Service.class);

        // The whole file is sent as a single multipart part named "file", under its own file name.
        RequestBody requsetBody = RequestBody.create(MediaType.parse("multipart/form-data"), bitFile);

        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", bitFile.getName(), requsetBody);

        //异步请求
        Call<OCRResponseModel> call = service.getOCR(filePart);
        mOcrCall = call;

        call.enqueue(new Callback<OCRResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<OCRResponseModel> call, @NonNull Response<OCRResponseModel> response) {
                // isSuccessful covers any HTTP 2xx code; the body's data is passed on as ocrInfo
                // with code "2".
                if (response.isSuccessful()) {

                    mDialog.dismiss();
                    click=0;
                    mHandler.removeMessages(MSG_DISMISS_DIALOG);
                    easyARActivity.setClickTrue();
                    AddUserActivity_.intent(getContext()).code("2").ocrInfo(response.body().getData()).start();
                } else {
                    mDialog.dismiss();
                    click=0;
                    easyARActivity.setClickTrue();
                    mHandler.removeMessages(MSG_DISMISS_DIALOG);
                    // After an error response the preview is restarted so the user can try again;
                    // the success path leaves it stopped and opens the next screen.
                    mCamera.startPreview();
                    ErrorModel errorResponse;
                    Gson gson = new Gson();
                    try {
                        // The error body is parsed from JSON into ApiCallback.ErrorResponse and
                        // its error field is taken. A read or parse exception, or a null error
                        // field, falls back to the network error message with no status.
                        ApiCallback.ErrorResponse bodyResponse = gson.fromJson(response.errorBody().string(), ApiCallback.ErrorResponse.class);
                        errorResponse = bodyResponse.error;
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorResponse = new ErrorModel();
                        errorResponse.setMessage(getContext().getString(R.string.network_error_message));
                    }
                    if (errorResponse == null) {
                        errorResponse = new ErrorModel();
                        errorResponse.setMessage(getContext().getString(R.string.network_error_message));
                    }

                    // With an empty status, as in the fallback model, the message is shown with
                    // just an OK button, the same as the final else.
                    if (!TextUtils.isEmpty(errorResponse.getStatus())) {
                        // A "401" status ends the session: stored login keys are removed and
                        // loginState set to "0" on either button. A non-empty status other than
                        // "401" shows the message with only an OK button.
                        if (errorResponse.getStatus().equals("401")) {
                            DialogUtils.showCustomDialog(getActivity(), getContext().getString(R.string.prompt), errorResponse.getMessage(), getContext().getString(R.string.ok),
                                    (dialog, which) -> {
                                        SharePreferenceUtils.remove(getContext(), "userInfo");
                                        SharePreferenceUtils.remove(getContext(), "token");
                                        SharePreferenceUtils.remove(getContext(), "username");
                                        SharePreferenceUtils.remove(getContext(), "userid");
                                        SharePreferenceUtils.remove(getContext(), "headimage");
                                        SharePreferenceUtils.remove(getContext(), "userPhone");
                                        SharePreferenceUtils.remove(getContext(), "rongyuntoken");
                                        SharePreferenceUtils.remove(getContext(), "refresh_token");
                                        SharePreferenceUtils.saveString(getContext(),"loginState","0");
                                        LoginActivity_.intent(getContext()).start();
                                    }, getContext().getString(R.string.cancel),
                                    (dialog, which) -> {
                                        SharePreferenceUtils.remove(getContext(), "userInfo");
                                        SharePreferenceUtils.remove(getContext(), "token");
                                        SharePreferenceUtils.remove(getContext(), "username");
                                        SharePreferenceUtils.remove(getContext(), "userid");
                                        SharePreferenceUtils.remove(getContext(), "headimage");
                                        SharePreferenceUtils.remove(getContext(), "userPhone");
                                        SharePreferenceUtils.remove(getContext(), "rongyuntoken");
                                        SharePreferenceUtils.remove(getContext(), "refresh_token");
                                        SharePreferenceUtils.saveString(getContext(),"loginState","0");
                                        // Unlike the OK button, cancel does not open the login
                                        // screen; it posts RefreshEvent to EventBus subscribers.
                                        EventBus.getDefault().post(new RefreshEvent());
                                        dialog.dismiss();
                                    });
                        } else {
                            DialogUtils.showCustomDialog(getActivity(), getContext().getString(R.string.prompt), errorResponse.getMessage(), getContext().getString(R.string.ok),
                                    (dialog, which) -> {
                                        dialog.dismiss();
                                    }, null, null);
                        }
                    } else {
                        DialogUtils.showCustomDialog(getActivity(), getContext().getString(R.string.prompt), errorResponse.getMessage(), getContext().getString(R.string.ok),
                                (dialog, which) -> {
                                    dialog.dismiss();
                                }, null, null);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<OCRResponseModel> call, @NonNull Throwable t) {
                // In this class only the timeout handler cancels the call, and it has already
                // cleaned up and shown its own toast.
                if (call.isCanceled()) {
                    return;
                }
                mDialog.dismiss();
                click=0;
                mHandler.removeMessages(MSG_DISMISS_DIALOG);
                mCamera.startPreview();
                easyARActivity.setClickTrue();
                ErrorModel errorResponse = new ErrorModel();
                errorResponse.setMessage(getString(R.string.network_error_message));
                ToastUtils.showShortToast(getActivity(), errorResponse.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView; without it the bus would keep a reference
        // to this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent classEvent) {
        // Runs on the main thread for each ClassEvent and reapplies the language to the views
        // under the activity's content root.
        ViewUtil.updateViewLanguage(getActivity().findViewById(android.R.id.content));
    }
}
