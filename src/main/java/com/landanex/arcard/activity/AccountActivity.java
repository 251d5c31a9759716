/*
 * Shows the phone number saved in shared preferences under "telephone", and lets the user go back
 * or open the reset-phone screen. The text is rebuilt on each resume, so a number saved while away
 * shows on return.
 */
package com.landanex.arcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.utils.SharePreferenceUtils;
import com.landanex.arcard.utils.StatusColor;

public class AccountActivity extends AppCompatActivity {


    /**
     * Kept as a field because onResume refills it after onCreate has looked it up.
     */
    private TextView phoneTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        StatusColor.setStatusColor(this);
        ImageView imgBack = (ImageView) findViewById(R.id.back_img);
        phoneTv = (TextView) findViewById(R.id.phone_tv);
        TextView resetPhone = (TextView) findViewById(R.id.reset_phone);
        resetPhone.setOnClickListener(v->{
                Intent intent = new Intent(this, ResetPhoneActivity.class);
                intent.putExtra("parse", "1");
                startActivity(intent);
        });
        imgBack.setOnClickListener(v->finish());

    }

    @Override
    protected void onResume() {
        // Builds "label(number)"; with no saved value the default "" gives "label()".
        phoneTv.setText(String.format("%s(%s)", getString(R.string.phone_num),SharePreferenceUtils.getStringValue
                (this,"telephone","")));
        super.onResume();
    }
}
