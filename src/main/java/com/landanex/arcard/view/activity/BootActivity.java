/*
 * Three-page guide shown in a ViewPager, with one dot per page and a play button that opens
 * MainActivity_ and closes this screen. onCreate builds the views and picks the page images and
 * button background from stored preferences, then wires the pager adapter, page listener and
 * button. That order is needed because the adapter and listener read the lists and button filled
 * during view setup. Page images are created once and kept in imageViews, so the pager only adds
 * and removes the same instances.
 */
package com.landanex.arcard.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.landanex.arcard.R;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.StatusColor;
import com.landanex.arcard.view.main.MainActivity_;

import java.util.ArrayList;

public class BootActivity extends BaseActivity {

    /**
     * Page views in display order; built once in initView and reused by the adapter.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<>();
    private ImageView point1, point2, point3;
    /**
     * Indicator dots, index-aligned with the pages so a selected page position picks its dot.
     */
    private ArrayList<ImageView> points = new ArrayList<>();
    private ViewPager viewPager;
    private Button play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);
        StatusColor.setBootColor(this);
        initView();
        initContrl();
    }

    private void initView() {
        point1 = (ImageView) findViewById(R.id.boot_iv1);
        point2 = (ImageView) findViewById(R.id.boot_iv2);
        point3 = (ImageView) findViewById(R.id.boot_iv3);
        viewPager = (ViewPager) findViewById(R.id.boot_viewpager);
        play = (Button) findViewById(R.id.btn_play_now);

        points.add(point1);
        points.add(point2);
        points.add(point3);
        ImageView iv1 = new ImageView(this);
        ImageView iv2 = new ImageView(this);
        ImageView iv3 = new ImageView(this);
        // The "language" preference wins when non-empty and "locale" is read only as a fallback.
        // For either key, "0" selects the unsuffixed drawables, "1" the _en ones and any other
        // value the _ft ones; if both keys are empty no image is set and the button keeps its
        // layout background.
        if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(this, "language", ""))) {
            if (SharePreferenceUtils.getStringValue(this, "language", "").equals("0")) {
                iv1.setImageResource(R.drawable.guide_one);
                iv2.setImageResource(R.drawable.guide_two);
                iv3.setImageResource(R.drawable.guide_three);
                play.setBackgroundResource(R.drawable.playnowbtn);
            } else if (SharePreferenceUtils.getStringValue(this, "language", "").equals("1")) {
                iv1.setImageResource(R.drawable.guide_one_en);
                iv2.setImageResource(R.drawable.guide_two_en);
                iv3.setImageResource(R.drawable.guide_three_en);
                play.setBackgroundResource(R.drawable.playnowbtn_en);
            } else {
                iv1.setImageResource(R.drawable.guide_one_ft);
                iv2.setImageResource(R.drawable.guide_two_ft);
                iv3.setImageResource(R.drawable.guide_three_ft);
                play.setBackgroundResource(R.drawable.playnowbtn_ft);
            }
        } else if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(this, "locale", null))) {
            if (SharePreferenceUtils.getStringValue(this, "locale", null).equals("0")) {
                iv1.setImageResource(R.drawable.guide_one);
                iv2.setImageResource(R.drawable.guide_two);
                iv3.setImageResource(R.drawable.guide_three);
                play.setBackgroundResource(R.drawable.playnowbtn);
            } else if (SharePreferenceUtils.getStringValue(this, "locale", null).equals("1")) {
                iv1.setImageResource(R.drawable.guide_one_en);
                iv2.setImageResource(R.drawable.guide_two_en);
                iv3.setImageResource(R.drawable.guide_three_en);
                play.setBackgroundResource(R.drawable.playnowbtn_en);
            } else {
                iv1.setImageResource(R.drawable.guide_one_ft);
                iv2.setImageResource(R.drawable.guide_two_ft);
                iv3.setImageResource(R.drawable.guide_three_ft);
                play.setBackgroundResource(R.drawable.playnowbtn_ft);
            }
        }
        iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Adding order fixes page order, so iv3 is page 2, the page that reveals the play button.
        imageViews.add(iv1);
        imageViews.add(iv2);
        imageViews.add(iv3);
    }

    private void initContrl() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page key returned by instantiateItem is the view itself, so an identity
                // comparison suffices.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds the stored view rather than inflating a new one; destroyItem removes that
                // same view so it can be re-added when the page returns.
                container.addView(imageViews.get(position));
                return imageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(imageViews.get(position));
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset to the plain shape before the selected one gets the orange
                // shape, so exactly one dot is highlighted after each selection.
                for (int i = 0; i < points.size(); i++) {
                    points.get(i).setBackground(ActivityCompat.getDrawable(BootActivity.this, R.drawable.shape_boot_iv));
                }
                points.get(position).setBackground(ActivityCompat.getDrawable(BootActivity.this, R.drawable.shape_boot_iv_orange));

                // Position 2 is the last of the three pages; the play button is visible only there
                // and hidden on pages 0 and 1.
                if (position == 2) {
                    play.setVisibility(View.VISIBLE);
                } else {
                    play.setVisibility(View.GONE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        play.setOnClickListener(view -> {
            // finish removes the guide from the back stack, so Back from MainActivity_ does not
            // return here.
            startActivity(new Intent(this, MainActivity_.class));
            finish();
        });
    }
}
