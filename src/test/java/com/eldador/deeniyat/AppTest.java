package com.eldador.deeniyat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test a job of JOBS.md, each driving the app from its launcher as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

    static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
    }

    static Activity next(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity()).get();
    }

    static void idle(Activity activity, int seconds) {
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The image of the page the pager shows, once Universal Image Loader has put it there. */
    static ImageView waitForPage(Activity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(main.getMainLooper()).idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                ImageView image = (ImageView) page.findViewById(R.id.imageView);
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

    @Test
    public void openTheApp() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.startBtn).performClick();
        Activity main = next(home);
        assertTrue(main instanceof MainActivity);
        assertEquals("1/5", label(main));
        assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(((BitmapDrawable) waitForPage(main).getDrawable()).getBitmap().getPixel(0, 0) != 0);
        assertTrue(main.findViewById(R.id.scrollImage).getAnimation().hasStarted());
        PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        assertEquals("Tap screen to show/hide menu", ((TextView) tooltip.getContentView()).getText().toString());
        idle(main, 3);
        assertEquals(View.GONE, main.findViewById(R.id.buttonLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.pageSliderHolder).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.scrollImage).getVisibility());
        assertTrue(!tooltip.isShowing());
    }
}
