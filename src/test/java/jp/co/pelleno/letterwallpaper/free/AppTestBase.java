package jp.co.pelleno.letterwallpaper.free;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Data that the tests make through the app's own code, and waits for its worker threads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    protected final Context ctx = RuntimeEnvironment.getApplication();

    protected static Bitmap plain(int color, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        return bmp;
    }

    /** The phone's own wallpaper, the size of the host's screen. */
    protected Bitmap setSystemWallpaper(int color) throws Exception {
        Bitmap bmp = plain(color, 320, 470);
        ctx.setWallpaper(bmp);
        return bmp;
    }

    /** A wallpaper saved as the editor saves it: base image, record, texts and thumbnail. */
    protected SparseArray<TextParameter> save(int imageSeqNum, Bitmap base, String... texts) throws Exception {
        SparseArray<TextParameter> sa = new SparseArray<TextParameter>();
        for (int i = 0; i < texts.length; i++) {
            TextParameter param = new TextParameter();
            param.setText(texts[i]);
            sa.put(i, param);
        }
        Util.saveBmp(base, Util.getImageName(imageSeqNum), ctx);
        Util.saveImgInfo(ctx, imageSeqNum);
        Util.saveTxtInfo(ctx, imageSeqNum, sa);
        Util.saveThumbnail(ctx, imageSeqNum, base, Const.ACTION_CREATE_NEW);
        Thread.sleep(2); // a later save gets a later updateDateTime
        return sa;
    }

    protected static View row(MainActivity activity, int position) {
        return activity.getListAdapter().getView(position, null, activity.getListView());
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The base with the texts drawn by Util.draw: what the editor and the preview must show. */
    protected Bitmap drawn(Bitmap base, SparseArray<TextParameter> texts) {
        Bitmap bmp = base.copy(Bitmap.Config.ARGB_8888, true);
        for (int i = 0; i < texts.size(); i++) {
            Util.draw(new Canvas(bmp), texts.valueAt(i), ctx);
        }
        return bmp;
    }

    protected long count(String sql, String... args) {
        return DatabaseUtils.longForQuery(new DbOpenHelper(ctx).getReadableDatabase(), sql, args);
    }

    /** Runs the main looper until the condition holds, as worker threads post back to it. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
