/*
 * Host.cihaz readies the device and the service first, then Host.ac starts the package manager's
 * launch intent. Each of the 20 rounds gives background threads 100 ms. Through Host.sonraki it
 * moves to the next activity only when the current one has finished and started another, so a
 * chain of redirects is followed for up to two seconds. The last activity's decor view is drawn
 * into a bitmap of its own size, and yazdir then walks its view tree depth first.
 */
package com.draverio.ezan7;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part, no more: with the service replacement running, it launches the manifest's
 * launcher activity on a fresh install, follows the activities it opens, saves the screen it
 * shows as target/screen.png and prints that screen's texts. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.cihaz();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Host.ac(intent);
        for (int i = 0; i < 20; i++) {
            Host.bekle(100);
            activity = Host.sonraki(activity);
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (target/screen.png)");
        yazdir(screen);
    }

    private static void yazdir(View v) {
        // A view that is not VISIBLE is skipped with all its children, so texts on hidden or gone
        // layouts are not printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) yazdir(((ViewGroup) v).getChildAt(i));
        }
    }
}
