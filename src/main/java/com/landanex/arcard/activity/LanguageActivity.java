/*
 * Builds the list in code, one padded row per language. addRow binds each row to a locale and a
 * code, so a new language needs one more addRow call and a code that MainApplication's reading of
 * "language" also handles.
 */
package com.landanex.arcard.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.event.ClassEvent;
import com.landanex.arcard.util.Language;
import com.landanex.arcard.utils.SharePreferenceUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Language choice of the old settings (activity/SettingActivity). A tap switches the locale,
 * stores its code under "language" (0 simplified Chinese, 1 English, 2 traditional Chinese),
 * tells the open screens to refresh their texts (ClassEvent) and closes.
 */
public class LanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addRow(layout, "简体中文", Locale.CHINESE, "0");
        addRow(layout, "English", Locale.ENGLISH, "1");
        addRow(layout, "繁體中文", Locale.TRADITIONAL_CHINESE, "2");
        setContentView(layout);
    }

    private void addRow(LinearLayout layout, String name, final Locale locale, final String code) {
        // 16dp converted to pixels by screen density, so a density of 3.0 gives 48 pixels of
        // padding on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView row = new TextView(this);
        row.setText(name);
        row.setTextSize(16);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener((View v) -> {
            // The locale is switched first and then the code is saved, so the choice applies now
            // and MainApplication applies it again at the next start.
            Language.switchLanguage(this, locale);
            SharePreferenceUtils.saveString(this, "language", code);
            ClassEvent event = new ClassEvent();
            event.msg = "do it";
            // Posted only after the switch, so screens that refresh on this event load their texts
            // in the new language. finish() then closes only this list.
            EventBus.getDefault().post(event);
            finish();
        });
        layout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
