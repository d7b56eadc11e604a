package jp.co.pelleno.letterwallpaper.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, as the launcher would, and writes a picture of the
 * screen it shows to target/start.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        // The host's part: the phone has a wallpaper of its own, a plain blue one here
        final Bitmap wallpaper = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.rgb(30, 60, 120));
        ctx.setWallpaper(wallpaper);

        final Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Activity top = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        final Intent next = shadowOf(top).getNextStartedActivity();
        if (next != null) {
            final Class<? extends Activity> cls =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            top = Robolectric.buildActivity(cls, next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idle();

        final View v = top.getWindow().getDecorView();
        final Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
