/*
 * Covers the start from the launcher's intro to the hub, the hub's tab pages, its home feed from
 * the stub server, leaving with back, deep links and the chat unread dot, and gives HomeFeedTest
 * its helpers. startHubWithoutFeed walks the intro, builds MainActivity_ from the intent it
 * started and drains the remaining started intents; startHub adds the wait for the feed. home,
 * tiles and shownPage then read the hub's fragments and views, and shownPage runs pending fragment
 * transactions first so the last tab tap is reflected.
 */
package com.landanex.arcard.main;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.view.activity.BootActivity;
import com.landanex.arcard.view.activity.WebViewActivity;
import com.landanex.arcard.view.main.MainActivity_;
import com.landanex.arcard.view.main.cardlist.CardListFragment;
import com.landanex.arcard.view.main.home.HomeFragment;
import com.landanex.arcard.view.main.message.MessageFragment;
import com.landanex.arcard.view.main.my.MyFragment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The intro, the hub's tabs, the home feed from the stub server, back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {

    /** From the launcher's intro, through its three pages and the play button, to the hub with its feed loaded. */
    static MainActivity_ startHub() {
        MainActivity_ main = startHubWithoutFeed();
        RecyclerView modules = home(main).getView().findViewById(R.id.rv_recommend);
        // The wait ends once the module list has an adapter, which callers take as the feed being
        // loaded.
        TestSupport.waitFor("the home modules", () -> modules.getAdapter() != null);
        return main;
    }

    /** The same start, not waiting for the feed. */
    static MainActivity_ startHubWithoutFeed() {
        TestSupport.server();
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        View play = boot.findViewById(R.id.btn_play_now);
        ViewPager pager = boot.findViewById(R.id.boot_viewpager);
        // The intro has three pages; the play button stays hidden until the last one, index 2, is
        // shown, jumped to here without animation.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, play.getVisibility());
        pager.setCurrentItem(2, false);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        // Play closes the intro and starts the hub; the hub is built from that very intent.
        assertTrue(boot.isFinishing());
        Intent next = TestSupport.nextStarted();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
        // Empties the started-activity queue so that later nextStarted calls see only what happens
        // after the hub is up.
        while (TestSupport.nextStarted() != null) {
            // the permission request of the hub's start, answered already (TestSupport.server grants them)
        }
        return main;
    }

    static HomeFragment home(MainActivity_ main) {
        // The cast holds while the fragment that findFragmentById gives for the content container
        // is the home page.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.ly_content);
    }

    /** The grid of tiles of the home module at this position, laid out. */
    static GridView tiles(MainActivity_ main, int module) {
        RecyclerView modules = home(main).getView().findViewById(R.id.rv_recommend);
        RecyclerView.ViewHolder row = modules.findViewHolderForAdapterPosition(module);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so an
        // off-screen module fails here, naming its position.
        assertNotNull("module row " + module + " laid out", row);
        return row.itemView.findViewById(R.id.gv_recommend);
    }

    /** The tab page on top: a page added for the first time lies over the others; one added before is shown and the others hidden. */
    static Fragment shownPage(MainActivity_ main) {
        main.getSupportFragmentManager().executePendingTransactions();
        ViewGroup content = main.findViewById(R.id.ly_content);
        View top = null;
        // Keeps the last visible child, which is drawn over the earlier ones; hidden pages are not
        // VISIBLE and are skipped.
        for (int c = 0; c < content.getChildCount(); c++) {
            if (content.getChildAt(c).getVisibility() == View.VISIBLE) {
                top = content.getChildAt(c);
            }
        }
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getView() == top) {
                return f;
            }
        }
        // null when no child is visible or no fragment owns that view.
        return null;
    }

    @Test
    public void introLeadsToTheHubWithTheStubsHomeFeed() {
        MainActivity_ main = startHub();
        View view = home(main).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.home_data).getVisibility());
        ViewPager banners = (ViewPager) ((ViewGroup) view.findViewById(R.id.bannerGalleryView)).getChildAt(0);
        // The stub feed gives four banners and four modules, the first with the title checked;
        // modules 0 and 2 have four and five tiles.
        assertEquals(4, banners.getAdapter().getCount());
        RecyclerView modules = view.findViewById(R.id.rv_recommend);
        assertEquals(4, modules.getAdapter().getItemCount());
        TextView title = modules.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_recommend);
        assertEquals("推荐企业", title.getText().toString());
        assertEquals(4, tiles(main, 0).getAdapter().getCount());
        assertEquals(5, tiles(main, 2).getAdapter().getCount());
    }

    @Test
    public void eachTabOpensItsPage() throws Exception {
        TestSupport.loginAs("13900001101");
        MainActivity_ main = startHub();
        // Pages pair with tabs by index; home comes last, so returning to a page that was added
        // earlier is checked too.
        Class<?>[] pages = {CardListFragment.class, MessageFragment.class, MyFragment.class, HomeFragment.class};
        int[] tabs = {R.id.ly_tab_menu_card, R.id.ly_tab_menu_msg, R.id.ly_tab_menu_me, R.id.ly_tab_menu_find};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            TestSupport.waitFor("the tab's page", () -> true);
            assertTrue(main.findViewById(tabs[i]).isSelected());
            Fragment shown = shownPage(main);
            assertTrue(pages[i].getSimpleName(), pages[i].isInstance(shown));
        }
    }

    @Test
    public void aTabOpenedForTheFirstTimeHidesThePageUnderIt() throws Exception {
        TestSupport.loginAs("13900001104");
        MainActivity_ main = startHub();
        HomeFragment home = home(main);
        main.findViewById(R.id.ly_tab_menu_card).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // Opening the card tab for the first time must hide the home page, not only cover it.
        assertTrue("the home page is hidden under the card holder", home.isHidden());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity_ main = startHub();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only warns with the press_to_quit toast. After more than 2 s the next
        // press counts as a new first press and warns again; the press right after it, within 2 s,
        // finishes the hub.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.press_to_quit), ShadowToast.getTextOfLatestToast());
        long first = System.currentTimeMillis();
        TestSupport.waitFor("2 s to pass", () -> System.currentTimeMillis() - first > 2000);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse("a second press after 2 s only warns again", main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theHubOpensTheMessagesTabAndRoutesDeepLinks() {
        TestSupport.server();
        // The link asks for product 2005, and the extra intent_message_list of 1 asks for the
        // messages tab.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("arcard://mlink/productDetail?id=2005"),
                TestSupport.app(), MainActivity_.class).putExtra("intent_message_list", 1);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, link).setup().get();
        assertTrue(main.findViewById(R.id.ly_tab_menu_msg).isSelected());
        assertTrue(shownPage(main) instanceof MessageFragment);
        Intent routed = null;
        // Drains every started intent and keeps the last one aimed at WebViewActivity, since other
        // intents may be started around it.
        for (Intent i = TestSupport.nextStarted(); i != null; i = TestSupport.nextStarted()) {
            if (i.getComponent() != null && WebViewActivity.class.getName().equals(i.getComponent().getClassName())) {
                routed = i;
            }
        }
        assertNotNull("the link's route started", routed);
        assertEquals("2005", routed.getStringExtra("id"));
    }

    @Test
    public void aTabConnectsTheChatAndUnreadMessagesShowTheDot() throws Exception {
        TestSupport.loginAs("13900001103");
        MainActivity_ main = startHub();
        // The chat token must be saved before the tab tap that leads to the chat connection; a
        // delivered private message then shows the dot, and clearing its unread status makes the
        // dot INVISIBLE, not GONE.
        TestSupport.waitFor("the chat token", () -> !SharePreferenceUtils.getStringValue(main, "rongyuntoken", "").isEmpty());
        main.findViewById(R.id.ly_tab_menu_card).performClick();
        TestSupport.waitFor("the chat connection", () -> RongIMClient.getInstance().isConnected());
        View dot = main.findViewById(R.id.tab_menu_msg_red);
        RongIMClient.getInstance().deliver(Conversation.ConversationType.PRIVATE, "u-friend", TextMessage.obtain("hello"));
        TestSupport.waitFor("the unread dot", () -> dot.getVisibility() == View.VISIBLE);
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, "u-friend");
        TestSupport.waitFor("the dot gone", () -> dot.getVisibility() == View.INVISIBLE);
    }
}
