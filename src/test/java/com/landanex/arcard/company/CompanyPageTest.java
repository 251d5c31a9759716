/*
 * Robolectric tests of a company's page, following and unfollowing it, and the product page of a
 * show. open builds CompanyActivity_ for an id and waits until either the company name is filled
 * in or the error layout shows, then returns the fragment's view. Tests start either the stub
 * server alone or a logged-in user through TestSupport. Follow results are checked against the
 * stub state and against the button's label.
 */
package com.landanex.arcard.company;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.stubserver.StubServer;
import com.landanex.arcard.view.company.CompanyActivity_;
import com.landanex.arcard.view.login.LoginActivity_;
import com.landanex.arcard.view.product.ProductActivity_;
import com.landanex.arcard.view.productdetail.ProductDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A company's page, following it, and its show products. */
@RunWith(RobolectricTestRunner.class)
public class CompanyPageTest {


    /**
     * The fragment is fetched once, right after setup. The wait ends on either outcome, filled
     * name or visible error layout, so each caller asserts which one it expects.
     */
    static View open(String companyId) {
        CompanyActivity_ activity = Robolectric.buildActivity(CompanyActivity_.class,
                CompanyActivity_.intent(TestSupport.app()).companyId(companyId).get()).setup().get();
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.company_frame);
        TestSupport.waitFor("the company page", () -> f.getView() != null
                && ((TextView) f.getView().findViewById(R.id.tv_company_name)).getText().length() > 0
                || f.getView().findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        return f.getView();
    }

    @Test
    public void companyPageShowsShowsAndDescription() throws Exception {
        TestSupport.server();
        View page = open("1001");
        assertEquals("深圳星图视界科技有限公司", ((TextView) page.findViewById(R.id.tv_company_name)).getText().toString());
        assertEquals("星图视界", ((TextView) page.findViewById(R.id.company_short_name)).getText().toString());
        TestSupport.waitFor("the shows", () -> {
            RecyclerView rv = page.findViewById(R.id.rv_product);
            // The adapter must report both shows and at least one row must be laid out before rows
            // are read.
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2 && rv.getChildCount() > 0;
        });
        RecyclerView rv = page.findViewById(R.id.rv_product);
        assertEquals("智能硬件展", ((TextView) rv.getChildAt(0).findViewById(R.id.product_name)).getText().toString());
        GridView grid = rv.getChildAt(0).findViewById(R.id.gv_product);
        assertEquals(3, grid.getAdapter().getCount());
        // The cell is built fresh from the adapter instead of taken from the grid's laid-out
        // children; its image still starts the detail page with the product's id.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("星图 AR 眼镜 X1", ((TextView) cell.findViewById(R.id.show_info)).getText().toString());
        TestSupport.tap(cell.findViewById(R.id.img_show_product));
        Intent detail = TestSupport.nextStarted();
        assertEquals(ProductDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("2002", detail.getStringExtra("id"));

        // the description tab
        android.support.design.widget.TabLayout tabs = page.findViewById(R.id.tabLayout);
        assertEquals("公司简介", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        TestSupport.waitFor("the description", () -> page.findViewById(R.id.tv_phone) != null
                && ((TextView) page.findViewById(R.id.tv_phone)).getText().length() > 0);
        assertEquals("0755-86001001", ((TextView) page.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("518057", ((TextView) page.findViewById(R.id.tv_code)).getText().toString());
        // The VR button starts VRWebViewActivity with a "vr" extra. Only the company-specific end
        // of the URL is checked, so the base address does not matter.
        TestSupport.tap(page.findViewById(R.id.vr_start));
        Intent vr = TestSupport.nextStarted();
        assertEquals(com.landanex.arcard.view.activity.VRWebViewActivity.class.getName(), vr.getComponent().getClassName());
        assertTrue(vr.getStringExtra("vr").endsWith("/vr/company/1001/index.html"));
    }

    @Test
    public void closedCompanyShowsTheErrorLayout() throws Exception {
        TestSupport.server();
        View page = open("1005");
        // Company 1005 gets the error layout, whose first child shows company_unavailable, and its
        // share image is hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_layout).getVisibility());
        assertEquals(TestSupport.app().getString(R.string.company_unavailable),
                ((TextView) ((android.view.ViewGroup) page.findViewById(R.id.error_layout)).getChildAt(0)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.share_img).getVisibility());
    }

    /** A company whose data carries no tab labels gets the default ones. */
    @Test
    public void companyWithoutLabelsShowsTheDefaultTabs() throws Exception {
        TestSupport.server();
        // The default labels are compared with string resources: tab 0 is product_image and tab 1
        // is content_company.
        android.support.design.widget.TabLayout tabs = open("1003").findViewById(R.id.tabLayout);
        assertEquals(TestSupport.app().getString(R.string.product_image), tabs.getTabAt(0).getText().toString());
        assertEquals(TestSupport.app().getString(R.string.content_company), tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void followThenUnfollow() throws Exception {
        TestSupport.loginAs("13900000602");
        String user = StubServer.get().state().userByMobile("13900000602").id;
        View page = open("1002");
        TextView visit = page.findViewById(R.id.tv_visit);
        // tv_visit's label is the follow state: visit before following, visiting after.
        assertEquals(TestSupport.app().getString(R.string.visit), visit.getText().toString());
        TestSupport.tap(visit);
        TestSupport.waitFor("followed", () -> visit.getText().toString().equals(TestSupport.app().getString(R.string.visiting)));
        assertTrue(StubServer.get().state().followedCompanies(user).contains("1002"));

        // A second tap does not unfollow at once; it opens a dialog whose cancel button unfollows
        // and closes it.
        TestSupport.tap(visit);
        // latestDialog is checked for null first, because no dialog exists until the tap is
        // handled.
        TestSupport.waitFor("the cancel sheet", () -> TestSupport.latestDialog() != null && TestSupport.latestDialog().isShowing());
        TestSupport.latestDialog().findViewById(R.id.btn_cancel_visit).performClick();
        TestSupport.waitFor("unfollowed", () -> visit.getText().toString().equals(TestSupport.app().getString(R.string.visit)));
        assertFalse(StubServer.get().state().followedCompanies(user).contains("1002"));
        assertFalse(TestSupport.latestDialog().isShowing());
    }

    @Test
    public void followWithoutLoginOpensLogin() throws Exception {
        TestSupport.server();
        // The stored login state "0" makes the follow tap start LoginActivity_ instead of calling
        // the server.
        com.landanex.arcard.util.SharePreferenceUtils.saveString(TestSupport.app(), "loginState", "0");
        View page = open("1001");
        TestSupport.tap(page.findViewById(R.id.tv_visit));
        assertEquals(LoginActivity_.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void showProductsAndSwitchShow() throws Exception {
        TestSupport.server();
        // The page starts on show 3001, so its grid first holds that show's three products.
        ProductActivity_ activity = Robolectric.buildActivity(ProductActivity_.class, ProductActivity_.intent(TestSupport.app())
                .companyId("1001").showId("3001").showName("智能硬件展").get()).setup().get();
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.product_frame).getView();
        GridView grid = page.findViewById(R.id.gv_show);
        TestSupport.waitFor("the show's products", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals("智能硬件展", ((TextView) page.findViewById(R.id.title_product)).getText().toString());
        // the drop-down lists the shows that have come back when it opens (its own request, apart from the products')
        java.lang.reflect.Field shown = com.landanex.arcard.view.product.ProductFragment.class.getDeclaredField("itemList");
        shown.setAccessible(true);
        Object fragment = activity.getSupportFragmentManager().findFragmentById(R.id.product_frame);
        TestSupport.waitFor("the shows", () -> {
            try {
                return !((java.util.List<?>) shown.get(fragment)).isEmpty();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        TestSupport.tap(page.findViewById(R.id.layout_choose));
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(TestSupport.app()).getLatestPopupWindow();
        RecyclerView shows = popup.getContentView().findViewById(R.id.recycle_view);
        // The popup's list is polled until both shows are laid out. Tapping the second show
        // replaces the grid's contents with that show's single product, changes the title and
        // closes the popup.
        TestSupport.waitFor("the show list", () -> shows.getChildCount() == 2);
        shows.getChildAt(1).findViewById(R.id.img_show_product).performClick();
        TestSupport.waitFor("the other show", () -> grid.getAdapter().getCount() == 1);
        assertEquals("AR 眼镜专区", ((TextView) page.findViewById(R.id.title_product)).getText().toString());
        assertFalse(popup.isShowing());
    }
}
