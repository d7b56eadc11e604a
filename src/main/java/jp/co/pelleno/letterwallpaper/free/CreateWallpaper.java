/*
 * Lets the user build a wallpaper from several texts laid over a base image. The texts sit in a
 * SparseArray keyed by text number, and one key is the current text that the widgets edit.
 * onCreate picks the wallpaper number and the texts from the intent's action: edit loads them, and
 * any other action takes a new number and one default text. It then attaches listeners to every
 * tab; each listener changes the current TextParameter and calls drawImage, which rebuilds the
 * shown bitmap from originalBmp and all the texts. showCurrentText pushes the current text into
 * the widgets, so it must run after the listeners are attached and again whenever the current key
 * changes.
 */
package jp.co.pelleno.letterwallpaper.free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;

/**
 * Wallpaper editor. It draws texts over a copy of the base image, with tabs for the text itself,
 * its font, its colour and its position, and saves the result or opens it in the preview.
 */
public class CreateWallpaper extends Activity {

    // 位置タブの移動量(ピクセル)と回転量(度)
    private final int MOVE_STEP = 10;
    /**
     * Together with MOVE_STEP these give the single and double arrow steps. For example, one right
     * click then one up-double click moves a text by +10 x and -50 y, and the double rotation
     * buttons turn by 30 degrees where the single ones turn by 5.
     */
    private final int MOVE_STEP_DOUBLE = 50;
    private final int ROT_STEP = 5;
    private final int ROT_STEP_DOUBLE = 30;

    /**
     * Any action other than Const.ACTION_EDIT is treated as a new wallpaper. The value is also
     * passed to Util when the base image is read and when the thumbnail is saved.
     */
    private String action;

    /**
     * Number of the wallpaper being edited, used in every database and file call. For a new
     * wallpaper it comes from Util.getNewImgSeqNum before anything is saved.
     */
    private int imageSeqNum;

    /**
     * The base image without texts: the current wallpaper for a new one, the saved file on edit.
     */
    private Bitmap originalBmp;

    /**
     * What the picture shows: the base with every text drawn on it.
     */
    private Bitmap drawnBmp;

    /**
     * Texts keyed by txtSeqNum, as MainActivity and Util store them.
     */
    private SparseArray<TextParameter> textParamSa;

    /**
     * Must always be a key present in textParamSa, because SparseArray.get returns null for an
     * absent key. Every branch that changes it either picks an existing key or inserts the key
     * first.
     */
    private int currentTxtSeqNum;

    /**
     * Holds the arrow icons for the position buttons; setPositionTab builds it before any
     * setPositionBtn call reads from it.
     */
    private ImageFactory imageFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.create_wallpaper);

        final Intent intent = getIntent();
        action = intent.getAction();

        if (Const.ACTION_EDIT.equals(action)) {
            // A missing extra reads as wallpaper 0.
            imageSeqNum = intent.getIntExtra(Const.EXTRA_IMG_SEQ_NUM, 0);
            textParamSa = MainActivity.getTextParamSa(this, imageSeqNum);
        } else {
            // A new wallpaper starts with a single default text at key 0, so the keyAt(0) below
            // finds a key on this branch.
            imageSeqNum = Util.getNewImgSeqNum(this);
            textParamSa = new SparseArray<TextParameter>();
            textParamSa.put(0, new TextParameter());
        }
        // Runs only after imageSeqNum is fixed, because the base image is looked up by that number
        // and the action.
        originalBmp = Util.getOriginalWallpaper(this, imageSeqNum, action);
        // The lowest key becomes current. On edit this assumes the loaded array holds at least one
        // text.
        currentTxtSeqNum = textParamSa.keyAt(0);

        // Listeners are attached before showCurrentText. Filling the widgets therefore runs them,
        // and each writes its value back into the same text.
        setTabs();
        setTextTab();
        setFontTab();
        setColorTab();
        setPositionTab();
        setBtn();

        showCurrentText();
    }

    private void setTabs() {
        final TabHost tabHost = findViewById(android.R.id.tabhost);
        // setup() must come before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity.
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("text").setIndicator(getString(R.string.tab_text)).setContent(R.id.tab_text));
        tabHost.addTab(tabHost.newTabSpec("font").setIndicator(getString(R.string.tab_font)).setContent(R.id.tab_font));
        tabHost.addTab(tabHost.newTabSpec("color").setIndicator(getString(R.string.tab_color)).setContent(R.id.tab_color));
        // Fourth tab, index 3; its content is the layout holding the arrow buttons.
        tabHost.addTab(tabHost.newTabSpec("position").setIndicator(getString(R.string.tab_position)).setContent(R.id.layout_tab_position));
    }

    private TextParameter getCurrentParam() {
        return textParamSa.get(currentTxtSeqNum);
    }

    /**
     * Draws the base image and every text on drawnBmp, so the base itself stays without texts.
     * The one drawnBmp is drawn again after each change.
     */
    private void drawImage() {
        // Created once at the base's size and then reused, so anything holding this bitmap sees
        // later redraws in place.
        if (drawnBmp == null) {
            drawnBmp = Bitmap.createBitmap(originalBmp.getWidth(), originalBmp.getHeight(), Bitmap.Config.ARGB_8888);
        }
        final Canvas canvas = new Canvas(drawnBmp);
        Util.clearCanvas(canvas);
        canvas.drawBitmap(originalBmp, 0, 0, null);
        // SparseArray keeps its keys sorted, so the texts are painted in ascending key order and a
        // higher-numbered text lands on top of lower ones.
        for (int i = 0; i < textParamSa.size(); i++) {
            Util.draw(canvas, textParamSa.valueAt(i), this);
        }
        final ImageView iv = findViewById(R.id.image_view_wallpaper);
        iv.setImageBitmap(drawnBmp);
    }

    /**
     * Shows the current text's values in the tabs. The listeners then write back the same values,
     * and the font list goes to "no font chosen", which leaves the font as it is.
     */
    private void showCurrentText() {
        // Each setter below fires its listener when it changes the widget: EditText.setText always
        // fires, and seek bars and spinners fire only on a new value. The listener writes the
        // value back to this same param and redraws.
        final TextParameter param = getCurrentParam();
        ((EditText) findViewById(R.id.edit_text)).setText(param.getText());
        ((Spinner) findViewById(R.id.spinner_font)).setSelection(Const.FONT_POSITION_NOT_SELECTED);
        ((Spinner) findViewById(R.id.spinner_style)).setSelection(param.getStyle());
        ((SeekBar) findViewById(R.id.seek_bar_size)).setProgress(param.getSize());
        ((SeekBar) findViewById(R.id.seek_bar_red)).setProgress(param.getRed());
        ((SeekBar) findViewById(R.id.seek_bar_green)).setProgress(param.getGreen());
        ((SeekBar) findViewById(R.id.seek_bar_blue)).setProgress(param.getBlue());
        // Needed for widgets whose value did not change and so fired nothing, for example when
        // switching between two texts of the same size.
        drawImage();
    }

    private void setTextTab() {
        final EditText editText = findViewById(R.id.edit_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the whole box into the current text on every change and redraws. It also
                // runs when showCurrentText fills the box, which writes back the value just read.
                getCurrentParam().setText(s.toString());
                drawImage();
            }
        });

        Button btn = findViewById(R.id.btn_add_text);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 最後の連番の次の番号で追加
                currentTxtSeqNum = textParamSa.keyAt(textParamSa.size() - 1) + 1;
                // The new text starts from the TextParameter defaults. For example, keys 0 and 1
                // give new key 2, and after key 0 is deleted from keys 0, 1 and 2 the next add
                // still gives 3.
                textParamSa.put(currentTxtSeqNum, new TextParameter());
                showCurrentText();
            }
        });

        btn = findViewById(R.id.btn_next_text);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps to the next key in ascending order and wraps around. For example, with
                // keys 1, 2 and 5 and current 5: index 2 + 1 = 3, and 3 % 3 = 0, so key 1 becomes
                // current.
                final int idx = (textParamSa.indexOfKey(currentTxtSeqNum) + 1) % textParamSa.size();
                currentTxtSeqNum = textParamSa.keyAt(idx);
                showCurrentText();
            }
        });

        btn = findViewById(R.id.btn_delete_text);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last text stays, so there is always a current one to edit.
                if (textParamSa.size() > 1) {
                    // The database row goes at once, not on save, so the deletion holds even if
                    // the editor is left without saving.
                    Util.deleteTextFromDb(CreateWallpaper.this, imageSeqNum, currentTxtSeqNum);
                    textParamSa.remove(currentTxtSeqNum);
                    // Current falls back to the lowest remaining key, not to a neighbour of the
                    // deleted one.
                    currentTxtSeqNum = textParamSa.keyAt(0);
                    showCurrentText();
                }
            }
        });
    }

    /**
     * Font keys by list position, as Util.getFontFamily reads them.
     */
    private String getFontParam(final int position) {
        // Built afresh on each call. The four system faces are keyed by their Typeface.toString(),
        // the bundled fonts by their Const parameter strings, and a position with no entry returns
        // null.
        final SparseArray<String> fonts = new SparseArray<String>();
        fonts.put(Const.FONT_POSITION_NORMAL, Typeface.DEFAULT.toString());
        fonts.put(Const.FONT_POSITION_SERIF, Typeface.SERIF.toString());
        fonts.put(Const.FONT_POSITION_SANS_SERIF, Typeface.SANS_SERIF.toString());
        fonts.put(Const.FONT_POSITION_MONOSPACE, Typeface.MONOSPACE.toString());
        fonts.put(Const.FONT_POSITION_1942, Const.FONT_PARAM_1942);
        fonts.put(Const.FONT_POSITION_3Dumb, Const.FONT_PARAM_3Dumb);
        fonts.put(Const.FONT_POSITION_ALEXBRUSH, Const.FONT_PARAM_ALEXBRUSH);
        fonts.put(Const.FONT_POSITION_BLACKCASPER, Const.FONT_PARAM_BLACKCASPER);
        fonts.put(Const.FONT_POSITION_BURNSTOWNDAM, Const.FONT_PARAM_BURNSTOWNDAM);
        fonts.put(Const.FONT_POSITION_CAPSUULA, Const.FONT_PARAM_CAPSUULA);
        fonts.put(Const.FONT_POSITION_CARRINGTON, Const.FONT_PARAM_CARRINGTON);
        fonts.put(Const.FONT_POSITION_CHUNKFIVE, Const.FONT_PARAM_CHUNKFIVE);
        fonts.put(Const.FONT_POSITION_DEAREST, Const.FONT_PARAM_DEAREST);
        fonts.put(Const.FONT_POSITION_ERASERREGULAR, Const.FONT_PARAM_ERASERREGULAR);
        fonts.put(Const.FONT_POSITION_GOODDOG, Const.FONT_PARAM_GOODDOG);
        fonts.put(Const.FONT_POSITION_GRUTCHSHADED, Const.FONT_PARAM_GRUTCHSHADED);
        fonts.put(Const.FONT_POSITION_KINGTHINGS, Const.FONT_PARAM_KINGTHINGS);
        fonts.put(Const.FONT_POSITION_LOBSTERTWO, Const.FONT_PARAM_LOBSTERTWO);
        fonts.put(Const.FONT_POSITION_NEORD, Const.FONT_PARAM_NEORD);
        fonts.put(Const.FONT_POSITION_WALKWAY, Const.FONT_PARAM_WALKWAY);
        fonts.put(Const.FONT_POSITION_WINDSONG, Const.FONT_PARAM_WINDSONG);
        return fonts.get(position);
    }

    private void setFontTab() {
        final Spinner spinnerFont = findViewById(R.id.spinner_font);
        spinnerFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The not-selected entry leaves the font unchanged. This is what lets
                // showCurrentText reset the list without changing any text's font.
                if (position != Const.FONT_POSITION_NOT_SELECTED) {
                    getCurrentParam().setFont(getFontParam(position));
                    drawImage();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // 項目の位置がそのままTypefaceのスタイル値(NORMAL, BOLD, ITALIC, BOLD_ITALIC)
        final Spinner spinnerStyle = findViewById(R.id.spinner_style);
        spinnerStyle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Because the list position is the style value, showCurrentText can select
                // param.getStyle() directly.
                getCurrentParam().setStyle(position);
                drawImage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // The size bar sits on the font tab but shares setSeekBar with the colour bars.
        setSeekBar(R.id.seek_bar_size);
    }

    private void setColorTab() {
        setSeekBar(R.id.seek_bar_red);
        setSeekBar(R.id.seek_bar_green);
        setSeekBar(R.id.seek_bar_blue);
    }

    /**
     * Attaches one listener per bar and picks the field by id. Any id other than size, red or
     * green is taken as blue, so a new bar needs its own branch here. Progress is stored
     * unchanged, so each bar's maximum bounds the stored value.
     */
    private void setSeekBar(final int id) {
        final SeekBar seekBar = findViewById(id);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                final TextParameter param = getCurrentParam();
                if (id == R.id.seek_bar_size) {
                    // fromUser is ignored, so progress set from code lands here too;
                    // showCurrentText's writes come back through this path.
                    param.setSize(progress);
                } else if (id == R.id.seek_bar_red) {
                    param.setRed(progress);
                } else if (id == R.id.seek_bar_green) {
                    param.setGreen(progress);
                } else {
                    param.setBlue(progress);
                }
                drawImage();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    /**
     * Display.getWidth is deprecated, hence the suppression; the pixel width it returns sizes the
     * arrow images.
     */
    @SuppressWarnings("deprecation")
    private void setPositionTab() {
        // 画面幅から矢印画像を作成(保存済みなら再利用)
        imageFactory = new ImageFactory(this, getWindowManager().getDefaultDisplay().getWidth());

        // The arguments are dx and dy in pixels and the turn in degrees. A negative dy moves the
        // text up, because y grows downward on a Canvas.
        setPositionBtn(R.id.btn_right_rot, ImageNameIdMap.RIGHT_ROT, 0, 0, ROT_STEP);
        setPositionBtn(R.id.btn_up, ImageNameIdMap.UP, 0, -MOVE_STEP, 0);
        setPositionBtn(R.id.btn_left_rot, ImageNameIdMap.LEFT_ROT, 0, 0, -ROT_STEP);
        setPositionBtn(R.id.btn_right_rot_double, ImageNameIdMap.RIGHT_ROT_DOUBLE, 0, 0, ROT_STEP_DOUBLE);
        setPositionBtn(R.id.btn_up_double, ImageNameIdMap.UP_DOUBLE, 0, -MOVE_STEP_DOUBLE, 0);
        setPositionBtn(R.id.btn_left_rot_double, ImageNameIdMap.LEFT_ROT_DOUBLE, 0, 0, -ROT_STEP_DOUBLE);
        setPositionBtn(R.id.btn_left, ImageNameIdMap.LEFT, -MOVE_STEP, 0, 0);
        setPositionBtn(R.id.btn_down, ImageNameIdMap.DOWN, 0, MOVE_STEP, 0);
        setPositionBtn(R.id.btn_right, ImageNameIdMap.RIGHT, MOVE_STEP, 0, 0);
        setPositionBtn(R.id.btn_left_double, ImageNameIdMap.LEFT_DOUBLE, -MOVE_STEP_DOUBLE, 0, 0);
        setPositionBtn(R.id.btn_down_double, ImageNameIdMap.DOWN_DOUBLE, 0, MOVE_STEP_DOUBLE, 0);
        setPositionBtn(R.id.btn_right_double, ImageNameIdMap.RIGHT_DOUBLE, MOVE_STEP_DOUBLE, 0, 0);
    }

    /**
     * Sets the arrow image as the button's top drawable. Each click adds the offsets to the
     * current text, so clicks add up: right (+10 x) then up (-10 y) gives x + 10 and y - 10 from
     * wherever the text was.
     */
    private void setPositionBtn(final int id, final String imageName, final int dx, final int dy, final int dRot) {
        final Button btn = findViewById(id);
        btn.setCompoundDrawablesWithIntrinsicBounds(null,
                new BitmapDrawable(getResources(), imageFactory.get(imageName)), null, null);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextParameter param = getCurrentParam();
                param.setX(param.getX() + dx);
                param.setY(param.getY() + dy);
                param.setRot(param.getRot() + dRot);
                drawImage();
            }
        });
    }

    /**
     * Save writes the data and then finishes the editor. Preview writes the same data but keeps
     * the editor open, so editing resumes after the preview.
     */
    private void setBtn() {
        Button btn = findViewById(R.id.btn_save);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
                finish();
            }
        });

        btn = findViewById(R.id.btn_preview);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
                // The preview receives only the wallpaper number and reads the stored data, which
                // is why save() runs first.
                final Intent intent = new Intent(CreateWallpaper.this, PreviewActivity.class);
                intent.putExtra(Const.EXTRA_IMG_SEQ_NUM, imageSeqNum);
                startActivity(intent);
            }
        });
    }

    /**
     * Saves the image record, then every text in textParamSa, then the thumbnail.
     * Util.saveThumbnail gets the base without texts and the action, not drawnBmp.
     */
    private void save() {
        Util.saveImgInfo(this, imageSeqNum);
        Util.saveTxtInfo(this, imageSeqNum, textParamSa);
        Util.saveThumbnail(this, imageSeqNum, originalBmp, action);
    }
}
