/*
 * Makes resized copies of the twelve arrow images named in ImageNameIdMap and stores them in the
 * app's internal files directory, then reads them back by name. The constructor resizes and saves
 * an image only when no file with that name exists yet, so later instances just check that the
 * files are there. get opens the same files directory by bare name to decode a saved copy.
 */
package jp.co.pelleno.letterwallpaper.free;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageFactory {

	private Context activity;

	public ImageFactory(Context act,int dWidth){
		//画像の登録
		activity = act;

		//画面幅の1/10のサイズで各画像を作成
		int width = dWidth/10;
		int height = 0;
		// With a 1080-pixel display the target width is 108; integer division drops the remainder,
		// so 1089 also gives 108. How the zero height is used is left to Util.getScale.
		createResizeBitmap(ImageNameIdMap.RIGHT_ROT,width,height);
		createResizeBitmap(ImageNameIdMap.UP,width,height);
		createResizeBitmap(ImageNameIdMap.LEFT_ROT,width,height);
		createResizeBitmap(ImageNameIdMap.RIGHT_ROT_DOUBLE,width,height);
		createResizeBitmap(ImageNameIdMap.UP_DOUBLE,width,height);
		createResizeBitmap(ImageNameIdMap.LEFT_ROT_DOUBLE,width,height);
		createResizeBitmap(ImageNameIdMap.LEFT,width,height);
		createResizeBitmap(ImageNameIdMap.DOWN,width,height);
		createResizeBitmap(ImageNameIdMap.RIGHT,width,height);
		createResizeBitmap(ImageNameIdMap.LEFT_DOUBLE,width,height);
		createResizeBitmap(ImageNameIdMap.DOWN_DOUBLE,width,height);
		createResizeBitmap(ImageNameIdMap.RIGHT_DOUBLE,width,height);
	}

	private void createResizeBitmap(String imageName,int width,int height) {

		//-- 未保存の場合のみリサイズ画像を作成 --
		String fileDir = activity.getFilesDir().getAbsolutePath();
		String filePath = fileDir + "/" + imageName;
		File f = new File(filePath);
		// Only the file's existence is checked, so a different display width on a later run keeps
		// the sizes made on the first run.
		if(!f.exists()){
			ImageNameIdMap imageNameIdMap = new ImageNameIdMap();
			//GC
			System.gc();
			Resources r = activity.getResources();
			// Every name the constructor passes is a key in ImageNameIdMap, so the lookup finds an
			// ID for each of these calls.
			int id = imageNameIdMap.get(imageName).intValue();
			Bitmap bmp = BitmapFactory.decodeResource(r,id);

			//サイズ調整
			Matrix m = new Matrix();
			float scale = Util.getScale(bmp,width,height);
			m.setScale(scale, scale);
			Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
			// At a scale of 1 createBitmap returns bmp itself, which is still to be saved.
			if (resizeBmp != bmp) {
				bmp.recycle();
			}

			//ファイルに保存
			Util.saveBmp(resizeBmp,imageName,activity);
			// Only the saved file is needed from here on, so the in-memory bitmap is freed; get
			// decodes a new one from disk.
			resizeBmp.recycle();
		}

	}

	/**
	 * Returns null when no file has that name, because FileNotFoundException is caught, and also
	 * when decodeStream returns null. The finally block closes the stream and ignores any error
	 * from closing it.
	 */
	public Bitmap get(String imageName) {
		Bitmap bmp = null;
		InputStream in = null;
        try {
            in = activity.openFileInput(imageName);
            bmp = BitmapFactory.decodeStream(in);
        }
        catch(FileNotFoundException e){
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            }
            catch(IOException e){}
        }
		return bmp;
	}
}
