package com.eldador.deeniyat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as a user does: the manifest's launcher activity, then
 * its Start button. What each screen shows is saved as a PNG under target/screens.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity home = AppTest.launch();
        save(home, "1-launcher");
        home.findViewById(R.id.startBtn).performClick();
        Activity main = AppTest.next(home);
        AppTest.waitForPage(main);
        save(main, "2-main-page-1");
        AppTest.idle(main, 3);
        save(main, "3-main-after-3s");
    }

    static void save(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        // The first draw starts the views' animations, the second ends them a second later and
        // the third shows the screen after them.
        draw(screen, canvas);
        AppTest.idle(activity, 1);
        draw(screen, canvas);
        draw(screen, canvas);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            int[] at = new int[2];
            popup.getContentView().getLocationOnScreen(at);
            canvas.translate(at[0], at[1]);
            popup.getContentView().draw(canvas);
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Draws at the looper's time, which a view's animation reads as the frame's time. */
    static void draw(View screen, Canvas canvas) {
        Object attachInfo = ReflectionHelpers.getField(screen, "mAttachInfo");
        ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        screen.draw(canvas);
    }
}
