/*
 * Builds the launcher activity twice against the test server: first with no credentials, then with
 * credentials saved during the first run. For each state it prints every visible text and writes a
 * PNG of the whole window. The second start waits until the server status reads connected and
 * opens the drawer before capturing, so the logged-in picture shows both. show does the capture
 * and texts walks the view tree; the NATIVE graphics mode and the fixed qualifiers give real
 * drawing at a known screen size.
 */
package com.telnetro.instameet.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.telnetro.ecal.eventplanner.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * Starts the app the way its host does: Robolectric builds the launcher activity, here pointed at the replacement
 * server, once logged out and once with stored credentials. It prints the texts on screen and writes a screenshot
 * of each under target/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Uses the real current time, unlike the tests, so any times on screen follow the real
        // clock.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        TestDevice.register();
        TestDevice.addCalendar(RuntimeEnvironment.getApplication(), "Work", "ann@example.com");
        ActivityController<InstameetActivity> controller = Robolectric.buildActivity(InstameetActivity.class).setup();
        show(controller.get(), "logged-out");
        // Saved after the first capture and before that activity is torn down, so the next build
        // starts logged in.
        UserPreferences.getInstance(controller.get()).saveCredentials("Ann Host", "ann@example.com", "secret");
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(InstameetActivity.class).setup();
        InstameetActivity activity = controller.get();
        TextView status = (TextView) activity.findViewById(R.id.server_status);
        String connected = activity.getString(R.string.server_status_connected);
        // Polls up to 200 times at 50 ms each, about ten seconds. It sleeps in real time because
        // the server's reply comes from another thread and is delivered only when the looper runs;
        // if the status never connects, the capture is taken anyway.
        for (int i = 0; i < 200 && !connected.contentEquals(status.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        show(activity, "logged-in");
        controller.pause().stop().destroy();
    }

    private static void show(InstameetActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Runs pending layout and posted work first, so the tree that is printed and drawn is
        // current.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + name + " ==\n" + texts(root));
        // The bitmap takes the decor view's laid-out size, which the qualifiers fix for this run.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file lands in the parent of the server.classes directory; getCanonicalFile resolves
        // the .. so the printed path is direct.
        File file = new File(System.getProperty("server.classes"), "../start-" + name + ".png").getCanonicalFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    private static String texts(View view) {
        // An invisible or gone view hides its whole subtree, so nothing below it is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        // Empty texts are skipped to avoid blank lines; the output lists views depth-first in
        // child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
