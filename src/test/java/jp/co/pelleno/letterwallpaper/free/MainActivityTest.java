/*
 * Checks the wallpaper list screen under Robolectric: the listing order and row texts, the copy
 * and delete actions, and the back-press counter that shows a dialog on the twentieth exit.
 * Fixtures are saved through AppTestBase. Copy and delete run in the background behind dialogs, so
 * those tests wait on the main looper until the latest dialog closes before checking the database
 * and files.
 */
package jp.co.pelleno.letterwallpaper.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    private ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static boolean enabled(MainActivity activity, int id) {
        return activity.findViewById(id).isEnabled();
    }

    @Test
    public void launchListsSavedWallpapersNewestFirst() throws Exception {
        save(0, plain(Color.RED, 320, 470), "first", "second", "third");
        // Wallpaper 1 is saved later and so is listed first; its single text contains a line
        // separator.
        save(1, plain(Color.BLUE, 320, 470), "line a" + System.getProperty("line.separator") + "b");
        MainActivity activity = launch().get();

        // With wallpapers saved, launching opens no editor.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, activity.getListAdapter().getCount());
        View newest = row(activity, 0);
        assertEquals("1", text(newest, R.id.list_row_text_view_img_seq_num));
        // The row joins a text's lines, so "line a", a separator and "b" read "line ab"; with no
        // second text, the second field is empty.
        assertEquals("line ab", text(newest, R.id.list_row_text_view_1));
        assertEquals("", text(newest, R.id.list_row_text_view_2));
        View older = row(activity, 1);
        // Only the first two texts appear on a row, so "third" is not shown.
        assertEquals("first", text(older, R.id.list_row_text_view_1));
        assertEquals("second", text(older, R.id.list_row_text_view_2));
        assertNotNull(((ImageView) older.findViewById(R.id.list_row_thumbnail_image_view)).getDrawable());

        // Copy and delete are enabled only while some row is checked: checking a row enables both,
        // and unchecking it disables both again.
        assertFalse(enabled(activity, R.id.btn_copy) || enabled(activity, R.id.btn_delete));
        older.findViewById(R.id.list_row_chkbox).performClick();
        assertTrue(enabled(activity, R.id.btn_copy) && enabled(activity, R.id.btn_delete));
        older.findViewById(R.id.list_row_chkbox).performClick();
        assertFalse(enabled(activity, R.id.btn_copy) || enabled(activity, R.id.btn_delete));
    }

    @Test
    public void launchWithNothingSavedOpensEditorAndListsOnReturn() throws Exception {
        // With nothing saved, launching starts the editor for a new wallpaper at once and leaves
        // the list empty.
        ActivityController<MainActivity> controller = launch();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CreateWallpaper.class.getName(), intent.getComponent().getClassName());
        assertEquals(Const.ACTION_CREATE_NEW, intent.getAction());
        assertEquals(0, controller.get().getListView().getCount());

        save(0, plain(Color.RED, 320, 470), "made");
        // Resuming reloads the list, so a wallpaper saved while the screen was away appears.
        controller.pause().resume();
        assertEquals("made", text(row(controller.get(), 0), R.id.list_row_text_view_1));
    }

    @Test
    public void copyMakesNewRecordsWithImageThumbnailAndTexts() throws Exception {
        save(0, plain(Color.RED, 320, 470), "one", "two");
        MainActivity activity = launch().get();
        row(activity, 0).findViewById(R.id.list_row_chkbox).performClick();
        activity.findViewById(R.id.btn_copy).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        // Copy runs in the background behind a progress dialog, so the test waits for that dialog
        // to close.
        waitUntil(() -> !progress.isShowing());

        assertEquals(2, count("select count(*) from image_info"));
        // The copy takes number 1 and keeps the texts' own numbers, so "two" stays at key 1; the
        // image and thumbnail files are copied too.
        assertEquals(2, count("select count(*) from text_info where imgSeqNum = 1"));
        assertEquals(1, count("select count(*) from text_info where imgSeqNum = 1 and txtSeqNum = 1 and txt = 'two'"));
        assertEquals(Color.RED, Util.getBmp("1", ctx).getPixel(5, 5));
        assertEquals(Color.RED, Util.getBmp("1_s", ctx).getPixel(1, 1));
        assertEquals(2, activity.getListAdapter().getCount());
        // After the copy, the list reloads with no row checked, so both buttons are disabled
        // again.
        assertFalse(((CheckBox) row(activity, 1).findViewById(R.id.list_row_chkbox)).isChecked());
        assertFalse(enabled(activity, R.id.btn_copy) || enabled(activity, R.id.btn_delete));
    }

    /**
     * Saves wallpapers 0 and 1 and checks row 0, which is wallpaper 1 as the newest. It answers
     * the confirm dialog with the given button, then waits until the latest dialog is gone.
     */
    private MainActivity answerDelete(int button) throws Exception {
        save(0, plain(Color.RED, 320, 470), "keep");
        save(1, plain(Color.BLUE, 320, 470), "gone", "also");
        MainActivity activity = launch().get();
        row(activity, 0).findViewById(R.id.list_row_chkbox).performClick();
        activity.findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(button).performClick();
        final Dialog last = ShadowDialog.getLatestDialog();
        waitUntil(() -> !last.isShowing());
        return activity;
    }

    @Test
    public void deleteOkRemovesRecordTextsAndFiles() throws Exception {
        MainActivity activity = answerDelete(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, count("select count(*) from image_info where imgSeqNum = 1"));
        assertEquals(0, count("select count(*) from text_info where imgSeqNum = 1"));
        // Files are named by the wallpaper number, with "_s" added for the thumbnail.
        assertFalse(new File(ctx.getFilesDir(), "1").exists() || new File(ctx.getFilesDir(), "1_s").exists());
        // Wallpaper 0's text is left untouched.
        assertEquals(1, count("select count(*) from text_info where imgSeqNum = 0"));
        assertEquals(1, activity.getListAdapter().getCount());
        assertFalse(enabled(activity, R.id.btn_delete));
    }

    @Test
    public void deleteCancelKeepsAll() throws Exception {
        MainActivity activity = answerDelete(DialogInterface.BUTTON_NEGATIVE);
        // Cancel leaves both texts, both files and both rows.
        assertEquals(2, count("select count(*) from text_info where imgSeqNum = 1"));
        assertTrue(new File(ctx.getFilesDir(), "1").exists() && new File(ctx.getFilesDir(), "1_s").exists());
        assertEquals(2, activity.getListAdapter().getCount());
    }

    @Test
    public void nineteenthBackPressLeaves() throws Exception {
        save(0, plain(Color.RED, 320, 470), "a");
        MainActivity activity = launch().get();
        // Each back press adds one to runtime in runTimes, even on the same instance. Nineteen
        // presses leave 19, show no dialog and finish the activity.
        for (int i = 0; i < 19; i++) {
            activity.onBackPressed();
        }
        assertEquals(19, count("select runtime from runTimes"));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void twentiethBackPressAsksForReview() throws Exception {
        save(0, plain(Color.RED, 320, 470), "a");
        // Nineteen launches with one press each bring the count to 19, so the next press is the
        // twentieth.
        for (int i = 0; i < 19; i++) {
            launch().get().onBackPressed();
        }
        MainActivity activity = launch().get();
        // The twentieth press shows a dialog instead of finishing.
        activity.onBackPressed();
        Dialog review = ShadowDialog.getLatestDialog();
        assertTrue(review.isShowing());
        assertFalse(activity.isFinishing());

        // Declining finishes the activity; the other button opens the app's store page with
        // ACTION_VIEW.
        review.findViewById(R.id.btnNotReview).performClick();
        assertTrue(activity.isFinishing());
        review.findViewById(R.id.btnReview).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=jp.co.pelleno.letterwallpaper.free", store.getDataString());
    }
}
