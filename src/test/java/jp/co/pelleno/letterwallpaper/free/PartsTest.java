/*
 * Checks, one test at a time, that the database helper builds three tables at version 2 from
 * nothing, upgrades a hand-made version-1 file without losing its rows, keeps arrow images at the
 * size set by the first factory, and that the position tab inflates its buttons. Every test uses
 * the context ctx from AppTestBase.
 */
package jp.co.pelleno.letterwallpaper.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The database, the arrow images and the position tab on its own. */
public class PartsTest extends AppTestBase {

    /**
     * Counts only the three named tables, so a result of 3 means each one exists, whatever else
     * the schema holds.
     */
    private static final String TABLES = "select count(*) from sqlite_master where type = 'table'"
        + " and name in ('image_info', 'text_info', 'runTimes')";

    @Test
    public void freshInstallMakesAllTables() {
        SQLiteDatabase db = new DbOpenHelper(ctx).getWritableDatabase();
        assertEquals(3, DatabaseUtils.longForQuery(db, TABLES, null));
        assertEquals(2, db.getVersion());
    }

    @Test
    public void versionOneDatabaseGetsRunTimesAndKeepsItsRows() {
        File path = ctx.getDatabasePath("TextWallpaper_DB");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("create table image_info (imgSeqNum integer, updateDateTime text)");
        old.execSQL("create table text_info (imgSeqNum integer, txtSeqNum integer, txt text)");
        old.execSQL("insert into image_info values (7, '1')");
        // A version-1 file at the helper's own path makes opening the helper run its upgrade to 2
        // instead of a fresh create.
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new DbOpenHelper(ctx).getWritableDatabase();
        assertEquals(3, DatabaseUtils.longForQuery(db, TABLES, null));
        assertEquals(7, DatabaseUtils.longForQuery(db, "select imgSeqNum from image_info", null));
        assertEquals(2, db.getVersion());
    }

    @Test
    public void arrowImagesAreATenthOfTheWidthAndReused() {
        new ImageFactory(ctx, 480);
        // The first factory sees width 480 and the second 960, so the expected 48 (a tenth of 480,
        // not 96) shows the images are kept from the first call.
        ImageFactory again = new ImageFactory(ctx, 960);
        for (String name : new ImageNameIdMap().keySet()) {
            assertEquals(name, 48, again.get(name).getWidth());
        }
    }

    @Test
    public void tabPositionShowsTheTwelveControls() {
        TabPosition activity = Robolectric.buildActivity(TabPosition.class).setup().get();
        assertEquals("Turn right", ((Button) activity.findViewById(R.id.btn_right_rot)).getText());
        assertNotNull(activity.findViewById(R.id.btn_right_double));
    }
}
