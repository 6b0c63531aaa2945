/*
 * Starts the app under the test runner with native graphics and finds the launcher activity
 * through the package manager's launch intent. It builds that activity through setup and checks
 * that the grid and the next button exist. It then prints the screen's text and renders the decor
 * view into a PNG file.
 */
package com.norrilio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norrilio.testing.TestShop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The program's start as a user sees it: MyApp, then the manifest's launcher screen. Run alone it
 * is the README's start command: it prints the text on the screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest {

    @Test
    public void startShowsTheLauncherScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        // Loading the class named in the intent's component keeps the test tied to whatever the
        // manifest marks as launcher. asSubclass throws ClassCastException if that class is not an
        // Activity.
        Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(first, launch).setup().get();

        View root = activity.getWindow().getDecorView();
        assertNotNull(root.findViewById(R.id.mGridView));
        assertNotNull(root.findViewById(R.id.mLanguageSelectNextButton));

        System.out.println("== " + first.getSimpleName() + "\n" + TestShop.textOf(root));
        writePng(root, new File("target/start.png"));
    }

    private static void writePng(View root, File file) throws Exception {
        int width = 1280;
        int height = 800;
        // The view is measured and laid out again at exactly 1280 x 800, so the view and the
        // bitmap it is drawn into have the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, since FileOutputStream throws otherwise. The
        // quality of 100 has no effect on lossless PNG.
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screen written to " + file.getAbsolutePath());
    }
}
