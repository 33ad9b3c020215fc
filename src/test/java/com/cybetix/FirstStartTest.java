/*
 * Drives the first-run path in Robolectric: the splash screen, the guide pager and the main tab
 * host, with the shared-preference flags "IS_GUIDE" and "Mine" choosing which screen comes next.
 * Each test builds its activity with setup() and advances the main looper by hand, so any delayed
 * hand-off runs only when the test idles the looper. The splash test has two halves in one method,
 * first with the guide flag unset and then with it set, so their order matters. The version check
 * is read from the backend request log kept by AppHarness.
 */
package com.cybetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.cybetix.activity.CinemaActivity;
import com.cybetix.activity.GuideActivity;
import com.cybetix.activity.MainActivity;
import com.cybetix.activity.MineActivity;
import com.cybetix.activity.SplashActivity;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;

/** First start, the guide and the main tabs. */
public class FirstStartTest extends AppHarness {

    @Test
    public void splashOpensGuideOnceOnFreshInstallAndMainAfterIt() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A touch on the splash is expected to hand off to the guide at once. The 2-second idle
        // that follows lets any timed hand-off run, so the later null check shows that the timer
        // does not open a second screen.
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(GuideActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull("the timer after a touch opens nothing more", shadowOf(splash).getNextStartedActivity());
        // The splash must also finish itself, so Back from the guide does not return to it.
        assertTrue(splash.isFinishing());

        // Setting the flag that the guide's start button sets sends the next splash to the main
        // screen instead of the guide.
        ShareUtils.putBoolean(UIHelper.getContext(), "IS_GUIDE", true);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no touch, nothing starts until the looper is advanced, so the hand-off here depends
        // only on the delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideSwipesToTheLastPageWhoseButtonOpensMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        View pager = guide.findViewById(R.id.vp_guide);
        View line = guide.findViewById(R.id.view_guide);
        View start = guide.findViewById(R.id.btn_start_experience);
        // The indicator line's layout width is one step. After the swipe to page n, its left
        // margin should be n times that step.
        int width = pager.getWidth();
        int step = ((RelativeLayout.LayoutParams) line.getLayoutParams()).width;
        // There are four pages, 0 to 3, and the start button stays hidden until the last one. With
        // a step of 90, the margins go 90, 180 and 270, each checked within 2 pixels for rounding.
        for (int page = 1; page < 4; page++) {
            assertEquals(View.GONE, start.getVisibility());
            swipe(pager, width * 0.9f, width * 0.1f);
            assertEquals(page * step, ((RelativeLayout.LayoutParams) line.getLayoutParams()).leftMargin, 2);
        }
        assertEquals(View.VISIBLE, start.getVisibility());
        swipe(pager, width * 0.9f, width * 0.1f);
        assertEquals("no fifth page", View.VISIBLE, start.getVisibility());

        // The start button both stores the guide flag and opens the main screen; the flag is read
        // back after the click.
        start.performClick();
        assertTrue(ShareUtils.getBoolean(UIHelper.getContext(), "IS_GUIDE", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainTabsSwitchByRadioButtonsAndCheckTheVersion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost host = main.getTabHost();
        // There are four tabs, so rb_2 selects the third tab, index 2.
        assertEquals(4, host.getTabWidget().getTabCount());
        ((RadioButton) main.findViewById(R.id.rb_2)).performClick();
        // Idling runs whatever work the click queued on the main looper before the current tab is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, host.getCurrentTab());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof CinemaActivity);

        // The version request is sent asynchronously, so the test waits for it to appear in the
        // backend log before reading its parameters.
        waitFor(() -> backend.log().stream().anyMatch(r -> r.get("path").endsWith("/latestversion")));
        Map<String, String> request = backend.log().stream()
                .filter(r -> r.get("path").endsWith("/latestversion")).findFirst().get();
        assertEquals("2", request.get("deviceType"));
    }

    @Test
    public void mineFlagOpensTheMineTabOnce() {
        // A true "Mine" flag before start should open the last tab, index 3, with its radio button
        // checked. The flag is then cleared, and reading it with a true default proves it was
        // written as false.
        ShareUtils.putBoolean(UIHelper.getContext(), "Mine", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, main.getTabHost().getCurrentTab());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MineActivity);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_3)).isChecked());
        assertEquals(false, ShareUtils.getBoolean(UIHelper.getContext(), "Mine", true));
    }
}
