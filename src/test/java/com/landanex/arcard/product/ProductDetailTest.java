/*
 * Robolectric tests of the product detail screen against the stub server. They cover its viewer
 * tabs, draft and unknown products, favourites with bulk delete and expired logins, the share
 * sheet, and shared links routed through the hub. detail builds a ProductDetailActivity_ for an
 * id, waits until its fragment has loaded, and returns the fragment's view for taps. started and
 * nextWebPage both take the next started intent from TestSupport: the first checks its class, the
 * second skips ahead to the next WebViewActivity. Tests that change favourites or follows check
 * the stub server's state directly, and most waits poll with TestSupport.waitFor because the
 * screens answer asynchronously.
 */
package com.landanex.arcard.product;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.stubserver.StubServer;
import com.landanex.arcard.view.activity.ModelActivity;
import com.landanex.arcard.view.activity.PanoramaActivity;
import com.landanex.arcard.view.activity.UnityActivity;
import com.landanex.arcard.view.activity.VRWebViewActivity;
import com.landanex.arcard.view.activity.WebViewActivity;
import com.landanex.arcard.view.collection.CollectionActivity_;
import com.landanex.arcard.view.main.MainActivity_;
import com.landanex.arcard.view.productdetail.ProductDetailActivity_;
import com.previewlibrary.ImageBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A product's detail and its viewers, favourites, sharing, a shared link. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {


    static View detail(String id) {
        // Every product is opened with click "0"; the page is the fragment placed in
        // frame_product_detail.
        ProductDetailActivity_ activity = Robolectric.buildActivity(ProductDetailActivity_.class,
                ProductDetailActivity_.intent(TestSupport.app()).id(id).click("0").get()).setup().get();
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.frame_product_detail);
        // Ready once the fragment has a view and its load layout is GONE; f.getView() is null
        // until the fragment creates its view.
        TestSupport.waitFor("the product", () -> f.getView() != null
                && f.getView().findViewById(R.id.layout_load).getVisibility() == View.GONE);
        return f.getView();
    }

    static Intent started(Class<?> cls) {
        Intent next = TestSupport.nextStarted();
        // Fails with the expected class's simple name when nothing was started.
        assertNotNull("started " + cls.getSimpleName(), next);
        // Compares full class names, so a same-named class in another package does not pass.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void detailOpensEachViewer() throws Exception {
        TestSupport.server();
        View page = detail("2001");
        assertEquals("星图 AR 智能音箱", ((TextView) page.findViewById(R.id.tv_title_detail)).getText().toString());
        assertEquals("深圳星图视界科技有限公司", ((TextView) page.findViewById(R.id.tv_company_name_detail)).getText().toString());

        // The AR arrow starts the Unity screen with the product's asset bundle path and type
        // "model".
        TestSupport.tap(page.findViewById(R.id.iv_ar_next));
        Intent ar = started(UnityActivity.class);
        assertEquals("/ar/2001/speaker.assetbundle", ar.getStringExtra("link"));
        assertEquals("model", ar.getStringExtra("type"));
        // Building the started screen checks that it sets up and has its view.
        assertNotNull(Robolectric.buildActivity(UnityActivity.class, ar).setup().get().findViewById(R.id.view));

        TestSupport.tap(page.findViewById(R.id.btn_vr));
        // Each viewer's tab is selected first, then its arrow is tapped.
        TestSupport.tap(page.findViewById(R.id.iv_vr_next));
        Intent vr = started(VRWebViewActivity.class);
        // Only the end of the address is compared, leaving out the host part.
        assertTrue(vr.getStringExtra("vr").endsWith("/vr/2001/index.html"));
        Robolectric.buildActivity(VRWebViewActivity.class, vr).setup();
        // Tapping the panorama view itself also opens the VR screen, this time with type "1".
        page.findViewById(R.id.vrPanoramaView).performClick();
        assertEquals("1", started(VRWebViewActivity.class).getStringExtra("type"));

        TestSupport.tap(page.findViewById(R.id.btn_3D));
        TestSupport.tap(page.findViewById(R.id.iv_3D_next));
        Intent model = started(ModelActivity.class);
        assertEquals("/model/2001/speaker.assetbundle", model.getStringExtra("modelUrl"));
        assertNotNull(Robolectric.buildActivity(ModelActivity.class, model).setup().get().findViewById(R.id.view));

        TestSupport.tap(page.findViewById(R.id.btn_image));
        ViewPager pager = page.findViewById(R.id.view_pager);
        assertTrue(pager.isShown() && page.findViewById(R.id.rv_product_image).isShown());
        // Two pictures, so the pager counts 2 and the counter starts at 1/2.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", ((TextView) page.findViewById(R.id.tv_count)).getText().toString());
        // The pager has children only after layout, so the test waits before clicking the first
        // picture.
        TestSupport.waitFor("the pictures laid out", () -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        started(ImageBrowserActivity.class);

        TestSupport.tap(page.findViewById(R.id.btn_video));
        TestSupport.tap(page.findViewById(R.id.start_video));
        fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard video = page.findViewById(R.id.niceVideo);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(video.url.endsWith("/media/product/2001.mp4"));
        // Tapping start must move the player out of CURRENT_STATE_NORMAL.
        assertTrue(video.currentState != fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.CURRENT_STATE_NORMAL);

        // the 360 viewer opens once the product's images are downloaded, and steps through them
        TestSupport.tap(page.findViewById(R.id.btn_all));
        // A one-slot array holds the intent the poll got, since the lambda cannot assign a local.
        Intent[] panorama = new Intent[1];
        TestSupport.waitFor("the 360 viewer", () -> {
            // The arrow is tapped again on each poll until a start appears, since it starts
            // nothing before the images are downloaded.
            TestSupport.tap(page.findViewById(R.id.iv_panorama_next));
            return (panorama[0] = TestSupport.nextStarted()) != null;
        });
        assertEquals(PanoramaActivity.class.getName(), panorama[0].getComponent().getClassName());
        PanoramaActivity viewer = Robolectric.buildActivity(PanoramaActivity.class, panorama[0]).setup().get();
        android.widget.SeekBar bar = viewer.findViewById(R.id.change);
        TestSupport.waitFor("the viewer laid out", () -> bar.getWidth() > 0);
        // The seek bar must span more than half the window's width.
        assertTrue("a finger can drag the bar", bar.getWidth() > viewer.getWindow().getDecorView().getWidth() / 2);
        // The bar's max is 4 for this product; progress 3 is set before the panel is tapped.
        assertEquals(4, bar.getMax());
        bar.setProgress(3);
        // the arrow in the panel's middle is not clickable: a tap on it is the panel's; its viewer gets files it can read
        TestSupport.tap(page.findViewById(R.id.rl_360));
        // The panel's tap starts the 360 viewer again; the four paths it passes must each be a
        // file on disk.
        java.util.List<String> paths = started(PanoramaActivity.class).getStringArrayListExtra("path");
        assertEquals(4, paths.size());
        for (String path : paths) {
            assertTrue("a readable image: " + path, new java.io.File(path).isFile());
        }
    }

    /** Back on the 360 tab before its pictures are in: they are fetched once, by a worker that then ends. */
    @Test
    public void panoramaTabTappedAgainWhileLoading() throws Exception {
        TestSupport.server();
        View page = detail("2001");
        TestSupport.tap(page.findViewById(R.id.btn_all));
        TestSupport.tap(page.findViewById(R.id.btn_image));
        // Switching tabs and back before the pictures arrive is the case under test.
        TestSupport.tap(page.findViewById(R.id.btn_all));
        // Done when the loading layout is gone and no live thread has a frame from
        // ProductDetailFragment, nested classes included, on its stack.
        TestSupport.waitFor("the pictures fetched and the worker ended", () -> page.findViewById(R.id.loading_layout).getVisibility() == View.GONE
                && Thread.getAllStackTraces().values().stream().noneMatch(stack -> java.util.Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(com.landanex.arcard.view.productdetail.ProductDetailFragment.class.getName()))));
        TestSupport.tap(page.findViewById(R.id.iv_panorama_next));
        java.util.List<String> paths = started(PanoramaActivity.class).getStringArrayListExtra("path");
        // The set's size equals the list's size, so no picture appears twice in the paths passed
        // to the viewer.
        assertEquals(4, new java.util.HashSet<>(paths).size());
        assertEquals(4, paths.size());
    }

    /** A product with pictures but no detail images shows its pictures in the images tab. */
    @Test
    public void picturesWithoutDetailImages() throws Exception {
        TestSupport.server();
        View page = detail("2008");
        TestSupport.tap(page.findViewById(R.id.btn_image));
        ViewPager pager = page.findViewById(R.id.view_pager);
        assertTrue(pager.isShown());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", ((TextView) page.findViewById(R.id.tv_count)).getText().toString());
        // The detail image list stays hidden when the product has no detail images.
        assertFalse(page.findViewById(R.id.rv_product_image).isShown());
    }

    @Test
    public void draftAndUnknownProducts() throws Exception {
        TestSupport.server();
        View page = detail("2003");
        assertEquals(View.VISIBLE, page.findViewById(R.id.draft_layout).getVisibility());
        // INVISIBLE hides the share button but keeps its space in the layout.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.share).getVisibility());

        // The server does not know id 2999, and its error message is shown in a dialog.
        Robolectric.buildActivity(ProductDetailActivity_.class,
                ProductDetailActivity_.intent(TestSupport.app()).id("2999").click("0").get()).setup();
        TestSupport.waitFor("the server's message", () -> TestSupport.latestDialog() != null && TestSupport.latestDialog().isShowing());
        assertTrue(((TextView) TestSupport.latestDialog().findViewById(android.R.id.message)).getText().toString()
                .contains("does not exist"));
    }

    @Test
    public void expiredLoginOnFavouritesAsksToLogInAgain() throws Exception {
        TestSupport.loginAs("13900000613");
        // Expiring the tokens makes the favourites request fail its login check.
        StubServer.expireTokens();
        Robolectric.buildActivity(CollectionActivity_.class).setup();
        TestSupport.waitFor("the re-login dialog", () -> TestSupport.latestDialog() instanceof android.support.v7.app.AlertDialog
                && TestSupport.latestDialog().isShowing());
        ((android.support.v7.app.AlertDialog) TestSupport.latestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog logs out and starts the login screen.
        TestSupport.waitFor("logged out", () -> "0".equals(com.landanex.arcard.util.SharePreferenceUtils.getStringValue(TestSupport.app(), "loginState", null)));
        started(com.landanex.arcard.view.login.LoginActivity_.class);
    }

    @Test
    public void leavingFavouritesBeforeTheExpiredLoginAnswersShowsNothing() throws Exception {
        TestSupport.loginAs("13900000614");
        StubServer.expireTokens();
        // Setup, pause, stop and destroy all run while the stub server's state object is locked.
        synchronized (StubServer.get().state()) {
            // the server answers only once the screen is gone
            Robolectric.buildActivity(CollectionActivity_.class).setup().pause().stop().destroy();
        }
        // Waits a fixed 1.5 seconds after leaving, giving the server's answer time to come back to
        // the destroyed screen.
        long left = System.currentTimeMillis();
        TestSupport.waitFor("the server's answer to come back", () -> System.currentTimeMillis() - left > 1500);
        // latestDialog stays null: an answer for a destroyed screen must raise no dialog.
        assertNull("no dialog for a screen that is gone", TestSupport.latestDialog());
    }

    /**
     * Runs under the en qualifier, so the edit button's label can be compared with "Cancel".
     */
    @Test
    @Config(qualifiers = "en")
    public void favouritesAddListAndBulkDelete() throws Exception {
        String token = TestSupport.loginAs("13900000611");
        String user = StubServer.get().state().userByMobile("13900000611").id;
        View page = detail("2002");
        // The collect button toggles: the first tap adds with collect_success, the second removes
        // with collect_cancel, the third adds again.
        TestSupport.tap(page.findViewById(R.id.collect));
        TestSupport.waitFor("favourited", () -> TestSupport.app().getString(R.string.collect_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StubServer.get().state().favourites().stream().anyMatch(f -> f.userId.equals(user) && f.productId.equals("2002")));
        TestSupport.tap(page.findViewById(R.id.collect));
        TestSupport.waitFor("unfavourited", () -> TestSupport.app().getString(R.string.collect_cancel)
                .equals(ShadowToast.getTextOfLatestToast()));
        // After the second tap this user has no favourites at all.
        assertFalse(StubServer.get().state().favourites().stream().anyMatch(f -> f.userId.equals(user)));
        TestSupport.tap(page.findViewById(R.id.collect));
        TestSupport.waitFor("favourited again", () -> TestSupport.app().getString(R.string.collect_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        // A second favourite is added straight through the API, so the list shows two.
        TestSupport.post("api/addCollect/2005", "{}", token);

        CollectionActivity_ activity = Robolectric.buildActivity(CollectionActivity_.class).setup().get();
        View list = activity.getSupportFragmentManager().findFragmentById(R.id.collection_frame).getView();
        RecyclerView days = list.findViewById(R.id.collect_ex);
        // Each row of collect_ex is a day holding a grid of that day's favourites; here both land
        // in the first row.
        TestSupport.waitFor("the favourites", () -> days.getAdapter() != null && days.getChildCount() > 0);
        GridView grid = days.getChildAt(0).findViewById(R.id.gv_collect);
        assertEquals(2, grid.getAdapter().getCount());
        TestSupport.waitFor("the favourites laid out", () -> grid.getChildCount() == 2);
        View first = grid.getChildAt(0);
        // each product's company under it; the date header above the list, not over the first favourite
        assertEquals(java.util.Arrays.asList("Harbor Loft 360 Tour", "Pacific Lens", "星图 AR 眼镜 X1", "星图视界"), TestSupport.shownTexts(grid));
        TestSupport.assertHeaderAbove(days, R.id.tv_sticky_header_view, first);
        // Outside edit mode the check area opens the product and the company area opens its
        // company.
        TestSupport.touch(first.findViewById(R.id.rl_check));
        assertEquals("2005", TestSupport.started(ProductDetailActivity_.class).getStringExtra("id"));
        TestSupport.touch(first.findViewById(R.id.company_layout));
        assertEquals("1002", TestSupport.started(com.landanex.arcard.view.company.CompanyActivity_.class).getStringExtra("companyId"));
        assertFalse("no delete bar outside edit mode", list.findViewById(R.id.delete_bt).isShown());

        // The edit button enters edit mode and shows the delete bar.
        TestSupport.tap(list.findViewById(R.id.editor_collect));
        assertTrue(list.findViewById(R.id.delete_bt).isShown());
        View[] cell = new View[1];
        // The cell is read afresh from days on each poll until its check box shows.
        TestSupport.waitFor("the check boxes", () -> (cell[0] = ((ViewGroup) days.getChildAt(0).findViewById(R.id.gv_collect))
                .getChildAt(0)) != null && cell[0].findViewById(R.id.ck_show).isShown());
        TestSupport.touch(cell[0].findViewById(R.id.rl_check));
        TestSupport.tap(list.findViewById(R.id.delete_bt));
        // one deleted (in English): the reloaded list stays in edit mode ("Cancel") with its check boxes
        TestSupport.waitFor("the ticked favourite deleted and the list reloaded", () -> ((GridView) days.getChildAt(0)
                .findViewById(R.id.gv_collect)).getAdapter().getCount() == 1);
        // One favourite is left for this user on the server.
        assertEquals(1, StubServer.get().state().favourites().stream().filter(f -> f.userId.equals(user)).count());
        assertEquals("Cancel", ((TextView) list.findViewById(R.id.editor_collect)).getText().toString());
        TestSupport.waitFor("the check box after the reload", () -> (cell[0] = ((ViewGroup) days.getChildAt(0)
                .findViewById(R.id.gv_collect)).getChildAt(0)) != null && cell[0].findViewById(R.id.ck_show).isShown());
        // ck_collect ticks all remaining favourites before the second delete.
        list.findViewById(R.id.ck_collect).performClick();
        TestSupport.tap(list.findViewById(R.id.delete_bt));
        // The warning line shows once the list is empty.
        TestSupport.waitFor("the favourites deleted", () -> list.findViewById(R.id.warning_tv).isShown());
        assertFalse(StubServer.get().state().favourites().stream().anyMatch(f -> f.userId.equals(user)));
    }

    @Test
    public void shareCopiesTheLinkAndTellsWhatIsMissing() throws Exception {
        TestSupport.server();
        View page = detail("2001");
        Activity activity = (Activity) page.getContext();
        // The expected toast for each target, in order; null means that target's toast is not
        // checked.
        String[] expected = {
                TestSupport.app().getString(R.string.share_wechat_not_install),
                TestSupport.app().getString(R.string.share_wechat_not_install),
                TestSupport.app().getString(R.string.weibosdk_demo_toast_share_failed),
                null,
                TestSupport.app().getString(R.string.share_copy_link)};
        // targets and expected are aligned by index.
        int[] targets = {R.id.weixinghaoyou, R.id.pengyouquan, R.id.qqhaoyou, R.id.weibo, R.id.link};
        for (int i = 0; i < targets.length; i++) {
            // Resetting toasts for each target stops an earlier toast from passing a later check.
            ShadowToast.reset();
            TestSupport.tap(page.findViewById(R.id.share));
            android.app.Dialog sheet = TestSupport.latestDialog();
            assertTrue(sheet.isShowing());
            sheet.findViewById(targets[i]).performClick();
            TestSupport.waitFor("the share result", () -> true);
            // Every choice closes the sheet.
            assertFalse(sheet.isShowing());
            if (expected[i] != null) {
                assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
            }
        }
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy-link target put the product's share address on the clipboard.
        assertEquals(StubServer.get().baseUrl() + "share/product/2001", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // At least one target also started another screen.
        assertNotNull(TestSupport.nextStarted());
    }

    @Test
    public void sharedLinkOpensTheProductPage() throws Exception {
        TestSupport.loginAs("13900000612");
        String link = StubServer.get().baseUrl() + "share/product/2005";
        // The deep link carries the product's fields as query parameters, with the share address
        // in linkurl.
        Uri uri = Uri.parse("arcard://mlink/productDetail").buildUpon().appendQueryParameter("status", "0")
                .appendQueryParameter("name", "Harbor Loft 360 Tour").appendQueryParameter("companyId", "1002")
                .appendQueryParameter("showId", "3003").appendQueryParameter("linkurl", link)
                .appendQueryParameter("thumbnail", "/images/product/2005.jpg").build();
        // The hub is launched with ACTION_VIEW and routes the link to a WebViewActivity.
        ActivityController<MainActivity_> hub = Robolectric.buildActivity(MainActivity_.class, new Intent(Intent.ACTION_VIEW, uri)).setup();
        Intent web = nextWebPage();
        assertNotNull("the shared link's page", web);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("Harbor Loft 360 Tour", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The page loads linkurl exactly as given.
        assertEquals(link, org.robolectric.Shadows.shadowOf((android.webkit.WebView) activity.findViewById(R.id.web_view_product)).getLastLoadedUrl());

        TestSupport.tap(activity.findViewById(R.id.iv_share));
        android.widget.PopupWindow sheet = org.robolectric.Shadows.shadowOf(TestSupport.app()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.link).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link starts with linkurl followed by type=app_share and the company id.
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().startsWith(link + "?type=app_share&companyId=1002"));

        // back to the hub: the link was routed once, the page does not open again
        hub.pause().stop().restart().resume();
        assertNull("the page opened again", nextWebPage());
        // another link while the app runs reaches the hub (singleTask) and opens its page, once
        hub.pause().stop().newIntent(new Intent(Intent.ACTION_VIEW, uri.buildUpon().clearQuery()
                .appendQueryParameter("status", "0").appendQueryParameter("name", "Other").build()));
        // The new intent is handled on return and opens the page for the name "Other".
        hub.restart().resume();
        web = nextWebPage();
        assertNotNull("the second link's page", web);
        assertEquals("Other", web.getStringExtra("name"));
        hub.pause().stop().restart().resume();
        // Another stop and restart must not reopen the second page either.
        assertNull("the second page opened again", nextWebPage());
    }

    /** A name with "&" in it stays whole in the copied share link. */
    @Test
    public void sharedLinkKeepsAnAmpersandInTheName() throws Exception {
        TestSupport.loginAs("13900000612");
        // The page is started directly with the link's fields as extras.
        Intent web = new Intent(TestSupport.app(), WebViewActivity.class).putExtra("status", "0").putExtra("name", "Tea & Coffee")
                .putExtra("companyId", "1002").putExtra("showId", "3003").putExtra("linkurl", StubServer.get().baseUrl() + "share/product/2005");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        TestSupport.tap(activity.findViewById(R.id.iv_share));
        org.robolectric.Shadows.shadowOf(TestSupport.app()).getLatestPopupWindow().getContentView().findViewById(R.id.link).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Parsing the copied link must give back the whole name, so the "&" was encoded inside the
        // query value.
        assertEquals("Tea & Coffee", Uri.parse(cm.getPrimaryClip().getItemAt(0).getText().toString()).getQueryParameter("name"));
    }

    /** The next WebViewActivity (the product link's page) the app started, skipping the others; null when none. */
    static Intent nextWebPage() {
        Intent web;
        // Skips intents with no component or another class; returns the first WebViewActivity
        // intent, or null once none remain.
        do {
            web = TestSupport.nextStarted();
        } while (web != null && (web.getComponent() == null
                || !WebViewActivity.class.getName().equals(web.getComponent().getClassName())));
        return web;
    }
}
