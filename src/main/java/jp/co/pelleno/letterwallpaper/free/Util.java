/*
 * Static helpers for a text-on-wallpaper editor: loading and saving bitmaps in app-private
 * storage, drawing a TextParameter's text onto a Canvas, and storing per-image and per-text rows
 * in SQLite through DbOpenHelper. An image is keyed by an integer sequence number whose decimal
 * string is its private file name (thumbnails add a suffix), and the same number keys its database
 * rows. getOriginalWallpaper supplies the base bitmap, either from that saved file or from the
 * current system wallpaper, which it then saves under that name. Each database helper opens its
 * own database and closes it before returning; saveImgInfo and saveTxtInfo first query whether a
 * row exists and then choose update or insert. The export paths write a JPEG to external storage
 * or set the system wallpaper on a background thread.
 */
package jp.co.pelleno.letterwallpaper.free;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.util.SparseArray;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Calendar;

public class Util {

	/**
	 * Resolved once, when the class loads, from the external storage root; saveImage creates this
	 * folder if it is missing.
	 */
	private static final String SD_FILEPATH = 
			Environment.getExternalStorageDirectory().getPath() + "/DCIM/LETTER_WALLPAPER";
	
	/**
	 * Scales both axes by the same factor with filtering and returns a new bitmap, leaving the
	 * source untouched; for example, 1080x1920 at 0.5 gives 540x960.
	 */
	public static Bitmap createResizedBmp(Bitmap bmp, float scale) {
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
	}
	
	/**
	 * Picks one uniform factor that fits the bitmap inside width x height, where 0 means that side
	 * is unconstrained. Example: for a 1000x500 bitmap with limits 500x500, scaleWidth is 0.5 and
	 * scaleHeight is 1.0, so the smaller, 0.5, wins and gives 500x250. With limits 500x0 the
	 * result is 0.5, and with 0x0 it is 1.
	 */
	public static float getScale(Bitmap bmp, int width, int height) {
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		float scaleWidth = ((float) width) / bmpWidth;
		float scaleHeight = ((float) height) / bmpHeight;
		float scale = 1;
		
		if (width == 0 && height == 0) {
			scale = 1;
		} else if (width != 0 && height == 0) {
			scale = scaleWidth;
		} else if (width == 0 && height != 0) {
			scale = scaleHeight;
		} else {
			if (scaleWidth < scaleHeight)
				scale = scaleWidth;
			else
				scale = scaleHeight;
		}
		return scale;
	}
	
	/**
	 * Writes the bitmap as PNG into app-private storage under imageName, replacing any existing
	 * file; the quality argument has no effect for lossless PNG. Failures are swallowed, so the
	 * caller gets no signal.
	 */
	public static void saveBmp(Bitmap bmp, String imageName, Context c) {
		FileOutputStream out = null;
		try {
			out = c.openFileOutput(imageName, Context.MODE_PRIVATE);
		    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		    out.close();
		    out = null;
		} catch (FileNotFoundException e) {
			
		} catch (IOException e) {
			
		} finally {
			// This close covers the case where compress or the first close threw; any exception it
			// raises, including on a cleared or never-opened stream, is discarded.
			try {
				out.close();
			} catch (Exception e) {
				
			} catch (Error e) {
				
			}
		}
	}
	
	/**
	 * Reads back a file written by saveBmp. It returns null when the file is absent
	 * (FileNotFoundException is an IOException) or when decodeStream cannot decode the data.
	 */
	public static Bitmap getBmp(String imageName, Context c) {
		InputStream in;
		Bitmap bitmap = null;
		try {
			in = c.openFileInput(imageName);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
	
	/**
	 * The decimal string is the whole file name, for example 7 gives "7"; saveThumbnail appends a
	 * suffix to it.
	 */
	public static String getImageName(int imageSeqNum){
		return String.valueOf(imageSeqNum);
	}
	
	/**
	 * Renders each line of the parameter's text at (x, y) in its color, font, style and size,
	 * rotated by getRot() degrees about the anchor point.
	 */
	public static void draw(Canvas canvas, TextParameter param, Context ctx) {
    	
    	Paint paint = new Paint();
    	paint.setColor(Color.rgb(param.getRed(), param.getGreen(), param.getBlue()));
    	// Color.rgb yields an opaque color, so this call, which must come after setColor, leaves
    	// the text at 250/255 opacity.
    	paint.setAlpha(250);
    	paint.setStyle(Paint.Style.FILL);
    	paint.setAntiAlias(true);
    	
    	Typeface fontFamily = Util.getFontFamily(param.getFont(), ctx);
    	// Combines the chosen family with the stored style int, such as Typeface.BOLD, to get the
    	// final face.
    	Typeface tf = Typeface.create(fontFamily, param.getStyle());
    		
		paint.setTypeface(tf);
		paint.setTextSize(param.getSize());
		
		String text = param.getText();
    	if (text != null) {
    		
    		int x = param.getX();
    		int y = param.getY();
    		
    		// String.split drops trailing empty strings, so "A\n" draws one line, while "A\n\nB"
    		// keeps the empty middle line and still moves B down by two line heights.
    		String ls = System.getProperty("line.separator");
    		String[] textArray = text.split(ls);
    		for ( int i = 0 ; i < textArray.length ; i++) {
    			if ( i!=0 ) {
    				// Move down by one line height
    				y += (-paint.ascent() + paint.descent());
    			}
    			String line = textArray[i];
    			// The pivot is always the original anchor, not the current line's y, so all lines
    			// turn together as a block. Rotating back after each draw restores the canvas for
    			// the next line and for the caller.
    			canvas.rotate(param.getRot(), param.getX(), param.getY());
    			canvas.drawText(line, x, y, paint);
    			canvas.rotate(-param.getRot(), param.getX(), param.getY());
    		}
    	}
	}
	
	/**
	 * Maps a stored font key to a Typeface: the three built-in families match their own string
	 * form, the listed keys load bundled asset files, and any other key falls back to
	 * Typeface.DEFAULT. font must be non-null, because equals is called on it. Asset fonts are
	 * loaded anew on every call, including each call to draw.
	 */
	public static Typeface getFontFamily(String font, Context ctx) {
		
		Typeface tf = null;
		
		if ( font.equals(Typeface.SERIF.toString()) ) {
			
			tf = Typeface.SERIF;
		
		} else if ( font.equals(Typeface.SANS_SERIF.toString()) ) {
			
			tf = Typeface.SANS_SERIF;
			
		} else if ( font.equals(Typeface.MONOSPACE.toString()) ) {
			
			tf = Typeface.MONOSPACE;
			
		} else if ( font.equals(Const.FONT_PARAM_1942) ) {
			
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/1942.ttf");
			
		} else if ( font.equals(Const.FONT_PARAM_3Dumb) ) {
			
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/3Dumb.ttf");
			
		} else if ( font.equals(Const.FONT_PARAM_ALEXBRUSH) ) {
			
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/AlexBrush-Regular.ttf");
			
		} else if ( font.equals(Const.FONT_PARAM_BLACKCASPER) ) {
			
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/BlackCasper.ttf");
			
		} else if ( font.equals(Const.FONT_PARAM_BURNSTOWNDAM) ) {
			
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/burnstown_dam.otf");
			
		} else if ( font.equals(Const.FONT_PARAM_CAPSUULA) ) {
			
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Capsuula.ttf");
			
		} else if ( font.equals(Const.FONT_PARAM_CARRINGTON) ) {
			
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Carrington.ttf");
			
		} else if ( font.equals(Const.FONT_PARAM_CHUNKFIVE) ) {
			
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Chunkfive.otf");
			
		} else if ( font.equals(Const.FONT_PARAM_DEAREST) ) {
			
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Dearest.ttf");
			
		} else if ( font.equals(Const.FONT_PARAM_ERASERREGULAR) ) {
			
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/EraserRegular.ttf");
			
		} else if ( font.equals(Const.FONT_PARAM_GOODDOG) ) {
			
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/GoodDog.otf");
			
		} else if ( font.equals(Const.FONT_PARAM_GRUTCHSHADED) ) {
			
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/GrutchShaded.ttf");
			
		} else if ( font.equals(Const.FONT_PARAM_KINGTHINGS) ) {
			
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Kingthings_Calligraphica_Light.ttf");
			
		} else if ( font.equals(Const.FONT_PARAM_LOBSTERTWO) ) {
			
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/LobsterTwo-Regular.otf");
			
		} else if ( font.equals(Const.FONT_PARAM_NEORD) ) {
			
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/NEORD___.ttf");
			
		} else if ( font.equals(Const.FONT_PARAM_WALKWAY) ) {
			
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Walkway.ttf");
			
		} else if ( font.equals(Const.FONT_PARAM_WINDSONG) ) {
			
			tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Windsong.ttf");
			
		} else {
			
			tf = Typeface.DEFAULT;
			
		}
		
		return tf;
	}
	
	/**
	 * CLEAR mode sets every pixel, alpha included, to zero; drawing transparent in the default
	 * SRC_OVER mode would leave the canvas unchanged.
	 */
	public static void clearCanvas(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	}
	
	/**
	 * Returns a mutable base bitmap for imageSeqNum. It reads the saved file when one exists and
	 * action is not the create-new action; otherwise it copies the current wallpaper and saves it,
	 * so a later call with another action finds the file.
	 */
	public static Bitmap getOriginalWallpaper(Context ctx, int imageSeqNum, String action) {
		
		System.gc();
		Bitmap originalWallpaper = null;
		
		// Path of the saved image file in app storage
		String fileDir = ctx.getFilesDir().getAbsolutePath();
		String imageName = Util.getImageName(imageSeqNum);
		String filePath = fileDir + "/" + imageName;
		
		// Read the saved file unless creating a new image; otherwise use the current wallpaper
		File f = new File(filePath);
		if (f != null && f.exists() && !action.equals(Const.ACTION_CREATE_NEW) ) {
			InputStream in = null;
		    
			try {
				in = ctx.openFileInput(imageName);
			    originalWallpaper = BitmapFactory.decodeStream(in);
			    // decodeStream gives an immutable bitmap, so a mutable copy is made for drawing
			    // onto, and the decoded original is recycled at once to free its memory.
			    Bitmap tmpBmp = originalWallpaper.copy(originalWallpaper.getConfig(), true);
			    originalWallpaper.recycle();
			    originalWallpaper = tmpBmp;
			    
			} catch (FileNotFoundException e) {
				
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					
				}
			}
			
		} else {
			
    		// getWallpaper returns a Drawable that is cast to BitmapDrawable; copying with
    		// isMutable true gives the caller a bitmap it can draw on.
    		originalWallpaper = ((BitmapDrawable) ctx.getWallpaper()).getBitmap();
    		originalWallpaper = originalWallpaper.copy(originalWallpaper.getConfig(), true);
    		Util.saveBmp(originalWallpaper, imageName, ctx);
    		
		}
		System.gc();
		
		return originalWallpaper;
	}
	
	/**
	 * Returns a cursor already positioned on its first row, or null when the query finds no rows
	 * for this sequence number. The caller reads rows with getTextParam and must close the cursor.
	 */
	public static Cursor getTxtParamCursor(Context ctx, int imageSeqNum){
		
		DbOpenHelper helper = new DbOpenHelper(ctx);
		SQLiteDatabase db = helper.getReadableDatabase();
		
		try {
			
			Cursor c = db.rawQuery(Const.SQL_SELECT_TEXT_PARAM, new String[]{String.valueOf(imageSeqNum)});
			if (c.moveToFirst()) {
				return c;
			} else {
				c.close();
				return null;
			}
			
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Reads only the row the cursor is currently on, so the cursor must already point at a row,
	 * such as the first row left by getTxtParamCursor; the caller calls moveToNext for further
	 * rows.
	 */
	public static TextParameter getTextParam(Cursor c){
		
		TextParameter param = new TextParameter();
		
		// Column indexes follow the select order in getTxtParamCursor
		param.setText(c.getString(Const.CURSOR_TEXT_IDX_TXT));
		param.setRed(c.getInt(Const.CURSOR_TEXT_IDX_RED));
		param.setGreen(c.getInt(Const.CURSOR_TEXT_IDX_GREEN));
		param.setBlue(c.getInt(Const.CURSOR_TEXT_IDX_BLUE));
		param.setX(c.getInt(Const.CURSOR_TEXT_IDX_X));
		param.setY(c.getInt(Const.CURSOR_TEXT_IDX_Y));
		param.setRot(c.getInt(Const.CURSOR_TEXT_IDX_ROT));
		param.setFont(c.getString(Const.CURSOR_TEXT_IDX_FONT_FAMILY));
		param.setStyle(c.getInt(Const.CURSOR_TEXT_IDX_FONT_STYLE));
		param.setSize(c.getInt(Const.CURSOR_TEXT_IDX_SIZE));
		
		return param;
	}
	
	/**
	 * Returns the first column of the first result row plus one, so a value of 4 gives 5; when
	 * there is no row, or an SQLiteException occurs, it returns 0.
	 */
	public static int getNewImgSeqNum(Context ctx) {
		
		DbOpenHelper helper = new DbOpenHelper(ctx);
		SQLiteDatabase db = null;
		Cursor c = null;
		int seqNum = 0;
		try {
			db = helper.getReadableDatabase();
			
			c = db.rawQuery(Const.SQL_MAX_IMG_SEQ_NUM_SELECT, new String[]{});
			if (c.moveToFirst()) {
				seqNum = c.getInt(0) + 1;
			} else {
				seqNum = 0;
			}
			
		} catch(SQLiteException e) {
			
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		
		return seqNum;
	}
	
	/**
	 * Upserts the image row with the current epoch milliseconds as text. Placeholder 1 is the
	 * timestamp and 2 the sequence number, so the update SQL and the insert SQL must both use that
	 * order.
	 */
	public static void saveImgInfo(Context ctx, int imageSeqNum) {
		
		String updateDateTime = String.valueOf(Calendar.getInstance().getTimeInMillis());
		
		// Register or update the information to SQLite
		DbOpenHelper helper = new DbOpenHelper(ctx);
		SQLiteDatabase db = helper.getReadableDatabase();
		SQLiteStatement st = null;
		
		try {
			String sql;
			// The existence check opens its own helper and database, separate from db above.
			if ( isThereImgInfo(ctx, imageSeqNum) ) {
				sql = Const.SQL_UPDATE_IMG_INFO;
			} else {
				sql = Const.SQL_INSERT_IMG_INFO;
			}
			st = db.compileStatement(sql);
			st.bindString(1, updateDateTime);
			st.bindString(2, String.valueOf(imageSeqNum));
			
			st.execute();
			
		} finally {
			if (st != null) {
				st.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * True when the lookup for this sequence number returns at least one row.
	 */
	private static boolean isThereImgInfo(Context ctx, int imageSeqNum) {
		
		DbOpenHelper helper = new DbOpenHelper(ctx);
		SQLiteDatabase db = helper.getReadableDatabase();
		
		Cursor c = null;
		boolean thereIsImgInfo = false;
		try {
			c = db.rawQuery(Const.SQL_SELECT_IMG_INFO, new String[]{String.valueOf(imageSeqNum)});
			if (c.moveToFirst()) {
				thereIsImgInfo = true;
			}
		} finally {
			if (db != null) {
				db.close();
			}
			if (c != null) {
				c.close();
			}
		}
		return thereIsImgInfo;
	}

	/**
	 * For each entry, the key is the text sequence number; the method checks whether the (image,
	 * text) row exists and then binds every field as a string into the update or insert SQL. Both
	 * SQL variants must share the placeholder indexes defined in Const. Text and font must be
	 * non-null, since bindString rejects null. An empty array only opens and closes the database.
	 */
	public static void saveTxtInfo(Context ctx, int imageSeqNum, SparseArray<TextParameter> textParamSa){
		
		// Register or update the information to SQLite
		DbOpenHelper helper = new DbOpenHelper(ctx);
		SQLiteDatabase db = helper.getReadableDatabase();
		SQLiteStatement st = null;
		
		try {
			
			int cnt = textParamSa.size();
			
			for ( int i = 0 ; i < cnt ; i++ ) {
			
				int txtSeqNum = textParamSa.keyAt(i);
				// Looking up the key taken from keyAt(i) returns the same value as valueAt(i).
				TextParameter param = textParamSa.get(txtSeqNum);
				
				try {
					
					String sql;
					if (isThereTxtInfo(ctx, imageSeqNum, txtSeqNum)) {
						sql = Const.SQL_UPDATE_TXT_INFO;
					} else {
						sql = Const.SQL_INSERT_TXT_INFO;
					}
					// Each statement is closed in the inner finally before the next entry compiles
					// a new one.
					st = db.compileStatement(sql);
					st.bindString(Const.SQL_TXT_INFO_IDX_TXT, param.getText());
					st.bindString(Const.SQL_TXT_INFO_IDX_X, String.valueOf(param.getX()));
					st.bindString(Const.SQL_TXT_INFO_IDX_Y, String.valueOf(param.getY()));
					st.bindString(Const.SQL_TXT_INFO_IDX_ROT, String.valueOf(param.getRot()));
					st.bindString(Const.SQL_TXT_INFO_IDX_FONTFAMILY, param.getFont());
					st.bindString(Const.SQL_TXT_INFO_IDX_FONTSTYLE, String.valueOf(param.getStyle()));
					st.bindString(Const.SQL_TXT_INFO_IDX_SIZE, String.valueOf(param.getSize()));
					// Alpha is always stored as 255, whatever draw uses for the paint.
					st.bindString(Const.SQL_TXT_INFO_IDX_ALPHA, "255");
					st.bindString(Const.SQL_TXT_INFO_IDX_RED, String.valueOf(param.getRed()));
					st.bindString(Const.SQL_TXT_INFO_IDX_GREEN, String.valueOf(param.getGreen()));
					st.bindString(Const.SQL_TXT_INFO_IDX_BLUE, String.valueOf(param.getBlue()));
					st.bindString(Const.SQL_TXT_INFO_IDX_IMG_SEQ_NUM, String.valueOf(imageSeqNum));
					st.bindString(Const.SQL_TXT_INFO_IDX_TXT_SEQ_NUM, String.valueOf(txtSeqNum));
					
					st.execute();
				
				} finally {
					if (st != null) {
						st.close();
					}
				}
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Looks up a text row by the pair of image and text sequence numbers and is true when at least
	 * one row matches.
	 */
	private static boolean isThereTxtInfo(Context ctx, int imageSeqNum, int txtSeqNum) {
		
		DbOpenHelper helper = new DbOpenHelper(ctx);
		SQLiteDatabase db = helper.getReadableDatabase();
		
		Cursor c = null;
		boolean thereIsTxtInfo = false;
		try {
			c = db.rawQuery(Const.SQL_SELECT_TXT_INFO,
					new String[]{String.valueOf(imageSeqNum), String.valueOf(txtSeqNum)});
			if (c.moveToFirst()) {
				thereIsTxtInfo = true;
			}
		} finally {
			if (db != null) {
				db.close();
			}
			if (c != null) {
				c.close();
			}
		}
		return thereIsTxtInfo;
	}
	
	/**
	 * Saves a 1/15-scale copy of bmp as the thumbnail, for example 1080x1920 becomes 72x128, using
	 * unfiltered sampling. An existing thumbnail is kept unless action is create-new. The
	 * thumbnail is recycled after saving, and bmp itself is not.
	 */
	public static void saveThumbnail(Context ctx, int imageSeqNum, Bitmap bmp, String action) {
		
		String imageName = Util.getImageName(imageSeqNum) + Const.THUMBNAIL_IMAGE_NAME_FOOTER;
		
		// Path of the thumbnail file in app storage
		String fileDir = ctx.getFilesDir().getAbsolutePath();
		String filePath = fileDir + "/" + imageName;
		
		// Keep an existing thumbnail unless creating a new image
		File f = new File(filePath);
		if (f != null && f.exists() && !action.equals(Const.ACTION_CREATE_NEW) ) {
			
			// do not save
			
		} else {
			
			Matrix m = new Matrix();
    		m.setScale(1/15f, 1/15f);
    		Bitmap thumbnail = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, false);
    		saveBmp(thumbnail, imageName, ctx);
    		
    		if (thumbnail != null) {
    			thumbnail.recycle();
    		}
    		
		}
	}
	
	/**
	 * Deletes only the image row for this number; its text rows and its files are not touched
	 * here.
	 */
	public static void deleteImgInfo(Context ctx, int imageSeqNum) {
		
		DbOpenHelper helper = new DbOpenHelper(ctx);
		SQLiteDatabase db = helper.getReadableDatabase();
		SQLiteStatement st = null;
		
		try {
			st = db.compileStatement(Const.SQL_DELETE_IMG_INFO);
			st.bindString(1, String.valueOf(imageSeqNum));
			st.execute();
			
		} finally {
			if (st != null) {
				st.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Deletes the text row for each key in the array, opening the database once per key; rows for
	 * this image whose keys are not in the array stay.
	 */
	public static void deleteTxtInfo(Context ctx, int imageSeqNum, SparseArray<TextParameter> textParamSa) {
		
		int cnt = textParamSa.size();
		
		for ( int i = 0 ; i < cnt ; i++ ) {
			
			int txtSeqNum = textParamSa.keyAt(i);
			deleteTextFromDb(ctx, imageSeqNum, txtSeqNum);
		}
	}
	
	public static void deleteTextFromDb(Context ctx, int imageSeqNum, int txtSeqNum) {
		
		DbOpenHelper helper = new DbOpenHelper(ctx);
		SQLiteDatabase db = helper.getReadableDatabase();
		SQLiteStatement st = null;
		
		try {
			st = db.compileStatement(Const.SQL_DELETE_TXT_INFO);
			st.bindString(Const.SQL_TXT_INFO_DELETE_IDX_IMG_SEQ_NUM, String.valueOf(imageSeqNum));
			st.bindString(Const.SQL_TXT_INFO_DELETE_IDX_TXT_SEQ_NUM, String.valueOf(txtSeqNum));
			st.execute();
			
		} finally {
			if (st != null) {
				st.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Builds year_month_day_hour_min_sec with month made 1-based and no zero padding, so 9 seconds
	 * appears as 9. Two saves in the same second produce the same name.
	 */
	public static String getNow() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		
		StringBuilder sb = new StringBuilder();
		sb.append(year)
			.append("_").append(month+1)
			.append("_").append(day)
			.append("_").append(hour)
			.append("_").append(min)
			.append("_").append(sec);
		
		return sb.toString();
	}
	
	/**
	 * Writes bmp as a quality-100 JPEG named WALLPAPER_ plus getNow(), scans it, and shows the
	 * full path in a toast. Any exception is printed and no toast is shown, so a failed save shows
	 * nothing.
	 */
	public static void saveImage(Context ctx, Bitmap bmp) {
		
		String fileName = "WALLPAPER_";
		String filePath = SD_FILEPATH + "/" + fileName; 
		
		try {
			
			filePath = filePath + getNow() + ".jpg";
			
			File folder = new File(SD_FILEPATH);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File imgFile = new File(filePath);
			imgFile.createNewFile();
			
			FileOutputStream out = new FileOutputStream(filePath);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			
		    // The media scanner adds the new file so that it appears in galleries.
		    MediaScannerConnection.scanFile(ctx, new String[]{ filePath }, null, null);
			
			// The toast must be created on a thread with a Looper, normally the UI thread, so
			// callers are expected to call this from there.
			String ls = System.getProperty("line.separator");
		    Toast.makeText(ctx, "Saved" + ls + filePath, Toast.LENGTH_LONG).show();
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Dialog id 4 must be handled by the activity's dialog callbacks. The handler must post to the
	 * UI thread, because dismissDialog and Toast run there. After an IOException the toast says
	 * that the wallpaper was not set.
	 */
	public static void setWallpaperWithDialog(final Activity act, final Handler handler, final Bitmap bmp, final boolean recycleFlg ){
    	
    	act.showDialog(4);
    	
    	// setWallpaper can be slow, so it runs on a new thread while the dialog is shown; only the
    	// dismissal and the toast go back through the handler.
    	Thread thread = new Thread(new Runnable(){
    		public void run(){
    			
    			String message = "Wallpaper set.";
    			try {
    				
    				act.setWallpaper(bmp);
    				// The bitmap is recycled only after setWallpaper returned without error; after
    				// an IOException it stays intact even when recycleFlg is set.
    				if ( recycleFlg ) {
    					bmp.recycle();
    				}
    				
    			} catch(IOException e) {
    				e.printStackTrace();
    				message = "Wallpaper not set.";
    			}
    			
    			// A final copy is needed because the anonymous Runnable can only capture final
    			// locals.
    			final String toastMessage = message;
    			handler.post(new Runnable(){
    				public void run(){
    					act.dismissDialog(4);
    					Toast.makeText(act, toastMessage, Toast.LENGTH_SHORT).show();
    				}
    			});
    		}
    	});
    	thread.start();
	}
	
	/**
	 * Builds a new SparseArray with the same keys, each value replaced by param.getCopyNewParam(),
	 * so the returned array object and the original can be changed independently.
	 */
	public static SparseArray<TextParameter> deepCopy(SparseArray<TextParameter> textParamSa) {
    	
		SparseArray<TextParameter> newTextParamSa = new SparseArray<TextParameter>();
		TextParameter param, newParam;
		int key;
		
		for ( int i = 0 ; i < textParamSa.size(); i++ ){
			key = textParamSa.keyAt(i);
			param = textParamSa.get(key);
			newParam = param.getCopyNewParam();
			newTextParamSa.put(key, newParam);
		}
		
    	return newTextParamSa;
	}
    
    /**
     * Sizes must match, every key of the first array must occur in the second, and then each value
     * must be equal by TextParameter.equals. Because keys are unique and the sizes match, the
     * second loop compares identical key sets.
     */
    public static boolean isSameTextParamSa(SparseArray<TextParameter> textParamSa1, SparseArray<TextParameter> textParamSa2) {
    	
    	if (textParamSa1.size() != textParamSa2.size()) {
    		return false;
    	}
    	
    	int idx;
    	int key;
    	TextParameter param1;
    	TextParameter param2;
    	
    	for(int i=0; i<textParamSa1.size();i++){
    		key = textParamSa1.keyAt(i);
    		idx = textParamSa2.indexOfKey(key);
    		if (idx < 0) {
    			return false;
    		}
    	}
    	for(int i=0; i<textParamSa1.size();i++){
    		key = textParamSa1.keyAt(i);
    		param1 = textParamSa1.get(key);
    		param2 = textParamSa2.get(key);
    		if ( !param1.equals(param2) ) {
    			return false;
    		}
    	}
    	return true;
    }
    
    /**
     * Compares quarter-size, unfiltered copies byte for byte, so differences lost in sampling are
     * not detected; for example, 1080x1920 is compared at 270x480. Bitmaps of different sizes or
     * configs give buffers of different lengths and return false. Each side needs at least 4
     * pixels, because createScaledBitmap rejects a zero dimension.
     */
    public static boolean bmpEquals(Bitmap bitmap1, Bitmap bitmap2) {
    	// Compare downscaled copies pixel by pixel
    	Bitmap newBmp1 = Bitmap.createScaledBitmap(bitmap1, bitmap1.getWidth()/4, bitmap1.getHeight()/4, false);
    	Bitmap newBmp2 = Bitmap.createScaledBitmap(bitmap2, bitmap2.getWidth()/4, bitmap2.getHeight()/4, false);
    	
    	// Height times rowBytes is the exact size copyPixelsToBuffer fills for this bitmap.
    	ByteBuffer buffer1 = ByteBuffer.allocate(newBmp1.getHeight() * newBmp1.getRowBytes());
        newBmp1.copyPixelsToBuffer(buffer1);
        
        ByteBuffer buffer2 = ByteBuffer.allocate(newBmp2.getHeight() * newBmp2.getRowBytes());
        newBmp2.copyPixelsToBuffer(buffer2);
        
        return Arrays.equals(buffer1.array(), buffer2.array()); 
    }

}
