/*
 * Drives the wallpaper editor under Robolectric. Each test saves fixtures through AppTestBase,
 * opens CreateWallpaper with a create or edit intent, and works its widgets and buttons. It then
 * checks the database, the stored files and the shown bitmap. Expected images come from drawn(),
 * which repeats Util.draw over the base, so the editor must match it pixel for pixel. Tests that
 * change a spinner idle the main looper before reading the result.
 */
package jp.co.pelleno.letterwallpaper.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CreateWallpaperTest extends AppTestBase {

    /** The number of the first wallpaper: max(imgSeqNum) of no rows reads as 0, plus one. */
    private static final int FIRST = 1;

    /**
     * setup() takes the activity through create, start and resume, so onCreate's first drawing is
     * done when it returns.
     */
    private CreateWallpaper open(Intent intent) {
        return Robolectric.buildActivity(CreateWallpaper.class, intent).setup().get();
    }

    private CreateWallpaper openNew() {
        return open(new Intent(ctx, CreateWallpaper.class).setAction(Const.ACTION_CREATE_NEW));
    }

    private CreateWallpaper openEdit(int imageSeqNum) {
        return open(new Intent(ctx, CreateWallpaper.class).setAction(Const.ACTION_EDIT)
            .putExtra(Const.EXTRA_IMG_SEQ_NUM, imageSeqNum));
    }

    private static void click(CreateWallpaper editor, int id) {
        editor.findViewById(id).performClick();
    }

    private static void type(CreateWallpaper editor, String text) {
        ((EditText) editor.findViewById(R.id.edit_text)).setText(text);
    }

    private static String edited(CreateWallpaper editor) {
        return ((EditText) editor.findViewById(R.id.edit_text)).getText().toString();
    }

    private static Bitmap shown(CreateWallpaper editor) {
        ImageView iv = editor.findViewById(R.id.image_view_wallpaper);
        return ((BitmapDrawable) iv.getDrawable()).getBitmap();
    }

    /**
     * Reads back the text at key 0, which is the single text a new wallpaper starts with.
     */
    private TextParameter saved(int imageSeqNum) {
        return MainActivity.getTextParamSa(ctx, imageSeqNum).get(0);
    }

    @Test
    public void createButtonOpensEditorAndSaveAddsARow() throws Exception {
        // A new wallpaper's base comes from the system wallpaper, so one is set before the editor
        // opens.
        setSystemWallpaper(Color.BLUE);
        save(0, plain(Color.RED, 320, 470), "old");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.btnCreateNew).performClick();
        // Opens the intent the list actually started, so the editor sees the create button's own
        // action.
        CreateWallpaper editor = open(shadowOf(main.get()).getNextStartedActivity());
        type(editor, "new one");
        click(editor, R.id.btn_save);
        assertTrue(editor.isFinishing());

        // Pausing and resuming makes the list reload from the database; the new wallpaper is the
        // newest and so is row 0.
        main.pause().resume();
        assertEquals(2, main.get().getListAdapter().getCount());
        assertEquals("new one", text(row(main.get(), 0), R.id.list_row_text_view_1));
    }

    @Test
    public void rowTapOpensEditorAndListShowsTheChange() throws Exception {
        save(0, plain(Color.RED, 320, 470), "before");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Tapping row 0 must start the editor in edit mode for wallpaper 0.
        main.get().getListView().performItemClick(row(main.get(), 0), 0, 0);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Const.ACTION_EDIT, intent.getAction());
        assertEquals(0, intent.getIntExtra(Const.EXTRA_IMG_SEQ_NUM, -1));

        CreateWallpaper editor = open(intent);
        type(editor, "after");
        click(editor, R.id.btn_save);
        main.pause().resume();
        assertEquals("after", text(row(main.get(), 0), R.id.list_row_text_view_1));

        // The row's edit button is a second way into the editor and must give the same edit
        // action.
        row(main.get(), 0).findViewById(R.id.list_row_btn_edit_text).performClick();
        assertEquals(Const.ACTION_EDIT, shadowOf(main.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void newTakesNextNumberSystemWallpaperAndOneText() throws Exception {
        Bitmap wallpaper = setSystemWallpaper(Color.rgb(0, 0, 128));
        save(4, plain(Color.RED, 320, 470), "x");
        CreateWallpaper editor = openNew();

        // With wallpaper 4 saved, the next number is 5, and opening the editor alone stores the
        // system wallpaper as that number's base image.
        assertTrue(Util.getBmp("5", ctx).sameAs(wallpaper));
        SparseArray<TextParameter> one = new SparseArray<TextParameter>();
        one.put(0, new TextParameter());
        assertTrue(drawn(wallpaper, one).sameAs(shown(editor)));
        // The shown image differs from the plain wallpaper because the default text is drawn on
        // it.
        assertFalse(wallpaper.sameAs(shown(editor)));
    }

    @Test
    public void editShowsSavedBaseAndTexts() throws Exception {
        // The system wallpaper is blue and the saved base red, so a match proves that edit mode
        // draws on the saved base.
        setSystemWallpaper(Color.BLUE);
        Bitmap base = plain(Color.RED, 320, 470);
        SparseArray<TextParameter> texts = save(2, base, "first", "second");
        CreateWallpaper editor = openEdit(2);

        assertTrue(drawn(base, texts).sameAs(shown(editor)));
        assertEquals("first", edited(editor));
        // Next moves from key 0 to key 1.
        click(editor, R.id.btn_next_text);
        assertEquals("second", edited(editor));
    }

    @Test
    public void typingRedrawsWithTheText() throws Exception {
        Bitmap wallpaper = setSystemWallpaper(Color.BLUE);
        CreateWallpaper editor = openNew();
        type(editor, "Hello");
        click(editor, R.id.btn_save);

        assertEquals("Hello", saved(FIRST).getText());
        // The editor's bitmap must equal a fresh drawing of the saved texts on the wallpaper.
        assertTrue(drawn(wallpaper, MainActivity.getTextParamSa(ctx, FIRST)).sameAs(shown(editor)));
    }

    @Test
    public void fontStyleAndSizeAreSetAndDrawn() throws Exception {
        Bitmap wallpaper = setSystemWallpaper(Color.BLUE);
        CreateWallpaper editor = openNew();
        ((Spinner) editor.findViewById(R.id.spinner_style)).setSelection(Typeface.BOLD);
        ((SeekBar) editor.findViewById(R.id.seek_bar_size)).setProgress(90);
        shadowOf(Looper.getMainLooper()).idle();
        // Copied because the editor redraws the same bitmap in place; a bare reference would
        // change with the later edits.
        Bitmap defaultFont = shown(editor).copy(Bitmap.Config.ARGB_8888, false);
        Spinner font = editor.findViewById(R.id.spinner_font);
        font.setSelection(Const.FONT_POSITION_1942);
        shadowOf(Looper.getMainLooper()).idle();
        // Returning to the not-selected entry must keep font 1942, which the saved param then
        // confirms.
        font.setSelection(Const.FONT_POSITION_NOT_SELECTED);
        shadowOf(Looper.getMainLooper()).idle();
        click(editor, R.id.btn_save);

        TextParameter param = saved(FIRST);
        assertEquals(Const.FONT_PARAM_1942, param.getFont());
        assertEquals(Typeface.BOLD, param.getStyle());
        assertEquals(90, param.getSize());
        // Differs from the bold, size-90 drawing in the default font, which shows that the chosen
        // font reached the drawing.
        assertFalse(defaultFont.sameAs(shown(editor)));
        assertTrue(drawn(wallpaper, MainActivity.getTextParamSa(ctx, FIRST)).sameAs(shown(editor)));
    }

    @Test
    public void colourIsSetAndDrawn() throws Exception {
        Bitmap wallpaper = setSystemWallpaper(Color.BLUE);
        CreateWallpaper editor = openNew();
        ((SeekBar) editor.findViewById(R.id.seek_bar_green)).setProgress(0);
        ((SeekBar) editor.findViewById(R.id.seek_bar_blue)).setProgress(40);
        click(editor, R.id.btn_save);

        TextParameter param = saved(FIRST);
        // Red keeps its default of 255 while green and blue are set, giving rgb(255, 0, 40).
        assertEquals(Color.rgb(255, 0, 40), Color.rgb(param.getRed(), param.getGreen(), param.getBlue()));
        assertTrue(drawn(wallpaper, MainActivity.getTextParamSa(ctx, FIRST)).sameAs(shown(editor)));
    }

    @Test
    public void positionArrowsMoveAndTurnTheText() throws Exception {
        Bitmap wallpaper = setSystemWallpaper(Color.BLUE);
        CreateWallpaper editor = openNew();
        ((TabHost) editor.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        Button up = editor.findViewById(R.id.btn_up);
        assertTrue(up.isShown());
        // At this host's screen width the arrow icon is expected to be 32 pixels wide.
        assertEquals(32, up.getCompoundDrawables()[1].getIntrinsicWidth());
        click(editor, R.id.btn_right);
        click(editor, R.id.btn_down_double);
        click(editor, R.id.btn_up);
        click(editor, R.id.btn_right_rot);
        click(editor, R.id.btn_left_rot_double);
        click(editor, R.id.btn_save);

        TextParameter param = saved(FIRST);
        TextParameter start = new TextParameter();
        // Right gives +10 x. Down-double (+50) then up (-10) gives +40 y. Right-rot (+5) then
        // left-rot-double (-30) gives -25 degrees.
        assertEquals(start.getX() + 10, param.getX());
        assertEquals(start.getY() + 40, param.getY());
        assertEquals(start.getRot() - 25, param.getRot());
        assertTrue(drawn(wallpaper, MainActivity.getTextParamSa(ctx, FIRST)).sameAs(shown(editor)));
    }

    @Test
    public void textsAreAddedSteppedThroughAndDeleted() throws Exception {
        save(3, plain(Color.RED, 320, 470), "one", "two");
        CreateWallpaper editor = openEdit(3);
        // Keys 0 and 1 exist, so the added text gets key 2 and shows the default text.
        click(editor, R.id.btn_add_text);
        assertEquals(new TextParameter().getText(), edited(editor));
        type(editor, "three");
        // Next from key 2 wraps round to key 0, whose text is "one".
        click(editor, R.id.btn_next_text);
        assertEquals("one", edited(editor));

        // Deleting key 0 removes its database row at once, before any save. Current then falls to
        // the lowest key left, key 1 with "two".
        click(editor, R.id.btn_delete_text);
        assertEquals(0, count("select count(*) from text_info where imgSeqNum = 3 and txtSeqNum = 0"));
        assertEquals("two", edited(editor));
        click(editor, R.id.btn_save);
        SparseArray<TextParameter> texts = MainActivity.getTextParamSa(ctx, 3);
        // Two texts remain, at keys 1 and 2; keys are not renumbered after a delete.
        assertEquals(2, texts.size());
        assertEquals("three", texts.get(2).getText());
    }

    @Test
    public void saveWritesRecordTextsAndThumbnail() throws Exception {
        setSystemWallpaper(Color.BLUE);
        CreateWallpaper editor = openNew();
        click(editor, R.id.btn_save);

        assertTrue(editor.isFinishing());
        assertEquals(1, count("select count(*) from image_info where imgSeqNum = 1"));
        // Saving without any edit stores exactly the default text.
        assertEquals(new TextParameter(), saved(FIRST));
        // The thumbnail is stored under the number plus "_s", and the test expects it to be 21
        // pixels wide.
        assertEquals(21, Util.getBmp("1_s", ctx).getWidth());
    }

    @Test
    public void previewSavesThenOpensPreview() throws Exception {
        setSystemWallpaper(Color.BLUE);
        CreateWallpaper editor = openNew();
        type(editor, "Shown");
        click(editor, R.id.btn_preview);

        // Preview must start PreviewActivity with only the wallpaper number, after the typed text
        // has been saved, and must leave the editor open.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(FIRST, intent.getIntExtra(Const.EXTRA_IMG_SEQ_NUM, -1));
        assertEquals("Shown", saved(FIRST).getText());
        assertFalse(editor.isFinishing());
    }
}
