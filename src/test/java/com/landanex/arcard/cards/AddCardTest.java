/*
 * Covers adding a contact card from the card holder's "+" popup, both by hand and from a camera
 * photo whose text the server reads. It also covers the older OkUtils photo-upload helpers and
 * editing a card through the personal and editor screens. Each screen is built from the intent the
 * previous one started, and CardHolderTest.later runs before each button click so the app's
 * double-tap guard lets the click through. Results are checked on the stub server's stored cards
 * through addedBy, which allows at most one card per user.
 */
package com.landanex.arcard.cards;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.stubserver.StubServer;
import com.landanex.arcard.stubserver.StubState.Card;
import com.landanex.arcard.stubserver.StubState.User;
import com.landanex.arcard.utils.OkUtils;
import com.landanex.arcard.view.adduser.AddUserActivity_;
import com.landanex.arcard.view.cardeditor.CardEditorActivity_;
import com.landanex.arcard.view.main.MainActivity_;
import com.landanex.arcard.view.personal.PersonalActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a contact card from the holder's "+" menu, by hand or from a photo read by the server, and editing it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AddCardTest {

    @Test
    public void addByHandNeedsAName() throws Exception {
        TestSupport.loginAs("13900000721");
        MainActivity_ main = CardHolderTest.openCardTab();
        View menu = plusMenu(main);
        menu.findViewById(R.id.add).performClick();
        Intent intent = TestSupport.started(AddUserActivity_.class);
        // Extra "code" is "0" for the typed-in form; the photo path sends "1".
        assertEquals("0", intent.getStringExtra("code"));
        AddUserActivity_ add = Robolectric.buildActivity(AddUserActivity_.class, intent).setup().get();
        PersonalCardTest.fragmentView(add, R.id.add_user_frame);
        // With nothing typed, back must finish the form at once, with no dialog.
        TestSupport.touch(add.findViewById(R.id.btn_back));
        assertTrue("nothing typed: back leaves", add.isFinishing());
        // The first form has finished, so the rest of the test needs a fresh activity from the
        // same intent.
        add = Robolectric.buildActivity(AddUserActivity_.class, intent).setup().get();
        View form = PersonalCardTest.fragmentView(add, R.id.add_user_frame);
        // Returning false means the form leaves the volume key to the system.
        assertFalse("the volume key is the system's", add.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        ((EditText) form.findViewById(R.id.et_phone)).setText("13912345678");
        CardHolderTest.later();
        form.findViewById(R.id.btn_add).performClick();
        // A phone number without a name must be refused with the name hint as a toast.
        assertEquals(add.getString(R.string.hint_name), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_name)).setText("周琳");
        ((EditText) form.findViewById(R.id.et_mail)).setText("zhou.lin@example.com");
        ((EditText) form.findViewById(R.id.et_companyName)).setText("广州木语家居有限公司");
        CardHolderTest.later();
        form.findViewById(R.id.btn_add).performClick();
        TestSupport.waitFor("the add to finish", add::isFinishing);
        assertEquals(add.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        // addedBy fails if this user added more than one card, so these checks apply to the single
        // card just saved.
        Card card = addedBy("13900000721");
        assertEquals("周琳", card.name);
        assertEquals("13912345678", card.telephone);
        assertEquals("1003", card.companyId);
    }

    /**
     * NATIVE graphics mode makes the Canvas really draw text into the bitmap, so the saved PNG
     * carries text for the server to read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addFromAPhotoReadByTheServer() throws Exception {
        TestSupport.loginAs("13900000722");
        MainActivity_ main = CardHolderTest.openCardTab();
        plusMenu(main).findViewById(R.id.scan).performClick();
        // The scan item starts the camera for a result, and the intent it used is read back here.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo goes to the path the app put in EXTRA_OUTPUT, which is where a camera app
        // would save its picture.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writeCardPhoto(photo, "Olivia Hart", "Tel: 13987654321", "olivia.hart@example.com");
        // A RESULT_OK with null data stands for the camera returning, since the picture is already
        // in the file.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);

        Intent intent = TestSupport.started(AddUserActivity_.class);
        assertEquals("1", intent.getStringExtra("code"));
        AddUserActivity_ add = Robolectric.buildActivity(AddUserActivity_.class, intent).setup().get();
        View form = PersonalCardTest.fragmentView(add, R.id.add_user_frame);
        EditText mail = form.findViewById(R.id.et_mail);
        // A filled e-mail field is the sign that the recognised fields have arrived; the test
        // waits for it before reading the others.
        TestSupport.waitFor("the recognised fields", () -> mail.getText().length() > 0);
        assertEquals("Olivia Hart", ((EditText) form.findViewById(R.id.et_name)).getText().toString());
        assertEquals("13987654321", ((EditText) form.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("olivia.hart@example.com", mail.getText().toString());

        CardHolderTest.later();
        form.findViewById(R.id.btn_add).performClick();
        TestSupport.waitFor("the add to finish", add::isFinishing);
        assertEquals("olivia.hart@example.com", addedBy("13900000722").email);
    }

    @Test
    public void theOlderPhotoUploadsReturnTheServersReply() throws Exception {
        TestSupport.server();
        File photo = new File(TestSupport.app().getCacheDir(), "card.png");
        writeCardPhoto(photo, "Olivia Hart");
        // Only checks that both helpers return a reply; the file helper gets an empty byte array
        // as its second argument.
        assertNotNull(OkUtils.getOCRInfoFromFile(photo.getPath(), new byte[0]));
        assertNotNull(OkUtils.getOCRInfoFromByte(TestSupport.app(), Files.readAllBytes(photo.toPath())));
    }

    @Test
    public void editAHandAddedCard() throws Exception {
        String token = TestSupport.loginAs("13900000723");
        // Seeds a typed-in card straight through the API as this user, so the holder list opens
        // with exactly one row.
        TestSupport.post("api/addUser", "{\"name\":\"Ada Byron\",\"telephone\":\"13911112222\"}", token);
        MainActivity_ main = CardHolderTest.openCardTab();
        RecyclerView list = CardHolderTest.waitForRows(main, R.id.recyclerView, 1);
        // Uses real touch events on the row's name, not performClick, so the row's own touch
        // handling is exercised.
        CardHolderTest.tap(main, list.getChildAt(0).findViewById(R.id.name_personal));
        PersonalActivity_ personal = Robolectric.buildActivity(PersonalActivity_.class,
                TestSupport.started(PersonalActivity_.class)).setup().get();
        View card = PersonalCardTest.fragmentView(personal, R.id.personal_frame);
        // The editor button only becomes visible after the card has loaded.
        TestSupport.waitFor("the editor button", () -> card.findViewById(R.id.btn_editor).getVisibility() == View.VISIBLE);
        CardHolderTest.later();
        card.findViewById(R.id.btn_editor).performClick();

        CardEditorActivity_ editor = Robolectric.buildActivity(CardEditorActivity_.class,
                TestSupport.started(CardEditorActivity_.class)).setup().get();
        View form = PersonalCardTest.fragmentView(editor, R.id.frame_card_editor);
        assertFalse("the volume key is the system's", editor.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        EditText name = form.findViewById(R.id.et_name);
        // Waits until the editor has filled its fields from the card, so the edit below counts as
        // a change.
        TestSupport.waitFor("the card's fields", () -> "Ada Byron".equals(name.getText().toString()));
        // A name of one space is both a change from the loaded card and, as the toast check below
        // shows, no name at all.
        name.setText(" ");
        TestSupport.touch(editor.findViewById(R.id.iv_back));
        assertTrue("a changed card asks whether to save", TestSupport.latestDialog().isShowing());
        // Dismissing the save prompt keeps the editor open, so the save button can be tried
        // directly.
        TestSupport.latestDialog().dismiss();
        CardHolderTest.later();
        form.findViewById(R.id.btn_save_info).performClick();
        assertEquals(editor.getString(R.string.hint_name), ShadowToast.getTextOfLatestToast());

        name.setText("Ada Lovelace");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13933334444");
        CardHolderTest.later();
        form.findViewById(R.id.btn_save_info).performClick();
        TestSupport.waitFor("the save to finish", editor::isFinishing);
        // The card is edited in place: addedBy still finds exactly one card, now with the new name
        // and phone.
        Card saved = addedBy("13900000723");
        assertEquals("Ada Lovelace", saved.name);
        assertEquals("13933334444", saved.telephone);
    }

    /** Opens the holder's "+" menu and returns its content. */
    private static View plusMenu(MainActivity_ main) {
        // Waits out the double-tap guard first, since tests often click right after the previous
        // tap.
        CardHolderTest.later();
        main.findViewById(R.id.add_img).performClick();
        // The popup is not part of the activity's views, so it is reached through the shadow
        // application's latest popup window.
        PopupWindow popup = shadowOf(TestSupport.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** The one card the user typed in. */
    private static Card addedBy(String mobile) {
        User me = StubServer.get().state().userByMobile(mobile);
        Card found = null;
        for (Card c : StubServer.get().state().cards()) {
            // me.id comes from the stub state by mobile number; a card matches when its addedBy
            // equals that id.
            if (c.addedBy.equals(me.id)) {
                // A second match fails the test; with no match the method returns null.
                assertNull("one card added", found);
                found = c;
            }
        }
        return found;
    }

    /** Draws a plain business card, black text on white, as the camera would leave it. */
    private static void writeCardPhoto(File file, String... lines) throws Exception {
        // A 1500 by 900 white canvas with 72-size black text, one line every 180 pixels from y
        // 220, so three lines sit at 220, 400 and 580, inside the 900 height.
        Bitmap bitmap = Bitmap.createBitmap(1500, 900, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(72);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 90, 220 + i * 180, paint);
        }
        // The target folder may not exist yet, so the parent directories are created first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect and the text keeps sharp
            // edges.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
