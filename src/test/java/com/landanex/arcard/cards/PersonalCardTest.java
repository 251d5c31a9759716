/*
 * Robolectric tests of PersonalActivity_, the page that shows one person's card. A card is opened
 * either by tapping a row in the card holder, which replays the intent the app started, or through
 * openCard, which builds the intent with the card id. fragmentView then polls for the view of the
 * fragment in R.id.personal_frame. Results are checked against the stub server's recorded state
 * (visits, followed cards) and against the intents the page starts.
 */
package com.landanex.arcard.cards;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.stubserver.StubServer;
import com.landanex.arcard.stubserver.StubState.User;
import com.landanex.arcard.stubserver.StubState.Visit;
import com.landanex.arcard.view.main.MainActivity_;
import com.landanex.arcard.view.personal.PersonalActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.rong.imkit.ConversationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A person's card: shown (the visit recorded), dialled, saved to the holder, then a message to them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PersonalCardTest {

    @Test
    public void cardOpenedFromTheHolderRecordsTheVisitAndDials() throws Exception {
        String token = TestSupport.loginAs("13900000711");
        // Following card 6001 first puts exactly one row in the holder, so row 0 is that card.
        TestSupport.post("api/followCard/6001", "{}", token);
        MainActivity_ main = CardHolderTest.openCardTab();
        RecyclerView list = CardHolderTest.waitForRows(main, R.id.recyclerView, 1);
        CardHolderTest.tap(main, list.getChildAt(0).findViewById(R.id.name_personal));

        // The activity is built from the intent that the tap started, so it receives the same
        // extras the app passes.
        PersonalActivity_ card = Robolectric.buildActivity(PersonalActivity_.class, TestSupport.started(PersonalActivity_.class))
                .setup().get();
        View view = fragmentView(card, R.id.personal_frame);
        TextView name = view.findViewById(R.id.userName_tv);
        TestSupport.waitFor("the card", () -> "李伟".equals(name.getText().toString()));
        User me = StubServer.get().state().userByMobile("13900000711");
        // visited is OR-ed over every recorded visit, so it becomes true if any visit pairs this
        // viewer's user id with card 6001.
        boolean visited = false;
        for (Visit v : StubServer.get().state().visits()) {
            visited |= v.viewerUserId.equals(me.id) && v.cardId.equals("6001");
        }
        assertTrue("the server recorded the visit", visited);

        TextView phone = view.findViewById(R.id.phone_tv);
        // A dialable number gets this link colour; the grey case in saveTheCardThenSendAMessage is
        // the contrast.
        assertEquals(Color.parseColor("#4f93e9"), phone.getCurrentTextColor());
        phone.performClick();
        // Clicking the phone starts ACTION_DIAL with a tel: URI, which opens the dialer with the
        // number filled in rather than placing the call.
        Intent dial = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void saveTheCardThenSendAMessage() throws Exception {
        TestSupport.loginAs("13900000712");
        View view = openCard("6003");
        TextView button = view.findViewById(R.id.send_message);
        TestSupport.waitFor("the card", () -> "Emma Clark".equals(
                ((TextView) view.findViewById(R.id.userName_tv)).getText().toString()));
        // A number that is neither a mainland mobile nor a fixed line is shown grey.
        assertEquals(Color.parseColor("#999999"), ((TextView) view.findViewById(R.id.phone_tv)).getCurrentTextColor());
        // The label is compared with the string resource, so the check follows the app's resources
        // rather than a fixed text.
        assertEquals(TestSupport.app().getString(R.string.save_to_card), button.getText().toString());

        CardHolderTest.later();
        // The first click saves the card. The label switching to send_message is what the test
        // waits on, and the follow is then confirmed in the stub state.
        button.performClick();
        TestSupport.waitFor("the button to turn into messaging",
                () -> TestSupport.app().getString(R.string.send_message).equals(button.getText().toString()));
        User me = StubServer.get().state().userByMobile("13900000712");
        assertTrue(StubServer.get().state().followedCards(me.id).contains("6003"));

        // The same button now opens the chat. The target is 5003, a user id, not the card id 6003
        // that was opened.
        button.performClick();
        Intent chat = TestSupport.started(ConversationActivity.class);
        assertEquals("5003", chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void frozenCardShowsTheErrorLayout() throws Exception {
        TestSupport.loginAs("13900000713");
        View view = openCard("6006");
        // For card 6006 the page swaps its content for the error layout. Its first child carries
        // the card_unavailable text, and the message bar is hidden.
        TestSupport.waitFor("the error layout", () -> view.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        assertEquals(TestSupport.app().getString(R.string.card_unavailable),
                ((TextView) ((ViewGroup) view.findViewById(R.id.error_layout)).getChildAt(0)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.layout_message).getVisibility());
    }

    /** A card of an uncertified company shows the company's name and that it is not certified; the one share control opens the share sheet. */
    @Test
    public void uncertifiedCompanyShowsAndShareOpens() throws Exception {
        TestSupport.loginAs("13900000714");
        View view = openCard("6005");
        TextView noCert = view.findViewById(R.id.company_name_no_cert);
        // isShown is true only when the view and all its ancestors are visible, so the wait also
        // covers the enclosing layout_no_cert.
        TestSupport.waitFor("the uncertified company", noCert::isShown);
        assertEquals("Golden Gate Robotics LLC", noCert.getText().toString());
        // shownTexts must return exactly these two texts in this order: the company name, then the
        // not-certified label.
        assertEquals(java.util.Arrays.asList("Golden Gate Robotics LLC", TestSupport.app().getString(R.string.lbl_no_cert)),
                TestSupport.shownTexts(view.findViewById(R.id.layout_no_cert)));

        TestSupport.touch(view.findViewById(R.id.share_btn));
        // The share control is expected to open a PopupWindow, found through the application
        // shadow's latest popup.
        assertTrue(shadowOf(TestSupport.app()).getLatestPopupWindow().isShowing());
    }

    /** Opens a card's page, as a link to it does, and returns its fragment's view. */
    static View openCard(String cardId) {
        // The card id is passed through the intent builder's userId extra. setup() runs the
        // activity through create, start and resume before the frame is searched.
        return fragmentView(Robolectric.buildActivity(PersonalActivity_.class,
                PersonalActivity_.intent(TestSupport.app()).userId(cardId).get()).setup().get(), R.id.personal_frame);
    }

    /** The view of the fragment an activity hosts in the given frame (host layouts repeat some ids). */
    static View fragmentView(FragmentActivity activity, int frame) {
        // The fragment is looked up in the given frame on every poll, because it may not be
        // attached, or may not have a view, right after setup.
        View[] view = new View[1];
        TestSupport.waitFor("the fragment's view", () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(frame);
            view[0] = f == null ? null : f.getView();
            return view[0] != null;
        });
        return view[0];
    }

}
