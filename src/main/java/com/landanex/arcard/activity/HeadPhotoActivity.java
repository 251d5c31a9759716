/*
 * Builds the screen in code: a centred column with a square photo and a gallery button. The button
 * starts a pick for any image type, and onActivityResult handles the answer. The photo's side is
 * 200dp converted to pixels by screen density, so a density of 2.0 gives a 400 by 400 pixel image.
 */
package com.landanex.arcard.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landanex.arcard.utils.DisplayImage;
import com.landanex.arcard.utils.ImageUtils;
import com.landanex.arcard.utils.OkUtils;
import com.landanex.arcard.utils.SharePreferenceUtils;

/**
 * Head photo of the old profile editor (activity/EditorActivity). Shows the current photo (extra
 * "type" "0": the stored "headerImg" address; otherwise the stored "bitmap") and replaces it with
 * one picked from the gallery: the picked photo is stored under "bitmap", "type" becomes "1" so
 * that EditorActivity shows it, and it is uploaded (OkUtils.updateHead).
 */
public class HeadPhotoActivity extends AppCompatActivity {

    /**
     * Request code that ties the gallery answer to this request in onActivityResult.
     */
    private static final int REQUEST_GALLERY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        ImageView headImg = new ImageView(this);
        headImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Only the exact string "0" takes the stored address; a missing extra is null and falls
        // through to the stored bitmap.
        if ("0".equals(getIntent().getStringExtra("type"))) {
            DisplayImage.showGivenCornerImg(SharePreferenceUtils.getStringValue(this, "headerImg", ""), 10, 15, headImg);
        } else {
            headImg.setImageBitmap(SharePreferenceUtils.getBitmap(this, "bitmap", null));
        }
        layout.addView(headImg, new LinearLayout.LayoutParams(size, size));

        Button galleryBtn = new Button(this);
        galleryBtn.setText("从相册选择");
        galleryBtn.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_GALLERY);
        });
        layout.addView(galleryBtn);

        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a result without data or one without a URI does nothing here, so the
        // stored photo and type stay as they were and the screen stays open.
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            Bitmap bitmap = ImageUtils.compressBitmap(ImageUtils.getBitmapFromUri(uri));
            // The picked bitmap is compressed once and the same object is stored and uploaded.
            // finish() then returns to the caller right after the upload call.
            SharePreferenceUtils.putBitmap(this, "bitmap", bitmap);
            SharePreferenceUtils.saveString(this, "type", "1");
            OkUtils.updateHead(this, bitmap);
            finish();
        }
    }
}
