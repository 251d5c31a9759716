/*
 * Robolectric tests that drive the search screen through its fragment's views. They type and
 * submit queries, read the product, company and personal-card result tabs and their highlighted
 * words, tap rows to see which screen starts, and check the search history stored through
 * DBHelper. Each test first calls TestSupport.server() and then openSearch(), because every helper
 * reads the screen through root() and the search field. Results arrive asynchronously, so the
 * helpers and tests poll with TestSupport.waitFor instead of asserting at once. Tests that check
 * history clear the database first, so they start from no entries.
 */
package com.landanex.arcard.search;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.db.DBHelper;
import com.landanex.arcard.db.HistoryBean;
import com.landanex.arcard.view.company.CompanyActivity_;
import com.landanex.arcard.view.main.MainActivity_;
import com.landanex.arcard.view.personal.PersonalActivity_;
import com.landanex.arcard.view.productdetail.ProductDetailActivity_;
import com.landanex.arcard.view.search.SearchActivity_;
import com.landanex.arcard.view.search.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Search from the home feed, its three result tabs, hot picks and the history kept in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Holds the activity built by the latest openSearch(); each call replaces it, so later helpers
     * always read the newest screen.
     */
    private SearchActivity_ search;

    private View root() {
        // Reads the SearchFragment in search_frame; calling this before openSearch() fails with a
        // NullPointerException, since search is still null.
        return ((SearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.search_frame)).getView();
    }

    private void openSearch() {
        search = Robolectric.buildActivity(SearchActivity_.class).setup().get();
    }

    /** Types the text and presses the keyboard's search key. */
    private void submit(String text) {
        EditText box = root().findViewById(R.id.search_context);
        box.setText(text);
        // Sending IME_ACTION_SEARCH to the box runs its editor-action listener, just as the
        // keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private ViewPager tabs() {
        return root().findViewById(R.id.viewPager);
    }

    /** A result tab's list, with the tab opened. */
    private RecyclerView list(int tab, int listId) {
        // Switching without smooth scrolling moves the pager straight to the page, so the page's
        // fragment and list can be found in the poll below.
        tabs().setCurrentItem(tab, false);
        // A one-element array lets the lambda store the list it finds, since a lambda may only
        // capture effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        TestSupport.waitFor("tab " + tab, () -> {
            // If several fragments' views contain listId, the last one scanned wins.
            for (Fragment f : search.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && f.getView().findViewById(listId) != null) {
                    list[0] = f.getView().findViewById(listId);
                }
            }
            // Done once the list is found and is either hidden (the tab shows its no-result
            // layout) or has at least one row view; a visible list with no rows keeps the wait
            // going.
            return list[0] != null && (list[0].getVisibility() != View.VISIBLE || list[0].getChildCount() > 0);
        });
        return list[0];
    }

    /** The names shown in a result tab; empty when the tab shows its no-result layout. */
    private List<String> rows(int tab, int listId) {
        RecyclerView list = list(tab, listId);
        List<String> names = new ArrayList<>();
        View noData = ((View) list.getParent()).findViewById(R.id.search_no_data);
        // Exactly one of the list and the no-data layout may be visible.
        assertEquals(list.getVisibility() == View.VISIBLE, noData.getVisibility() != View.VISIBLE);
        // Reads only attached row views; when the list is hidden the loop never runs and the
        // answer is empty.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name_personal)).getText().toString());
        }
        return names;
    }

    /** The coloured part of the first row's name in a result tab. */
    private String highlighted(int tab, int listId) {
        CharSequence name = ((TextView) list(tab, listId).getChildAt(0).findViewById(R.id.name_personal)).getText();
        // Plain text is wrapped in a SpannedString so getSpans can be called on every name.
        Spanned text = name instanceof Spanned ? (Spanned) name : new SpannedString(name);
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Only the first colour span counts; for a row "星图 AR 眼镜 X1" whose span covers its first
        // two characters this answers "星图".
        return spans.length == 0 ? "" : text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString();
    }

    /** Taps the first row of a result tab and answers the screen it opened. */
    private String tapFirst(int tab, int listId) throws Exception {
        TestSupport.tap(list(tab, listId).getChildAt(0).findViewById(R.id.layout_detail));
        return started();
    }

    /** The screen the app started last, passing over the hub's permission requests. */
    private static String started() {
        Intent next = TestSupport.nextStarted();
        // Intents with no component name no concrete screen, so they are skipped; null means no
        // screen was started.
        while (next != null && next.getComponent() == null) {
            next = TestSupport.nextStarted();
        }
        return next == null ? null : next.getComponent().getClassName();
    }

    private List<String> history() {
        List<String> texts = new ArrayList<>();
        // Keeps the order getLampList returns; the history test expects newest first.
        for (HistoryBean bean : DBHelper.getInstance(TestSupport.app()).getLampList()) {
            texts.add(bean.getContent());
        }
        return texts;
    }

    @Test
    public void searchFromHomeShowsEachTabAndOpensItsResults() throws Exception {
        TestSupport.server();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        TestSupport.waitFor("home", () -> main.findViewById(R.id.search_bar_container) != null);
        // Robolectric only records the started intent, so the test checks that it names
        // SearchActivity_ and then builds that activity itself.
        TestSupport.tap(main.findViewById(R.id.search_bar_container));
        assertEquals(SearchActivity_.class.getName(), started());
        openSearch();
        // The hot-picks list sits inside view_pager, a different pager from the result tabs'
        // viewPager.
        RecyclerView hot = root().findViewById(R.id.view_pager).findViewById(R.id.rv_hot_product);
        TestSupport.waitFor("hot picks", () -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0);

        submit("星图");
        TestSupport.waitFor("results", () -> tabs().getAdapter() != null);
        assertEquals("several tabs with results open the products", 0, tabs().getCurrentItem());
        assertEquals(Arrays.asList("星图 AR 智能音箱", "星图 AR 眼镜 X1"), rows(0, R.id.rv_search_product));
        assertEquals(Arrays.asList("深圳星图视界科技有限公司"), rows(1, R.id.rv_search_company));
        assertEquals(Arrays.asList("李伟", "王强"), rows(2, R.id.rv_search_personal));
        // Each result tab's first row opens its own detail screen: product, company and personal.
        assertEquals(ProductDetailActivity_.class.getName(), tapFirst(0, R.id.rv_search_product));
        assertEquals(CompanyActivity_.class.getName(), tapFirst(1, R.id.rv_search_company));
        assertEquals(PersonalActivity_.class.getName(), tapFirst(2, R.id.rv_search_personal));
    }

    @Test
    public void theOnlyTabWithResultsOpensAndLaterSearchesRefillEveryTab() {
        TestSupport.server();
        openSearch();
        submit("经理");
        TestSupport.waitFor("results", () -> tabs().getAdapter() != null);
        // "经理" matches only personal cards, so that third tab is the one selected.
        assertEquals("cards only", 2, tabs().getCurrentItem());
        assertEquals(Arrays.asList("李伟", "王强"), rows(2, R.id.rv_search_personal));

        submit("沙发");
        // Waiting for the personal tab to empty shows the second search's results have replaced
        // the first's.
        TestSupport.waitFor("new results", () -> rows(2, R.id.rv_search_personal).isEmpty());
        assertEquals(Arrays.asList(), rows(1, R.id.rv_search_company));
        assertEquals(Arrays.asList("胡桃木三人沙发"), rows(0, R.id.rv_search_product));
    }

    @Test
    public void eachSearchHighlightsItsOwnWordInTheResults() {
        TestSupport.server();
        openSearch();
        submit("经理");
        TestSupport.waitFor("results", () -> tabs().getAdapter() != null);
        // A first search for a different word comes before this one, so the highlights below must
        // follow the newest query rather than the first.
        submit("星图");
        TestSupport.waitFor("new results", () -> rows(0, R.id.rv_search_product).size() == 2);
        assertEquals("星图", highlighted(0, R.id.rv_search_product));
        assertEquals("星图", highlighted(1, R.id.rv_search_company));
        submit("王强");
        // "王强" finds no products, so the product tab emptying marks the arrival of the new
        // results.
        TestSupport.waitFor("new results", () -> rows(0, R.id.rv_search_product).isEmpty());
        assertEquals(Arrays.asList("王强"), rows(2, R.id.rv_search_personal));
        assertEquals("王强", highlighted(2, R.id.rv_search_personal));
    }

    @Test
    public void historyIsSavedListedDeletedAndCleared() {
        TestSupport.server();
        // With an empty database the history section starts hidden.
        DBHelper.getInstance(TestSupport.app()).deleteAll();
        openSearch();
        assertEquals(View.GONE, root().findViewById(R.id.layout_history).getVisibility());
        submit("沙发");
        submit("Robotics");
        // Searching "沙发" again moves it to the front instead of adding a second entry.
        submit("沙发");
        assertEquals("each text once, newest first", Arrays.asList("沙发", "Robotics"), history());

        // A new activity reloads the history list from the database.
        openSearch();
        RecyclerView rows = root().findViewById(R.id.rv_history);
        TestSupport.waitFor("history rows", () -> rows.getChildCount() == 2);
        assertEquals(View.VISIBLE, root().findViewById(R.id.layout_history).getVisibility());
        // Deleting the first row, the newest entry "沙发", takes it out of the database at once; the
        // row goes away only after a later layout pass, hence the wait below.
        rows.getChildAt(0).findViewById(R.id.delete_img).performClick();
        assertEquals(Arrays.asList("Robotics"), history());
        TestSupport.waitFor("one row", () -> rows.getChildCount() == 1);
        // A history row searches again without being saved again.
        rows.getChildAt(0).findViewById(R.id.tv_content).performClick();
        TestSupport.waitFor("results", () -> tabs().getAdapter() != null);
        // Tapping the row also puts its text into the search box.
        assertEquals("Robotics", ((EditText) root().findViewById(R.id.search_context)).getText().toString());
        assertEquals(Arrays.asList("Robotics"), history());

        openSearch();
        RecyclerView last = root().findViewById(R.id.rv_history);
        TestSupport.waitFor("history row", () -> last.getChildCount() == 1);
        last.getChildAt(0).findViewById(R.id.delete_img).performClick();
        // Deleting the last entry hides the whole history section.
        TestSupport.waitFor("history hidden", () -> root().findViewById(R.id.layout_history).getVisibility() == View.GONE);
        assertEquals(Arrays.asList(), history());

        submit("木语");
        openSearch();
        assertEquals(View.VISIBLE, root().findViewById(R.id.layout_history).getVisibility());
        // Clear-history hides the section and empties the database in the same click.
        root().findViewById(R.id.clear_history).performClick();
        assertEquals(View.GONE, root().findViewById(R.id.layout_history).getVisibility());
        assertEquals(Arrays.asList(), history());
    }

    @Test
    public void anEmptyQueryOnlyHidesTheKeyboard() {
        TestSupport.server();
        DBHelper.getInstance(TestSupport.app()).deleteAll();
        openSearch();
        // An empty submit shows no results: the default layout stays, nothing is saved and the
        // result pager never gets an adapter.
        submit("");
        RecyclerView hot = root().findViewById(R.id.view_pager).findViewById(R.id.rv_hot_product);
        TestSupport.waitFor("hot picks", () -> hot.getAdapter() != null);
        assertEquals(View.VISIBLE, root().findViewById(R.id.layout_show).getVisibility());
        assertEquals(View.GONE, root().findViewById(R.id.layout_content).getVisibility());
        assertEquals(Arrays.asList(), history());
        assertNull(tabs().getAdapter());
    }
}
