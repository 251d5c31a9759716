/*
 * Robolectric tests of the visitor list under the Me tab, run against the stub server's shared
 * state. In one test a second account, whose token comes from tokenOf, views the logged-in user's
 * card. The test then finds that visitor's row with visitorRow and find, checks the date header
 * sits above it, and taps follow back. The other tests cover the empty list, the logged-out entry
 * and an expired login. Each VisitorActivity_ controller is destroyed at the end of its test.
 */
package com.landanex.arcard.me;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.stubserver.StubServer;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.view.login.LoginActivity_;
import com.landanex.arcard.view.main.my.MyFragment;
import com.landanex.arcard.view.visitor.VisitorActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Who viewed my card, recorded by the server, under the list's date, and following a visitor back. */
@RunWith(RobolectricTestRunner.class)
public class VisitorsTest {

    @Test
    public void seeAVisitorAndFollowBack() throws Exception {
        TestSupport.loginAs("13900000541");
        // The card id is read from the stub server's state, so the visit lands on this user's
        // card.
        String myCard = StubServer.get().state().userByMobile("13900000541").cardId;
        String visitor = tokenOf("13900000542");
        // Gives the visitor a name, so its row can be found by its text.
        TestSupport.post("api/saveInfo", "{\"name\":\"Chen Yu\"}", visitor);
        // Fetching this card with the visitor's token is what the server records as a visit.
        TestSupport.get("api/getPerson/" + myCard, visitor);
        String visitorCard = StubServer.get().state().userByMobile("13900000542").cardId;

        MyFragment my = Me.openMeTab();
        TestSupport.tap(my.getView().findViewById(R.id.layout_visit));
        ActivityController<VisitorActivity_> screen = Robolectric.buildActivity(VisitorActivity_.class,
                TestSupport.started(VisitorActivity_.class)).setup();
        VisitorActivity_ visitors = screen.get();
        View row = visitorRow(visitors, "Chen Yu");
        // requestLayout and then waiting for isLayoutRequested to clear lets the list lay out at
        // its real size in the screen, replacing the oversized layout visitorRow forced, before
        // the header position is checked.
        RecyclerView days = visitors.findViewById(R.id.rv_visitor);
        days.requestLayout();
        TestSupport.waitFor("the list laid out in its screen", () -> !days.isLayoutRequested());
        TestSupport.assertHeaderAbove(days, R.id.tv_sticky_header_view, row);
        // The follow-back icon is inside the row that visitorRow returned.
        row.findViewById(R.id.img_visit).performClick();

        // Polls the server's state until the logged-in user's followed cards include the visitor's
        // card.
        TestSupport.waitFor("the follow-back stored", () -> StubServer.get().state()
                .followedCards(StubServer.get().state().userByMobile("13900000541").id).contains(visitorCard));
        TestSupport.waitFor("the confirmation", () -> visitors.getString(R.string.visit_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        screen.destroy(); // its fragment leaves the (static) event bus
    }

    @Test
    public void noVisitorsYetSaysSo() throws Exception {
        TestSupport.loginAs("13900000544");
        // A new user has no visits, so the list must show the no-data message.
        ActivityController<VisitorActivity_> screen = Robolectric.buildActivity(VisitorActivity_.class).setup();
        TextView message = screen.get().findViewById(R.id.tv_message);
        TestSupport.waitFor("the empty list's message", message::isShown);
        assertEquals(screen.get().getString(R.string.lbl_no_data), message.getText().toString());
        screen.destroy();
    }

    /** Logged out, the entry opens the login screen; with an expired login the list asks to log in again. */
    @Test
    public void visitorsNeedALogin() throws Exception {
        // With no login yet, the visit entry goes straight to the login screen.
        MyFragment my = Me.openMeTab();
        TestSupport.tap(my.getView().findViewById(R.id.layout_visit));
        TestSupport.started(LoginActivity_.class);

        TestSupport.loginAs("13900000543");
        // Expired tokens make the list request fail its login check, which must raise the re-login
        // dialog.
        StubServer.expireTokens();
        ActivityController<VisitorActivity_> screen = Robolectric.buildActivity(VisitorActivity_.class).setup();
        VisitorActivity_ visitors = screen.get();
        TestSupport.waitFor("the re-login dialog", () -> TestSupport.latestDialog() instanceof AlertDialog
                && TestSupport.latestDialog().isShowing());
        Dialog dialog = TestSupport.latestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog sets loginState to "0", empties the token and starts the login
        // screen.
        TestSupport.waitFor("the login cleared",
                () -> "0".equals(SharePreferenceUtils.getStringValue(visitors, "loginState", null)));
        assertEquals("", SharePreferenceUtils.getStringValue(visitors, "token", ""));
        TestSupport.started(LoginActivity_.class);
        screen.destroy();
    }

    /** A second person's access token from the server, as their own phone would get it. */
    private static String tokenOf(String mobile) throws Exception {
        // Asks for a sign-in code first, then trades the code the stub server recorded for this
        // number for an access token, as the app's login does.
        TestSupport.post("api/getCode", "{\"type\":\"sign_in\",\"mobile\":\"" + mobile + "\"}", null);
        return TestSupport.post("api/getToken", "{\"grant_type\":\"mobile\",\"mobile\":\"" + mobile
                + "\",\"verification_code\":\"" + StubServer.lastCode(mobile) + "\",\"client_id\":\"arcard_mobile\"}",
                null).getAsJsonObject("data").get("access_token").getAsString();
    }

    /** The visitor's row in the list (a list of days, each with its visitors), once the server's list is shown. */
    private static View visitorRow(VisitorActivity_ activity, String name) {
        RecyclerView days = activity.findViewById(R.id.rv_visitor);
        View[] found = new View[1];
        TestSupport.waitFor(name + " among the visitors", () -> {
            // Measuring at 480 by 4000 and laying out on each poll binds the days and their
            // visitors before each search.
            days.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            days.layout(0, 0, 480, 4000);
            // find searches the whole tree, since visitors are nested inside each day's row.
            found[0] = find(days, name);
            return found[0] != null;
        });
        return found[0];
    }

    private static View find(View view, String name) {
        // A hit is a name_visit TextView showing the name; from there it climbs to the nearest
        // ancestor that contains img_visit and returns that ancestor as the row.
        if (view.getId() == R.id.name_visit && name.equals(((TextView) view).getText().toString())) {
            View row = view;
            while (row.findViewById(R.id.img_visit) == null) {
                row = (View) row.getParent();
            }
            return row;
        }
        // The loop condition checks ViewGroup before casting, so leaf views end the descent
        // without a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View hit = find(((ViewGroup) view).getChildAt(i), name);
            if (hit != null) {
                return hit;
            }
        }
        // null when nothing in this subtree matches, so the caller keeps polling.
        return null;
    }
}
