/*
 * Loads the stored wallpaper image for the sequence number passed in the intent, draws each saved
 * text parameter onto it, keeps a copy from before the text was drawn, and shows the result on a
 * SurfaceView. A timer repaints that view every 500 ms. Dragging moves the drawing offset within
 * the screen bounds. Any touch shows the bottom button bar, and a second timer fades it out after
 * about a second without touches. Buttons and menu items save the drawn image, or set either
 * bitmap as wallpaper, through Util. endProcess cancels both timers before recycling the bitmaps,
 * on back press and again on destroy.
 */
package jp.co.pelleno.letterwallpaper.free;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class PreviewActivity extends Activity {
    /**
     * Created on the main thread, so timer tasks post through it and their view changes and
     * drawing run on the UI thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * メインビットマップ
     */
    private Bitmap currentBmp;

    /**
     * Copy of the image taken before any text is drawn; it is what the original-wallpaper button
     * and menu item set.
     */
    private Bitmap originalBmp;

    /**
     * 上部マージン
     */
    private float topMargin;

    /**
     * タップの直前の座標（X）
     */
    private float preX;

    /**
     * タップの直前の座標（Y）
     */
    private float preY;

    /**
     * スクリーン幅
     */
    private float dispWidth;

    /**
     * スクリーンの高さ
     */
    private float dispHeight;

    /**
     * メインビットマップの幅
     */
    private float bmpWidth;

    /**
     * メインビットマップの高さ
     */
    private float bmpHeight;

    /**
     * タイマー
     */
    private Timer timer = new Timer();

    /**
     * ボトムリニアレイアウトの表示制御用
     */
    private long preTime = 0;

    /**
     * 描画用タイマー
     */
    private Timer timerForDraw = new Timer();

    /**
     * 画像の描画位置
     */
    private float _left = 0;
    /**
     * Top-left of the bitmap on the surface. It starts at 0,0 and only onTouchEvent moves it.
     */
    private float _top = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();

        // フルスクリーン
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // タイトルバーを消す
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Comes after requestWindowFeature, because window features must be requested before
        // content is set.
        setContentView(R.layout.preview);
        setImageSize();
        // If no image is found, setImageView calls finish, but onCreate still goes on to start the
        // timers; drawImage then returns early because currentBmp is null.
        setImageView();

        preTime = getNow();
        // Runs on the Timer's background thread. It reads the bar's visibility there and posts
        // only the fade to the UI thread.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                final long nowTime = getNow();
                final LinearLayout ll = findViewById(R.id.linear_layout_preview_bottom);
                // A fade starts at the first tick more than 1000 ms after the last touch. With
                // ticks 600 ms apart, the bar starts fading roughly 1.0 to 1.6 s after the last
                // touch.
                if (nowTime - preTime > 1000L && ll.getVisibility() == View.VISIBLE) {
                    mHandler.post (new Runnable() {
                        @Override
                        public void run() {
                            AlphaAnimation aa = new AlphaAnimation(1.0f, 0);
                            aa.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {}

                                @Override
                                public void onAnimationRepeat(Animation animation) {}

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    ll.setVisibility(View.GONE);
                                }
                            });

                            aa.setDuration(500L);
                            ll.startAnimation(aa);
                            // Resetting the time keeps the next tick, 600 ms later, from starting
                            // a second fade while the 500 ms animation still leaves the bar
                            // VISIBLE.
                            preTime = getNow();
                        }
                    });
                }
            }
        };
        // First check after 1000 ms, then every 600 ms.
        timer.schedule(timerTask, 1000, 600);

        this.setBtn();

        TimerTask timerTaskForDraw = new TimerTask() {
            @Override
            public void run() {
                mHandler.post (new Runnable() {
                    @Override
                    public void run() {
                        drawImage();
                    }
                });
            }
        };
        // Repaints every 500 ms even without touches, so the image appears once the surface exists
        // and after it is recreated.
        timerForDraw.schedule(timerTaskForDraw, 500, 500);
        AdView adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void setBtn() {
        Button btn = findViewById(R.id.btn_save_wallpaper);
        btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Util.saveImage(PreviewActivity.this, currentBmp);
            }
        });

        btn = findViewById(R.id.btn_set_wallpaper);
        btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Util.setWallpaperWithDialog(PreviewActivity.this, mHandler, currentBmp, false);
            }
        });

        btn = findViewById(R.id.btn_set_original_wallpaper);
        btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Util.setWallpaperWithDialog(PreviewActivity.this, mHandler, originalBmp, false);
            }
        });
    }

    /**
     * Current wall-clock time in milliseconds; preTime and the fade check both use this clock.
     */
    private long getNow() {
        Calendar cal = Calendar.getInstance();
        return cal.getTimeInMillis();
    }

    /**
     * Called again from onConfigurationChanged, so after rotation the drag bounds in onTouchEvent
     * use the new screen size.
     */
    @SuppressWarnings("deprecation")
    private void setImageSize() {
        // Display のインスタンス生成
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();

        // 表示領域幅と高さ取得
        topMargin = 0f;// 上部マージン（アクションバー・ステータスバー）
        dispWidth = disp.getWidth();// スクリーン幅取得
        dispHeight = disp.getHeight();// スクリーン高さ取得
    }

    private void setImageView() {
        Intent it = getIntent();
        // Defaults to 0 when the extra is missing.
        int imageSeqNum = it.getIntExtra(Const.EXTRA_IMG_SEQ_NUM, 0);
        Bitmap bmp = getBitmap(imageSeqNum);

        this.currentBmp = bmp;

        if (bmp != null) {
            bmpWidth = bmp.getWidth();
            bmpHeight = bmp.getHeight();
        }
        else {
            finish();
        }
    }

    private void drawImage() {
        // endProcess recycles and clears the bitmap; a redraw that was already queued then does
        // nothing.
        if (this.currentBmp == null) {
            return;
        }
        // SurfaceViewのインスタンスを取得
        SurfaceView sv = findViewById(R.id.surface_view_image);
        SurfaceHolder sh = sv.getHolder();
        // lockCanvas gives null while the surface does not exist; that frame is then skipped, and
        // the next timer tick retries.
        Canvas canvas = sh.lockCanvas();//描画開始
        if (canvas != null) {
            // Clearing first removes the previous frame, so moving the offset leaves no traces of
            // the old position.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//透過で塗りつぶす
            // Drawn unscaled at the drag offset, so parts larger than the screen are cut off.
            canvas.drawBitmap(this.currentBmp, this._left, this._top, null);

            sh.unlockCanvasAndPost(canvas);//描画の終了
        }
    }

    private Bitmap getBitmap(int imageSeqNum) {
        Bitmap bmp = Util.getOriginalWallpaper(this, imageSeqNum, Const.ACTION_EDIT);
        // Without an image there is nothing to draw on; setImageView then closes the activity.
        if (bmp == null) {
            return null;
        }

        // 元画像をコピーして保持
        this.originalBmp = bmp.copy(bmp.getConfig(), false);

        Cursor c = Util.getTxtParamCursor(this, imageSeqNum);
        // instantiate a canvas to draw
        Canvas cnvs = new Canvas(bmp);//割り当てたbitmapにCanvasを設定

        // Each cursor row is one text parameter, drawn in row order onto bmp, so later rows paint
        // over earlier ones. An empty cursor fails moveToFirst and no text is drawn.
        if (c != null && c.moveToFirst() && c.getCount() > 0) {
            while(!c.isAfterLast()) {
                TextParameter param = Util.getTextParam(c);
                Util.draw(cnvs, param, this);
                c.moveToNext();
            }
        }
        // The cursor is closed whether or not rows were read; errors on close are ignored.
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }

        return bmp;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-reads the screen size before the default handling, since the activity is not
        // recreated for these changes.
        setImageSize();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * preX and preY at 0,0 mean there is no previous point. The first MOVE after UP or CANCEL only
     * records the point; a MOVE exactly at 0,0 also counts as no previous point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 1:離す 2:移動 3:キャンセル
        switch (event.getAction()) {
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            preX = 0;
            preY = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            if (preX == 0 && preY == 0) {
                preX = event.getX();
                preY = event.getY();
                break;
            }

            float currentX = event.getX();
            float currentY = event.getY();
            float difX = currentX - preX;
            float difY = currentY - preY;

            // The step is applied first and undone on an axis if it pulls an image edge inside the
            // screen. With bmpWidth 1200, dispWidth 1080 and _left -100, a drag of -30 gives -130;
            // the right edge at 1070 is less than 1080, so it reverts to -100. A drag of +150
            // gives 50 > 0, which also reverts. The whole step is undone, not clamped to the edge.
            this._left = this._left + difX;
            this._top = this._top + difY;

            // 画像が端より中央に来ないようにする
            if (( 0 < difX && 0 < this._left) || ( 0 > difX && _left + bmpWidth < dispWidth )) {
                this._left = this._left - difX;
            }

            // 画像が端より中央に来ないようにする
            if (( 0 < difY && 0 < this._top) || ( 0 > difY && _top + bmpHeight < dispHeight )) {
                this._top = this._top - difY;
            }

            preX = currentX;
            preY = currentY;

            // Repaints at once instead of waiting up to 500 ms for the draw timer.
            drawImage();
            break;
        case MotionEvent.ACTION_DOWN:
            break;
        default:
            break;
        }

        // Every touch event, including DOWN, counts as activity: it delays the fade and brings
        // back a hidden bar.
        this.preTime = this.getNow();
        LinearLayout ll = findViewById(R.id.linear_layout_preview_bottom);
        if (ll.getVisibility() == View.GONE) {
            ll.setVisibility(View.VISIBLE);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.preview, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The same three actions as the buttons; the result then comes from the default handling.
        if (itemId == R.id.menu_set_wallpaper) {
            Util.setWallpaperWithDialog(this, mHandler, currentBmp, false);
        }
        else if (itemId == R.id.menu_set_original_wallpaper) {
            Util.setWallpaperWithDialog(this, mHandler, originalBmp, false);
        }
        else if (itemId == R.id.menu_save_wallpaper) {
            Util.saveImage(this, currentBmp);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // Dialog 4 of Util.setWallpaperWithDialog, shown while the wallpaper is set
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.dialog_title_please_wait);
        progressDialog.setMessage("Setting wallpaper...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progressDialog;
    }

    @Override
    public void onBackPressed() {
        // Releases the timers and bitmaps before finishing. onDestroy calls endProcess again, and
        // the null checks make that second call do nothing.
        this.endProcess();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.endProcess();
    }

    /**
     * Each resource is released only if still set and then nulled, so repeated calls are harmless.
     * Exceptions from cancel are ignored.
     */
    private void endProcess() {
        // タイマー取り消し
        if (this.timer != null) {
            try {
                this.timer.cancel();
            } catch (Exception e) {
            }
            this.timer = null;
        }

        // タイマー取り消し
        if (this.timerForDraw != null) {
            try {
                this.timerForDraw.cancel();
            } catch (Exception e) {
            }
            this.timerForDraw = null;
        }

        // Timers are cancelled first so no new tick schedules a draw with a recycled bitmap; a draw
        // already queued finds currentBmp null and skips.
        if (currentBmp != null) {
            currentBmp.recycle();
            currentBmp = null;
        }

        if (originalBmp != null) {
            originalBmp.recycle();
            originalBmp = null;
        }
    }
}
