/*
 * Checks the hub's home feed against the stub server: where tiles, banners and a module's "more"
 * button lead, the article page, pull-to-refresh, the login refresh on start, and the update
 * prompt through download to installer. Most tests start through HubTest.startHub and read what
 * the app started with TestSupport.nextStarted, which hands out each started intent once. Taps on
 * home items go through pause first, because the app ignores a tap within a second of the last
 * one. Tests that change shared stub state put it back, and leaveWhileTheServerWaits locks that
 * state so the hub can be left mid-request.
 */
package com.landanex.arcard.main;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.stubserver.StubServer;
import com.landanex.arcard.update.service.DownloadService;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.view.activity.InformationWebActivity;
import com.landanex.arcard.view.activity.WebActivity;
import com.landanex.arcard.view.company.CompanyActivity_;
import com.landanex.arcard.view.main.MainActivity_;
import com.landanex.arcard.view.personal.PersonalActivity_;
import com.landanex.arcard.view.productdetail.ProductDetailActivity_;
import com.landanex.arcard.view.recommend.companylist.CompanyListActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tiles and banners, article pages, the "more" lists, the token refresh and update prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    /** Taps a tile of a home module after the app's one-second double-tap guard has passed; returns what it opened. */
    private static Intent tapTile(MainActivity_ main, int module, int tile) {
        // Every tile tap waits first, so back-to-back calls are over a second apart and none is
        // dropped by the guard.
        pause();
        ViewGroup cell = (ViewGroup) HubTest.tiles(main, module).getChildAt(tile);
        cell.findViewById(R.id.item_layout).performClick();
        return TestSupport.nextStarted();
    }

    private static void pause() {
        long t = System.currentTimeMillis();
        // Waits until more than 1000 ms of wall-clock time have passed since the call.
        TestSupport.waitFor("the double-tap guard", () -> System.currentTimeMillis() - t > 1000);
    }

    @Test
    public void tilesAndBannersOpenTheirScreens() {
        MainActivity_ main = HubTest.startHub();
        // Module 0 holds companies, module 2 products and module 3 personal cards; the first tile
        // of each must carry the stub's id for that item.
        assertEquals("1001", tapTile(main, 0, 0).getStringExtra("companyId"));
        Intent product = tapTile(main, 2, 0);
        assertEquals(ProductDetailActivity_.class.getName(), product.getComponent().getClassName());
        assertEquals("2001", product.getStringExtra("id"));
        Intent card = tapTile(main, 3, 0);
        assertEquals(PersonalActivity_.class.getName(), card.getComponent().getClassName());
        assertEquals("6001", card.getStringExtra("userId"));

        // The gallery view's first child is the banner pager; getChildAt picks its laid-out page
        // views.
        ViewGroup banners = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bannerGalleryView)).getChildAt(0);
        banners.getChildAt(1).findViewById(R.id.ivBanner).performClick();
        Intent web = TestSupport.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The second banner opens WebActivity with its VR scene URL; the third, a company banner,
        // starts nothing.
        assertTrue(web.getStringExtra("vrUrl").endsWith("/vr/2005/index.html"));
        banners.getChildAt(2).findViewById(R.id.ivBanner).performClick();
        assertNull("a company banner opens nothing", TestSupport.nextStarted());
    }

    @Test
    public void articleTileOpensTheArticlePage() {
        MainActivity_ main = HubTest.startHub();
        Intent article = tapTile(main, 1, 0);
        assertEquals(InformationWebActivity.class.getName(), article.getComponent().getClassName());
        InformationWebActivity page = Robolectric.buildActivity(InformationWebActivity.class, article).setup().get();
        // Built from the tile's intent, the page must show the article's title, load its page in
        // the WebView and show the share button.
        assertEquals("AR 名片如何提升展会转化率", ((TextView) page.findViewById(R.id.web_title)).getText().toString());
        String loaded = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(loaded, loaded.endsWith("/articles/7001.html"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.share_img).getVisibility());
    }

    @Test
    public void moreOpensTheModulesListByTag() {
        MainActivity_ main = HubTest.startHub();
        RecyclerView modules = main.findViewById(R.id.rv_recommend);
        // The fourth module has no "more" button; the first one does.
        assertEquals(View.GONE, modules.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.recommend_more).getVisibility());
        pause();
        modules.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recommend_more).performClick();
        Intent more = TestSupport.nextStarted();
        assertEquals(CompanyListActivity_.class.getName(), more.getComponent().getClassName());
        CompanyListActivity_ list = Robolectric.buildActivity(CompanyListActivity_.class, more).setup().get();
        TabLayout tabs = list.findViewById(R.id.tab_layout);
        // Tags and companies arrive from the stub server after the list is built, so both are
        // waited for.
        TestSupport.waitFor("the module's tags", () -> tabs.getTabCount() == 2);
        assertEquals("科技", tabs.getTabAt(0).getText().toString());
        TestSupport.waitFor("the first tag's companies", () -> rows(list) == 2);

        // Switching to the second tag and back shows each tag's own companies: two rows for the
        // second tag, and the first tag's earlier rows again when it is reselected.
        tabs.getTabAt(1).select();
        TestSupport.waitFor("the second tag's companies", () -> rows(list) == 2 && name(list, 0).startsWith("Pacific Lens"));
        tabs.getTabAt(0).select();
        TestSupport.waitFor("the first tag's kept companies", () -> name(list, 0).startsWith("深圳星图视界"));
        page(list).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_company_item).performClick();
        assertEquals("1004", TestSupport.nextStarted().getStringExtra("companyId"));
    }

    private static RecyclerView page(CompanyListActivity_ list) {
        // Runs pending fragment transactions so that a tag just selected has its page in place;
        // the method returns null while the container holds no fragment.
        list.getSupportFragmentManager().executePendingTransactions();
        Fragment f = list.getSupportFragmentManager().findFragmentById(R.id.recommend_company);
        return f == null ? null : (RecyclerView) f.getView();
    }

    private static int rows(CompanyListActivity_ list) {
        RecyclerView page = page(list);
        // -1 while there is no page, so a waitFor on a row count keeps waiting instead of failing.
        return page == null ? -1 : page.getAdapter().getItemCount();
    }

    private static String name(CompanyListActivity_ list, int row) {
        RecyclerView.ViewHolder holder = page(list).findViewHolderForAdapterPosition(row);
        // An empty name for a row not laid out, so startsWith checks fail until it is.
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.tv_company_name)).getText().toString();
    }

    @Test
    public void homeRefreshesTheLoginAndOffersTheNewerVersion() throws Exception {
        // Logging in saves a refresh token; starting the hub must replace it, and the server must
        // then refuse the old one with an error.
        TestSupport.loginAs("13900001102");
        String oldRefresh = SharePreferenceUtils.getStringValue(TestSupport.app(), "refresh_token", "");
        MainActivity_ main = HubTest.startHub();
        assertNotEquals(oldRefresh, SharePreferenceUtils.getStringValue(main, "refresh_token", ""));
        TestSupport.waitFor("the chat token", () ->
                !SharePreferenceUtils.getStringValue(main, "rongyuntoken", "").isEmpty());
        assertTrue(TestSupport.post("api/getToken", "{\"grant_type\":\"refresh_token\",\"refresh_token\":\""
                + oldRefresh + "\"}", null).has("error"));

        TestSupport.waitFor("the update prompt", () -> TestSupport.latestDialog() instanceof AlertDialog);
        AlertDialog prompt = (AlertDialog) TestSupport.latestDialog();
        // The prompt's message must contain "360°"; its positive button starts the download.
        assertTrue(((TextView) prompt.findViewById(android.R.id.message)).getText().toString().contains("360°"));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One-element arrays let the lambdas keep the intent they found, as lambdas can only read
        // effectively final locals; Robolectric's queues give each intent once, so it is kept on
        // the first hit.
        Intent[] started = new Intent[1];
        TestSupport.waitFor("the download", () -> (started[0] = shadowOf(TestSupport.app()).getNextStartedService()) != null);
        Intent download = started[0];
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("url").endsWith("/app/arcard-1.4.0.apk"));
        // Robolectric only records started services, so the download service is run by hand with
        // flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // Waits for the intent of the APK MIME type, which asks for the downloaded file to be
        // installed.
        TestSupport.waitFor("the installer", () -> (install[0] = TestSupport.nextStarted()) != null
                && "application/vnd.android.package-archive".equals(install[0].getType()));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertTrue(install[0].getData().toString().endsWith("/arcard-1.4.0.apk"));
    }

    @Test
    public void leavingWhileTheHomeLoadsShowsNothingAndKeepsTheNewLogin() throws Exception {
        TestSupport.server();
        // First without a login, then with one; after the second run the refresh token must still
        // have been replaced, even though the hub was gone by then.
        leaveWhileTheServerWaits();
        TestSupport.loginAs("13900001103");
        String oldRefresh = SharePreferenceUtils.getStringValue(TestSupport.app(), "refresh_token", "");
        leaveWhileTheServerWaits();
        assertNotEquals(oldRefresh, SharePreferenceUtils.getStringValue(TestSupport.app(), "refresh_token", ""));
    }

    /** Opens the hub and leaves it while the server holds its first request (the feed, or a login's refresh). */
    private static void leaveWhileTheServerWaits() {
        // The hub is built, paused, stopped and destroyed while this thread holds the stub state's
        // monitor, so server work that locks the same object goes on only once the hub is gone.
        synchronized (StubServer.get().state()) {
            ActivityController<MainActivity_> hub = Robolectric.buildActivity(MainActivity_.class).setup();
            pause();
            hub.pause().stop().destroy();
            pause();
        }
        // The last pause gives the released request time to finish and its answer to reach the
        // destroyed hub.
        pause();
    }

    @Test
    public void aRefusedRefreshAsksForLoginAndLoadsNothing() {
        TestSupport.server();
        // Because the stub server does not know this refresh token, the refresh is refused and the
        // feed never loads, so startHubWithoutFeed is used.
        SharePreferenceUtils.saveString(TestSupport.app(), "loginState", "1");
        SharePreferenceUtils.saveString(TestSupport.app(), "refresh_token", "no-such-token");
        MainActivity_ main = HubTest.startHubWithoutFeed();
        TestSupport.waitFor("the re-login prompt", () -> TestSupport.latestDialog() != null
                && TestSupport.latestDialog().isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.home_data).getVisibility());
    }

    @Test
    public void pullingDownReloadsTheFeed() {
        MainActivity_ main = HubTest.startHub();
        RecyclerView modules = main.findViewById(R.id.rv_recommend);
        RecyclerView.Adapter first = modules.getAdapter();
        View refresh = main.findViewById(R.id.smart_refresh);
        long t = SystemClock.uptimeMillis();
        // A drag from y 20 to y 500 in three steps over 300 ms pulls the refresh layout down by
        // 480 px before release.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 500, 0));
        // A reload shows up as a new adapter on the same list, still with four modules.
        TestSupport.waitFor("the reloaded feed", () -> modules.getAdapter() != first);
        assertEquals(4, modules.getAdapter().getItemCount());
    }

    @Test
    public void noUpdatePromptWhenTheAppIsCurrent() {
        // The stub's latest version is lowered to 1.3.7 and set back to 1.4.0 in finally, since
        // the state is shared with later tests.
        TestSupport.server().state().setLatestVersion("1.3.7");
        try {
            MainActivity_ main = HubTest.startHub();
            // Asks for the version again by hand, then waits over a second so both answers arrive
            // before checking that no dialog was shown.
            HubTest.home(main).getVersion();
            long t = System.currentTimeMillis();
            TestSupport.waitFor("two answers", () -> System.currentTimeMillis() - t > 1000);
            assertNull(TestSupport.latestDialog());
        } finally {
            TestSupport.server().state().setLatestVersion("1.4.0");
        }
    }
}
