/*
 * Builds the about screen in code, with no layout file: a vertical, centred column holding the app
 * label, which loadLabel reads from the manifest in the current language, and a version line.
 */
package com.landanex.arcard.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 关于 page of the old settings (activity/SettingActivity): the app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        TextView nameTv = new TextView(this);
        nameTv.setTextSize(20);
        nameTv.setText(getApplicationInfo().loadLabel(getPackageManager()));
        layout.addView(nameTv);

        TextView versionTv = new TextView(this);
        // Starts empty so that, if the package lookup throws, the stack trace is printed and the
        // line still reads just "V".
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionTv.setText("V" + versionName);
        layout.addView(versionTv);

        setContentView(layout);
    }
}
