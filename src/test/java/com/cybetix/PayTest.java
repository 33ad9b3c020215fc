/*
 * Robolectric tests for launching a crowdfunded screening, choosing a ticket count, paying by
 * WeChat and listing unpaid orders. They drive the real screens: the launch form's date, time and
 * place dialogs, the amount counter, the pay button and the payment result. After a click the
 * tests idle the main looper so toasts and started Intents can be read, and they check the
 * requests sent through the backend's log via request. A payment comes back paid only after
 * WXApiImpl.setNextPayPaid is called before the pay click; otherwise the result screen shows a
 * failure. Because paying changes the fixture data, later loads of the unpaid list see fewer
 * orders.
 */
package com.cybetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cybetix.activity.BeingCrowdFundingActivity;
import com.cybetix.activity.IDoAntipodeActivity;
import com.cybetix.activity.LaunchCrowdFundingActivity;
import com.cybetix.activity.LoginActivity;
import com.cybetix.activity.MainActivity;
import com.cybetix.activity.TicketAmountActivity;
import com.cybetix.activity.TicketErrorActivity;
import com.cybetix.activity.TicketPayActivity;
import com.cybetix.activity.WaitPayActivity;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Launching a screening, the ticket amount, paying by WeChat and the unpaid orders. */
public class PayTest extends AppHarness {

    /**
     * The launch form refuses to submit until each pick is made, one refusal at a time, in the
     * order date, time, place, feeling.
     */
    @Test
    public void launchingAScreeningRefusesEachMissingPickInTurnThenOpensTheTicketAmount() {
        login();
        IDoAntipodeActivity launch = openLaunch();
        // The price and headcount limits come from film 1's detail loaded by openLaunch.
        assertEquals("￥35", text(launch, R.id.tv_price));
        assertEquals("最少5人,", text(launch, R.id.tv_minnum));
        assertEquals("最多60人", text(launch, R.id.tv_maxnum));

        submit(launch, "日期不能为空");
        String date = pickDate(launch, 5);
        assertEquals(dayAhead(5), date);
        submit(launch, "时间不能为空");
        // From the wheels' start at 10:00, two hour items and one 15-minute item give 12:15.
        pickTime(launch, 2, 1);
        assertEquals("12:15", text(launch, R.id.tv_looktime));
        submit(launch, "请选择观影地点");
        pickPlace(launch);
        assertEquals("朝阳大悦城影城", text(launch, R.id.tv_location1));
        assertEquals("北京市朝阳区朝阳北路101号大悦城8层", text(launch, R.id.tv_location2));
        submit(launch, "请输入电影感触");
        ((EditText) launch.findViewById(R.id.et_feeling)).setText("想和大家\t一起看:钢琴/海");
        assertEquals("想和大家一起看钢琴海", text(launch, R.id.et_feeling));

        launch.findViewById(R.id.ll_bottom).performClick();
        TicketAmountActivity amount = next(launch);
        Bundle extras = amount.getIntent().getExtras();
        assertEquals("1", extras.getString("Type"));
        assertEquals("想和大家一起看钢琴海", extras.getString("FEELING"));
        // On the amount screen the film name is in tv_position and the cinema in tv_moviename.
        assertEquals("海上钢琴师", text(amount, R.id.tv_position));
        assertEquals("朝阳大悦城影城", text(amount, R.id.tv_moviename));
        assertEquals(date + " 12:15", text(amount, R.id.tv_playtime));
        assertEquals("￥35", text(amount, R.id.tv_ticket_price));
    }

    @Test
    public void launchPicksKeepToTheirRangesAndRestartClearsThem() {
        login();
        IDoAntipodeActivity launch = openLaunch();
        // Picks 3 and 32 days ahead are accepted, while 2 and 40 are refused with a toast and
        // leave the previous date showing.
        assertEquals(dayAhead(32), pickDate(launch, 32));
        assertEquals(dayAhead(32), pickDate(launch, 40));
        assertEquals("观影日期请选择当前日期的一个月后", ShadowToast.getTextOfLatestToast());
        assertEquals(dayAhead(3), pickDate(launch, 3));
        assertEquals(dayAhead(3), pickDate(launch, 2));
        assertEquals("观影日期请选择当前日期的三天之后", ShadowToast.getTextOfLatestToast());
        // At 10 o'clock three minute steps stop at :45, the last of the two items offered.
        pickTime(launch, 0, 3);
        assertEquals("10 o'clock offers only :30 and :45", "10:45", text(launch, R.id.tv_looktime));
        // Twenty hour steps from 10 stop at 23, the last hour.
        pickTime(launch, 20, 0);
        assertEquals("23:00", text(launch, R.id.tv_looktime));
        pickPlace(launch);
        EditText feeling = launch.findViewById(R.id.et_feeling);
        // 150 characters are typed, but the field keeps only 140.
        feeling.setText(new String(new char[150]).replace('\0', '好'));
        assertEquals(140, feeling.length());

        // Restart resets every pick and the feeling, so submitting is refused again from the first
        // check.
        launch.findViewById(R.id.tv_restart).performClick();
        assertEquals("请选择观影日期", text(launch, R.id.tv_lookdate));
        assertEquals("请选择观影时间", text(launch, R.id.tv_looktime));
        assertEquals("请选择观影地点", text(launch, R.id.tv_location_default));
        assertEquals("", text(launch, R.id.tv_location1));
        assertEquals("", feeling.getText().toString());
        submit(launch, "日期不能为空");
    }

    @Test
    public void ticketAmountCountsFromOneAndPayingCreatesTheOrder() {
        login();
        TicketAmountActivity amount = watchScreening();
        // The phone number is prefilled with the logged-in user's number.
        assertEquals("13800000001", text(amount, R.id.et_phonenumber));
        assertEquals("海上钢琴师", text(amount, R.id.tv_position));
        assertEquals("1", text(amount, R.id.tv_ticket_account));
        // Reducing at 1 is refused with a toast and the count stays 1.
        click(amount, R.id.ib_reduce);
        assertEquals("1", text(amount, R.id.tv_ticket_account));
        assertEquals("购票数量必须大于1", ShadowToast.getTextOfLatestToast());
        click(amount, R.id.ib_add);
        click(amount, R.id.ib_add);
        assertEquals("3", text(amount, R.id.tv_ticket_account));
        // Price is count times the 35 ticket price: 3 × 35 = 105.00, then 2 × 35 = 70.00.
        assertEquals("￥105.00", text(amount, R.id.tv_ticket_price));
        click(amount, R.id.ib_reduce);
        assertEquals("2", text(amount, R.id.tv_ticket_account));
        assertEquals("￥70.00", text(amount, R.id.tv_ticket_price));

        amount.findViewById(R.id.btn_pay).performClick();
        // The wait dialog shown by the click is the latest dialog, and it closes once the pay
        // screen is requested.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue("the wait dialog stays while the order is made", wait.isShowing());
        waitFor(() -> shadowOf(amount).peekNextStartedActivity() != null);
        assertFalse(wait.isShowing());
        TicketPayActivity pay = next(amount);
        // A screening that already exists is ordered through /seemovie with its id, count, total
        // and phone.
        Map<String, String> order = request("/seemovie");
        assertEquals("https", order.get("scheme"));
        assertEquals("1001", order.get("PointMappingId"));
        assertEquals("2", order.get("TicketNum"));
        assertEquals(70, Double.parseDouble(order.get("AllPrice")), 0.001);
        assertEquals("13800000001", order.get("PhoneNumber"));
        // The new order number is 18 digits and is handed to the pay screen along with the count.
        assertTrue(pay.getIntent().getStringExtra("OrderNumber").matches("\\d{18}"));
        assertEquals("2", pay.getIntent().getStringExtra("TicketNum"));
        assertEquals("海上钢琴师", text(pay, R.id.tv_moviename));
        assertEquals("2张", text(pay, R.id.tv_account));
        assertEquals("￥70.00", text(pay, R.id.tv_price));
    }

    @Test
    public void aLaunchedScreeningIsOrderedByPointMappingOnlyWithAPhoneAndALogin() {
        login();
        IDoAntipodeActivity launch = openLaunch();
        String date = pickDate(launch, 4);
        pickTime(launch, 1, 2);
        pickPlace(launch);
        ((EditText) launch.findViewById(R.id.et_feeling)).setText("一起看");
        launch.findViewById(R.id.ll_bottom).performClick();
        TicketAmountActivity amount = next(launch);

        ((EditText) amount.findViewById(R.id.et_phonenumber)).setText("");
        click(amount, R.id.btn_pay);
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        // Clearing USER_ID logs the user out without rebuilding the amount screen.
        ShareUtils.putString(UIHelper.getContext(), "USER_ID", "");
        ((EditText) amount.findViewById(R.id.et_phonenumber)).setText("13800000001");
        click(amount, R.id.btn_pay);
        assertEquals("请登录后观看电影", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(amount).getNextStartedActivity().getComponent().getClassName());
        // Neither refusal sent an order request.
        assertTrue(backend.log().stream().noneMatch(r -> r.get("path").endsWith("/pointmapping")));

        login();
        TicketPayActivity pay = payAmount(amount);
        // A launched screening is ordered through /pointmapping by film id (CrowdfundId 1) with
        // the picked date, the time (10 + 1 hour, :00 + 2 × 15 = 11:30), the feeling and 35 for
        // one ticket.
        Map<String, String> order = request("/pointmapping");
        assertEquals("https", order.get("scheme"));
        assertEquals("1", order.get("CrowdfundId"));
        assertEquals(date, order.get("Date"));
        assertEquals("11:30", order.get("Time"));
        assertEquals("一起看", order.get("Feeling"));
        assertEquals(35, Double.parseDouble(order.get("AllPrice")), 0.001);
        assertEquals(date + " 11:30", text(pay, R.id.tv_playtime));
        assertEquals("朝阳大悦城影城", text(pay, R.id.tv_cinemaname));
        assertEquals("1张", text(pay, R.id.tv_account));
    }

    /**
     * This short screen still shows the pay notice dialog checked below.
     */
    @Test
    @Config(qualifiers = "h640dp")
    public void paymentFailsUnlessWeChatPaysThenShowsTheTicketPassword() throws IOException {
        login();
        TicketPayActivity pay = payAmount(watchScreening());
        String number = pay.getIntent().getStringExtra("OrderNumber");
        // The pay screen opens with a notice dialog mentioning the 15-minute limit.
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay);
        assertTrue(notice.getText().toString().contains("15分钟内"));

        // Without setNextPayPaid this payment fails, yet the /dopaying request still carries the
        // order number.
        WXPayEntryActivity result = payOnWeChat(pay);
        assertEquals(number, request("/dopaying").get("OrderNumber"));
        assertEquals("https", request("/dopaying").get("scheme"));
        assertEquals("支付失败", text(result, R.id.tv_public1));
        assertTrue(text(result, R.id.tv_info1).contains("15分钟"));
        assertEquals(View.GONE, result.findViewById(R.id.ll_orderNum).getVisibility());
        // On failure the button finishes the result screen and opens the unpaid list, where the
        // new order joins the fixture's two.
        click(result, R.id.btn_pay);
        assertTrue(result.isFinishing());
        WaitPayActivity waiting = next(result);
        List<View> rows = rows(waiting, 3);
        assertEquals("海上钢琴师", text(rows.get(0), R.id.tv_moviename));
        assertEquals("1张", text(rows.get(0), R.id.tv_account));

        // Paid, but the ticket lookup fails: the user is told.
        WXApiImpl.setNextPayPaid();
        // Pays again from the same pay screen, which stays usable after a failed payment.
        click(pay, R.id.btn_pay);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        WXPayEntryActivity lost = unreachable(() -> {
            WXPayEntryActivity shown = next(pay);
            waitFor(() -> "无法连接到网络".equals(ShadowToast.getTextOfLatestToast()));
            return shown;
        });
        // When the ticket lookup fails, the code is left empty.
        assertEquals("", text(lost, R.id.tv_code));

        WXApiImpl.setNextPayPaid();
        WXPayEntryActivity paid = payOnWeChat(pay);
        waitFor(() -> text(paid, R.id.tv_public1).equals("支付成功"));
        // On success the ticket password is fetched by the same order number and shown as 8
        // digits.
        assertEquals(number, request("/getticketpw").get("OrderNumber"));
        assertEquals(number, text(paid, R.id.tv_orderNum));
        assertTrue(text(paid, R.id.tv_code).matches("\\d{8}"));
        assertTrue(text(paid, R.id.tv_info1).contains("1张海上钢琴师"));
        // After success the button goes back to the main screen.
        click(paid, R.id.btn_pay);
        assertEquals(MainActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpaidOrdersFromTheMineTabOpenTheirPaymentAndBackReturnsToMine() {
        login();
        // Opens the mine tab inside MainActivity so that going back can land on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity mine = mineTab(main);
        click(mine, R.id.tv_waitpay);
        WaitPayActivity waiting = next(mine);
        // The list is fetched with the logged-in user's id.
        assertEquals("1", request("/getmywaitpaymentlist").get("UserId"));
        List<View> rows = rows(waiting, 2);
        assertEquals("天堂电影院", text(rows.get(0), R.id.tv_moviename));
        assertEquals("朝阳大悦城影城", text(rows.get(0), R.id.tv_cinemaname));
        assertEquals(dayAhead(20) + " 19:00", text(rows.get(0), R.id.tv_playtime));
        assertEquals("3张", text(rows.get(0), R.id.tv_account));
        // Totals are count times price: 3 × 38 = 114.00, and 2 × 45 = 90.00.
        assertEquals("￥114.00", text(rows.get(0), R.id.tv_price));
        assertEquals("星际穿越", text(rows.get(1), R.id.tv_moviename));
        assertEquals("五道口影城", text(rows.get(1), R.id.tv_cinemaname));
        assertEquals("2张", text(rows.get(1), R.id.tv_account));
        assertEquals("￥90.00", text(rows.get(1), R.id.tv_price));

        rows.get(1).findViewById(R.id.ll_comment).performClick();
        TicketPayActivity pay = next(waiting);
        assertEquals("星际穿越", text(pay, R.id.tv_moviename));
        assertEquals("2张", text(pay, R.id.tv_account));
        assertEquals("￥90.00", text(pay, R.id.tv_price));

        // Back from the unpaid list starts MainActivity on tab 3 with its radio button checked.
        waiting.onBackPressed();
        MainActivity back = next(waiting);
        assertEquals(3, back.getTabHost().getCurrentTab());
        assertTrue(((RadioButton) back.findViewById(R.id.rb_3)).isChecked());
    }

    @Test
    public void aPaidOrderLeavesTheUnpaidListAndCannotBePaidAgain() throws IOException {
        login();
        // Built directly, without the mine tab, so only the list's own behaviour is involved.
        WaitPayActivity waiting = Robolectric.buildActivity(WaitPayActivity.class).setup().get();
        rows(waiting, 2).get(0).findViewById(R.id.ll_comment).performClick();
        TicketPayActivity pay = next(waiting);
        WXApiImpl.setNextPayPaid();
        WXPayEntryActivity paid = payOnWeChat(pay);
        waitFor(() -> text(paid, R.id.tv_public1).equals("支付成功"));

        // A failed load shows the notice; the next resume's rows take it away.
        ActivityController<WaitPayActivity> again = unreachable(() -> {
            ActivityController<WaitPayActivity> failed = Robolectric.buildActivity(WaitPayActivity.class).setup();
            waitFor(() -> failed.get().findViewById(R.id.fl_public).getVisibility() == View.VISIBLE);
            return failed;
        });
        // The pause and resume make the list load again; after the first row was paid, one row is
        // left.
        again.pause().resume();
        View last = rows(again.get(), 1).get(0);
        assertEquals(View.GONE, again.get().findViewById(R.id.fl_public).getVisibility());
        assertEquals("星际穿越", text(last, R.id.tv_moviename));
        // The old pay screen for the order just paid is refused with a toast and sent to the
        // ticket error screen.
        click(pay, R.id.btn_pay);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals("订单已支付", ShadowToast.getTextOfLatestToast());
        assertEquals(TicketErrorActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        // The last one paid, its row goes and its notice takes the taps.
        last.findViewById(R.id.ll_comment).performClick();
        // Pausing before next keeps the later resume valid; that resume reloads the now empty
        // list.
        again.pause();
        WXApiImpl.setNextPayPaid();
        WXPayEntryActivity paidLast = payOnWeChat(next(again.get()));
        waitFor(() -> text(paidLast, R.id.tv_public1).equals("支付成功"));
        again.resume();
        waitFor(() -> again.get().findViewById(R.id.fl_public).getVisibility() == View.VISIBLE);
        ListView list = again.get().findViewById(R.id.lv_public);
        assertEquals(0, list.getAdapter().getCount());
        tap(again.get(), list);
        assertNull(shadowOf(again.get()).getNextStartedActivity());
    }

    // ---- helpers ----

    private static <T extends Activity> T open(Class<T> type, String id, String img) {
        // Passes the two extras the home page passes: the id and the image URL.
        Bundle bundle = new Bundle();
        bundle.putString("MOVIE_ID", id);
        bundle.putString("IMAGE_URL", img);
        return Robolectric.buildActivity(type, new Intent(UIHelper.getContext(), type).putExtras(bundle)).setup().get();
    }

    /** Crowdfunding film 1 as the home page opens it, then its launch button. */
    private static IDoAntipodeActivity openLaunch() {
        LaunchCrowdFundingActivity film = open(LaunchCrowdFundingActivity.class, "1", "http://img.cinema.example/movie/1.png");
        // Waits for film 1's price to load before clicking launch, so the launch screen gets the
        // loaded data.
        waitFor(() -> text(film, R.id.tv_price).contains("35"));
        click(film, R.id.ll_bottom);
        return next(film);
    }

    /** Screening 1001 (film 1, 5 days ahead) as the home page opens it, then its watch button. */
    private static TicketAmountActivity watchScreening() {
        BeingCrowdFundingActivity screening = open(BeingCrowdFundingActivity.class, "1001", "http://img.cinema.example/movie/1.png");
        // Waits until the bottom button reads as the watch action, which happens once the
        // screening's detail has loaded.
        waitFor(() -> text(screening, R.id.tv_bottom).equals(UIHelper.getString(R.string.lookmovie)));
        click(screening, R.id.ll_bottom);
        return next(screening);
    }

    private static TicketPayActivity payAmount(TicketAmountActivity amount) {
        click(amount, R.id.btn_pay);
        // The order is created asynchronously; a started activity marks that it finished.
        waitFor(() -> shadowOf(amount).peekNextStartedActivity() != null);
        return next(amount);
    }

    /** Pays on the payment screen and opens the answer WeChat sends back. */
    private static WXPayEntryActivity payOnWeChat(TicketPayActivity pay) {
        click(pay, R.id.btn_pay);
        // The payment result arrives asynchronously, so the result screen is awaited before being
        // built.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        return next(pay);
    }

    private Map<String, String> request(String path) {
        // Takes the last logged request whose path ends with the suffix; with no match, get(-1)
        // throws IndexOutOfBoundsException, failing the test.
        List<Map<String, String>> found = backend.log().stream().filter(r -> r.get("path").endsWith(path)).collect(Collectors.toList());
        return found.get(found.size() - 1);
    }

    /** Waits for the unpaid list to hold that many rows and returns their views. */
    private static List<View> rows(WaitPayActivity waiting, int count) {
        ListView list = waiting.findViewById(R.id.lv_public);
        // Waits on both the adapter count and the laid-out children, because getChildAt returns
        // null for rows not yet laid out.
        waitFor(() -> list.getAdapter().getCount() == count && list.getChildCount() == count);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs whatever the click posted, so its toast or started activity is visible to
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dayAhead(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Calendar months start at 0, hence the + 1: month index 0 prints as "01".
        return String.format("%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
    }

    private static void submit(IDoAntipodeActivity launch, String refusal) {
        click(launch, R.id.ll_bottom);
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        // A refused submit must not start any screen.
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    /** Tries the day that many days ahead in the date dialog; returns what the screen then shows. */
    private static String pickDate(IDoAntipodeActivity launch, int days) {
        click(launch, R.id.rl_lookdate);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The date dialog's content view is the DatePicker itself.
        DatePicker picker = (DatePicker) shadowOf(dialog).getView();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Calendar's 0-based month is what DatePicker.updateDate expects, so no adjustment is
        // made.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the shown date, which is still the earlier one when the pick is refused.
        return text(launch, R.id.tv_lookdate);
    }

    /** Opens the time wheels, drags each up by that many items and confirms. */
    private static void pickTime(IDoAntipodeActivity launch, int hourSteps, int minuteSteps) {
        click(launch, R.id.rl_looktime);
        Dialog dialog = ShadowDialog.getLatestDialog();
        drag(dialog.findViewById(R.id.hour_wheel), hourSteps);
        drag(dialog.findViewById(R.id.minute_wheel), minuteSteps);
        dialog.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming must close the time dialog.
        assertFalse(dialog.isShowing());
    }

    /** Drags a wheel up by that many item heights (an item is twice the 14dp text). */
    private static void drag(View wheel, int items) {
        // One wheel item is two text heights of 14dp, converted to pixels.
        float step = UIHelper.dip2px(UIHelper.getContext(), 14) * 2;
        long t = SystemClock.uptimeMillis();
        // Starts at y 500 and moves up one item per MOVE event, with event times t + 1, t + 2 and
        // so on; with 0 items only DOWN and UP at the same point are sent.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        for (int i = 1; i <= items; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, 500 - step * i, 0));
        }
        // Lifts at the last moved point, so the wheel settles that many items on.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + items + 1, MotionEvent.ACTION_UP, 10, 500 - step * items, 0));
    }

    /** Picks the film's cinema, the one place the location dialog offers. */
    private static void pickPlace(IDoAntipodeActivity launch) {
        click(launch, R.id.rl_looklocation);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_selectlocation);
        // The place dialog must offer exactly one place, the film's cinema.
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a place closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
