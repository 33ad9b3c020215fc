/*
 * Robolectric tests drive the login, register, forgotten-password and mine screens against the
 * backend that AppHarness provides. Each test types into fields, clicks, advances the main looper
 * and then checks the latest toast, the values stored through ShareUtils, the intents started and
 * the requests the backend recorded. The helpers here wrap the type, click, idle and read-toast
 * cycle. waitFor, requests, next, mineTab, unreachable and backend come from AppHarness.
 */
package com.cybetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetix.activity.ForgetPwdActivity;
import com.cybetix.activity.LoginActivity;
import com.cybetix.activity.MainActivity;
import com.cybetix.activity.MineActivity;
import com.cybetix.activity.MyAllOrderActivity;
import com.cybetix.activity.MyAntipodeActivity;
import com.cybetix.activity.MyCollectActivity;
import com.cybetix.activity.PrepareCommentActivity;
import com.cybetix.activity.RefundingActivity;
import com.cybetix.activity.RegisterActivity;
import com.cybetix.activity.TicketPwdActivity;
import com.cybetix.activity.WaitPayActivity;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.Random;

/** Login, register, forgotten password, the mine tab and the avatar. */
public class AccountTest extends AppHarness {

    private static String pref(String key) {
        // A key that was never stored returns the empty default, which the tests use to check that
        // no user is logged in.
        return ShareUtils.getString(UIHelper.getContext(), key, "");
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks the view and returns the toast it shows at once. */
    private static String click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling runs the work the click posted, so a toast shown during validation is already
        // there. Toasts that follow a network reply need waitForToast instead.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void waitForToast(String text) {
        // This compares only the latest toast, so a match that a later toast has replaced never
        // counts.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the view shows a picture loaded from the network (not the default resource). */
    private static Bitmap waitForPicture(ImageView view) {
        // A BitmapDrawable not created from the default head resource shows that the placeholder
        // has been replaced by a loaded picture.
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId() != R.mipmap.icon_default_head);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Asks for a code on a register or forgotten-password screen and returns the one the backend sent. */
    private String obtainCode(Activity screen, String phone) {
        type(screen, R.id.et_phonenumber, phone);
        click(screen, R.id.tv_obtaincode);
        // The button hides and the countdown shows right after the click, before the backend
        // answers; the sent toast comes later.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_obtaincode).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_countdowm).getVisibility());
        waitForToast("验证码已发送");
        // The code is read back from the backend for this phone, so the test never hard-codes one.
        return backend.lastCode(phone);
    }

    @Test
    public void loginFromTheMineTabRefusesEmptyFieldsAndWrongPasswordThenShowsTheUser() {
        // setup() runs the activity through create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MineActivity mine = mineTab(controller.get());
        TextView name = (TextView) mine.findViewById(R.id.tv_name);
        assertEquals("登录/注册", name.getText().toString());
        mine.findViewById(R.id.tv_allorder).performClick();
        // Without a stored user, an order row leads to the login screen instead of the order
        // screen.
        assertEquals(LoginActivity.class.getName(), shadowOf((Activity) mine).getNextStartedActivity().getComponent().getClassName());
        name.performClick();
        LoginActivity login = next(mine);
        // Pausing here lets the later resume refresh the mine tab from the stored values, which
        // the checks after it depend on.
        controller.pause();

        assertEquals("用户名不可以为空", click(login, R.id.rl_mine_login));
        type(login, R.id.et_number, "13800000001");
        assertEquals("密码不可以为空", click(login, R.id.rl_mine_login));
        // Both empty-field checks fail before anything reaches the backend.
        assertTrue(requests("signin").isEmpty());
        type(login, R.id.et_password, "654321");
        click(login, R.id.rl_mine_login);
        waitForToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        // A rejected password leaves the screen open and stores no user id.
        assertEquals("", pref("USER_ID"));

        type(login, R.id.et_password, "123456");
        click(login, R.id.rl_mine_login);
        waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A successful login stores the id, name, number and avatar URL under these keys.
        assertEquals("1", pref("USER_ID"));
        assertEquals("影迷小明", pref("USER_NAME"));
        assertEquals("13800000001", pref("USER_NUMBER"));
        assertEquals("http://img.cinema.example/avatar/1.png", pref("ImageHead_Ur"));

        controller.resume();
        assertEquals("影迷小明", name.getText().toString());
        assertEquals("13800000001", ((TextView) mine.findViewById(R.id.tv_phone)).getText().toString());
        waitForPicture((ImageView) mine.findViewById(R.id.iv_head));
    }

    @Test
    public void theLoginScreensButtonLoopEndsWhenItIsDestroyed() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // The private field "handler" is read by reflection, so renaming that field breaks this
        // test.
        Handler loop = ReflectionHelpers.getField(controller.get(), "handler");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 seconds the loop has a pending message with what 0 or 1.
        assertTrue(loop.hasMessages(0) || loop.hasMessages(1));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Once the activity is destroyed, no message with what 0 or 1 is left pending, even 3
        // seconds later.
        assertFalse(loop.hasMessages(0) || loop.hasMessages(1));
    }

    @Test
    public void registerSendsACodeCountsDownAndSignsUpWithTheRightCodeOnly() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = next(login);

        // Checks run in order: first an empty number, then the format. The ten-digit number fails
        // the format check and leaves the button visible.
        assertEquals("号码不可以为空", click(register, R.id.tv_obtaincode));
        type(register, R.id.et_phonenumber, "1230000000");
        assertEquals("手机格式不正确", click(register, R.id.tv_obtaincode));
        assertEquals(View.VISIBLE, register.findViewById(R.id.tv_obtaincode).getVisibility());
        String code = obtainCode(register, "13512345678");
        // Each recorded request holds its parameters plus a "scheme" entry, which is used to check
        // that the code request went over https.
        assertEquals("13512345678", requests("sendvalidatecode").get(0).get("PhoneNo"));
        assertEquals("https", requests("sendvalidatecode").get(0).get("scheme"));
        // Two digits after 30 seconds mean at least 10 seconds remain. After 61 seconds in total
        // the countdown has ended and the button is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(((TextView) register.findViewById(R.id.tv_countdowm)).getText().toString().matches("\\d\\d秒"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, register.findViewById(R.id.tv_obtaincode).getVisibility());
        assertEquals(View.GONE, register.findViewById(R.id.tv_countdowm).getVisibility());

        // Prefixing "0" gives a code one digit longer than the real one, so it is always wrong.
        type(register, R.id.et_code, "0" + code);
        type(register, R.id.et_password, "secret7");
        type(register, R.id.et_confirmpaasword, "secret7");
        type(register, R.id.et_nikename, "新观众");
        click(register, R.id.btn_register);
        waitForToast("验证码错误");
        assertEquals("", pref("USER_ID"));

        type(register, R.id.et_code, code);
        click(register, R.id.btn_register);
        waitFor(register::isFinishing);
        assertEquals("注册成功......", ShadowToast.getTextOfLatestToast());
        assertEquals("3", pref("USER_ID"));
        assertEquals("新观众", pref("USER_NAME"));
        assertEquals("http://img.cinema.example/avatar/3.png", pref("ImageHead_Ur"));
        // Index 1 is the second sign-up request; the first was the attempt with the wrong code.
        Map<String, String> signUp = requests("signup").get(1);
        assertEquals("secret7", signUp.get("PassWord"));
        assertEquals("https", signUp.get("scheme"));
        // A successful sign-up finishes this screen and starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerRefusesEachMistakeInTheCodesOrder() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("手机号不可以为空", click(register, R.id.btn_register));
        type(register, R.id.et_phonenumber, "2380000000");
        assertEquals("验证码不可以为空", click(register, R.id.btn_register));
        type(register, R.id.et_code, "123456");
        assertEquals("密码不可以为空", click(register, R.id.btn_register));
        type(register, R.id.et_password, "12345");
        assertEquals("确认密码不可以为空", click(register, R.id.btn_register));
        type(register, R.id.et_confirmpaasword, "123456");
        assertEquals("昵称不可以为空", click(register, R.id.btn_register));
        type(register, R.id.et_nikename, "某人");
        assertEquals("手机号格式不正确", click(register, R.id.btn_register));
        type(register, R.id.et_phonenumber, "13512345678");
        assertEquals("密码格式不正确,必须大于6位", click(register, R.id.btn_register));
        type(register, R.id.et_password, "1234567");
        assertEquals("两次密码输入不正确", click(register, R.id.btn_register));
        // No validation failure sends a sign-up request.
        assertTrue(requests("signup").isEmpty());
    }

    @Test
    public void failedNewPasswordAndCodeRequestsAreToldAndCanBeRetried() throws IOException {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.et_code, obtainCode(forget, "13800000001"));
        type(forget, R.id.et_new_password, "abc789");
        type(forget, R.id.et_confirmpaasword, "abc789");
        // Inside unreachable, the commit must end with the "无法连接到网络" toast. The same click
        // afterwards succeeds, so a failed request leaves the screen ready to retry.
        unreachable(() -> {
            click(forget, R.id.btn_commit);
            waitForToast("无法连接到网络");
            return null;
        });
        // The wait dialog opened by the commit must be closed again after the failure.
        assertFalse("the wait dialog is closed", ShadowDialog.getLatestDialog().isShowing());
        click(forget, R.id.btn_commit);
        waitFor(forget::isFinishing);

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phonenumber, "13512345678");
        unreachable(() -> {
            click(register, R.id.tv_obtaincode);
            waitForToast("无法连接到网络");
            return null;
        });
        // A failed code request brings the button back and hides the countdown, so the next
        // obtainCode can ask again.
        assertEquals(View.VISIBLE, register.findViewById(R.id.tv_obtaincode).getVisibility());
        assertEquals(View.GONE, register.findViewById(R.id.tv_countdowm).getVisibility());
        obtainCode(register, "13512345678");
    }

    @Test
    public void forgottenPasswordSetsTheNewPasswordWithTheRightCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The tv_login_clean view opens the forgotten-password screen.
        login.findViewById(R.id.tv_login_clean).performClick();
        ForgetPwdActivity forget = next(login);

        assertEquals("号码不可以为空", click(forget, R.id.tv_obtaincode));
        String code = obtainCode(forget, "13800000001");
        type(forget, R.id.et_code, "0" + code);
        type(forget, R.id.et_new_password, "abc789");
        type(forget, R.id.et_confirmpaasword, "abc789");
        click(forget, R.id.btn_commit);
        waitForToast("验证码错误");
        assertFalse(forget.isFinishing());

        type(forget, R.id.et_code, code);
        click(forget, R.id.btn_commit);
        waitFor(forget::isFinishing);
        assertEquals("密码设置成功,请成功登录......", ShadowToast.getTextOfLatestToast());

        // Back on the login screen, the old password is refused and the new one logs in.
        type(login, R.id.et_number, "13800000001");
        type(login, R.id.et_password, "123456");
        click(login, R.id.rl_mine_login);
        waitForToast("手机号或密码错误");
        type(login, R.id.et_password, "abc789");
        click(login, R.id.rl_mine_login);
        waitFor(login::isFinishing);
        assertEquals("1", pref("USER_ID"));
    }

    @Test
    public void mineTabShowsTheUserAndOpensEachOfTheSevenScreens() {
        // Storing a user directly in the preferences starts MainActivity logged in without any
        // sign-in request.
        ShareUtils.putString(UIHelper.getContext(), "USER_ID", "2");
        ShareUtils.putString(UIHelper.getContext(), "USER_NAME", "观众小红");
        ShareUtils.putString(UIHelper.getContext(), "USER_NUMBER", "13900000002");
        ShareUtils.putString(UIHelper.getContext(), "ImageHead_Ur", "http://img.cinema.example/avatar/2.png");
        MineActivity mine = mineTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("观众小红", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13900000002", ((TextView) mine.findViewById(R.id.tv_phone)).getText().toString());
        waitForPicture((ImageView) mine.findViewById(R.id.iv_head));

        // rows and screens are parallel arrays: the row at index i must start the screen at index
        // i.
        int[] rows = {R.id.tv_allorder, R.id.tv_waitpay, R.id.tv_preparecomment, R.id.tv_ticketpwd,
                R.id.tv_refunding, R.id.tv_myantipode, R.id.tv_mycollect};
        Class<?>[] screens = {MyAllOrderActivity.class, WaitPayActivity.class, PrepareCommentActivity.class,
                TicketPwdActivity.class, RefundingActivity.class, MyAntipodeActivity.class, MyCollectActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            assertEquals(screens[i].getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Writes a square picture as a JPEG, as the camera or the crop screen would; noise makes a large file. */
    private static void writePicture(File file, int size, int color, boolean noise) throws IOException {
        Bitmap picture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        if (noise) {
            int[] pixels = new int[size * size];
            // The fixed seed 1 gives the same pixels on every run. Random colours compress poorly,
            // so the JPEG stays large.
            Random random = new Random(1);
            // 0xFF000000 makes each pixel opaque, and nextInt(0x1000000) picks any 24-bit RGB
            // value.
            for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
            picture.setPixels(pixels, 0, size, 0, 0, size, size);
        }
        // The parent directory of the target file is created first so that FileOutputStream can
        // open the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** From the mine tab, takes a photo with the camera and returns the crop request that follows. */
    private static Intent takePhoto(MineActivity mine) throws IOException {
        mine.findViewById(R.id.iv_head).performClick();
        // Item 1 of the avatar menu is the camera; item 0 is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf((Activity) mine).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(photo.getPath()), 600, Color.RED, false);
        // Returning RESULT_OK with no data makes the screen read the photo from the EXTRA_OUTPUT
        // path it chose itself.
        shadowOf((Activity) mine).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf((Activity) mine).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request points at the same URI the camera wrote to.
        assertEquals(photo, crop.getData());
        return crop;
    }

    private static MineActivity loggedInMineTab() {
        // External storage is reported as mounted before the screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShareUtils.putString(UIHelper.getContext(), "USER_ID", "1");
        return mineTab(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void avatarFromGalleryOrCameraIsCroppedUploadedStoredAndShown() throws IOException {
        MineActivity mine = loggedInMineTab();
        ImageView head = (ImageView) mine.findViewById(R.id.iv_head);
        head.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf((Activity) mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery result carries the chosen picture as its data URI, which the crop request
        // must reuse.
        shadowOf((Activity) mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf((Activity) mine).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());

        crop = takePhoto(mine);
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The 300 px blue crop differs in both size and colour from the 600 px red photo, so the
        // checks below can tell which file was used.
        writePicture(new File(cropped.getPath()), 300, Color.BLUE, false);
        shadowOf((Activity) mine).receiveResult(crop, Activity.RESULT_OK, null);
        // The stored avatar URL changes to the uploaded address only after the upload completes.
        waitFor(() -> pref("ImageHead_Ur").startsWith("http://img.cinema.example/upload/"));
        Map<String, String> upload = requests("uploadpic").get(0);
        assertEquals("1", upload.get("UserId"));
        // The name recorded for the uploaded file is "loadupImage0.jpg".
        assertEquals("the compressed copy is sent", "loadupImage0.jpg", upload.get("file"));
        Bitmap shown = waitForPicture(head);
        // A width of 300 and a blue centre pixel show that the cropped file was shown, not the
        // camera photo.
        assertEquals(300, shown.getWidth());
        int pixel = shown.getPixel(150, 150);
        assertTrue("the cropped blue picture", Color.blue(pixel) > 200 && Color.red(pixel) < 50);
    }

    @Test
    public void avatarUploadSkipsACancelledCropAndDownsamplesLargePictures() throws IOException {
        MineActivity mine = loggedInMineTab();
        Intent crop = takePhoto(mine);
        // A 1000 px noisy JPEG gives a large file.
        writePicture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 1000, Color.BLUE, true);
        // A cancelled crop uploads nothing, even though a file exists at the output path.
        shadowOf((Activity) mine).receiveResult(crop, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a cancelled crop uploads nothing", requests("uploadpic").isEmpty());

        crop = takePhoto(mine);
        // No new file is written before this RESULT_OK, so the test expects the upload to read the
        // 1000 px noisy picture left at the crop output path.
        shadowOf((Activity) mine).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> !pref("ImageHead_Ur").isEmpty());
        // about 900 KB over the 400 KB limit gives a sample size of 2
        assertEquals(500, waitForPicture((ImageView) mine.findViewById(R.id.iv_head)).getWidth());
    }
}
