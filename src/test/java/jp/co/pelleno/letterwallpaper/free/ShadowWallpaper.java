// Host gap: Robolectric has no WallpaperManager.getDrawable, so Context.getWallpaper() is null.
// This shadow hands back the bitmap that setBitmap (Context.setWallpaper) stored.
package jp.co.pelleno.letterwallpaper.free;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

@Implements(WallpaperManager.class)
public class ShadowWallpaper extends ShadowWallpaperManager {

    @Implementation
    protected Drawable getDrawable() {
        Bitmap bmp = getBitmap(WallpaperManager.FLAG_SYSTEM);
        return bmp == null ? null : new BitmapDrawable(null, bmp);
    }
}
