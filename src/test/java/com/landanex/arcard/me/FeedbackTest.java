/*
 * Sends feedback through the Me tab's feedback screen and checks what the stub server recorded.
 * The test logs in, opens the tab with Me.openMeTab and starts AdviceActivity_ from the intent the
 * tap started. It then tries blank text, adds a photo from the gallery, and sends text, phone
 * number and photo. photo writes the picture that the gallery's answer points to.
 */
package com.landanex.arcard.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.stubserver.StubServer;
import com.landanex.arcard.stubserver.StubState;
import com.landanex.arcard.view.advice.AdviceActivity_;
import com.landanex.arcard.view.main.my.MyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback with text and a photo picked from the gallery, from the "Me" tab to the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void sendFeedbackWithAPhoto() throws Exception {
        TestSupport.loginAs("13900000531");
        MyFragment my = Me.openMeTab();
        TestSupport.tap(my.getView().findViewById(R.id.layout_advice));
        AdviceActivity_ advice = Robolectric.buildActivity(AdviceActivity_.class, TestSupport.started(AdviceActivity_.class))
                .setup().get();
        EditText content = advice.findViewById(R.id.et_content);
        // Counts the feedback already stored, so the entry read at the end is the one this test
        // added.
        int before = StubServer.get().state().feedback().size();

        // Blank text sends nothing.
        content.setText("   ");
        TestSupport.tap(advice.findViewById(R.id.tv_commit));
        // Runs the tasks posted to the main looper, so a close caused by the blank send would show
        // before the check.
        ShadowLooper.idleMainLooper();
        assertFalse(advice.isFinishing());

        GridView grid = advice.findViewById(R.id.gw);
        // The first grid cell opens a chooser dialog; its gallery button starts an ACTION_PICK,
        // which is answered with RESULT_OK and the PNG's file URI.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Dialog choose = TestSupport.latestDialog();
        choose.findViewById(R.id.btn_gallery).performClick();
        Intent pick = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf((Activity) advice).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        // After the upload the grid has two cells instead of one.
        TestSupport.waitFor("the photo uploaded", () -> grid.getAdapter().getCount() == 2);

        content.setText("The scan screen is slow");
        ((EditText) advice.findViewById(R.id.et_phone)).setText("13900000531");
        TestSupport.tap(advice.findViewById(R.id.tv_commit));
        TestSupport.waitFor("the feedback screen closing", advice::isFinishing);
        assertEquals(advice.getString(R.string.toast_advice), ShadowToast.getTextOfLatestToast());
        StubState.Feedback sent = StubServer.get().state().feedback().get(before);
        assertEquals("The scan screen is slow", sent.content);
        assertEquals("13900000531", sent.phone);
        assertEquals(1, sent.urls.size());
        // The one URL sent with the feedback must be one the stub server recorded as an upload.
        assertTrue(sent.urls.get(0), StubServer.get().state().uploads().stream().anyMatch(u -> u.url.equals(sent.urls.get(0))));
    }

    /** A picture in the gallery: a small PNG file. */
    private static File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A 40 by 30 ARGB_8888 bitmap filled with blue; PNG is lossless, so the quality of 100 is
        // ignored.
        bitmap.eraseColor(Color.BLUE);
        File file = new File(TestSupport.app().getFilesDir(), "gallery.png");
        // try-with-resources closes the stream before the file is returned, so the whole PNG is on
        // disk when the app reads it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
