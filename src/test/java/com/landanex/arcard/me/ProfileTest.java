/*
 * Robolectric tests of the profile editor reached from the Me tab. Each test logs in, drives the
 * editor and its chain of country, province and city pickers, and then checks what the server
 * stored. Every picker is built from the intent the screen before it started. Activities built
 * separately here are not linked, so each picker's result is passed back by hand with handBack,
 * innermost screen first. The row helper lays out a picker list until the named row is present.
 * The saved helper reads the profile back from the getMyInfo endpoint using the token the app
 * stored.
 */
package com.landanex.arcard.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.JsonObject;
import com.landanex.arcard.R;
import com.landanex.arcard.TestSupport;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.view.city.CityActivity_;
import com.landanex.arcard.view.country.CountryActivity_;
import com.landanex.arcard.view.country.CountryFragment;
import com.landanex.arcard.view.editor.EditorActivity_;
import com.landanex.arcard.view.main.my.MyFragment;
import com.landanex.arcard.view.province.ProvinceActivity_;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit my profile from the "Me" tab, with the country/province/city pickers fed by the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void editAndSaveTheProfileWithAPickedRegion() throws Exception {
        TestSupport.loginAs("13900000511");
        MyFragment my = Me.openMeTab();
        TestSupport.tap(my.getView().findViewById(R.id.ib_editor));
        Intent editorIntent = TestSupport.started(EditorActivity_.class);
        // Type "0" is the extra the Me tab's edit button sends; the second test builds the editor
        // with the same value.
        assertEquals("0", editorIntent.getStringExtra("type"));
        // Building the editor from the intent the fragment started means it sees exactly the
        // extras the app sent.
        EditorActivity_ editor = Robolectric.buildActivity(EditorActivity_.class, editorIntent).setup().get();
        EditText name = editor.findViewById(R.id.et_name);
        // The name fills only after the profile request answers, so the edits below are made after
        // the loaded profile is in the fields.
        TestSupport.waitFor("my name loaded", () -> name.getText().length() > 0);
        name.setText("Lin Feng");
        ((EditText) editor.findViewById(R.id.et_duty)).setText("Engineer");

        // Tapping the area row starts the country picker; a tapped row in each picker then starts
        // the next level.
        TestSupport.tap(editor.findViewById(R.id.layout_area));
        Intent countryIntent = TestSupport.started(CountryActivity_.class);
        Activity country = Robolectric.buildActivity(CountryActivity_.class, countryIntent).setup().get();
        // row waits for the server's list and returns the label view of the matching row, which is
        // then tapped.
        TestSupport.tap(row(country, R.id.rv_country, "China"));
        Intent provinceIntent = TestSupport.started(ProvinceActivity_.class);
        Activity province = Robolectric.buildActivity(ProvinceActivity_.class, provinceIntent).setup().get();
        TestSupport.tap(row(province, R.id.rv_province, "Guangdong"));
        Intent cityIntent = TestSupport.started(CityActivity_.class);
        Activity city = Robolectric.buildActivity(CityActivity_.class, cityIntent).setup().get();
        TestSupport.tap(row(city, R.id.rv_city, "Shenzhen"));

        // The picks go back down the chain as each screen hands its result to the one that started it.
        handBack(city, province, cityIntent);
        // Order matters: handBack asserts that the sender is finishing, and the province and
        // country pickers are expected to finish only after their child's pick reaches them.
        handBack(province, country, provinceIntent);
        handBack(country, editor, countryIntent);
        // The area label joins the three picked names with hyphens, country first.
        assertEquals("China-Guangdong-Shenzhen", ((TextView) editor.findViewById(R.id.tv_area)).getText().toString());

        TestSupport.tap(editor.findViewById(R.id.btn_save_info));
        // The save answers asynchronously, so isFinishing is polled rather than checked once.
        TestSupport.waitFor("the editor closing after the save", editor::isFinishing);
        // Expects the typed name and duty, then the region ids the server stored for the picks,
        // joined as country/state/city, e.g. 1/11/111.
        assertEquals("Lin Feng Engineer 1/11/111", saved(editor, "name", "duty") + " " + saved(editor, "countryId")
                + "/" + saved(editor, "stateId") + "/" + saved(editor, "cityId"));
    }

    /**
     * The region picker's other ways out and the save's guard: leaving the picker picks nothing; without a fix the
     * location line says so; a fix (names with their 省/市 suffixes) is looked up on the server and picked; an empty
     * name saves nothing.
     */
    @Test
    public void pickerWithoutAPickByLocationAndAnEmptyName() throws Exception {
        TestSupport.loginAs("13900000512");
        // Built straight from the generated intent builder with type "0", the same extra the Me
        // tab sends.
        EditorActivity_ editor = Robolectric.buildActivity(EditorActivity_.class,
                EditorActivity_.intent(TestSupport.app()).type("0").get()).setup().get();
        EditText name = editor.findViewById(R.id.et_name);
        TestSupport.waitFor("my name loaded", () -> name.getText().length() > 0);
        String myName = name.getText().toString();
        TextView area = editor.findViewById(R.id.tv_area);
        // Kept to show that leaving the picker with back changes nothing.
        String areaBefore = area.getText().toString();

        TestSupport.tap(editor.findViewById(R.id.layout_area));
        Intent countryIntent = TestSupport.started(CountryActivity_.class);
        Activity country = Robolectric.buildActivity(CountryActivity_.class, countryIntent).setup().get();
        // Back finishes the picker without a pick; handBack still delivers whatever result code
        // and intent it left.
        country.onBackPressed();
        handBack(country, editor, countryIntent);
        assertEquals(areaBefore, area.getText().toString());

        TestSupport.tap(editor.findViewById(R.id.layout_area));
        countryIntent = TestSupport.started(CountryActivity_.class);
        CountryActivity_ countryPicker = Robolectric.buildActivity(CountryActivity_.class, countryIntent).setup().get();
        // Kept typed as CountryActivity_ so its fragment manager and isFinishing can be reached,
        // while country stays usable by handBack.
        country = countryPicker;
        // What the served AMap library hands the picker's listener, with no fix and then with one.
        Field listenerField = CountryFragment.class.getDeclaredField("locationListener");
        listenerField.setAccessible(true);
        // The listener belongs to the fragment placed in country_frame.
        AMapLocationListener listener = (AMapLocationListener) listenerField.get(
                countryPicker.getSupportFragmentManager().findFragmentById(R.id.country_frame));
        TextView location = country.findViewById(R.id.tv_location);
        AMapLocation noFix = new AMapLocation("");
        // An error code marks the location as failed; the location line must then show the
        // fail_location text.
        noFix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        listener.onLocationChanged(noFix);
        assertEquals(country.getString(R.string.fail_location), location.getText().toString());

        // A fix with a provider and place names; the area expected below shows the province and
        // city without their suffixes.
        AMapLocation fix = new AMapLocation("lbs");
        fix.setCountry("中国");
        fix.setProvince("广东省");
        fix.setCity("深圳市");
        listener.onLocationChanged(fix);
        // Tapping the location line picks the place that was looked up and closes the picker with
        // it.
        TestSupport.tap(location);
        TestSupport.waitFor("the picker closing with the place found", countryPicker::isFinishing);
        handBack(country, editor, countryIntent);
        assertEquals("中国-广东-深圳", area.getText().toString());

        // An empty name must block the save: after the main looper runs its queued work, the
        // editor is still open.
        name.setText("");
        TestSupport.tap(editor.findViewById(R.id.btn_save_info));
        ShadowLooper.idleMainLooper();
        assertFalse("an empty name is not saved", editor.isFinishing());
        // Restoring the loaded name lets the same save go through.
        name.setText(myName);
        TestSupport.tap(editor.findViewById(R.id.btn_save_info));
        TestSupport.waitFor("the editor closing after the save", editor::isFinishing);
        // cityId 111 comes from the located place, the same city the first test picked from the
        // lists.
        assertEquals(myName + " 111", saved(editor, "name", "cityId"));
    }

    /** The region picker asks once for a location the user denies, not again each time it comes back. */
    @Test
    public void aDeniedLocationIsAskedForOnce() throws Exception {
        TestSupport.loginAs("13900000513");
        // The three permissions the picker asks for; all three are denied at app level before the
        // picker starts.
        String[] location = {android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE};
        shadowOf(TestSupport.app()).denyPermissions(location);
        ActivityController<CountryActivity_> picker = Robolectric.buildActivity(CountryActivity_.class).setup();
        // The request made during setup; any later request would replace it as the last one.
        ShadowActivity.PermissionsRequest asked = shadowOf(picker.get()).getLastRequestedPermission();
        assertNotNull(asked);
        // -1 is PackageManager.PERMISSION_DENIED, one for each of the three permissions.
        picker.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1});
        // Pausing and resuming is when a picker that checked permissions on resume would ask
        // again.
        picker.pause().resume();
        // assertSame holds only if no new request replaced the one recorded at setup.
        assertSame("not asked again", asked, shadowOf(picker.get()).getLastRequestedPermission());
    }

    /** A screen that closed hands its result to the one that started it. */
    private static void handBack(Activity from, Activity to, Intent request) {
        // The sender must already be finishing, so its result code and intent are the ones it set
        // before closing.
        assertTrue(from.isFinishing());
        // receiveResult matches the request intent to the code the receiver started it with and
        // calls the receiver's onActivityResult with the sender's result.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Fields of my profile as the server now has it, joined by spaces. */
    private static String saved(Activity app, String... fields) throws Exception {
        // Uses the token the app stored in its preferences, so the query sees the same account as
        // the app.
        JsonObject data = TestSupport.get("api/getMyInfo", SharePreferenceUtils.getStringValue(app, "token", ""))
                .getAsJsonObject("data");
        StringBuilder out = new StringBuilder();
        for (String f : fields) {
            // Joins with a single space and no leading space, e.g. ("name", "cityId") gives the
            // name, a space and 111. A field missing from data makes data.get return null, and
            // getAsString then throws.
            out.append(out.length() > 0 ? " " : "").append(data.get(f).getAsString());
        }
        return out.toString();
    }

    /** The row of a picker list that shows the given name, once the server's list is there. */
    static View row(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        // A one-slot array lets the lambda store its match, since a lambda can capture only
        // effectively final locals.
        View[] found = new View[1];
        TestSupport.waitFor(text + " in the list", () -> {
            // Measuring and laying out by hand on each poll makes the RecyclerView bind whatever
            // rows have arrived; the exact 4000-pixel height gives child views to more rows than
            // one screen would show.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                // The country, province and city lists all label their rows with tv_country, so
                // one helper serves the three pickers.
                TextView tv = list.getChildAt(i).findViewById(R.id.tv_country);
                if (tv != null && text.equals(tv.getText().toString())) {
                    // The label view itself is returned and tapped; if two rows show the same
                    // name, the last one laid out wins.
                    found[0] = tv;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
