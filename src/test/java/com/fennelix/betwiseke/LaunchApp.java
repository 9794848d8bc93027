/*
 * Starts the app from its launch intent, then keeps building whichever activity the current one
 * starts until none starts another, so the last activity built is the screen a user would land on.
 * It then keeps the main looper busy for three seconds of real time, draws that activity's decor
 * view into a bitmap, writes it as a PNG and prints the text that screen() collects.
 */
package com.fennelix.betwiseke;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the README's start command. Starts the app as Android would (MyApp, then the
 * manifest's launcher activity, then whatever that opens), prints what the screen shows and saves
 * a screenshot to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The launcher class is known only by name from the manifest, so it is loaded through the
        // class loader and cast to Activity before Robolectric can build and set it up.
        Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // getNextStartedActivity removes each intent it returns. The loop therefore ends once the
        // newest activity has started nothing, and only that last activity is kept.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup().get();
        }
        long end = System.currentTimeMillis() + 3000;
        idleUntil(() -> System.currentTimeMillis() > end);

        View screen = activity.getWindow().getDecorView();
        // The size is read from the decor view after setup. Bitmap.createBitmap throws if either
        // side is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing gives real pixels only because the class runs in NATIVE graphics mode.
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:\n" + screen(activity)
                + "== Screenshot: target/screen.png");
    }
}
