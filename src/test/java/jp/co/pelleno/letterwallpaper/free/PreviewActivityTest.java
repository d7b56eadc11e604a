/*
 * Drives PreviewActivity under Robolectric on a wallpaper saved with sequence number 1. It checks
 * that set, set-original and save each give the right picture, and that dragging pans the image
 * inside the screen while the bottom bar hides and comes back. open builds the base, saves it with
 * two texts and starts the activity, and close tears that activity down after each test, so every
 * test must call open first. hostWallpaper waits out the progress dialog, checks the toast and
 * reads back the stored wallpaper bitmap.
 */
package jp.co.pelleno.letterwallpaper.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PreviewActivityTest extends AppTestBase {

    private Bitmap base;
    private SparseArray<TextParameter> texts;
    private ActivityController<PreviewActivity> controller;

    /** Opens the preview as the editor does, on a saved wallpaper of the given size. */
    private PreviewActivity open(int width, int height) throws Exception {
        base = plain(Color.rgb(0, 0, 128), width, height);
        // The saved texts are kept so drawn(base, texts) can rebuild the expected picture for a
        // pixel-by-pixel sameAs check.
        texts = save(1, base, "Preview", "two");
        Intent intent = new Intent(ctx, PreviewActivity.class).putExtra(Const.EXTRA_IMG_SEQ_NUM, 1);
        controller = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        return controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private Bitmap hostWallpaper() throws Exception {
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Waiting until the dialog is gone means the wallpaper has been set before the toast and
        // the bitmap are read.
        waitUntil(() -> !progress.isShowing());
        assertEquals("Wallpaper set.", ShadowToast.getTextOfLatestToast());
        return ((BitmapDrawable) ctx.getWallpaper()).getBitmap();
    }

    @Test
    public void setWallpaperGivesTheSavedBaseWithItsTexts() throws Exception {
        open(320, 470).findViewById(R.id.btn_set_wallpaper).performClick();
        assertTrue(drawn(base, texts).sameAs(hostWallpaper()));
    }

    @Test
    public void setOriginalGivesTheBaseWithoutTexts() throws Exception {
        shadowOf(open(320, 470)).clickMenuItem(R.id.menu_set_original_wallpaper);
        assertTrue(base.sameAs(hostWallpaper()));
    }

    @Test
    public void saveWritesAJpegToTheGallery() throws Exception {
        open(320, 470).findViewById(R.id.btn_save_wallpaper).performClick();
        // The toast carries two lines, the word Saved and the file path, split on the platform
        // line separator.
        String[] toast = ShadowToast.getTextOfLatestToast().split(System.getProperty("line.separator"));
        assertEquals("Saved", toast[0]);
        File file = new File(toast[1]);
        assertTrue(file.getParent().endsWith("/DCIM/LETTER_WALLPAPER"));
        assertTrue(file.getName().matches("WALLPAPER_[0-9_]+\\.jpg"));
        // A decoded width of 320 matches the base, so the file is written at full size.
        assertEquals(320, BitmapFactory.decodeStream(new FileInputStream(file)).getWidth());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(toast[1]));
    }

    private static void touch(PreviewActivity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static float field(PreviewActivity activity, String name) {
        // Reads the private offsets by name through reflection, so renaming _left or _top breaks
        // these tests only at run time.
        return ReflectionHelpers.<Float>getField(activity, name);
    }

    @Test
    public void dragPansWithinTheScreenAndTheBarFadesAndReturns() throws Exception {
        PreviewActivity activity = open(640, 940);
        touch(activity, MotionEvent.ACTION_DOWN, 200, 200);
        // A move at the press point leaves both offsets at 0, so later steps are measured from
        // 200,200: going to 100,150 gives -100 and -50.
        touch(activity, MotionEvent.ACTION_MOVE, 200, 200);
        touch(activity, MotionEvent.ACTION_MOVE, 100, 150);
        assertEquals(-100f, field(activity, "_left"), 0);
        assertEquals(-50f, field(activity, "_top"), 0);
        // Past the left and top edges: undone. Past the right edge only: x undone, y kept.
        touch(activity, MotionEvent.ACTION_MOVE, 300, 350);
        // Traced: the move to 300,350 would give +100 and +150, so both are refused. The step from
        // 300,350 to 0,0 is -300 and -350, giving -400 and -400, of which only x is refused.
        touch(activity, MotionEvent.ACTION_MOVE, 0, 0);
        assertEquals(-100f, field(activity, "_left"), 0);
        assertEquals(-400f, field(activity, "_top"), 0);
        touch(activity, MotionEvent.ACTION_UP, 0, 0);

        View bar = activity.findViewById(R.id.linear_layout_preview_bottom);
        Thread.sleep(2300); // the bar fades between 1.0 and 1.6 s after the last touch
        // Idling the main looper a further second after the real sleep lets callbacks queued on
        // the main thread run before the visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());
        touch(activity, MotionEvent.ACTION_DOWN, 200, 200);
        // A fresh press shows the bar again at once, with no idling.
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
