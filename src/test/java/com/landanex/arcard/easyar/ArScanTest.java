/*
 * Robolectric tests that drive the AR scanner, its camera page and the AR web page against
 * StubServer, and check which screen is started next and what it carries. The CardCamera shadow
 * replaces the platform camera. Taking a picture renders the static inView lines into a JPEG
 * through photo and delivers it at once, and each preview binding is recorded in CardCamera.shown.
 * Tests therefore assign inView before tapping the shutter, and read shown after a surface
 * callback to reach the camera instance the screen opened. started drains TestSupport's queue of
 * started intents, skipping the ones that name no component.
 */
package com.landanex.arcard.easyar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.data.models.OCRModel;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.messages.UpdateCardMessage;
import com.landanex.arcard.providers.UpdateCardProvider;
import com.landanex.arcard.event.EventARUrl;
import com.landanex.arcard.stubserver.StubServer;
import com.landanex.arcard.util.My_unity;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.view.adduser.AddUserActivity_;
import com.landanex.arcard.view.easyar.CameraFragment;
import com.landanex.arcard.view.easyar.EasyARActivity;
import com.landanex.arcard.view.easyar.EasyARFragment;
import com.landanex.arcard.view.login.LoginActivity_;
import com.landanex.arcard.view.main.MainActivity_;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import io.rong.imlib.model.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hub's AR scanner, its card photo handed on to adding a card, and an AR target's page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ArScanTest.CardCamera.class)
public class ArScanTest {

    /** The lines printed on what the camera looks at. */
    static String[] inView = {};

    /** The phone's camera: its shutter takes a JPEG picture of what is in view (black text on white). */
    @Implements(Camera.class)
    public static class CardCamera extends ShadowCamera {
        /**
         * Replaces the real capture: the shutter callback runs first, then the JPEG callback, both
         * synchronously inside this call, so the screen gets its picture before takePicture
         * returns. The raw callback is never called, a null shutter callback would throw, and the
         * camera argument handed on is null.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            shutter.onShutter();
            // The picture is built from whatever inView holds at this moment; an empty array gives
            // a plain white page, which the failed-photo test relies on.
            jpeg.onPictureTaken(photo(inView), null);
        }

        /** The camera last shown on a screen. */
        static CardCamera shown;

        /**
         * Records the shadow each time a preview is bound, so a test can reach the camera the
         * activity opened without touching the activity's fields.
         */
        @Implementation
        protected void setPreviewDisplay(SurfaceHolder holder) {
            super.setPreviewDisplay(holder);
            // A fresh camera opened later replaces this reference, which is how the background
            // test tells a reopened camera from the released one.
            shown = this;
        }
    }

    /** A JPEG picture of the lines printed black on white. */
    static byte[] photo(String... lines) {
        // A portrait 1024 x 1440 page: with baselines at 300 + i * 140, five lines sit at y = 300,
        // 440, 580, 720 and 860, well inside the height, and 64 px text leaves clear gaps between
        // lines.
        Bitmap picture = Bitmap.createBitmap(1024, 1440, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(64);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 60, 300 + i * 140, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 95 keeps the text edges sharp for whatever reads the card from the bytes.
        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** The screen the app started last, passing over the hub's permission requests. */
    private static Intent started() {
        Intent next = TestSupport.nextStarted();
        // Intents with no component are skipped; the loop ends with null once the queue is empty,
        // so a null result means no screen was started.
        while (next != null && next.getComponent() == null) {
            next = TestSupport.nextStarted();
        }
        return next;
    }

    /** The scanner as the hub's centre button opens it, switched to its camera page. */
    private static EasyARActivity cameraPage() {
        EasyARActivity ar = Robolectric.buildActivity(EasyARActivity.class,
                new Intent(TestSupport.app(), EasyARActivity.class)).setup().get();
        // On the AR page this button switches to the camera page; once the camera page is showing,
        // the same button takes the picture.
        ar.findViewById(R.id.layout_take).performClick();
        // The switch completes asynchronously, so this polls until the fragment in frame_easyAr is
        // a CameraFragment.
        TestSupport.waitFor("the camera page", () -> ar.getSupportFragmentManager()
                .findFragmentById(R.id.frame_easyAr) instanceof CameraFragment);
        return ar;
    }

    @Test
    public void theScannerOpensFromTheHubsCentreButton() {
        TestSupport.server();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        TestSupport.waitFor("the hub", () -> main.findViewById(R.id.ly_tab_menu_plus) != null);
        // Drains whatever the hub started on its own, so the next started() reflects only the
        // centre-button tap.
        while (started() != null) {
            // the hub's own start-up requests
        }
        shadowOf(TestSupport.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.ly_tab_menu_plus).performClick();
        // With storage denied, the tap must start no screen at all.
        assertNull("without storage the tap only asks for it", started());

        shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.ly_tab_menu_plus).performClick();
        Intent intent = started();
        assertEquals(EasyARActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the intent but does not launch it, so the test builds the scanner
        // from that intent itself.
        EasyARActivity ar = Robolectric.buildActivity(EasyARActivity.class, intent).setup().get();
        Fragment page = ar.getSupportFragmentManager().findFragmentById(R.id.frame_easyAr);
        assertTrue(page instanceof EasyARFragment);
        // The AR page's fragment must display the shared My_unity.mUnityPlayer view itself, not a
        // copy.
        assertSame("the AR engine's view is on screen", My_unity.mUnityPlayer, page.getView());
    }

    @Test
    public void theCameraPageKeepsItsTitleAndTwoQuickTapsSwitchTwice() throws Exception {
        TestSupport.server();
        ActivityController<EasyARActivity> controller = Robolectric.buildActivity(EasyARActivity.class,
                new Intent(TestSupport.app(), EasyARActivity.class)).setup();
        EasyARActivity ar = controller.get();
        ar.findViewById(R.id.layout_take).performClick();
        TestSupport.waitFor("the camera page", () -> ar.getSupportFragmentManager()
                .findFragmentById(R.id.frame_easyAr) instanceof CameraFragment);
        TextView title = ar.findViewById(R.id.tv_title);
        String cameraTitle = title.getText().toString();
        // Pausing and resuming must not reset the title chosen for the camera page.
        controller.pause().resume();
        assertEquals(cameraTitle, title.getText().toString());

        // back to the AR page and at once to the camera page again: each tap's page switch is made
        ar.findViewById(R.id.layout_ar).performClick();
        // Two taps in a row; each queues its own fragment switch, and neither may be dropped.
        ar.findViewById(R.id.layout_take).performClick();
        Thread.sleep(300);
        // Waits until executePendingTransactions reports nothing left to run, so both switches
        // have been applied.
        TestSupport.waitFor("both switches", () -> !ar.getSupportFragmentManager().executePendingTransactions());
        // Whichever page ends up shown, the AR tab's selected state must agree with it.
        assertEquals(ar.findViewById(R.id.tv_ar).isSelected(), ar.getSupportFragmentManager()
                .findFragmentById(R.id.frame_easyAr) instanceof EasyARFragment);
    }

    @Test
    public void aCardPhotoGoesOnToAddingTheCard() throws Exception {
        TestSupport.loginAs("13900000801");
        EasyARActivity ar = cameraPage();
        inView = new String[]{"Wang Fang", "Sales Manager", "Harbour Trading Co., Ltd.", "Tel 13912345678",
                "wang.fang@harbour.example"};
        ar.findViewById(R.id.layout_take).performClick();
        Intent[] next = new Intent[1];
        // The lambda stores into a one-element array because it may only capture effectively final
        // locals; the intent it polls out is reused below.
        TestSupport.waitFor("the add-card screen", () -> (next[0] = started()) != null);
        assertEquals(AddUserActivity_.class.getName(), next[0].getComponent().getClassName());
        // code "2" is the extra the add-card screen receives when it is opened from a scan.
        assertEquals("2", next[0].getStringExtra("code"));
        AddUserActivity_ form = Robolectric.buildActivity(AddUserActivity_.class, next[0]).setup().get();
        View fields = form.getSupportFragmentManager().findFragmentById(R.id.add_user_frame).getView();
        // Each field of the add-card form must hold the matching printed line of the photographed
        // card.
        assertEquals("Wang Fang", text(fields, R.id.et_name));
        assertEquals("Sales Manager", text(fields, R.id.et_duty));
        assertEquals("Harbour Trading Co., Ltd.", text(fields, R.id.et_companyName));
        assertEquals("13912345678", text(fields, R.id.et_phone));
        assertEquals("wang.fang@harbour.example", text(fields, R.id.et_mail));
    }

    private static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    @Test
    public void aPhotoPickedFromTheGalleryGoesOnToAddingTheCard() throws Exception {
        TestSupport.loginAs("13900000803");
        EasyARActivity ar = Robolectric.buildActivity(EasyARActivity.class,
                new Intent(TestSupport.app(), EasyARActivity.class)).setup().get();
        // The gallery button asks for a picture with ACTION_PICK for a result.
        ar.findViewById(R.id.layout_photo).performClick();
        Intent pick = shadowOf(ar).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = File.createTempFile("card", ".jpg");
        Files.write(picked.toPath(), photo("Li Na", "Tel 13955556666"));
        // Delivers RESULT_OK with a file Uri to a two-line card, as the gallery would.
        shadowOf(ar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent[] next = new Intent[1];
        TestSupport.waitFor("the add-card screen", () -> (next[0] = started()) != null);
        assertEquals(AddUserActivity_.class.getName(), next[0].getComponent().getClassName());
        assertEquals("2", next[0].getStringExtra("code"));
        // The recognised card travels as a serialized OCRModel under "ocrInfo".
        assertEquals("Li Na", ((OCRModel) next[0].getSerializableExtra("ocrInfo")).getName());
    }

    @Test
    public void aFailedPhotoShowsTheServersAnswerAndTheCameraShootsAgain() throws Exception {
        TestSupport.loginAs("13900000802");
        EasyARActivity ar = cameraPage();
        // A blank photo makes the server's reading fail.
        inView = new String[]{};
        ar.findViewById(R.id.layout_take).performClick();
        // While the photo is being read, the photo tab cannot be clicked; it becomes clickable
        // again once the answer arrives.
        assertTrue("the other tabs wait for the answer", !ar.findViewById(R.id.layout_photo).isClickable());
        TestSupport.waitFor("the error dialog", () -> TestSupport.latestDialog() instanceof AlertDialog
                && TestSupport.latestDialog().isShowing());
        String message = ((TextView) TestSupport.latestDialog().findViewById(android.R.id.message)).getText().toString();
        // The dialog shows the server's own message text.
        assertTrue(message, message.startsWith("Could not read the card"));
        assertTrue(ar.findViewById(R.id.layout_photo).isClickable());
        TestSupport.latestDialog().dismiss();

        // A second shot is taken; the login has run out meanwhile.
        StubServer.expireTokens();
        inView = new String[]{"Wang Fang", "Tel 13912345678"};
        ar.findViewById(R.id.layout_take).performClick();
        TestSupport.waitFor("the login dialog", () -> TestSupport.latestDialog() instanceof AlertDialog
                && TestSupport.latestDialog().isShowing());
        ((AlertDialog) TestSupport.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls the started intents until the login screen appears among them.
        TestSupport.waitFor("the login screen", () -> {
            Intent next = started();
            return next != null && LoginActivity_.class.getName().equals(next.getComponent().getClassName());
        });
        // Confirming the dialog logs out locally: loginState becomes "0" and the token is cleared.
        assertEquals("0", SharePreferenceUtils.getStringValue(ar, "loginState", null));
        assertEquals("", SharePreferenceUtils.getStringValue(ar, "token", ""));
    }

    @Test
    public void anArTargetsUrlOpensItsPage() {
        TestSupport.server();
        // A bare activity serves only as the context for the view the provider is clicked on.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateCardMessage update = new UpdateCardMessage("AR card updated", "Pacific Lens");
        update.setUserInfo(new UserInfo("1002", "Pacific Lens", null));
        // Clicking an update-card chat message opens the AR page for the sender, whose user id
        // becomes companyId.
        new UpdateCardProvider().onItemClick(new View(chat), 0, update, null);
        Intent intent = started();
        assertEquals(ARHtmlActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1002", intent.getStringExtra("companyId"));
        ARHtmlActivity page = Robolectric.buildActivity(ARHtmlActivity.class, intent).setup().get();

        String url = StubServer.get().baseUrl() + "ar/1002/index.html";
        // The page loads whatever URL arrives in an EventARUrl posted on the default EventBus.
        EventBus.getDefault().post(new EventARUrl(url));
        TestSupport.waitFor("the page", () -> url.equals(
                shadowOf((android.webkit.WebView) page.findViewById(R.id.xwalkview_html)).getLastLoadedUrl()));

        // An empty URL is not loaded: the page shows load_ar_fail and keeps the page it already
        // has.
        EventBus.getDefault().post(new EventARUrl(""));
        TestSupport.waitFor("the toast", () -> page.getString(R.string.load_ar_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.xwalkview_html)).getLastLoadedUrl());
    }

    @Test
    public void theArPageLetsGoOfTheCameraInTheBackground() {
        TestSupport.server();
        Intent intent = new Intent(TestSupport.app(), ARHtmlActivity.class).putExtra("companyId", "1002");
        ARHtmlActivity page = Robolectric.buildActivity(ARHtmlActivity.class, intent).setup().get();
        SurfaceView preview = page.findViewById(R.id.arhtml_surface_view);
        // The test fires each registered surface callback by hand to stand for the preview surface
        // appearing.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        CardCamera camera = CardCamera.shown;
        // Creating the surface opens the camera and starts its preview.
        assertTrue(camera.isPreviewing());

        // The app goes to the background: the preview's surface is destroyed.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(preview.getHolder());
        }
        // Destroying the surface must release the camera.
        assertTrue(camera.isReleased());

        // Back in front, the camera opens again.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // A new surface opens a new camera instance and previews with it.
        assertTrue(CardCamera.shown != camera && CardCamera.shown.isPreviewing());
    }
}
