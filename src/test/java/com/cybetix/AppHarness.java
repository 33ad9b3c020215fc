package com.cybetix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import backend.Backend;

import com.android.volley.RequestQueue;
import com.cybetix.activity.MainActivity;
import com.cybetix.activity.MineActivity;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Runs the app on Robolectric as a phone would: real tabs (Robolectric fakes TabActivity and
 * TabHost unless these shadows replace its own), the backend stand-in behind the JVM proxy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHarness.RealParentActivity.class, AppHarness.RealActivityGroup.class,
        AppHarness.RealTabActivity.class, AppHarness.RealTabHost.class, AppHarness.RealTabSpec.class})
public abstract class AppHarness {

    // ShadowActivity answers getParent() itself. This reads the framework's mParent instead, so an
    // activity embedded in a tab sees the group hosting it, as on a device; resultToTab depends on
    // that.
    @Implements(Activity.class)
    public static class RealParentActivity extends ShadowActivity {
        @RealObject Activity real;

        @Implementation
        protected Activity getParent() {
            return ReflectionHelpers.getField(real, "mParent");
        }
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends RealParentActivity {
    }

    // Declaring these empty shadows displaces Robolectric's own for each class, so the framework
    // code runs; the parent lookup is inherited.
    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    // No @Implementation methods: every TabHost call runs the real code.
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    protected Backend backend;

    // Called before every test, ahead of any activity, so a screen's first request always reaches
    // a backend that has already been reset.
    @Before
    public void startApp() {
        backend = Backend.start();
        backend.reset();
        // Each test is a new app process: no request queue or image loader left from the last one,
        // whose main-looper posts Robolectric has dropped.
        RequestQueue queue = ReflectionHelpers.getStaticField(VolleyTool.class, "queue");
        // Stopped before it is dropped, so the old queue's dispatcher threads quit instead of
        // taking more requests; nulling the field alone would leave them running.
        if (queue != null) queue.stop();
        ReflectionHelpers.setStaticField(VolleyTool.class, "queue", null);
        ReflectionHelpers.setStaticField(VolleyTool.class, "imageLoader", null);
        // LocalActivityManager (the tabs) fails on SDK 35 unless the SDK-sandbox flag is off.
        final com.android.sdksandbox.flags.FeatureFlags real = new com.android.sdksandbox.flags.FeatureFlagsImpl();
        // JDK proxy over the real flags: only sandboxActivitySdkBasedContext is forced false, and
        // every other flag is answered by FeatureFlagsImpl. A failure inside it comes back wrapped
        // in InvocationTargetException.
        Object flags = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{com.android.sdksandbox.flags.FeatureFlags.class},
                (p, m, args) -> m.getName().equals("sandboxActivitySdkBasedContext") ? Boolean.FALSE : m.invoke(real, args));
        // Swapped in during @Before, so it is in place before any tab activity a test builds.
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
    }

    /** Opens the mine tab of the main screen, as its radio button does. */
    public static MineActivity mineTab(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.rb_3)).performClick();
        // Runs what the click queued on the main looper, so the tab's activity is current before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Throws ClassCastException if rb_3 opened any other tab.
        return (MineActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    /** Stores a seeded user as LoginActivity does after signing in. */
    public static void login(String id, String name, String phone) {
        ShareUtils.putString(UIHelper.getContext(), "USER_ID", id);
        ShareUtils.putString(UIHelper.getContext(), "USER_NAME", name);
        ShareUtils.putString(UIHelper.getContext(), "USER_NUMBER", phone);
        // Stored empty, so no head image from an earlier sign-in remains.
        ShareUtils.putString(UIHelper.getContext(), "ImageHead_Ur", "");
    }

    public static void login() {
        // The user CinemaTest expects back as UserId 1 and as this nickname in the comment list.
        login("1", "影迷小明", "13800000001");
    }

    /** The requests the backend got whose path ends so, oldest first. */
    public List<Map<String, String>> requests(String path) {
        // Matches by suffix, so a test can pass just the endpoint name, e.g. "addcommitcinema".
        return backend.log().stream().filter(r -> r.get("path").endsWith(path)).collect(Collectors.toList());
    }

    /** The last of those requests, or null. */
    public Map<String, String> last(String path) {
        List<Map<String, String>> all = requests(path);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Runs the main looper, as the clock goes on, until the condition holds (20 s at most). */
    public static void waitFor(BooleanSupplier done) {
        // The deadline is in wall time because the replies come on real network threads.
        // Robolectric's looper clock, moved by idleFor, never reaches a real-time deadline.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Moves the looper clock 10 ms and runs what falls due, such as timers and delayed
            // posts. The real sleep below lets network threads deliver their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle, so work posted as the condition turned true also runs before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger in ten steps from one point of the view to another; a hold waits there before lifting (no fling). */
    public static void drag(View view, float fromX, float fromY, float toX, float toY, boolean hold) {
        // All events share down time t, and each move comes 10 ms later. Ten moves span 100 ms,
        // and the lift comes at t+110, or t+310 with a hold. From (0,0) to (100,50), move 3 is at
        // (30,15).
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        long up = hold ? 310 : 110;
        // A last move at the same point 200 ms later. The samples just before the lift show no
        // motion, so a list stops rather than flinging.
        if (hold) view.dispatchTouchEvent(MotionEvent.obtain(t, t + up - 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + up, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Runs the step with the backend unreachable (the proxy pointed at a closed port), then points the proxy back. */
    public static <T> T unreachable(Supplier<T> step) throws IOException {
        // http.proxyPort must already be set: a null here makes the restore in finally throw
        // NullPointerException.
        String port = System.getProperty("http.proxyPort");
        // Port 0 binds a free port. Closing it at once leaves nothing listening, so connections
        // are refused rather than left hanging.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
            System.setProperty("https.proxyPort", "" + closed.getLocalPort());
        }
        try {
            return step.get();
        } finally {
            // Restored even when the step throws. https gets the http value back, so the two must
            // have been equal before.
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyPort", port);
        }
    }

    /** Taps the screen where the view stands, through the activity's window as a finger does; it must be on the screen. */
    public static void tap(Activity screen, View at) {
        View root = screen.getWindow().getDecorView();
        int[] origin = new int[2], place = new int[2];
        root.getLocationInWindow(origin);
        at.getLocationInWindow(place);
        // Measured from the decor view, which receives the touch. A 200x100 view at window
        // (40,300), with the decor at (0,0), is hit at (140,350).
        float x = place[0] - origin[0] + at.getWidth() / 2f, y = place[1] - origin[1] + at.getHeight() / 2f;
        // A centre past the right or bottom edge fails here rather than tapping nothing.
        if (x >= root.getWidth() || y >= root.getHeight()) throw new AssertionError("not on the screen: " + at);
        // Sent through the decor view, so whatever covers the view takes the tap.
        drag(root, x, y, x, y, false);
        // A second of looper time runs the click the view posts on lift, and its pressed-state
        // timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags a finger across the view from one x to another, as a swipe does. */
    public static void swipe(View view, float fromX, float toX) {
        drag(view, fromX, view.getHeight() / 2f, toX, view.getHeight() / 2f, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags a finger down the view from near its top by the given distance, as a pull to refresh does. */
    public static void pull(View view, float distance) {
        // Starts 10 px below the top. It does not idle: the caller waits for the refresh's answer.
        drag(view, view.getWidth() / 2f, 10, view.getWidth() / 2f, 10 + distance, false);
    }

    /** Drags a finger up the view from near its bottom to near its top and holds it there, as scrolling a list on does. */
    public static void dragUp(View view) {
        // From 90% to 10% of the height, held at the end so the list comes to rest there.
        drag(view, view.getWidth() / 2f, view.getHeight() * 0.9f, view.getWidth() / 2f, view.getHeight() * 0.1f, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Hands a finished activity's result to the tab activity that asked for it, through the tab host as Android
     *  does (Robolectric keeps no tab target for receiveResult). */
    public static void resultToTab(Activity tab, int requestCode, Activity finished) {
        // The parent routes a result by the child's embedded id, as the real ActivityGroup does.
        // The argument list, ComponentCaller included, must match this SDK's
        // dispatchActivityResult.
        ReflectionHelpers.callInstanceMethod(tab.getParent(), "dispatchActivityResult",
                ReflectionHelpers.ClassParameter.from(String.class, ReflectionHelpers.getField(tab, "mEmbeddedID")),
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, shadowOf(finished).getResultCode()),
                ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(finished).getResultIntent()),
                ReflectionHelpers.ClassParameter.from(android.app.ComponentCaller.class, null),
                ReflectionHelpers.ClassParameter.from(String.class, "result"));
    }

    /** Starts the activity that {@code from} asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so the next call sees the activity
        // started before this one, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started by " + from);
        try {
            // Only explicit intents: one with no component throws NullPointerException here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
