// Host gap: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which SDK 35
// lacks; this empty class lets WallpaperManager load.
package android.app.wallpaper;

public class WallpaperDescription {
}
