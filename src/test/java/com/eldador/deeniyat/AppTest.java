/*
 * Robolectric tests that drive the app from its launcher with clicks, key presses and touch
 * events, then check the views, toasts, dialogs, started intents and settings left behind. Static
 * helpers start activities from intents, move the main looper's clock with idle, and wait for the
 * pager's visible page image; StartApp reuses launch, next, idle and waitForPage. Timed behaviour
 * is tested by advancing the looper clock instead of sleeping. The pager counts pages from the
 * end: of five pages, item 4 shows "1/5" and item 1 shows "4/5".
 */
package com.eldador.deeniyat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test a job of JOBS.md, each driving the app from its launcher as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

    /**
     * Builds the activity class named by the intent's component and runs create, start and resume
     * through setup(). The intent must be explicit: an implicit one has no component, and
     * getClassName then fails with a NullPointerException.
     */
    static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Starts whatever activity the manifest marks as launcher, so each test begins where a user
     * does.
     */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
    }

    /**
     * Consumes the next intent the given activity started and starts it; if none is queued, start
     * gets null and fails.
     */
    static Activity next(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity()).get();
    }

    /**
     * Moves the main looper's clock forward and runs each task that falls due. So 0 runs only what
     * is already due, and 3 lets delays of up to 3 s fire.
     */
    static void idle(Activity activity, int seconds) {
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The image of the page the pager shows, once Universal Image Loader has put it there. */
    static ImageView waitForPage(Activity main) {
        ViewPager pager = pager(main);
        // Images are decoded off the main thread, so the deadline is wall-clock time; each pass
        // idles the looper so the display tasks the loader has posted can run.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(main.getMainLooper()).idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                ImageView image = (ImageView) page.findViewById(R.id.imageView);
                // The pager also keeps neighbouring pages as children; only the one whose left
                // edge equals the scroll offset is on screen.
                if (page.getLeft() == pager.getScrollX() && image.getDrawable() != null) {
                    return image;
                }
            }
            assertTrue("page not loaded", System.currentTimeMillis() < end);
            Thread.yield();
        }
    }

    static String label(Activity main) {
        return ((EditText) main.findViewById(R.id.currentPageEdit)).getText().toString();
    }

    /**
     * With night set, the check box is clicked before Start, so prefNight is already stored when
     * MainActivity starts. The controller is returned so a test can pause, resume or recreate the
     * activity.
     */
    static ActivityController<? extends Activity> startMain(boolean night) throws Exception {
        Activity home = launch();
        if (night) {
            home.findViewById(R.id.nightModeCheck).performClick();
        }
        home.findViewById(R.id.startBtn).performClick();
        return start(shadowOf(home).getNextStartedActivity());
    }

    static Activity main() throws Exception {
        return startMain(false).get();
    }

    static ViewPager pager(Activity main) {
        return (ViewPager) main.findViewById(R.id.pager);
    }

    static int pixel(Activity main) {
        // Only the top-left pixel is compared; assetPixel reads the same pixel straight from the
        // asset, so the two are equal when the page is shown unchanged.
        return ((BitmapDrawable) waitForPage(main).getDrawable()).getBitmap().getPixel(0, 0);
    }

    static int assetPixel(String name) throws Exception {
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open("pages/" + name)).getPixel(0, 0);
    }

    static int visibility(Activity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    /**
     * The ads test uses this to see how far ahead the latest main-looper task, the next
     * interstitial, is scheduled.
     */
    static long lastTask(Activity main) {
        return shadowOf(main.getMainLooper()).getLastScheduledTaskTime().toMillis();
    }

    static void back(Activity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Each x becomes one finger with pointer id i, all at y 200. For example, touch(ACTION_MOVE,
     * 40, 280) is a two-finger move with the fingers 240 px apart.
     */
    static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
        }
        long now = SystemClock.uptimeMillis();
        // For a pointer action, the caller must shift the pointer index into the action itself, as
        // turnPagesAndPinch does.
        return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    static void tap(Activity main) {
        ImageView page = waitForPage(main);
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100));
        // A down and an up at one spot with no move between count as a click; idling at 0 runs the
        // click the view posts on release.
        idle(main, 0);
    }

    /**
     * After Start, MainActivity shows page 1 (pager item 4) with the scroll hint animating and the
     * tooltip showing; 3 s later the menu, slider, hint and tooltip are all gone.
     */
    @Test
    public void openTheApp() throws Exception {
        Activity main = main();
        assertTrue(main instanceof MainActivity);
        assertEquals("1/5", label(main));
        assertEquals(4, pager(main).getCurrentItem());
        assertEquals(assetPixel("1.png"), pixel(main));
        assertTrue(main.findViewById(R.id.scrollImage).getAnimation().hasStarted());
        PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("Tap screen to show/hide menu", ((TextView) tooltip.getContentView()).getText().toString());
        assertTrue(tooltip.isShowing());
        idle(main, 3);
        assertEquals(View.GONE, visibility(main, R.id.buttonLayout));
        assertEquals(View.GONE, visibility(main, R.id.pageSliderHolder));
        assertEquals(View.GONE, visibility(main, R.id.scrollImage));
        assertFalse(tooltip.isShowing());
    }

    /**
     * The reading screen is paused on item 2 ("3/5"); a fresh launcher's Resume must then reopen
     * at that same item.
     */
    @Test
    public void resumeReading() throws Exception {
        ActivityController<? extends Activity> reading = startMain(false);
        pager(reading.get()).setCurrentItem(2);
        assertEquals("3/5", label(reading.get()));
        reading.pause();
        Activity home = launch();
        home.findViewById(R.id.resumeBtn).performClick();
        Activity main = next(home);
        assertEquals("3/5", label(main));
        assertEquals(2, pager(main).getCurrentItem());
    }

    /**
     * The fingers start 200 px apart (x 60 and 260) and end 280 px apart (x 20 and 300), a spread
     * of 1.4 times, so the scale must pass 1.1. The menu, hidden after 3 s, must stay hidden.
     */
    @Test
    public void turnPagesAndPinch() throws Exception {
        Activity main = main();
        idle(main, 3);
        pager(main).setCurrentItem(3, false);
        assertEquals("2/5", label(main));
        // Page 2 is slider position 1, because the slider counts pages from 0.
        assertEquals(1, ((SeekBar) main.findViewById(R.id.seekBar)).getProgress());
        assertEquals(assetPixel("2.png"), pixel(main));
        ImageView page = waitForPage(main);
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 60));
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 260));
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 280));
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 300));
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 300));
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 20));
        idle(main, 0);
        assertTrue(page.getScaleX() > 1.1f);
        assertEquals("a pinch is no tap", View.GONE, visibility(main, R.id.buttonLayout));
    }

    /**
     * The third tap shows the menu again so that scrolling can be checked: the menu is still up 1
     * s after the page change.
     */
    @Test
    public void tapTogglesMenu() throws Exception {
        Activity main = main();
        idle(main, 3);
        tap(main);
        assertEquals(View.VISIBLE, visibility(main, R.id.buttonLayout));
        assertEquals(View.VISIBLE, visibility(main, R.id.pageSliderHolder));
        tap(main);
        assertEquals(View.GONE, visibility(main, R.id.buttonLayout));
        assertEquals(View.GONE, visibility(main, R.id.pageSliderHolder));
        tap(main);
        pager(main).setCurrentItem(3, false);
        idle(main, 1);
        assertEquals(View.VISIBLE, visibility(main, R.id.buttonLayout));
        idle(main, 3);
        assertEquals("hidden 3 s after a scroll", View.GONE, visibility(main, R.id.buttonLayout));
    }

    /**
     * Slider position 3 is page 4, and page 4 of 5 is pager item 5 - 4 = 1.
     */
    @Test
    public void pageSlider() throws Exception {
        Activity main = main();
        ((SeekBar) main.findViewById(R.id.seekBar)).setProgress(3);
        assertEquals(1, pager(main).getCurrentItem());
        assertEquals("4/5", label(main));
    }

    @Test
    public void goToPage() throws Exception {
        Activity main = main();
        // "2" moves the reader to item 3. After that, the empty text and 9, which is past the last
        // of five pages, must both leave it on page 2.
        for (String input : new String[]{"2", "", "9"}) {
            main.findViewById(R.id.currentPageEdit).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(input);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(main, 0);
            assertEquals(3, pager(main).getCurrentItem());
            assertEquals("2/5", label(main));
        }
    }

    /**
     * Page 2 (item 3) is bookmarked once, and a second save is refused. After the activity is
     * recreated, the dialog's first row must lead from item 0 back to item 3.
     */
    @Test
    public void bookmarks() throws Exception {
        ActivityController<? extends Activity> controller = startMain(false);
        Activity main = controller.get();
        main.findViewById(R.id.bookmarkBtn).performClick();
        assertEquals("No bookmarks saved", ShadowToast.getTextOfLatestToast());
        pager(main).setCurrentItem(3);
        main.findViewById(R.id.addBookmarkBtn).performClick();
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.addBookmarkBtn).performClick();
        assertEquals("Bookmark already exists", ShadowToast.getTextOfLatestToast());
        main = controller.recreate().get();
        pager(main).setCurrentItem(0);
        main.findViewById(R.id.bookmarkBtn).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        idle(main, 0);
        assertEquals("Page 2", ((TextView) list.getChildAt(0)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(3, pager(main).getCurrentItem());
        assertEquals("2/5", label(main));
    }

    /**
     * A slider value of 51 gives a window brightness of 51 / 255 = 0.2 and, while writing settings
     * is allowed, a system value of 51. Once that is refused, 102 leaves the setting at 51, and
     * the snackbar's action asks for the settings screen, whose cancelled result brings a toast.
     */
    @Test
    public void brightness() throws Exception {
        Activity main = main();
        main.findViewById(R.id.brightnessBtn).performClick();
        assertEquals(View.VISIBLE, visibility(main, R.id.brightnessHolder));
        main.findViewById(R.id.brightnessBtn).performClick();
        assertEquals(View.GONE, visibility(main, R.id.brightnessHolder));
        SeekBar slider = (SeekBar) main.findViewById(R.id.brightnessSlider);
        AppOpsManager appOps = (AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ALLOWED);
        slider.setProgress(51);
        assertEquals(0.2f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(51, Settings.System.getInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ERRORED);
        slider.setProgress(102);
        assertEquals(51, Settings.System.getInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        idle(main, 1);
        View okay = main.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("OKAY", ((TextView) okay).getText().toString());
        okay.performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Permission not given", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Night mode is set from the launcher. Page 1's first pixel matches the asset as is, but page
     * 2's must be the per-channel inverse, so a pixel of rgb(10, 20, 30) would read rgb(245, 235,
     * 225).
     */
    @Test
    public void nightMode() throws Exception {
        Activity main = startMain(true).get();
        assertEquals(assetPixel("1.png"), pixel(main));
        pager(main).setCurrentItem(3, false);
        int page2 = assetPixel("2.png");
        assertEquals(Color.rgb(255 - Color.red(page2), 255 - Color.green(page2), 255 - Color.blue(page2)), pixel(main));
    }

    /**
     * Sharing from item 2 opens the cropper on "3.png". The PNG behind the stream URI of the
     * ACTION_SEND, read through the content resolver, must start with the page's own top-left
     * pixel.
     */
    @Test
    public void sharePage() throws Exception {
        Activity main = main();
        pager(main).setCurrentItem(2, false);
        main.findViewById(R.id.facebookBtn).performClick();
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals("3.png", crop.getStringExtra("img"));
        Activity cropper = start(crop).get();
        idle(cropper, 1);
        cropper.findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(cropper).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap shared = BitmapFactory.decodeStream(cropper.getContentResolver().openInputStream(png));
        assertEquals(assetPixel("3.png"), shared.getPixel(0, 0));
    }

    /**
     * A first back press shows the toast. A press 3 s later no longer counts as the second press,
     * but a press 1 s after that one does.
     */
    @Test
    public void leave() throws Exception {
        Activity main = main();
        main.findViewById(R.id.exitBtn).performClick();
        assertTrue(main.isFinishing());
        main = main();
        back(main);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        idle(main, 3);
        back(main);
        assertFalse(main.isFinishing());
        idle(main, 1);
        back(main);
        assertTrue(main.isFinishing());
    }

    /**
     * The banner holder is hidden at 9 s and shown at 10 s. After pause the latest looper task
     * lies less than 10 s ahead; after resume it lies at least 180 s ahead.
     */
    @Test
    public void ads() throws Exception {
        ActivityController<? extends Activity> controller = startMain(false);
        Activity main = controller.get();
        idle(main, 9);
        assertEquals(View.GONE, visibility(main, R.id.adHolder));
        idle(main, 1);
        assertEquals(View.VISIBLE, visibility(main, R.id.adHolder));
        controller.pause();
        assertTrue("no interstitial is left to show", lastTask(main) < SystemClock.uptimeMillis() + 10000);
        controller.resume();
        idle(main, 0);
        assertTrue("the interstitial is scheduled again", lastTask(main) >= SystemClock.uptimeMillis() + 180000);
    }
}
