/*
 * Exercises the home tab inside MainActivity: the carousel and its dots, three lists, section
 * headers that jump to the movie tab, the error and retry paths, pull-to-refresh, location and the
 * lifetime of the network receiver. The home screen is looked up as the "home" child of the main
 * screen's LocalActivityManager. Between steps, the test changes the fake backend's contents and
 * counts its logged requests. Location is fed by granting permissions, giving the shadow
 * LocationManager a last known fix and scripting the geocoder shadow with Address objects built by
 * place(). Most checks wait on view state, because the data arrives asynchronously.
 */
package com.cybetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.PlatformGeocoder;
import com.cybetix.activity.BeingCrowdFundingActivity;
import com.cybetix.activity.CarouselActivity;
import com.cybetix.activity.HomeActivity;
import com.cybetix.activity.LaunchCrowdFundingActivity;
import com.cybetix.activity.LocationPOIActivity;
import com.cybetix.activity.MainActivity;
import com.cybetix.activity.MovieActivity;
import com.cybetix.domain.BeingCrowdMovieInfo;
import com.cybetix.domain.LauanchCrowdMovieInfo;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.view.TipDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

/** The home page and its location. */
public class HomeTest extends AppHarness {

    private static HomeActivity home(MainActivity main) {
        // The cast fails if the tab registered as "home" holds another activity type.
        return (HomeActivity) main.getLocalActivityManager().getActivity("home");
    }

    /**
     * Builds a geocoder result whose sub-locality is the district that the home label and the
     * "District" preference are expected to show. Its first address line joins a city prefix, the
     * district and the name.
     */
    private static Address place(String name, String district, double lat, double lng) {
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setAddressLine(0, "北京市" + district + name);
        a.setSubLocality(district);
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    @Test
    public void homeShowsItsSectionsAndOpensThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tip dialog is expected on the first start of the main screen. At the end of the
        // test, the count of shown dialogs shows that a second start adds none.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipDialog && tip.isShowing());
        HomeActivity home = home(main);
        ViewPager pager = home.findViewById(R.id.vp_carousel);
        LinearLayout dots = home.findViewById(R.id.carousel_point);
        AdapterView<?> list = home.findViewById(R.id.lv_home);
        AdapterView<?> grid = home.findViewById(R.id.grid_home);
        AdapterView<?> themes = home.findViewById(R.id.lv_activity);
        // All four parts load separately, so the test waits until each has content before checking
        // any of them.
        waitFor(() -> dots.getChildCount() > 0 && list.getCount() > 1 && grid.getCount() > 1 && themes.getCount() > 0);

        // Three slides give three dots, and only the dot of the current slide is enabled. After
        // one swipe, dot 0 turns off and dot 1 turns on.
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isEnabled());
        swipe(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());
        // Only the page whose left edge equals the pager's scroll offset is on screen. For
        // example, at item 1 and width 480 it sits at left 480. Clicking that page should open
        // slide 2's link.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) page.performClick();
        }
        Intent slide = shadowOf(home).getNextStartedActivity();
        assertEquals(CarouselActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals("http://www.cinema.example/slide/2.html", slide.getStringExtra("imgLink"));

        // Position 1 is the second row, so the extra must match that row's own Id as read back
        // from the adapter.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent screening = shadowOf(home).getNextStartedActivity();
        assertEquals(BeingCrowdFundingActivity.class.getName(), screening.getComponent().getClassName());
        assertEquals(((BeingCrowdMovieInfo.Result) list.getItemAtPosition(1)).Id, screening.getStringExtra("MOVIE_ID"));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent film = shadowOf(home).getNextStartedActivity();
        assertEquals(LaunchCrowdFundingActivity.class.getName(), film.getComponent().getClassName());
        assertEquals(((LauanchCrowdMovieInfo.Result) grid.getItemAtPosition(1)).Id, film.getStringExtra("MOVIE_ID"));
        themes.performItemClick(themes.getChildAt(1), 1, 1);
        Intent theme = shadowOf(home).getNextStartedActivity();
        // Theme rows open their link as an ACTION_VIEW intent carrying the URL as data, not as a
        // screen of the app.
        assertEquals(Intent.ACTION_VIEW, theme.getAction());
        assertEquals("http://www.cinema.example/activity/2.html", theme.getDataString());

        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("the tip shows once", shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void sectionHeadersOpenTheMovieTabOnTheirPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeActivity home = home(main);
        // Both section headers stay hidden until their data arrives, so the test waits for both
        // before clicking.
        View crowdfunding = home.findViewById(R.id.home_oldreview);
        waitFor(() -> crowdfunding.getVisibility() == View.VISIBLE && home.findViewById(R.id.home_fake).getVisibility() == View.VISIBLE);
        crowdfunding.performClick();
        // The crowdfunding header should switch to the movie tab, index 1, and show page 1 of its
        // pager. The other header later shows page 0.
        waitFor(() -> main.getTabHost().getCurrentTab() == 1);
        MovieActivity movie = (MovieActivity) main.getLocalActivityManager().getCurrentActivity();
        ViewPager pages = movie.findViewById(R.id.vp_moviedetails);
        assertEquals(1, pages.getCurrentItem());

        // The test returns to the home tab first, so the second wait on tab 1 can only pass
        // through the second header's click.
        main.findViewById(R.id.rb_0).performClick();
        home.findViewById(R.id.home_fake).performClick();
        waitFor(() -> main.getTabHost().getCurrentTab() == 1);
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void unreachableBackendShowsErrorThenRetryAndPullReload() throws Exception {
        // The main screen is built while the backend cannot be reached, and the test waits for
        // home's error frame before going on.
        MainActivity main = unreachable(() -> {
            MainActivity started = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> home(started).findViewById(R.id.fl_error).getVisibility() == View.VISIBLE);
            return started;
        });
        HomeActivity home = home(main);
        AdapterView<?> list = home.findViewById(R.id.lv_home);
        AdapterView<?> grid = home.findViewById(R.id.grid_home);
        // The grid stays empty in the error state, so no partial data is shown.
        assertEquals(0, grid.getCount());
        // With one slide dropped, the retry loads two slides, and the carousel should then have
        // two dots.
        backend.dropSlide();
        home.findViewById(R.id.btn_restart).performClick();
        waitFor(() -> grid.getCount() > 1 && list.getCount() > 1);
        assertEquals(View.GONE, home.findViewById(R.id.fl_error).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fl_loding).getVisibility());
        ViewGroup dots = home.findViewById(R.id.carousel_point);
        assertEquals(2, dots.getChildCount());

        // After reset the dropped slide is back. Counting the requests first lets the wait below
        // tell the pull's reload apart from the earlier loads.
        backend.reset();
        int slides = requests("/getslideshowlist").size(), hot = requests("/gethotscreening").size();
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_home_widget);
        pull(swipe, 400);
        waitFor(() -> requests("/gethotscreening").size() == hot + 1 && requests("/getslideshowlist").size() == slides + 1);
        // The slide back on the backend gets its dot, which the pager reaching it moves to.
        ViewPager pager = home.findViewById(R.id.vp_carousel);
        // The swipe is repeated inside the wait because a third page may not exist until the
        // reloaded slides reach the pager.
        waitFor(() -> {
            swipe(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
            return pager.getCurrentItem() == 2;
        });
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(2).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());
    }

    @Test
    public void locationFixAndAChosenPlaceSetTheDistrictAndReloadTheList() {
        // Granting both location permissions lets home take the location path, unlike the
        // no-permission test below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9928);
        fix.setLongitude(116.338);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The scripted geocoder answer supplies the district for the fix's coordinates.
        shadowOf(PlatformGeocoder.get()).setFromLocation(Arrays.asList(place("五道口", "海淀区", 39.9928, 116.338)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeActivity home = home(main);
        TextView label = home.findViewById(R.id.tv_current_location);
        AdapterView<?> list = home.findViewById(R.id.lv_home);
        waitFor(() -> list.getCount() > 1);
        assertEquals("海淀区", label.getText().toString());
        // The coordinates are stored as strings in the same form as the fix, for example 39.9928
        // as "39.9928". The first location-based request sends the same values as Lat and Long.
        assertEquals("39.9928", ShareUtils.getString(UIHelper.getContext(), "Latitude", ""));
        assertEquals("116.338", ShareUtils.getString(UIHelper.getContext(), "Longitude", ""));
        assertEquals("海淀区", ShareUtils.getString(UIHelper.getContext(), "District", ""));
        Map<String, String> nearby = requests("/gethotscreeningforlbs").get(0);
        assertEquals("39.9928", nearby.get("Lat"));
        assertEquals("116.338", nearby.get("Long"));

        home.findViewById(R.id.ll_location).performClick();
        LocationPOIActivity poi = next(home);
        AdapterView<?> places = poi.findViewById(R.id.lv_location);
        EditText name = poi.findViewById(R.id.location_et);
        // The new geocoder answer is scripted before the text is typed, so the search for places
        // returns two places. Position 1 picks the second one.
        shadowOf(PlatformGeocoder.get()).setFromLocation(Arrays.asList(place("朝阳大悦城", "朝阳区", 39.9305, 116.5256),
                place("西单大悦城", "西城区", 39.9107, 116.3731)));
        name.setText("大悦城");
        waitFor(() -> places.getCount() == 2);
        places.performItemClick(places.getChildAt(1), 1, 1);
        // The picker finishes itself after the choice and stores its district. resultToTab then
        // hands its result to home, which should update the label and send a second location-based
        // request with the chosen place's coordinates.
        waitFor(poi::isFinishing);
        assertEquals("西城区", ShareUtils.getString(UIHelper.getContext(), "District", ""));
        resultToTab(home, 1, poi);
        assertEquals("西城区", label.getText().toString());
        waitFor(() -> requests("/gethotscreeningforlbs").size() == 2);
        nearby = requests("/gethotscreeningforlbs").get(1);
        assertEquals("39.9107", nearby.get("Lat"));
        assertEquals("116.3731", nearby.get("Long"));
    }

    @Test
    public void closingHomeUnregistersItsNetworkReceiver() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(homeReceiverRegistered());
        // Taking the main screen through pause, stop and destroy should also take down its
        // embedded home tab and unregister home's receiver.
        main.pause().stop().destroy();
        assertFalse(homeReceiverRegistered());
    }

    private static boolean homeReceiverRegistered() {
        // Matches any registered receiver whose class is nested in HomeActivity, so anonymous and
        // inner receivers declared in home both count.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getBroadcastReceiver().getClass().getEnclosingClass() == HomeActivity.class);
    }

    @Test
    public void noFixShowsFailureAndTheStoredDistrict() {
        // No location permission is granted here, so locating fails. The label falls back to the
        // stored district, and only the general hot list is requested, never the location-based
        // one.
        ShareUtils.putString(UIHelper.getContext(), "District", "朝阳区");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> list = home(main).findViewById(R.id.lv_home);
        waitFor(() -> list.getCount() > 1);
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        assertEquals("朝阳区", ((TextView) home(main).findViewById(R.id.tv_current_location)).getText().toString());
        assertEquals(1, requests("/gethotscreening").size());
        assertTrue(requests("/gethotscreeningforlbs").isEmpty());
    }
}
