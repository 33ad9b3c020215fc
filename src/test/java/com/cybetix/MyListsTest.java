/*
 * Robolectric tests that drive the mine tab's list screens through their views and check what each
 * shows and starts. Each test logs in a fixture user, or none, and opens a screen from a mine-tab
 * row. It then waits until that screen's ListView has laid out the expected rows before reading
 * row texts, clicking rows or row sub-views, and checking the Intent that follows or the request
 * the backend logged. The helpers share one order of calls: click, take the asked-for activity
 * with next or start, then poll with waitFor, because the lists fill asynchronously. Tests that
 * change data (commenting, paying, adding or removing favourites) look at the same list again
 * after a resume, which reloads it.
 */
package com.cybetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cybetix.activity.BeingCrowdFundingActivity;
import com.cybetix.activity.LaunchCrowdFundingActivity;
import com.cybetix.activity.LoginActivity;
import com.cybetix.activity.MainActivity;
import com.cybetix.activity.MineActivity;
import com.cybetix.activity.MyAllOrderActivity;
import com.cybetix.activity.MyAntipodeActivity;
import com.cybetix.activity.MyCollectActivity;
import com.cybetix.activity.PrepareCommentActivity;
import com.cybetix.activity.RefundingActivity;
import com.cybetix.activity.SendMovieCommentActivity;
import com.cybetix.activity.TicketAmountActivity;
import com.cybetix.activity.TicketPayActivity;
import com.cybetix.activity.TicketPwdActivity;
import com.cybetix.activity.WaitPayActivity;
import com.cybetix.utils.UIHelper;
import com.cybetix.view.MyDialog;
import com.cybetix.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

/** The mine tab's lists: orders, comments to write, ticket codes, refunds, screenings, favourites. */
@Config(qualifiers = "h2000dp") // a tall screen shows every row
public class MyListsTest extends AppHarness {

    /**
     * Runs MineActivity through create, start and resume as a stand-alone activity, not inside
     * MainActivity's tabs.
     */
    private static MineActivity mine() {
        return Robolectric.buildActivity(MineActivity.class).setup().get();
    }

    /** Clicks a row of the mine tab and starts the screen it asks for. */
    private static <T extends Activity> T open(MineActivity mine, int row, Class<T> type) {
        // The click only asks for the screen; next builds it.
        mine.findViewById(row).performClick();
        // The cast throws ClassCastException if the row started some other screen, which fails the
        // test at the click that went wrong.
        return type.cast(next(mine));
    }

    private static ListView list(Activity a) {
        // Every list screen in these tests uses the same list id, so this one lookup serves
        // orders, comments, codes, refunds, screenings and favourites.
        return (ListView) a.findViewById(R.id.lv_public);
    }

    /** Waits until the list shows n rows. */
    private static void waitRows(ListView lv, int n) {
        // Both counts are needed: the adapter can already hold n items before layout has made n
        // row views, and text and clickRow read getChildAt, which would return null for a row not
        // yet laid out.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n && lv.getChildCount() == n);
    }

    /** The text of a view in the list's row. */
    private static String text(ListView lv, int row, int id) {
        // The row is a child index, not an adapter position; the two agree only while the list is
        // unscrolled, which the tall screen config keeps true.
        return ((TextView) lv.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void clickRow(ListView lv, int row) {
        // Passes row as both position and id, so a listener that reads either one gets the same
        // value.
        lv.performItemClick(lv.getChildAt(row), row, row);
    }

    /** Starts the activity of the given type that was asked for last, keeping its controller. */
    private static <T extends Activity> ActivityController<T> start(Class<T> type) {
        // Reads the pending Intent from the application rather than from an activity, and keeps
        // the controller so the test can pause and resume the screen later to make it reload.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails before building anything if a different screen was asked for.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Holds a finger on a list row until the list takes it as a long press. */
    private static void longPress(ListView lv, int row) {
        View child = lv.getChildAt(row);
        // Touches 10px inside the row's left edge at its vertical middle, so the press lands on
        // that row and not on a neighbour.
        float x = child.getLeft() + 10, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the main looper's clock 2 seconds while the finger is still down, which is
        // longer than the platform's long-press timeout, so the long-press callback fires before
        // the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The UP event's time of t + 2000 matches the 2 seconds just idled.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last request to a path, or null. */

    @Test
    public void allOrdersPagesSwitchByButtonsAndSwipesAndOpenDetailOrComment() {
        // User 2's fixture data gives three orders on the first page and two on the second.
        login("2", "观众小红", "13900000002");
        MineActivity mine = mineTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        MyAllOrderActivity orders = open(mine, R.id.tv_allorder, MyAllOrderActivity.class);

        ViewPager pager = (ViewPager) orders.findViewById(R.id.vp_allorder);
        // Waits until the pager has created both page views; before that, getChildAt(1) may be
        // null.
        waitFor(() -> pager.getChildCount() == 2);
        ListView[] pages = new ListView[2];
        for (int i = 0; i < 2; i++) {
            View page = pager.getChildAt(i);
            // A ViewPager's child order need not match page order, so each page's index comes from
            // its left offset divided by the pager width: left 0 gives page 0, and left equal to
            // the width gives page 1.
            pages[page.getLeft() / pager.getWidth()] = (ListView) page.findViewById(R.id.lv_public);
        }
        waitRows(pages[0], 3);
        waitRows(pages[1], 2);
        assertEquals("千与千寻", text(pages[0], 0, R.id.tv_moviename));
        assertEquals("数量:3张", text(pages[0], 1, R.id.tv_account));
        assertEquals("海上钢琴师", text(pages[0], 2, R.id.tv_moviename));
        assertEquals(View.GONE, pages[0].getChildAt(0).findViewById(R.id.tv_ai).getVisibility());
        assertEquals("霸王别姬", text(pages[1], 0, R.id.tv_moviename));
        assertEquals("海上钢琴师", text(pages[1], 1, R.id.tv_moviename));
        assertEquals("去评价", text(pages[1], 1, R.id.tv_ai));

        View line = orders.findViewById(R.id.iv_tabline);
        // The tab line's width is the distance it should move for one page; after the swipe its
        // left margin should equal that width, within 2px.
        int half = line.getLayoutParams().width;
        // Drags from 90% to 10% of the width, right to left, which moves the pager to the next
        // page.
        swipe(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) orders.findViewById(R.id.rb_two)).isChecked());
        assertEquals(half, ((LinearLayout.LayoutParams) line.getLayoutParams()).leftMargin, 2);
        ((RadioButton) orders.findViewById(R.id.rb_one)).performClick();
        // Idles a second so the smooth scroll back to page 0 finishes before the position and
        // margin are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, ((LinearLayout.LayoutParams) line.getLayoutParams()).leftMargin, 2);

        clickRow(pages[0], 2);
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(BeingCrowdFundingActivity.class.getName(), detail.getComponent().getClassName());
        // Clicking a row of the first page opens that order's screening detail by its screening
        // id, passed as a String extra.
        assertEquals("1001", detail.getStringExtra("MOVIE_ID"));

        // The comment button on a second-page row opens the comment screen with the film id as an
        // int extra under the key "moiveId".
        pages[1].getChildAt(0).findViewById(R.id.ll_comment).performClick();
        Intent comment = shadowOf(orders).getNextStartedActivity();
        assertEquals(SendMovieCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(4, comment.getIntExtra("moiveId", -1));
    }

    @Test
    public void commentingAWatchedOrderTakesItOffTheCommentsToWrite() throws IOException {
        login("2", "观众小红", "13900000002");
        // Only asks for the screen; start, inside the block below, consumes that Intent and builds
        // it.
        mine().findViewById(R.id.tv_preparecomment).performClick();
        // A failed load shows the notice; the next resume's rows take it away.
        ActivityController<PrepareCommentActivity> pc = unreachable(() -> {
            ActivityController<PrepareCommentActivity> failed = start(PrepareCommentActivity.class);
            waitFor(() -> failed.get().findViewById(R.id.fl_public).getVisibility() == View.VISIBLE);
            return failed;
        });
        // The pause and resume are what make the screen load again.
        pc.pause().resume();
        ListView lv = list(pc.get());
        waitRows(lv, 2);
        assertEquals(View.GONE, pc.get().findViewById(R.id.fl_public).getVisibility());
        assertEquals("霸王别姬", text(lv, 0, R.id.tv_moviename));
        // This screen writes the count with a full-width colon, while the orders list uses an
        // ASCII one; both are asserted exactly.
        assertEquals("数量：5张", text(lv, 0, R.id.tv_account));
        assertEquals("海上钢琴师", text(lv, 1, R.id.tv_moviename));
        assertEquals("去评价", text(lv, 1, R.id.tv_ai));

        lv.getChildAt(1).findViewById(R.id.ll_comment).performClick();
        // Pausing before next keeps the controller's lifecycle valid for the later resume, which
        // triggers the reload.
        pc.pause();
        SendMovieCommentActivity send = next(pc.get());
        Button post = (Button) send.findViewById(R.id.btn_mine_login);
        assertEquals("发表影评", post.getText().toString());
        // With no text the post is refused with a toast and nothing is sent.
        post.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((RatingBar) send.findViewById(R.id.rating_comment)).setRating(4);
        ((EditText) send.findViewById(R.id.content)).setText("琴声/依旧*动人");
        post.performClick();
        waitFor(send::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // Reads what was sent: the typed "/" and "*" are gone from Content, and the 4-star rating
        // arrives as "8.0", twice the star count.
        Map<String, String> sent = last("/commitmovie");
        assertEquals("1", sent.get("MovieId"));
        assertEquals("2", sent.get("AccountId"));
        assertEquals("琴声依旧动人", sent.get("Content"));
        assertEquals("8.0", sent.get("Rate"));
        assertEquals("https", sent.get("scheme"));

        // Resuming reloads the list, and the commented order no longer appears.
        pc.resume();
        waitRows(lv, 1);
        assertEquals("霸王别姬", text(lv, 0, R.id.tv_moviename));

        // The last one written, its row goes and its notice takes the taps.
        lv.getChildAt(0).findViewById(R.id.ll_comment).performClick();
        pc.pause();
        SendMovieCommentActivity last = next(pc.get());
        ((EditText) last.findViewById(R.id.content)).setText("风华绝代");
        // Posts with text but no rating set.
        last.findViewById(R.id.btn_mine_login).performClick();
        waitFor(last::isFinishing);
        pc.resume();
        waitFor(() -> pc.get().findViewById(R.id.fl_public).getVisibility() == View.VISIBLE);
        assertEquals(0, lv.getAdapter().getCount());
        tap(pc.get(), lv);
        assertNull(shadowOf(pc.get()).getNextStartedActivity());
    }

    @Test
    public void aCommentSentLoggedOutIsPostedOnceTheUserHasLoggedIn() {
        // Builds the comment screen directly with the extras a list row would pass, while no user
        // is logged in.
        Intent open = new Intent(UIHelper.getContext(), SendMovieCommentActivity.class).putExtra("type", 1).putExtra("moiveId", 1);
        SendMovieCommentActivity send = Robolectric.buildActivity(SendMovieCommentActivity.class, open).setup().get();
        ((EditText) send.findViewById(R.id.content)).setText("再看一遍");
        // Logged out, posting only asks for the login screen.
        send.findViewById(R.id.btn_mine_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
        // Logs in while the same comment screen stays open; the second post then carries account
        // 2, so the id is read when posting, not when the screen was created.
        login("2", "观众小红", "13900000002");
        send.findViewById(R.id.btn_mine_login).performClick();
        waitFor(send::isFinishing);
        assertEquals("2", last("/commitmovie").get("AccountId"));
    }

    @Test
    public void aNewlyPaidOrderShowsAmongTheTicketCodes() {
        // The default user already has one ticket code and some unpaid orders.
        login();
        MineActivity mine = mine();
        ListView codes = list(open(mine, R.id.tv_ticketpwd, TicketPwdActivity.class));
        waitRows(codes, 1);
        assertEquals("海上钢琴师", text(codes, 0, R.id.tv_moviename));
        assertTrue(text(codes, 0, R.id.tv_code).matches("\\d{8}"));

        ListView unpaid = list(open(mine, R.id.tv_waitpay, WaitPayActivity.class));
        // The unpaid count is not fixed here, so the test first waits for any rows and then for
        // all of them to be laid out.
        waitFor(() -> unpaid.getAdapter().getCount() > 0);
        waitRows(unpaid, unpaid.getAdapter().getCount());
        int row = 0;
        while (!text(unpaid, row, R.id.tv_moviename).equals("星际穿越")) row++;
        unpaid.getChildAt(row).findViewById(R.id.ll_comment).performClick();
        TicketPayActivity pay = next(mine);
        // Arms the WeChat stub before the pay click so this payment comes back paid.
        WXApiImpl.setNextPayPaid();
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        WXPayEntryActivity paid = next(pay);
        TextView code = (TextView) paid.findViewById(R.id.tv_code);
        // Waits for the payment result to show the ticket code, which is then expected in the
        // codes list.
        waitFor(() -> code.getText().length() > 0);

        // Reopens the codes screen from the same mine activity, so the list is loaded anew.
        codes = list(open(mine, R.id.tv_ticketpwd, TicketPwdActivity.class));
        waitRows(codes, 2);
        // The newly paid order comes first, ahead of the older code.
        assertEquals("星际穿越", text(codes, 0, R.id.tv_moviename));
        assertEquals("数量：2张", text(codes, 0, R.id.tv_account));
        assertEquals(code.getText().toString(), text(codes, 0, R.id.tv_code));
        assertEquals("海上钢琴师", text(codes, 1, R.id.tv_moviename));
    }

    @Test
    public void refundsListFilmCinemaTimesCountAndAmounts() {
        login();
        ListView lv = list(open(mine(), R.id.tv_refunding, RefundingActivity.class));
        // Two refunds for the default user, relative to today.
        waitRows(lv, 2);
        assertEquals("天堂电影院", text(lv, 0, R.id.tv_name));
        assertEquals("朝阳大悦城影城", text(lv, 0, R.id.tv_cinema));
        assertEquals("1张", text(lv, 0, R.id.tv_number));
        assertEquals("￥38.00", text(lv, 0, R.id.tv_refunding_amount));
        // LocalDate prints as yyyy-MM-dd, so the expected text is eight days ago followed by the
        // screening time.
        assertEquals(LocalDate.now().minusDays(8) + " 20:00", text(lv, 0, R.id.tv_viewing_time));
        assertEquals("星际穿越", text(lv, 1, R.id.tv_name));
        assertEquals("五道口影城", text(lv, 1, R.id.tv_cinema));
        assertEquals("2张", text(lv, 1, R.id.tv_number));
        // The order amount and refunding amount are both checked on this row and are equal.
        assertEquals("￥90.00", text(lv, 1, R.id.tv_order_amount));
        assertEquals("￥90.00", text(lv, 1, R.id.tv_refunding_amount));
        assertEquals(LocalDate.now().minusDays(5) + " 21:00", text(lv, 1, R.id.tv_refunding_time));
    }

    @Test
    public void myScreeningsIncludeANewlyLaunchedOneAndOpenTheirDetail() {
        login();
        // The extras mimic what the launch screen passes on, with Type "1" and a date nine days
        // ahead.
        Bundle launch = new Bundle();
        launch.putString("Type", "1");
        launch.putString("MOVIE_ID", "6");
        launch.putString("MOVIE_NAME", "大话西游之大圣娶亲");
        launch.putString("MOVIE_PRICE", "30");
        launch.putString("THEATER_NAME", "五道口影城");
        launch.putString("SELECT_DATE", LocalDate.now().plusDays(9).toString());
        launch.putString("SELECT_TIME", "18:30");
        launch.putString("FEELING", "一起笑一起哭");
        TicketAmountActivity amount = Robolectric.buildActivity(TicketAmountActivity.class,
                new Intent(UIHelper.getContext(), TicketAmountActivity.class).putExtras(launch)).setup().get();
        // Paying here creates the launched screening; a started activity is the sign that the
        // request finished.
        amount.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> shadowOf(amount).peekNextStartedActivity() != null);

        MyAntipodeActivity mine = open(mine(), R.id.tv_myantipode, MyAntipodeActivity.class);
        ListView lv = list(mine);
        // Five rows: the new screening first, then the user's four from the fixture data.
        waitRows(lv, 5);
        assertEquals("大话西游之大圣娶亲", text(lv, 0, R.id.tv_moviename));
        assertEquals(LocalDate.now().plusDays(9) + " 18:30", text(lv, 0, R.id.tv_playtime));
        assertEquals("星际穿越", text(lv, 1, R.id.tv_moviename));
        assertEquals("海上钢琴师", text(lv, 4, R.id.tv_moviename));
        assertEquals("￥35", text(lv, 4, R.id.tv_price));

        // The fifth row is screening 1001, and its detail screen requests that id.
        clickRow(lv, 4);
        next(mine);
        waitFor(() -> last("/getscreeningdetailsfortwoversion") != null);
        assertEquals("1001", last("/getscreeningdetailsfortwoversion").get("Id"));
    }

    @Test
    public void favouritesAddedOnADetailShowAndRemovedOnesGo() {
        login();
        MineActivity mine = mine();
        mine.findViewById(R.id.tv_mycollect).performClick();
        // Keeps the controller so the list can be resumed after favourites change elsewhere.
        ActivityController<MyCollectActivity> mc = start(MyCollectActivity.class);
        ListView lv = list(mc.get());
        waitRows(lv, 2);
        assertEquals("千与千寻", text(lv, 0, R.id.tv_moviename));
        assertEquals("星际穿越", text(lv, 1, R.id.tv_moviename));
        // The country is shown with a trailing slash.
        assertEquals("美国/", text(lv, 1, R.id.tv_country));
        assertEquals("169分钟", text(lv, 1, R.id.tv_time));

        clickRow(lv, 0);
        mc.pause();
        BeingCrowdFundingActivity detail = next(mc.get());
        // Polls the detail's LoveSucceed field, set once the screen shows the film as a favourite.
        waitFor(() -> detail.LoveSucceed); // shown as a favourite
        assertEquals("1003", last("/getscreeningdetailsfortwoversion").get("Id"));

        // Screenings are opened from the same mine activity; its fourth row is a film not yet
        // among the favourites.
        MyAntipodeActivity screenings = open(mine, R.id.tv_myantipode, MyAntipodeActivity.class);
        waitRows(list(screenings), 4);
        clickRow(list(screenings), 3);
        BeingCrowdFundingActivity detail2 = next(screenings);
        // The favourite icon gets its listener only after the detail has loaded, so clicking
        // earlier would do nothing.
        waitFor(() -> detail2.findViewById(R.id.iv_lovecollect).hasOnClickListeners());
        detail2.findViewById(R.id.iv_lovecollect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Resuming reloads the favourites with the new one first, giving three rows.
        mc.resume();
        waitRows(lv, 3);
        assertEquals("海上钢琴师", text(lv, 0, R.id.tv_moviename));

        // Long-pressing row 1 (the first film, now second) opens the delete dialog; confirming
        // removes it.
        longPress(lv, 1);
        MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitRows(lv, 2);
        assertEquals("海上钢琴师", text(lv, 0, R.id.tv_moviename));
        assertEquals("星际穿越", text(lv, 1, R.id.tv_moviename));

        // The remaining second row opens the crowdfunding launch screen by film id rather than a
        // screening detail.
        clickRow(lv, 1);
        Intent movie = shadowOf(mc.get()).getNextStartedActivity();
        assertEquals(LaunchCrowdFundingActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("2", movie.getStringExtra("MOVIE_ID"));
    }

    @Test
    @Config(qualifiers = "h470dp") // the default screen: the last rows are reached by scrolling
    public void loggedOutTheMineRowsOpenLogin() {
        // No login: each mine-tab row should lead to the login screen.
        MineActivity mine = mineTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        for (int row : new int[]{R.id.tv_allorder, R.id.tv_mycollect}) {
            // The tap goes through the window, so the row must be on screen.
            tap(mine, mine.findViewById(row));
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
            // Drags the page up after each row, which brings the lower rows into view on this
            // shorter screen.
            dragUp(mine.getWindow().getDecorView());
        }
    }

    @Test
    public void emptyListsShowTheirNotice() {
        // User 2 has no refunds and no favourites in the fixture data.
        login("2", "观众小红", "13900000002");
        MineActivity mine = mine();
        Activity refunds = open(mine, R.id.tv_refunding, RefundingActivity.class);
        Activity favourites = open(mine, R.id.tv_mycollect, MyCollectActivity.class);
        View none = refunds.findViewById(R.id.fl_public), noFavourite = favourites.findViewById(R.id.fl_public);
        // Both screens are opened before waiting, so their loads run side by side and one wait
        // covers both notices.
        waitFor(() -> none.getVisibility() == View.VISIBLE && noFavourite.getVisibility() == View.VISIBLE);
        assertEquals("电影那么多，您没有退款订单", ((TextView) refunds.findViewById(R.id.tv_nodata)).getText().toString());
        assertEquals("电影那么多，你还没有收藏哦", ((TextView) favourites.findViewById(R.id.tv_nodata)).getText().toString());
        assertEquals(0, list(favourites).getAdapter().getCount());
    }
}
