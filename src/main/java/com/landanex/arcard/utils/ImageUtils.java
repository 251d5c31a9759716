package com.landanex.arcard.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.landanex.arcard.MainApplication;
import com.landanex.arcard.common.ServerUrl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Pictures for the card recognition and the feedback: reading a picked or captured image,
 * shrinking it for upload, and taking a photo.
 */
public class ImageUtils {

    /**
     * Largest size, in KB, that compressBitmap aims for.
     */
    private static final int MAX_SIZE_KB = 300;

    /**
     * The image behind a content:// or file:// uri, or null when it cannot be read.
     */
    public static Bitmap getBitmapFromUri(Uri uri) {
        try (InputStream in = MainApplication.context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Re-encodes the bitmap as JPEG, lowering the quality in steps of 10 until it fits in
     * MAX_SIZE_KB (or quality 10 is reached), and returns the decoded result.
     */
    public static Bitmap compressBitmap(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024 > MAX_SIZE_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }

    /**
     * Opens the camera to take a photo into a new file under ServerUrl.CAMERA_PATH; the path is
     * kept in the "ocr_image" preference for the result handler of requestCode.
     */
    public static void takePic(Activity activity, int requestCode) {
        String path = ServerUrl.CAMERA_PATH + System.currentTimeMillis() + ".jpg";
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        SharePreferenceUtils.saveString(activity, "ocr_image", path);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("orientation", 0);
        activity.startActivityForResult(intent, requestCode);
    }
}
