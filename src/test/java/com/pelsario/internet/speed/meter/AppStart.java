/*
 * Runs the app's launch path under Robolectric the way a launcher would and saves the resulting
 * screen as a PNG. The package manager supplies the launcher intent, and the splash activity it
 * names is built and resumed. The main looper is drained so the splash can start the next
 * activity, which is then built from the intent the splash recorded.
 */
package com.pelsario.internet.speed.meter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start, not a test: does what a phone's launcher does. It creates the manifest's launcher
 * activity, then the activity that it starts, and writes a picture of that screen to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launch);
        // Drains queued main-thread work so the splash gets to call startActivity before its
        // recorded intent is read.
        ShadowLooper.idleMainLooper();
        Activity next = start(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper();

        View screen = next.getWindow().getDecorView();
        // NATIVE graphics mode makes drawing produce real pixels; the bitmap takes the decor
        // view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + next.getClass().getSimpleName() + ", screen in target/start.png");
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Resolves the class named in the intent's component and builds it through setup, which
        // runs create, start and resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
