/*
 * Covers the two detail screens, one for a film seeking crowdfunding and one for a screening,
 * together with the stills gallery, the full comment list and writing a comment. Each detail
 * screen is started through open(), which passes the id and image extras and waits for the loading
 * frame to hide. Tests first run logged out and check that favourite, launch, watch and
 * write-comment lead to the login screen. They then call login(), reopen the screen and check the
 * signed-in flows against the backend's recorded requests. Expected texts come from the fake
 * backend's films.
 */
package com.cybetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.cybetix.activity.AllCinemaCommentActivity;
import com.cybetix.activity.BeingCrowdFundingActivity;
import com.cybetix.activity.DetailPicActivity;
import com.cybetix.activity.IDoAntipodeActivity;
import com.cybetix.activity.LaunchCrowdFundingActivity;
import com.cybetix.activity.LoginActivity;
import com.cybetix.activity.PicListActivity;
import com.cybetix.activity.SendMovieCommentActivity;
import com.cybetix.activity.TicketAmountActivity;
import com.cybetix.utils.UIHelper;
import com.cybetix.view.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A film's and a screening's detail screens, their stills and writing comments. */
public class MovieDetailTest extends AppHarness {

    /** Opens a detail screen as a list row does, and waits for its details. */
    private static <T extends Activity> T open(Class<T> screen, String id, String image) {
        // The image argument picks the poster URL. For example, image "2" gives .../movie/2.png.
        Intent intent = new Intent(UIHelper.getContext(), screen).putExtra("MOVIE_ID", id)
                .putExtra("IMAGE_URL", "http://img.cinema.example/movie/" + image + ".png");
        T detail = Robolectric.buildActivity(screen, intent).setup().get();
        // The loading frame is expected to hide once the details have loaded.
        waitFor(() -> detail.findViewById(R.id.fl_loding).getVisibility() == View.GONE);
        return detail;
    }

    private static void toast(String text) {
        // Toasts from network replies appear later, so the test waits instead of asserting once.
        // equals is called on the expected text, so a null latest toast just keeps the wait going.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int background(Activity a, int id) {
        // Returns the resource id that the view's background drawable was created from, which
        // tells the filled heart icon from the empty one.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void assertStarts(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent is compared as a null class name, so a missing start fails as a value
        // mismatch instead of a NullPointerException.
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    /** Taps the share button and a platform of the share sheet it opens. */
    private static void share(Activity detail) {
        detail.findViewById(R.id.iv_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog && sheet.isShowing());
        // The sheet's content view holds one row container, and its child at index 1 is the
        // platform tapped. The tap must close the sheet and show the success toast.
        ViewGroup rows = (ViewGroup) sheet.findViewById(android.R.id.content);
        rows = (ViewGroup) rows.getChildAt(0);
        rows.getChildAt(1).performClick();
        assertFalse(sheet.isShowing());
        toast("分享成功");
    }

    @Test
    public void crowdfundingDetailShowsTheFilmAndItsFavouriteAndLaunchAskForALogin() {
        LaunchCrowdFundingActivity detail = open(LaunchCrowdFundingActivity.class, "2", "2");
        assertEquals("星际穿越", text(detail, R.id.tv_detail_moviename));
        assertEquals("Interstellar", text(detail, R.id.tv_detail_englishname));
        assertEquals("科幻/冒险", text(detail, R.id.tv_detail_type));
        assertEquals("美国/169分钟", text(detail, R.id.tv_detail_time));
        // The score is split across two text views whose joined text reads 9.3.
        assertEquals("9.3", text(detail, R.id.tv_score1) + text(detail, R.id.tv_score2));
        assertEquals("￥ 45", text(detail, R.id.tv_price));
        assertEquals("五道口影城", text(detail, R.id.tv_movie_cinemaname));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.rv_movie_pic)).getChildCount());
        // The arrow swaps the short description for the opened one.
        detail.findViewById(R.id.ll_arrow).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_detail_desc_open).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_detail_desc).getVisibility());

        // Logged out, the favourite tap shows the login toast and opens login, and so does the
        // launch bar. No add-favourite request is sent.
        detail.findViewById(R.id.iv_lovecollect).performClick();
        toast("请登录后查看信息");
        assertStarts(detail, LoginActivity.class);
        detail.findViewById(R.id.ll_bottom).performClick();
        assertStarts(detail, LoginActivity.class);
        assertNull(last("/addfavorite"));
        share(detail);

        login();
        detail = open(LaunchCrowdFundingActivity.class, "2", "2");
        // detail is reassigned, so the lambda below needs this unchanging copy. After login, the
        // filled heart shows that the film's favourite state was loaded.
        LaunchCrowdFundingActivity shown = detail;
        waitFor(() -> background(shown, R.id.iv_lovecollect) == R.mipmap.icon_love_click);
        detail.findViewById(R.id.iv_lovecollect).performClick();
        toast("取消收藏");
        assertEquals(R.mipmap.icon_love, background(detail, R.id.iv_lovecollect));
        // A film's favourite is removed with Type "1". A screening's favourite is added with Type
        // "2" further down.
        assertEquals("1", last("/removefavorite").get("Type"));
        detail.findViewById(R.id.iv_lovecollect).performClick();
        toast("收藏成功");
        assertEquals("2", last("/addfavorite").get("Id"));

        detail.findViewById(R.id.ll_bottom).performClick();
        // The launch screen gets the film's id, cinema and name as extras. It shows the price
        // without the space used on the detail screen.
        IDoAntipodeActivity launch = next(detail);
        Intent extras = launch.getIntent();
        assertEquals("2", extras.getStringExtra("MOVIE_ID"));
        assertEquals("五道口影城", extras.getStringExtra("THEATER_NAME"));
        assertEquals("星际穿越", extras.getStringExtra("MOVIE_NAME"));
        assertEquals("￥45", text(launch, R.id.tv_price));
        assertEquals("最少5人,最多80人", text(launch, R.id.tv_minnum) + text(launch, R.id.tv_maxnum));
    }

    @Test
    public void aFilmTakenOffTheServerShowsItsMessageAndTheRetryNotEndlessLoading() {
        // With the films cleared, the lookup fails. The screen should show the server's message
        // and the error frame with a visible retry button, not stay on the loading frame.
        backend.clearMovies();
        Intent intent = new Intent(UIHelper.getContext(), LaunchCrowdFundingActivity.class).putExtra("MOVIE_ID", "2")
                .putExtra("IMAGE_URL", "http://img.cinema.example/movie/2.png");
        LaunchCrowdFundingActivity detail = Robolectric.buildActivity(LaunchCrowdFundingActivity.class, intent).setup().get();
        toast("影片不存在");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fl_error).getVisibility());
        assertTrue(detail.findViewById(R.id.btn_restart).isShown());
    }

    @Test
    public void screeningDetailShowsPeopleAndCommentsAndWatchIsRefusedOnceOver() {
        BeingCrowdFundingActivity detail = open(BeingCrowdFundingActivity.class, "1001", "1");
        assertEquals("海上钢琴师", text(detail, R.id.tv_detail_moviename));
        // With 4 of the 5 people needed, the progress reads 4 / 5 = 0.8, shown as 80%.
        assertEquals("4人", text(detail, R.id.tv_curperson));
        assertEquals("目标人数5人", text(detail, R.id.tv_goalperson));
        assertEquals("80%", text(detail, R.id.tv_baifenbi));
        assertEquals("值得在大银幕上再看一次", text(detail, R.id.tv_recommend_comment));
        ListView comments = detail.findViewById(R.id.lv_hotcomment);
        assertEquals(1, comments.getCount());
        assertEquals("观众小红", text(comments.getChildAt(0), R.id.tv_nickname));
        detail.findViewById(R.id.ll_bottom).performClick();
        toast("请登录后查看信息");
        assertStarts(detail, LoginActivity.class);
        detail.findViewById(R.id.tv_wirtecomment).performClick();
        assertStarts(detail, LoginActivity.class);

        login();
        detail = open(BeingCrowdFundingActivity.class, "1001", "1");
        detail.findViewById(R.id.ll_bottom).performClick();
        TicketAmountActivity tickets = next(detail);
        // The ticket screen gets Type "0" and the screening id.
        assertEquals("0", tickets.getIntent().getStringExtra("Type"));
        assertEquals("1001", tickets.getIntent().getStringExtra("MOVIE_ID"));
        // The detail screen's date reads the date label, two spaces and the play time shown on the
        // ticket screen.
        assertEquals("放映日期  " + text(tickets, R.id.tv_playtime), text(detail, R.id.tv_detail_date));
        assertEquals("￥35", text(tickets, R.id.tv_ticket_price));

        detail.findViewById(R.id.iv_lovecollect).performClick();
        toast("收藏成功");
        assertEquals("2", last("/addfavorite").get("Type"));
        assertEquals("1001", last("/addfavorite").get("Id"));
        share(detail);

        detail.findViewById(R.id.rl_lookcomment).performClick();
        AllCinemaCommentActivity all = next(detail);
        // The full comment list gets an int id of 1, and its request sends type "1".
        assertEquals(1, all.getIntent().getIntExtra("id", 0));
        ListView rows = all.findViewById(R.id.listView);
        waitFor(() -> rows.getCount() == 1);
        assertEquals("1", last("/getcinemacommitlist").get("type"));
        assertEquals("影评", text(all, R.id.tv_public2));

        // Screening 1005 has ended. Its bottom bar shows the ended text, and the tap shows the
        // refusal toast and starts no screen.
        BeingCrowdFundingActivity over = open(BeingCrowdFundingActivity.class, "1005", "4");
        assertEquals("点映已结束", text(over, R.id.tv_bottom));
        assertEquals(2, ((ListView) over.findViewById(R.id.lv_hotcomment)).getCount());
        over.findViewById(R.id.ll_bottom).performClick();
        toast("该电影已经点映完毕，不可以再继续观看");
        assertNull(shadowOf(over).getNextStartedActivity());
    }

    @Test
    public void aStillOpensTheGridAndTheGridAPagerOfAllStills() {
        LaunchCrowdFundingActivity detail = open(LaunchCrowdFundingActivity.class, "1", "1");
        ViewGroup strip = detail.findViewById(R.id.rv_movie_pic);
        assertEquals(3, strip.getChildCount());
        assertEquals("3张", text(strip.getChildAt(2), R.id.tv_piccount));
        // The strip's cells get their click listeners after they appear, so the test waits for one
        // before clicking.
        waitFor(() -> strip.getChildAt(0).hasOnClickListeners());
        strip.getChildAt(0).performClick();
        PicListActivity grid = next(detail);
        ViewGroup stills = grid.findViewById(R.id.recycler_piclist);
        assertEquals(3, stills.getChildCount());
        // Two stills with the same top sit in one row of the grid.
        assertTrue(stills.getChildAt(1).getTop() == stills.getChildAt(0).getTop());

        stills.getChildAt(1).performClick();
        DetailPicActivity pictures = next(grid);
        ViewPager pager = pictures.findViewById(R.id.vp_pic);
        // The counter reads current / total. Tapping the second still opens the pager at 2 of 3,
        // and the page carries that still's large image URL as its tag.
        assertEquals("2 / 3", text(pictures, R.id.textView1) + " / " + text(pictures, R.id.textView2));
        assertEquals("http://img.cinema.example/still/1_2_b.png", pager.getChildAt(1).getTag());
        // Forward twice stops at 3, since there is no fourth still. Back twice from 3 reaches 1.
        swipe(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
        assertEquals("3", text(pictures, R.id.textView1));
        swipe(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
        assertEquals("no fourth", "3", text(pictures, R.id.textView1));
        swipe(pager, pager.getWidth() * 0.1f, pager.getWidth() * 0.9f);
        swipe(pager, pager.getWidth() * 0.1f, pager.getWidth() * 0.9f);
        assertEquals("1", text(pictures, R.id.textView1));
    }

    @Test
    public void aMovieCommentIsKeptTo140CharactersAndShowsInTheScreeningsListsOnReturn() {
        login();
        BeingCrowdFundingActivity detail = open(BeingCrowdFundingActivity.class, "1001", "1");
        detail.findViewById(R.id.tv_wirtecomment).performClick();
        // The request intent is peeked before next() takes it, so the result can later be
        // delivered for that same request.
        Intent request = shadowOf(detail).peekNextStartedActivity();
        SendMovieCommentActivity send = next(detail);
        assertEquals("写影评", text(send, R.id.tv_public1));

        // The text is 5 characters including a slash, padded to 150. The field drops the slash,
        // which gives 149, and keeps the first 140, so it starts with the two words joined.
        StringBuilder longer = new StringBuilder("钢琴/决斗");
        while (longer.length() < 150) longer.append('好');
        EditText content = send.findViewById(R.id.content);
        content.setText(longer);
        assertEquals(140, content.length());
        assertTrue(content.getText().toString().startsWith("钢琴决斗好"));
        ((RatingBar) send.findViewById(R.id.rating_comment)).setRating(4);
        assertEquals("8.0", text(send, R.id.tv_score1) + text(send, R.id.tv_score2));

        ((RatingBar) send.findViewById(R.id.rating_comment)).setRating(4.5f);
        content.setText("钢琴决斗那段太燃了");
        send.findViewById(R.id.btn_mine_login).performClick();
        waitFor(send::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The comment is posted for movie 1 by account 1, the logged-in user from login().
        Map<String, String> posted = last("/commitmovie");
        assertEquals("1", posted.get("MovieId"));
        assertEquals("1", posted.get("AccountId"));
        assertEquals("9.0", posted.get("Rate"));

        // Even a cancelled result should make the detail screen reload its comments. The new
        // comment is expected first, under the logged-in user's nickname.
        shadowOf(detail).receiveResult(request, Activity.RESULT_CANCELED, null);
        ListView comments = detail.findViewById(R.id.lv_hotcomment);
        waitFor(() -> comments.getCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("钢琴决斗那段太燃了", text(comments.getChildAt(0), R.id.tv_hotcoment));
        assertEquals("影迷小明", text(comments.getChildAt(0), R.id.tv_nickname));
        // The full list, opened afterwards, should also hold both comments.
        detail.findViewById(R.id.rl_lookcomment).performClick();
        ListView all = ((AllCinemaCommentActivity) next(detail)).findViewById(R.id.listView);
        waitFor(() -> all.getCount() == 2);
    }
}
