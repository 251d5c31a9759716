/*
 * Tests the card holder tab of MainActivity_: followed people in letter order, followed companies,
 * unfollowing by swiping a row and tapping its delete button, leaving while a list is still
 * loading, and importing phone contacts through a stub contacts provider. Follows are seeded by
 * posting to the stub server with the login token, and each result is checked both in the rows on
 * screen and in the stub server's followed sets. The static helpers are shared with AddCardTest.
 * later waits out the double-tap guard, tap and swipeAndDelete send real touch events from the
 * window's root view, and waitForRows polls the card-list fragments until a list shows exactly the
 * expected rows.
 */
package com.landanex.arcard.cards;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.data.models.SortModel;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.stubserver.StubServer;
import com.landanex.arcard.stubserver.StubState.User;
import com.landanex.arcard.view.main.MainActivity_;
import com.landanex.arcard.view.main.cardlist.CardListFragment;
import com.landanex.arcard.view.main.cardlist.personlist.PersonListFragment;
import com.landanex.arcard.view.main.cardlist.personlist.PersonListFragment_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The card holder tab: followed people A-Z and followed companies, swipe to unfollow. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CardHolderTest {

    @Test
    public void followedPeopleSortedAToZAndSwipeUnfollows() throws Exception {
        String token = TestSupport.loginAs("13900000701");
        // Cards are followed out of display order, so the expected order can only come from the
        // app's own sorting.
        for (String card : new String[]{"6002", "6003", "6001", "6005"}) {
            TestSupport.post("api/followCard/" + card, "{}", token);
        }
        MainActivity_ main = openCardTab();
        RecyclerView list = waitForRows(main, R.id.recyclerView, 4);
        // The Chinese names sit by their pinyin initials among the Latin ones, giving the order D,
        // E, L, Z.
        assertEquals(Arrays.asList("David Lee", "Emma Clark", "李伟", "张敏"), names(list, R.id.name_personal));

        // Row 1 is Emma Clark; the server's set afterwards loses "6003", which ties that name to
        // card 6003.
        swipeAndDelete(main, list.getChildAt(1));
        list = waitForRows(main, R.id.recyclerView, 3);
        assertEquals(Arrays.asList("David Lee", "李伟", "张敏"), names(list, R.id.name_personal));
        User me = StubServer.get().state().userByMobile("13900000701");
        assertEquals(new HashSet<>(Arrays.asList("6001", "6002", "6005")), StubServer.get().state().followedCards(me.id));
    }

    @Test
    public void peopleUnderTheSameLetterSortAsEqual() {
        // PinyinComparator is an inner class, so it needs an outer fragment instance to be
        // created.
        PersonListFragment.PinyinComparator order = new PersonListFragment_().new PinyinComparator();
        SortModel first = new SortModel();
        SortModel second = new SortModel();
        first.setLetters("#");
        second.setLetters("#");
        // Two people who both fall under "#" must compare as equal.
        assertEquals(0, order.compare(first, second));
    }

    @Test
    public void followedCompaniesListedAndSwipeUnfollows() throws Exception {
        String token = TestSupport.loginAs("13900000702");
        for (String company : new String[]{"1001", "1002", "1004"}) {
            TestSupport.post("api/followCompany/" + company, "{}", token);
        }
        MainActivity_ main = openCardTab();
        later();
        main.findViewById(R.id.layout_company).performClick();
        RecyclerView list = waitForRows(main, R.id.rv_company, 3);
        assertEquals(Arrays.asList("Golden Gate Robotics LLC", "Pacific Lens Studio Inc.", "深圳星图视界科技有限公司"),
                names(list, R.id.company_name));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // When the companies list is showing, any people-list fragment must not be visible.
            assertFalse("the people list is hidden under the companies", f instanceof PersonListFragment && f.getView().isShown());
        }

        // Row 1 is Pacific Lens Studio Inc.; the server's set afterwards loses "1002".
        swipeAndDelete(main, list.getChildAt(1));
        list = waitForRows(main, R.id.rv_company, 2);
        assertEquals(Arrays.asList("Golden Gate Robotics LLC", "深圳星图视界科技有限公司"), names(list, R.id.company_name));
        User me = StubServer.get().state().userByMobile("13900000702");
        assertEquals(new HashSet<>(Arrays.asList("1001", "1004")), StubServer.get().state().followedCompanies(me.id));
    }

    @Test
    public void leavingTheCardTabWhileAListLoadsShowsNothing() throws Exception {
        TestSupport.loginAs("13900000704");
        // Runs once for each list; each pass builds a new main activity.
        for (int list : new int[]{R.id.layout_person, R.id.layout_company}) {
            ActivityController<MainActivity_> hub = Robolectric.buildActivity(MainActivity_.class).setup();
            MainActivity_ main = hub.get();
            later();
            if (list == R.id.layout_company) {
                // For the companies pass the card tab is opened first, outside the lock, so only
                // the companies request is held.
                openCardTab(main);
                later();
            }
            // The server holds the list request until the user has left.
            synchronized (StubServer.get().state()) {
                if (list == R.id.layout_company) {
                    main.findViewById(list).performClick();
                } else {
                    openCardTab(main);
                }
                later();
                // Destroying the activity while still holding the lock means any reply can only
                // arrive after the screen is gone; the test passes as long as nothing throws.
                hub.pause().stop().destroy();
                later();
            }
        }
    }

    @Test
    public void importPhoneContactsFollowsTheirCards() throws Exception {
        TestSupport.loginAs("13900000703");
        // Registers PhoneBook under the contacts authority, so the app's contacts query reads
        // these rows.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        MainActivity_ main = openCardTab();
        later();
        main.findViewById(R.id.add_img).performClick();
        shadowOf(TestSupport.app()).getLatestPopupWindow().getContentView().findViewById(R.id.inport).performClick();

        RecyclerView list = waitForRows(main, R.id.recyclerView, 1);
        // Only one of the two numbers belongs to a card, so one person is followed and the toast
        // reports a count of 1 between its two text parts.
        assertEquals(Arrays.asList("张敏"), names(list, R.id.name_personal));
        assertEquals(main.getString(R.string.import_success) + 1 + main.getString(R.string.cards),
                ShadowToast.getTextOfLatestToast());
    }

    /** The phone's address book: one number of a person with a card, one of nobody. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection, args and order are all ignored: every query gets the same two
            // rows, with the NUMBER column only.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // The numbers keep the spaces and dash an address book may store them with.
            cursor.addRow(new Object[]{"138 0000-0002"});
            cursor.addRow(new Object[]{"010 5555 0199"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The import only reads, so every write method does nothing: insert returns null,
            // delete and update return 0.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Lets the app's double-tap guard (Constants.isFastClick, on the real clock) pass, as a user tapping again. */
    static void later() {
        // The guard reads the real clock, so Robolectric's scheduler cannot skip it; this waits
        // until more than 1100 ms have really passed.
        long then = System.currentTimeMillis() + 1100;
        TestSupport.waitFor("the double-tap guard", () -> System.currentTimeMillis() > then);
    }

    /** Slides a row left past its delete button, then taps the button, as a finger would on the screen. */
    static void swipeAndDelete(Activity activity, View row) {
        View delete = row.findViewById(R.id.item_delete);
        int[] at = new int[2];
        delete.getLocationInWindow(at);
        // The gesture runs at the vertical centre of the delete button.
        float y = at[1] + delete.getHeight() / 2f;
        // Starts at half the button's left edge, inside the row. For example, with the button at x
        // 300 and 120 wide, the finger goes down at 150.
        float x = at[0] / 2f;
        View root = activity.getWindow().getDecorView();
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves of a tenth of the button's width each; in the example they go 138, 126 and so
        // on down to 30.
        for (int i = 1; i <= 10; i++) {
            touch(root, MotionEvent.ACTION_MOVE, x - i * delete.getWidth() / 10f, y);
        }
        // Lifts the finger a full button width left of the start, so the row stays open with the
        // button revealed.
        touch(root, MotionEvent.ACTION_UP, x - delete.getWidth(), y);
        // The button has moved with the row, so its position is read again before tapping its
        // centre.
        delete.getLocationInWindow(at);
        touch(root, MotionEvent.ACTION_DOWN, at[0] + delete.getWidth() / 2f, y);
        touch(root, MotionEvent.ACTION_UP, at[0] + delete.getWidth() / 2f, y);
    }

    /** A finger tap on the view's centre, dispatched from the window's root. */
    static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = activity.getWindow().getDecorView();
        touch(root, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        touch(root, MotionEvent.ACTION_UP, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /**
     * Each event is sent through the decor view, so it goes through the normal touch dispatch down
     * the view tree.
     */
    private static void touch(View root, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same moment, and meta state 0 means no modifier keys.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        root.dispatchTouchEvent(e);
        // The event goes back to the pool after dispatch and must not be used again.
        e.recycle();
    }

    static MainActivity_ openCardTab() {
        return openCardTab(Robolectric.buildActivity(MainActivity_.class).setup().get());
    }

    private static MainActivity_ openCardTab(MainActivity_ main) {
        main.findViewById(R.id.ly_tab_menu_card).performClick();
        // Before the card tab is inflated, add_img can be null, so the wait checks for it before
        // checking that it is shown.
        TestSupport.waitFor("the card tab", () -> main.findViewById(R.id.add_img) != null
                && main.findViewById(R.id.add_img).isShown());
        return main;
    }

    static RecyclerView waitForRows(MainActivity_ main, int listId, int rows) {
        // A one-element array lets the lambda store the list it finds, since it cannot assign a
        // local variable.
        RecyclerView[] found = new RecyclerView[1];
        TestSupport.waitFor(rows + " rows", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Fragments without a view yet are skipped; if several card-list fragments have
                // one, the last one checked is kept.
                if (f instanceof CardListFragment && f.getView() != null) {
                    found[0] = f.getView().findViewById(listId);
                }
            }
            // The item count proves the data arrived, and the child count proves every row is laid
            // out, which names needs.
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getItemCount() == rows
                    && found[0].getChildCount() == rows;
        });
        return found[0];
    }

    static List<String> names(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Reads only the laid-out children, so rows outside the screen would be missed; the tall
        // screen set in the class's Config keeps all rows on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }
}
