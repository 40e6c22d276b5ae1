/*
 * Drives the app's screens under Robolectric, one scenario per test: each test starts an activity
 * with the inherited helpers, acts on its views by id, then checks the next started intent, a
 * toast, a dialog or the user state kept on app(). Screens that open a child screen for a result
 * are chained by hand: the test takes the request intent with nextStarted, starts or skips the
 * child, and passes the child's result code and intent back through shadowOf(...).receiveResult.
 * Server-backed steps are polled with await, and the backend's seed, lastCode and register let a
 * test change or read what the server answers.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gardevio.AppTest;
import com.gardevio.R;
import com.gardevio.fragment.TabMeFragment;
import com.gardevio.fragment.TabSurpriseFragment;
import com.gardevio.fragment.TabSurroundFragment;
import com.gardevio.utils.TelephoneDialog;
import com.gardevio.utils.VerificationMobileUtils;
import com.gardevio.view.RoundImageView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app shell: guide, tabs, update check, banners, hotline, about, SMS login, logout, avatar. */
public class ShellTest extends AppTest {

    /**
     * Simulates a horizontal swipe of dx pixels from (200, 200): one down event, five moves each
     * adding a fifth of dx at 10 ms steps, and an up at t + 60, so the view sees both distance and
     * speed; with dx = -150 the moves reach x = 170, 140, 110, 80 and 50. idle() runs last, before
     * the caller's assertions.
     */
    private static void drag(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200 + dx * i / 5, 200, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200 + dx, 200, 0));
        idle();
    }

    @Test
    public void guideShowsThreePagesAndDraggingPastTheLastOpensMainOnce() {
        // The launcher intent has to resolve to ControlActivity, so the guide is the screen a
        // launch opens.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.gardevio");
        assertEquals(ControlActivity.class.getName(), launch.getComponent().getClassName());
        ControlActivity guide = start(ControlActivity.class, launch);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The indicator row holds one child per guide page.
        assertEquals(3, ((ViewGroup) guide.findViewById(R.id.viewGroup)).getChildCount());
        // Jumps to the last page without animation so that the leftward drag starts there and
        // tries to go past it.
        pager.setCurrentItem(2, false);
        drag(pager, -150);
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        // Leaving the guide clears the first-run flag. The second launch depends on this, since it
        // goes straight to MainActivity and finishes itself.
        assertFalse(app().isFirstIn());

        ControlActivity again = start(ControlActivity.class, launch);
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void tabsShowTheirFragmentsAndBackTwiceEnds() {
        // Logs in first so that tabs needing a user show their fragment instead of starting the
        // login screen.
        login("13800000001");
        MainActivity main = start(MainActivity.class, new Intent());
        int[] tabs = {R.id.rb_surround, R.id.rb_surprise, R.id.rb_me, R.id.rb_home};
        // Null for the home tab, whose view is checked after the loop.
        Class<?>[] shown = {TabSurroundFragment.class, TabSurpriseFragment.class, TabMeFragment.class, null};
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) main.findViewById(tabs[i])).setChecked(true);
            // Runs the transaction the check queued now, so the fragment's view is inside
            // main_show when it is looked up.
            main.getSupportFragmentManager().executePendingTransactions();
            idle();
            if (shown[i] != null) {
                // Each fragment is recognised by one view of its own: me_view, expandableListView
                // or order_list.
                assertNotNull(main.findViewById(R.id.main_show).findViewById(
                        shown[i] == TabMeFragment.class ? R.id.me_view : shown[i] == TabSurpriseFragment.class ? R.id.expandableListView : R.id.order_list));
            }
        }
        assertTrue(main.findViewById(R.id.home_view).isShown());
        // The first back press only shows the back_again toast. The second one finishes the
        // activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.back_again), toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateCheckPromptsOnlyForANewerVersion() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        // The pause and idle give the background update check time to answer. With the seeded
        // version unchanged, no dialog appears.
        Thread.sleep(500);
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        login("13800000002");
        MoreSetting more = start(MoreSetting.class, new Intent());
        // With the seeded version unchanged, the manual check in settings answers with a toast,
        // not a dialog.
        click(more, R.id.more_setting4);
        await(() -> "已经是最新版本！".equals(toast()));

        // Edits the backend's seed in place so the next check receives versionCode 2 and name 1.1.
        // The dialog title then shows that the app took it as newer.
        JsonObject version = backend.seed.getAsJsonObject("apkVersions").getAsJsonObject("official");
        version.addProperty("versionCode", 2);
        version.addProperty("versionName", "1.1");
        start(MainActivity.class, new Intent());
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("新版本提示", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void homeShowsBannersAndOpensTheBookings() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.ui_layout_pager_indicator);
        // One indicator dot per banner, so three dots mean the banners have arrived.
        await(() -> dots.getChildCount() == 3);
        ViewPager banners = (ViewPager) main.findViewById(R.id.ui_view_pager_control);
        // The pager starts at item 300 rather than 0; moving to 301 exercises a page change.
        assertEquals(300, banners.getCurrentItem());
        banners.setCurrentItem(301);
        idle();

        // Cleaning and air cleaning both open CleanMachineActivity and differ only in the tagName
        // extra: findBreakList for one, findSkyList for the other.
        click(main, R.id.clean_layout);
        Intent clean = nextStarted(main);
        assertEquals(CleanMachineActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals(1, clean.getIntExtra("tag", 0));
        assertEquals("findBreakList", clean.getStringExtra("tagName"));
        click(main, R.id.airclean_layout);
        assertEquals("findSkyList", nextStarted(main).getStringExtra("tagName"));
        click(main, R.id.fault_layout);
        assertEquals(QuickServiceActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        click(main, R.id.ui_btn_execute);
        Dialog hotline = ShadowDialog.getLatestDialog();
        assertTrue(hotline.isShowing());
        // The hotline number appears in the dialog's standard message view.
        assertEquals(TelephoneDialog.HOTLINE, ((TextView) hotline.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionName() {
        AboutActivity about = start(AboutActivity.class, new Intent());
        assertEquals("Android版1.0", text(about, R.id.version_name));
    }

    @Test
    public void smsLoginChecksNumberAndCodeThenStoresTheUser() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        ((RadioButton) main.findViewById(R.id.rb_me)).setChecked(true);
        idle();
        click(main, R.id.my_login);
        Intent request = nextStarted(main);
        assertEquals(ConfirmMobileActivity.class.getName(), request.getComponent().getClassName());
        ConfirmMobileActivity login = start(ConfirmMobileActivity.class, request);

        ((TextView) login.findViewById(R.id.mobile)).setText("12345");
        click(login, R.id.verification_txt);
        assertEquals("手机号格式不正确！", toast());
        ((TextView) login.findViewById(R.id.mobile)).setText("13800000003");
        click(login, R.id.verification_txt);
        // lastCode stays null until the backend has recorded a code for the number. After that the
        // button counts down, so its text ends in the seconds suffix.
        await(() -> backend.lastCode("13800000003") != null);
        assertTrue(text(login, R.id.verification_txt).endsWith("秒"));
        click(login, R.id.verification_btn);
        assertEquals("请输入验证码！", toast());
        ((TextView) login.findViewById(R.id.mobile_edittext)).setText("000000".equals(backend.lastCode("13800000003")) ? "111111" : "000000");
        click(login, R.id.verification_btn);
        await(() -> "验证码错误，请重新获取".equals(toast()));
        ((TextView) login.findViewById(R.id.mobile_edittext)).setText(backend.lastCode("13800000003"));
        click(login, R.id.verification_btn);
        await(login::isFinishing);
        assertEquals("13800000003", app().getUserTelePhone());
        // register answers the existing wu_id for a number already registered, so it must equal
        // the id the app stored.
        assertEquals(backend.register("13800000003"), app().getLoginUserId());

        // Passing the login's result to MainActivity makes the me tab show the number and hide the
        // login entry.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertEquals("13800000003", text(main, R.id.user_tel));
        assertEquals(View.GONE, main.findViewById(R.id.my_login).getVisibility());

        // patternCode pulls the digits out of an SMS body, here 1234.
        assertEquals("1234", VerificationMobileUtils.patternCode("【一修哥】您的验证码是1234，请勿泄露"));
    }

    @Test
    public void loginOffersTheHotlineAndBackingOutReturnsResultFive() {
        ConfirmMobileActivity login = start(ConfirmMobileActivity.class, new Intent());
        // notext reveals hint_layout, which holds the calling_layout that opens the hotline
        // dialog.
        click(login, R.id.notext);
        assertEquals(View.VISIBLE, login.findViewById(R.id.hint_layout).getVisibility());
        click(login, R.id.calling_layout);
        assertEquals(TelephoneDialog.HOTLINE, ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        click(login, R.id.ui_btn_back);
        // Result code 5 is the one MainActivity reacts to in the orders-tab test.
        assertEquals(5, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void ordersTabAsksForALoginAndBackingOutReturnsHome() {
        MainActivity main = start(MainActivity.class, new Intent());
        ((RadioButton) main.findViewById(R.id.rb_surround)).setChecked(true);
        idle();
        // Checking the orders tab with no user starts the login screen at once.
        Intent request = nextStarted(main);
        assertEquals(ConfirmMobileActivity.class.getName(), request.getComponent().getClassName());
        // Answering with result 5, as backing out of login does, makes MainActivity start a fresh
        // MainActivity and finish itself.
        shadowOf(main).receiveResult(request, 5, new Intent());
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutForgetsTheUserAndShowsTheLoginIcon() {
        login("13800000004");
        // Gives the user a name first, so the empty strings after logout show that logout cleared
        // it.
        app().saveUserInfo("张三", "某路1号", "13800000004");
        MainActivity main = start(MainActivity.class, new Intent());
        ((RadioButton) main.findViewById(R.id.rb_me)).setChecked(true);
        idle();
        click(main, R.id.my_setting);
        Intent request = nextStarted(main);
        MoreSetting more = start(MoreSetting.class, request);
        click(more, R.id.logout);
        assertEquals("", app().getLoginUserId());
        assertEquals("", app().getUserTelePhone());
        assertEquals("", app().getUserName());
        // Hands the settings screen's result to MainActivity, which then shows the login entry
        // again.
        shadowOf(main).receiveResult(request, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_login).getVisibility());
    }

    @Test
    public void avatarFromTheGalleryIsStoredCroppedAndShownAndACancelledCameraChangesNothing() throws Exception {
        login("13800000005");
        MainActivity main = start(MainActivity.class, new Intent());
        ((RadioButton) main.findViewById(R.id.rb_me)).setChecked(true);
        idle();
        click(main, R.id.my_head);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.ui_btn_camera));
        assertNotNull(dialog.findViewById(R.id.ui_btn_cancel));
        dialog.findViewById(R.id.ui_btn_camera).performClick();
        Intent camera = nextStarted(main);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture comes back with null data. It must leave the stored path empty and
        // start no crop.
        shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals("", app().getPath());
        assertNull(nextStarted(main));
        click(main, R.id.my_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.ui_btn_choose).performClick();
        Intent pick = nextStarted(main);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Writes a real 40×40 PNG so the picked uri points to a readable file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A picked image stores the file's absolute path and starts a crop request.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(picture.getAbsolutePath(), app().getPath());
        Intent crop = nextStarted(main);
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        // The crop's bitmap comes back in the "data" extra, and the round head view then shows a
        // drawable.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        RoundImageView head = (RoundImageView) main.findViewById(R.id.my_head);
        assertEquals(View.VISIBLE, head.getVisibility());
        assertNotNull(head.getDrawable());
    }
}
