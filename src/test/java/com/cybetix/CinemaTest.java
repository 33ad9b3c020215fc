/*
 * Drives the main screen's cinema tab, the cinema search, a cinema's detail and its comment list
 * against the backend. Each test checks both what the screens show and the parameters the backend
 * logged for each request. Most tests start from cinemaTab, which stores a location and waits for
 * the first page. The helpers pick, scrollToNextPage and back act as a finger or key would on the
 * filter popups, the list footer and the back key. Several steps run with the backend unreachable
 * to check error notices, then check that the failed page is asked for again.
 */
package com.cybetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cybetix.activity.AllCinemaCommentActivity;
import com.cybetix.activity.CinemaActivity;
import com.cybetix.activity.CinemaDetailInfoActivity;
import com.cybetix.activity.CinemaMoiveActivity;
import com.cybetix.activity.CinemaSearchActivity;
import com.cybetix.activity.LaunchCrowdFundingActivity;
import com.cybetix.activity.LoginActivity;
import com.cybetix.activity.MainActivity;
import com.cybetix.activity.SendMovieCommentActivity;
import com.cybetix.domain.CommitResult;
import com.cybetix.utils.ShareUtils;
import com.cybetix.view.ViewMiddle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The cinema tab with its filters, the cinema search, a cinema's detail and its comments. */
public class CinemaTest extends AppHarness {

    /**
     * Suffix of the paged cinema-list request; requests and last match it against the end of each
     * logged path.
     */
    private static final String LIST = "getcinemalistbyfilterfortwoversion";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The cinema tab, once its first page has arrived, with a stored location. */
    private CinemaActivity cinemaTab() {
        // Stored before the main screen is built, so the first list request already carries them
        // as Lat and Long.
        ShareUtils.putString(app(), "Latitude", "39.91");
        ShareUtils.putString(app(), "Longitude", "116.40");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_2).performClick();
        // The rb_2 click selects the tab; its activity is then looked up by the tag cinema in the
        // main screen's LocalActivityManager.
        CinemaActivity cinema = (CinemaActivity) main.getLocalActivityManager().getActivity("cinema");
        ListView list = cinema.findViewById(R.id.lv_cinema);
        // Waiting on laid-out children rather than the adapter count means rows can be read by
        // text as soon as this returns.
        waitFor(() -> list.getChildCount() > 0);
        return cinema;
    }

    /**
     * Takes an adapter position, not a child index: subtracting the first visible position finds
     * the child, so position 11 with position 5 first on screen reads child 6; the row must be on
     * screen.
     */
    private static String text(ViewGroup list, int row, int id) {
        return ((TextView) list.getChildAt(row - ((AdapterView<?>) list).getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    /** Opens a panel of the cinema tab's filter bar and taps the entry with that text. */
    private static void pick(CinemaActivity cinema, int tab, String entry) {
        ((ViewGroup) cinema.findViewById(R.id.tab_cinema)).getChildAt(tab).performClick();
        // Lets the click's posted work run so the popup is already showing when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View panel = ((ViewGroup) popup.getContentView()).getChildAt(0);
        // The popup content's first child is the panel; a ViewMiddle keeps its entries in
        // listView2, while any other panel holds its list as its own first child.
        ViewGroup list = panel instanceof ViewMiddle ? panel.findViewById(R.id.listView2) : (ViewGroup) ((ViewGroup) panel).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = list.getChildAt(i).findViewById(R.id.tv_start);
            // contentEquals compares against the CharSequence the TextView holds, which need not
            // be a String.
            if (entry.contentEquals(item.getText())) {
                item.performClick();
                assertFalse("a pick closes the panel", popup.isShowing());
                return;
            }
        }
        throw new AssertionError("no " + entry + " in the panel");
    }

    /** Scrolls the list on until it asks for its next page and the answer has arrived. */
    private void scrollToNextPage(ListView list, String path) {
        // The count is taken first, so that any new request logged for the path ends the
        // scrolling.
        int before = requests(path).size();
        // Drags up at most ten times, stopping as soon as a loading footer appears or a new
        // request for the path is logged.
        for (int i = 0; i < 10 && list.getFooterViewsCount() == 0 && requests(path).size() == before; i++) dragUp(list);
        // Done only when exactly one more request was logged and the footer is gone again, meaning
        // the answer has been applied; a second request, or a footer left after the answer, times
        // out.
        waitFor(() -> requests(path).size() == before + 1 && list.getFooterViewsCount() == 0);
    }

    private static void back(CinemaActivity cinema) {
        // Sends both halves of a key press, down then up, as a hardware back key does.
        cinema.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        cinema.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void cinemaTabListsPagesRefreshesAndOpensACinema() {
        CinemaActivity cinema = cinemaTab();
        ListView list = cinema.findViewById(R.id.lv_cinema);
        Map<String, String> first = last(LIST);
        // The first request asks for page 0 of 10 rows and carries the stored location.
        assertEquals("0", first.get("pageIndex"));
        assertEquals("10", first.get("pageSize"));
        assertEquals("39.91", first.get("Lat"));
        assertEquals("116.40", first.get("Long"));
        assertEquals(10, list.getCount());
        assertEquals("朝阳大悦城影城", text(list, 0, R.id.tv_cinemaname));
        assertEquals("11.0km", text(list, 0, R.id.tv_distance));
        // The score is split over two views, the whole part with its dot and the decimal digit, so
        // 8.6 reads as "8." and "6".
        assertEquals("8.", text(list, 0, R.id.tv_score1));
        assertEquals("6", text(list, 0, R.id.tv_score2));
        assertEquals("五道口影城", text(list, 1, R.id.tv_cinemaname));
        assertEquals("9.1", text(list, 1, R.id.tv_score1) + text(list, 1, R.id.tv_score2));

        // The second page adds 2 rows, for 12 in all; asking for the third page returns nothing,
        // so a toast shows and the list keeps its 12 rows.
        scrollToNextPage(list, LIST);
        assertEquals(12, list.getCount());
        assertEquals("1", last(LIST).get("pageIndex"));
        scrollToNextPage(list, LIST);
        assertEquals("没有更多记录", ShadowToast.getTextOfLatestToast());
        assertEquals("2", last(LIST).get("pageIndex"));
        assertEquals(12, list.getCount());
        assertEquals("大兴影城", text(list, 11, R.id.tv_cinemaname));

        // Position 11 opens the detail with the id extra 12.
        list.performItemClick(list.getChildAt(11 - list.getFirstVisiblePosition()), 11, 11);
        Intent detail = shadowOf(cinema).getNextStartedActivity();
        assertEquals(CinemaDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12, detail.getIntExtra("id", 0));

        // Scrolls back to the top first, so the drag from near the list's top is a pull to refresh
        // rather than a scroll; the refresh replaces the 12 rows with page 0's 10.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(cinema.findViewById(R.id.refreshLayout), list.getHeight() * 0.8f);
        waitFor(() -> list.getCount() == 10);
        assertEquals("0", last(LIST).get("pageIndex"));
    }

    @Test
    public void filterPanelsReloadTheFirstPageAndBackClosesAnOpenPanelFirst() {
        CinemaActivity cinema = cinemaTab();
        ListView list = cinema.findViewById(R.id.lv_cinema);
        // Panel 2 is the sort; a pick reloads the first page and sends Sort 2.
        pick(cinema, 2, "评分");
        waitFor(() -> "五道口影城".equals(text(list, 0, R.id.tv_cinemaname)));
        assertEquals("西单影城", text(list, 1, R.id.tv_cinemaname));
        assertEquals("2", last(LIST).get("Sort"));

        // Filters add up: the district pick keeps the earlier Sort and sends CountyId 8, starting
        // again from pageIndex 0.
        pick(cinema, 0, "海淀区");
        waitFor(() -> list.getCount() == 2);
        assertEquals("8", last(LIST).get("CountyId"));
        assertEquals("0", last(LIST).get("pageIndex"));
        assertEquals("五道口影城", text(list, 0, R.id.tv_cinemaname));
        assertEquals("中关村影城", text(list, 1, R.id.tv_cinemaname));

        // Waits until the types request has reached the backend before the type panel is opened.
        waitFor(() -> requests("getcinematypes").size() == 1);
        pick(cinema, 1, "4D厅");
        waitFor(() -> list.getCount() == 1);
        // All three filters travel together: Type 3, CountyId 8 and Sort 2.
        Map<String, String> typed = last(LIST);
        assertEquals("3", typed.get("Type"));
        assertEquals("8", typed.get("CountyId"));
        assertEquals("2", typed.get("Sort"));
        assertEquals("中关村影城", text(list, 0, R.id.tv_cinemaname));

        // Picking the all entry clears the district, which is sent as an empty CountyId, and three
        // rows come back.
        pick(cinema, 0, "全部");
        waitFor(() -> list.getCount() == 3);
        assertEquals("", last(LIST).get("CountyId"));
        assertEquals("石景山影城", text(list, 2, R.id.tv_cinemaname));

        ((ViewGroup) cinema.findViewById(R.id.tab_cinema)).getChildAt(0).performClick();
        // The panel is opened without a pick, so that back is checked against a popup that is
        // showing.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The first back only closes the panel and leaves the activity running; only the second
        // one finishes it.
        back(cinema);
        assertFalse(popup.isShowing());
        assertFalse(cinema.isFinishing());
        back(cinema);
        assertTrue(cinema.isFinishing());
    }

    @Test
    public void searchListsTheCinemasOfANameAndRefusesAnEmptyOne() throws Exception {
        CinemaActivity cinema = cinemaTab();
        cinema.findViewById(R.id.ll_search).performClick();
        CinemaSearchActivity search = next(cinema);
        EditText name = search.findViewById(R.id.auto_search);
        ListView list = search.findViewById(R.id.lv_cinema);
        // Whitespace alone counts as empty: a toast asks for a name and no search request is sent.
        name.setText("  ");
        search.findViewById(R.id.iv_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入影院名字", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("searchcinemalist").isEmpty());

        name.setText("海淀");
        // The keyboard's send action searches the same way the search button does.
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("海淀", last("searchcinemalist").get("CinemaName"));
        assertEquals("五道口影城", text(list, 0, R.id.tv_cinemaname));
        assertEquals("中关村影城", text(list, 1, R.id.tv_cinemaname));
        assertEquals("8.4", text(list, 1, R.id.tv_score1) + text(list, 1, R.id.tv_score2));
        // Search rows hide the distance view, unlike rows of the tab's list.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_distance).getVisibility());
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(CinemaDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
        // Row 1 of the results opens the detail with id 5.
        assertEquals(5, detail.getIntExtra("id", 0));

        // Unreachable, the notice covers the rows left and takes the taps on them.
        View notice = search.findViewById(R.id.fl_public);
        unreachable(() -> {
            search.findViewById(R.id.iv_search).performClick();
            waitFor(() -> notice.getVisibility() == View.VISIBLE);
            return null;
        });
        // tap goes through the window as a finger would, so the notice on top gets the touch and
        // no detail opens; performItemClick would reach the row directly.
        tap(search, list.getChildAt(1));
        assertNull(shadowOf(search).getNextStartedActivity());

        // With a name the backend has no cinema for, the same notice shows its no-data text and
        // the adapter is emptied.
        name.setText("上海");
        search.findViewById(R.id.iv_search).performClick();
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("我掘地三尺,也没有找到这个影院", ((TextView) search.findViewById(R.id.tv_nodata)).getText().toString());
        assertEquals("the list is told its rows are gone", 0, list.getCount());
    }

    /** The detail of the tab's first cinema. */
    private CinemaDetailInfoActivity detail() {
        CinemaActivity cinema = cinemaTab();
        ListView list = cinema.findViewById(R.id.lv_cinema);
        list.performItemClick(list.getChildAt(0), 0, 0);
        CinemaDetailInfoActivity detail = next(cinema);
        // A hidden loading view marks the detail request as answered.
        waitFor(() -> detail.findViewById(R.id.loading).getVisibility() == View.GONE);
        return detail;
    }

    @Test
    public void detailShowsFilmsFacilitiesAndCommentsAndOpensDialMapAndFilms() {
        CinemaDetailInfoActivity detail = detail();
        // Id 1 is the cinema of the tab's first row.
        assertEquals("1", last("getcinemadetailsfortwodetails").get("Id"));
        assertEquals("朝阳大悦城影城", ((TextView) detail.findViewById(R.id.tv_public1)).getText().toString());
        assertEquals("电话：010-85518888", ((TextView) detail.findViewById(R.id.phone)).getText().toString());
        assertEquals("8个影厅，含IMAX厅", ((TextView) detail.findViewById(R.id.dating)).getText().toString());
        assertEquals("免费停车3小时", ((TextView) detail.findViewById(R.id.parking)).getText().toString());
        assertEquals("11.0km", ((TextView) detail.findViewById(R.id.tv_distance)).getText().toString());

        ViewGroup films = detail.findViewById(R.id.gv_cinema_movie);
        assertEquals(3, films.getChildCount());
        assertEquals("海上钢琴师", text(films, 0, R.id.tv_moviename));
        assertEquals("天堂电影院", text(films, 1, R.id.tv_moviename));
        assertEquals("该影院正在众筹的3部电影", ((TextView) detail.findViewById(R.id.zhongchoushu)).getText().toString());
        ((AdapterView<?>) films).performItemClick(films.getChildAt(1), 1, 1);
        Intent film = shadowOf(detail).getNextStartedActivity();
        assertEquals(LaunchCrowdFundingActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("5", film.getStringExtra("MOVIE_ID"));

        ViewGroup comments = detail.findViewById(R.id.lv_hotcomment);
        assertEquals(3, comments.getChildCount());
        assertEquals("IMAX厅效果很好，停车也方便", text(comments, 0, R.id.tv_hotcoment));
        assertEquals("影迷小明", text(comments, 1, R.id.tv_nickname));

        detail.findViewById(R.id.rl_phone).performClick();
        // Both system intents are read from the application's shadow: a dial intent with a tel:
        // URI, and a view intent whose address query parameter holds the cinema's address.
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-85518888", dial.getDataString());
        detail.findViewById(R.id.tv_distance).performClick();
        Intent map = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("北京市朝阳区朝阳北路101号大悦城8层", Uri.parse(map.getDataString()).getQueryParameter("address"));

        detail.findViewById(R.id.zhongchoushu).performClick();
        // The count text opens the full film grid of three entries; its third item carries
        // MOVIE_ID 6.
        CinemaMoiveActivity all = next(detail);
        AdapterView<?> grid = all.findViewById(R.id.gridView);
        assertEquals(3, grid.getCount());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        film = shadowOf(all).getNextStartedActivity();
        assertEquals(LaunchCrowdFundingActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("6", film.getStringExtra("MOVIE_ID"));
    }

    @Test
    public void commentsPageAndANewOneShowsFirstOnReturnAfterLogin() {
        CinemaDetailInfoActivity detail = detail();
        detail.findViewById(R.id.rl_lookcomment).performClick();
        // Built through a controller rather than next, so the test can later stop and restart the
        // comment screen as leaving and returning to it would.
        ActivityController<AllCinemaCommentActivity> controller = Robolectric.buildActivity(
                AllCinemaCommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        AllCinemaCommentActivity comments = controller.get();
        ListView list = comments.findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() > 0);
        Map<String, String> page = last("getcinemacommitlist");
        // Type 2 with Id 1 asks for this cinema's comments; this request spells PageIndex with a
        // capital P, unlike the cinema list.
        assertEquals("2", page.get("type"));
        assertEquals("1", page.get("Id"));
        assertEquals("0", page.get("PageIndex"));
        assertEquals("评价", ((TextView) comments.findViewById(R.id.tv_public2)).getText().toString());
        assertEquals(10, list.getCount());
        assertEquals("IMAX厅效果很好，停车也方便", text(list, 0, R.id.tv_hotcoment));
        scrollToNextPage(list, "getcinemacommitlist");
        assertEquals(12, list.getCount());
        assertEquals("1", last("getcinemacommitlist").get("PageIndex"));
        assertEquals("会员日票价很实惠", ((CommitResult) list.getItemAtPosition(11)).getCommit());

        comments.findViewById(R.id.tv_public2r).performClick();
        // With no stored user, the write button opens login instead of the write screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        login();
        comments.findViewById(R.id.tv_public2r).performClick();
        // The comment screen is paused and stopped as Android does when the write screen covers
        // it, which lets the restart later run its return path.
        controller.pause().stop();
        SendMovieCommentActivity write = next(comments);
        ((RatingBar) write.findViewById(R.id.rating_comment)).setRating(3.5f);
        ((EditText) write.findViewById(R.id.content)).setText("新装修的影厅很舒服");
        write.findViewById(R.id.btn_mine_login).performClick();
        waitFor(write::isFinishing);
        Map<String, String> sent = last("addcommitcinema");
        assertEquals("1", sent.get("CinemaId"));
        assertEquals("1", sent.get("UserId"));
        // A 3.5-star rating is sent as Rate 7.0, twice the star count.
        assertEquals("7.0", sent.get("Rate"));

        // On return the list reloads from page 0: the new comment comes first and the count drops
        // back to 10 instead of growing past 12.
        controller.restart().start().resume();
        waitFor(() -> list.getCount() != 12);
        CommitResult mine = (CommitResult) list.getItemAtPosition(0);
        assertEquals("新装修的影厅很舒服", mine.getCommit());
        assertEquals("影迷小明", mine.getPetName());
        assertEquals("7.0", mine.getRate());
        assertEquals("the first page again, no rows twice", 10, list.getCount());
    }

    @Test
    public void failedLoadsShowTheirErrorAndLeaveNoLoadingState() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is first opened inside unreachable, so its very first load fails and shows the
        // error view; the restart button then loads with the backend reachable again.
        CinemaActivity cinema = unreachable(() -> {
            main.findViewById(R.id.rb_2).performClick();
            CinemaActivity tab = (CinemaActivity) main.getLocalActivityManager().getActivity("cinema");
            waitFor(() -> tab.findViewById(R.id.fl_error).getVisibility() == View.VISIBLE);
            return tab;
        });
        ListView cinemas = cinema.findViewById(R.id.lv_cinema);
        cinema.findViewById(R.id.btn_restart).performClick();
        waitFor(() -> cinemas.getChildCount() > 0);
        assertEquals(View.GONE, cinema.findViewById(R.id.fl_error).getVisibility());
        // A failed next page is asked for again, not skipped.
        unreachable(() -> {
            // The page request from these drags fails; waiting for the footer to go shows the
            // failure was handled and the loading state cleared.
            for (int i = 0; i < 10 && cinemas.getFooterViewsCount() == 0; i++) dragUp(cinemas);
            waitFor(() -> cinemas.getFooterViewsCount() == 0);
            return null;
        });
        // A pull reloads page 0 with the backend back, and the next scroll must ask for page 1
        // again and reach 12 rows.
        pull(cinemas, cinemas.getHeight() * 0.5f);
        scrollToNextPage(cinemas, LIST);
        assertEquals("1", last(LIST).get("pageIndex"));
        assertEquals(12, cinemas.getCount());

        // Opens the comment screen directly with the extras that the detail passes to it: id 1 and
        // type 2.
        Intent open = new Intent(app(), AllCinemaCommentActivity.class).putExtra("id", 1).putExtra("type", 2);
        AllCinemaCommentActivity comments = Robolectric.buildActivity(AllCinemaCommentActivity.class, open).setup().get();
        ListView list = comments.findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() > 0);
        unreachable(() -> {
            // Stops dragging once the connection-error toast has shown, or after ten drags.
            for (int i = 0; i < 10 && list.getFooterViewsCount() == 0 && !ShadowToast.showedToast("服务器连接错误"); i++) dragUp(list);
            waitFor(() -> "服务器连接错误".equals(ShadowToast.getTextOfLatestToast()));
            return null;
        });
        assertEquals("no loading footer left after the error", 0, list.getFooterViewsCount());
        // After a refresh from page 0, the next scroll must ask again for the page that failed,
        // PageIndex 1.
        pull(list, list.getHeight() * 0.5f);
        scrollToNextPage(list, "getcinemacommitlist");
        assertEquals("the failed page again", "1", last("getcinemacommitlist").get("PageIndex"));
        assertEquals(12, list.getCount());
    }
}
