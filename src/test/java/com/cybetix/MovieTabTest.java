/*
 * Tests the movie tab reached through MainActivity's rb_1. Its pager holds three lists, each with
 * paging, pull-to-refresh, error and empty states, and the tab also opens a filter dialog and a
 * search screen. movieTab() stores the tab host in the main field, which assertOpens, next() and
 * the filter and search tests use, so it must run first in each test. Pages are found by their
 * left offset in the pager. The refresh spinner's state is read from SwipeRefreshLayout's private
 * field. Backend request logs and their pageIndex values show which pages were asked for.
 */
package com.cybetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cybetix.activity.BeingCrowdFundingActivity;
import com.cybetix.activity.LaunchCrowdFundingActivity;
import com.cybetix.activity.MainActivity;
import com.cybetix.activity.MovieActivity;
import com.cybetix.activity.MovieSearchActivity;
import com.cybetix.activity.SeekMovieActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The movie tab: its three pages, the filter dialog and the search screen. */
public class MovieTabTest extends AppHarness {

    /**
     * This is set only by movieTab(). Detail and search screens start from the main activity, so
     * their intents are read here.
     */
    private Activity main;

    private MovieActivity movieTab() {
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class).setup().get();
        main = tabs;
        ((RadioButton) main.findViewById(R.id.rb_1)).performClick();
        // Idling lets the radio click switch tabs before the current activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (MovieActivity) tabs.getLocalActivityManager().getCurrentActivity();
    }

    /** The root view of a pager's page. */
    private static View page(ViewPager pager, int index) {
        // The pager's pages sit side by side, one width apart, so page i has left i times the
        // width. For example, at width 480, page 2 starts at 960. A page that is not a child
        // raises AssertionError.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == index * pager.getWidth()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + index);
    }

    private static ViewGroup list(ViewPager pager, int index) {
        return (ViewGroup) page(pager, index).findViewById(R.id.recyclerView);
    }

    /** The film names shown by the cells of a list or grid. */
    private static List<String> names(ViewGroup list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_moviename)).getText().toString());
        }
        return names;
    }

    private static int lineAt(MovieActivity movie) {
        return ((LinearLayout.LayoutParams) movie.findViewById(R.id.iv_tabline).getLayoutParams()).leftMargin;
    }

    private static boolean refreshing(SwipeRefreshLayout refresh) {
        // Reads the private "refreshing" field by reflection; getField's generic return type
        // converts it to boolean.
        return ReflectionHelpers.getField(refresh, "refreshing");
    }

    private void assertOpens(Class<?> screen, String id) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent is taken with getNextStartedActivity, so each call checks the next screen
        // started from main.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("MOVIE_ID"));
    }

    @Test
    public void pagesSwitchByRadioButtonsAndSwipesAndRowsOpenTheirDetail() {
        MovieActivity movie = movieTab();
        ViewPager pager = movie.findViewById(R.id.vp_moviedetails);
        ViewGroup playing = list(pager, 0), crowd = list(pager, 1), hot = list(pager, 2);
        waitFor(() -> playing.getChildCount() > 0 && crowd.getChildCount() > 0 && hot.getChildCount() > 0);
        // The three pages list different films and orders from the same catalogue. The third page
        // is ordered with the most watched first.
        assertEquals(Arrays.asList("海上钢琴师", "千与千寻", "星际穿越", "天堂电影院"), names(playing));
        assertEquals(Arrays.asList("海上钢琴师", "星际穿越", "千与千寻", "霸王别姬", "天堂电影院", "大话西游之大圣娶亲"), names(crowd));
        assertEquals(6, hot.getChildCount());
        assertEquals("the most watched first", "海上钢琴师", names(hot).get(0));

        // The indicator is a third of the pager's width, and its margin follows the page: third at
        // page 1 and 2 * third at page 2. The 1- and 2-pixel tolerances cover integer division.
        // For example, width 1000 gives 333 and 666 against 666.67.
        int third = pager.getWidth() / 3;
        assertEquals(third, movie.findViewById(R.id.iv_tabline).getLayoutParams().width);
        swipe(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) movie.findViewById(R.id.rb_two)).isChecked());
        assertEquals(third, lineAt(movie), 1);
        ((RadioButton) movie.findViewById(R.id.rb_three)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2 * third, lineAt(movie), 2);
        swipe(pager, pager.getWidth() * 0.1f, pager.getWidth() * 0.9f);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) movie.findViewById(R.id.rb_two)).isChecked());
        assertEquals(third, lineAt(movie), 1);

        // Rows of the first page open the screening detail, for example 1002 for row 2. Rows of
        // the second page open the film detail, for example film 2 for row 1.
        playing.getChildAt(2).performClick();
        assertOpens(BeingCrowdFundingActivity.class, "1002");
        crowd.getChildAt(1).performClick();
        assertOpens(LaunchCrowdFundingActivity.class, "2");
    }

    @Test
    public void aPageLoadsItsNextPageAtTheEndAndReloadsOnPull() throws Exception {
        MovieActivity movie = movieTab();
        ViewPager pager = movie.findViewById(R.id.vp_moviedetails);
        ((RadioButton) movie.findViewById(R.id.rb_two)).performClick();
        ViewGroup crowd = list(pager, 1);
        waitFor(() -> crowd.getChildCount() == 6);

        // a next page that fails to load is asked for again at the next scroll to the end
        unreachable(() -> {
            // Scrolling to the end while the backend is out of reach must fail the next-page
            // request, which shows up in the VolleyTool log.
            pull(crowd, -crowd.getHeight());
            waitFor(() -> ShadowLog.getLogsForTag("VolleyTool").stream().anyMatch(l -> l.msg.contains("GetAllStartCrowdfunding")));
            return null;
        });
        // The same scroll once the backend is back must ask for pageIndex 1 again. With no more
        // films, the list keeps its 6 rows and shows the no-more toast.
        pull(crowd, -crowd.getHeight());
        waitFor(() -> backend.log().stream().anyMatch(r -> r.get("path").endsWith("/getallstartcrowdfunding")
                && "1".equals(r.get("pageIndex"))));
        waitFor(() -> "没有更多记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, crowd.getChildCount());

        // Scrolls the list back up, so the pull below reaches the refresh layout.
        pull(crowd, crowd.getHeight());
        SwipeRefreshLayout refresh = page(pager, 1).findViewById(R.id.refreshLayout);
        int before = requests("/getallstartcrowdfunding").size();
        pull(refresh, 400);
        waitFor(() -> requests("/getallstartcrowdfunding").size() > before);
        // A refresh asks for pageIndex 0 and replaces the rows, so the count stays at 6 instead of
        // growing.
        assertEquals("0", last("/getallstartcrowdfunding").get("pageIndex"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, crowd.getChildCount());

        // a refresh that finds no films any more empties the list and stops the spinner
        waitFor(() -> !refreshing(refresh));
        backend.clearMovies();
        pull(refresh, 400);
        waitFor(() -> page(pager, 1).findViewById(R.id.fl_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, crowd.getChildCount());
        assertFalse(refreshing(refresh));
    }

    @Test
    public void theHotAndPlayingPagesAskForNoOtherPageWhileOneIsLoading() {
        MovieActivity movie = movieTab();
        ViewPager pager = movie.findViewById(R.id.vp_moviedetails);
        // These are parallel arrays. Round 0 checks page 2 through rb_three, with 6 rows and
        // /getallpopularity. Round 1 checks page 0 through rb_one, with 4 rows and
        // /getallscreening.
        int[] pages = {2, 0}, buttons = {R.id.rb_three, R.id.rb_one}, rows = {6, 4};
        String[] paths = {"/getallpopularity", "/getallscreening"};
        for (int p = 0; p < 2; p++) {
            ((RadioButton) movie.findViewById(buttons[p])).performClick();
            ViewGroup list = list(pager, pages[p]);
            int count = rows[p];
            waitFor(() -> list.getChildCount() == count);
            SwipeRefreshLayout refresh = page(pager, pages[p]).findViewById(R.id.refreshLayout);
            int before = requests(paths[p]).size();
            // answers are handled only as the main looper runs: the list is scrolled to its end twice while the refresh loads
            pull(refresh, 400);
            for (int i = 0; i < 2; i++) {
                drag(list, list.getWidth() / 2f, list.getHeight() * 0.9f, list.getWidth() / 2f, list.getHeight() * 0.1f, true);
            }
            waitFor(() -> !refreshing(refresh));
            assertEquals(count, list.getChildCount());
            List<Map<String, String>> asked = requests(paths[p]);
            // Since the count taken before the pull, only pageIndex "0" may have been asked for.
            // This shows the scrolls to the end sent no next-page request while the refresh
            // loaded.
            assertEquals(Arrays.asList("0"), asked.subList(before, asked.size()).stream().map(r -> r.get("pageIndex")).collect(Collectors.toList()));
        }
    }

    @Test
    public void pagesShowTheErrorStateAndARetryTheEmptyState() throws Exception {
        // All three pages are loaded while the backend cannot be reached, and the test waits until
        // each shows its error frame.
        MovieActivity movie = unreachable(() -> {
            MovieActivity tab = movieTab();
            ViewPager pager = tab.findViewById(R.id.vp_moviedetails);
            waitFor(() -> page(pager, 0).findViewById(R.id.fl_error).getVisibility() == View.VISIBLE
                    && page(pager, 1).findViewById(R.id.fl_error).getVisibility() == View.VISIBLE
                    && page(pager, 2).findViewById(R.id.fl_error).getVisibility() == View.VISIBLE);
            return tab;
        });
        backend.clearMovies();
        ViewPager pager = movie.findViewById(R.id.vp_moviedetails);
        for (int i = 0; i < 3; i++) {
            View page = page(pager, i);
            // With the films cleared, each retry should reach the empty state and hide both the
            // error and loading frames.
            page.findViewById(R.id.btn_restart).performClick();
            waitFor(() -> page.findViewById(R.id.fl_empty).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, page.findViewById(R.id.fl_error).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.fl_loding).getVisibility());
        }
    }

    @Test
    public void theCrowdfundingPageShowsTheServersRefusalOnLoadAndOnRefresh() {
        // In maintenance mode, the crowdfunding page must show its error frame, not keep loading.
        // After maintenance ends, the retry loads its 6 rows.
        backend.maintenance(true);
        MovieActivity movie = movieTab();
        ViewPager pager = movie.findViewById(R.id.vp_moviedetails);
        View page = page(pager, 1);
        waitFor(() -> page.findViewById(R.id.fl_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.fl_loding).getVisibility());
        backend.maintenance(false);
        page.findViewById(R.id.btn_restart).performClick();
        waitFor(() -> list(pager, 1).getChildCount() == 6);

        backend.maintenance(true);
        SwipeRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        // Counting toasts first lets the wait tell a new toast from an earlier one with the same
        // text.
        int toasts = ShadowToast.shownToastCount();
        pull(refresh, 400);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("系统维护中，请稍后再试", ShadowToast.getTextOfLatestToast());
        // A refused refresh stops the spinner and keeps the rows already shown.
        assertFalse(refreshing(refresh));
        assertEquals(6, list(pager, 1).getChildCount());
    }

    /** Taps the grid cell showing the text, as a finger does. */
    private static void tap(GridView grid, String text) {
        // Looks for the cell whose tv_start text matches and clicks that text view, not the cell
        // itself.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (text.equals(((TextView) cell.findViewById(R.id.tv_start)).getText().toString())) {
                cell.findViewById(R.id.tv_start).performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void filterNeedsAPickAndListsTheMatchingFilms() {
        MovieActivity movie = movieTab();
        movie.findViewById(R.id.ll_left).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // types is read from gv_place and areas from gv_type; the counts below are 8 and 5
        // entries.
        GridView types = dialog.findViewById(R.id.gv_place), areas = dialog.findViewById(R.id.gv_type);
        waitFor(() -> types.getChildCount() > 0 && areas.getChildCount() > 0);
        assertEquals(8, types.getCount());
        assertEquals(5, areas.getCount());

        // Searching with nothing picked shows the must-pick toast and sends no filter request.
        dialog.findViewById(R.id.btn_seek).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("必须选择一项", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("/getfilterlist").size());

        tap(types, "剧情");
        tap(areas, "意大利");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.WHITE, ((TextView) types.getChildAt(0)).getCurrentTextColor());
        dialog.findViewById(R.id.btn_seek).performClick();
        // The filter result screen is started from the main activity, so the test waits there for
        // its intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        SeekMovieActivity seek = next(main);
        GridView found = seek.findViewById(R.id.gv_loadmore);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("海上钢琴师", "天堂电影院"), names(found));
        // The second film found is film 5, which opens the film detail screen.
        found.performItemClick(found.getChildAt(1), 1, 1);
        assertOpens(LaunchCrowdFundingActivity.class, "5");

        // Only the area changes here, and this combination matches nothing, so the result screen
        // shows its empty frame and message.
        tap(areas, "日本");
        dialog.findViewById(R.id.btn_seek).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        seek = next(main);
        assertEquals(View.VISIBLE, seek.findViewById(R.id.fl_public).getVisibility());
        assertEquals("电影都去跑哪去了,一个也没抓住", ((TextView) seek.findViewById(R.id.tv_nodata)).getText().toString());
        tap(types, "喜剧");
        tap(areas, "香港");
        dialog.findViewById(R.id.btn_seek).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        found = ((SeekMovieActivity) next(main)).findViewById(R.id.gv_loadmore);
        shadowOf(Looper.getMainLooper()).idle();
        // A film with a whole-number rate still shows one decimal, 9.0.
        assertEquals("a whole-number rate", "9.0", text(found.getChildAt(0), R.id.tv_score1) + text(found.getChildAt(0), R.id.tv_score2));
        // Tapping the area outside the dialog closes it.
        dialog.findViewById(R.id.ll_translate).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void searchShowsPopularTagsAndListsFilmsByKeyword() {
        MovieActivity movie = movieTab();
        movie.findViewById(R.id.ll_right).performClick();
        MovieSearchActivity search = next(main);
        ViewGroup slide = search.findViewById(R.id.sv_slide);
        waitFor(() -> slide.getChildCount() > 0);
        ViewGroup tags = (ViewGroup) slide.getChildAt(0);
        // Six popular tags appear, and tapping the matching one opens film 3's detail.
        assertEquals(6, tags.getChildCount());
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (((TextView) tags.getChildAt(i)).getText().toString().equals("千与千寻")) tags.getChildAt(i).performClick();
        }
        assertOpens(LaunchCrowdFundingActivity.class, "3");

        EditText keyword = search.findViewById(R.id.auto_search);
        // A keyword of only spaces counts as empty. It shows the prompt toast and sends no search
        // request.
        keyword.setText("  ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEND);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入搜索的电影内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("/searchmovielist").size());

        keyword.setText("星际");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEND);
        GridView found = search.findViewById(R.id.gv_searchmovie);
        waitFor(() -> found.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, search.findViewById(R.id.ll_recommend).getVisibility());
        // The keyword matches a film and a screening with the same name. Item 0 opens film 2, item
        // 1 opens screening 1002, and the recommended tags are hidden.
        assertEquals(Arrays.asList("星际穿越", "星际穿越"), names(found));
        found.performItemClick(found.getChildAt(0), 0, 0);
        assertOpens(LaunchCrowdFundingActivity.class, "2");
        found.performItemClick(found.getChildAt(1), 1, 1);
        assertOpens(BeingCrowdFundingActivity.class, "1002");

        // A keyword with no match shows the empty frame and hides the result grid.
        keyword.setText("xyz");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> search.findViewById(R.id.fl_public).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, found.getVisibility());
    }
}
