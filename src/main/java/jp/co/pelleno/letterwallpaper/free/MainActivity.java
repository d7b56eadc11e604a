/*
 * Shows the saved wallpapers as a list, newest first, with each row holding a thumbnail, the first
 * two texts and a checkbox, and lets the user open one for editing, create a new one, or copy and
 * delete the checked ones. Every list rebuild reads image_info and then text_info for each image,
 * and loads the thumbnail file. Checkbox state lives in chkBoxStatuses, which the adapter fills as
 * rows are bound and which the copy and delete threads read. When the editor is launched, a marker
 * or sequence number goes into editImageSeqNum, and onResume uses it to decide whether to rebuild
 * the list. Back presses are counted in the runTimes table, and the count that reaches 20 shows a
 * rating dialog instead of leaving.
 */
package jp.co.pelleno.letterwallpaper.free;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MainActivity extends ListActivity {

    /**
     * Thumbnail of the image being edited, captured by startNextActivity before the editor opens;
     * onResume compares it with the thumbnail on disk to detect a change.
     */
    private Bitmap beforeThumbnail;

    /**
     * Keyed by the image sequence number as a string, with the value telling whether that row's
     * box is checked. getView adds a false entry for each row it binds, and refresh clears the
     * table.
     */
    private final Hashtable<String, Boolean> chkBoxStatuses = new Hashtable<String, Boolean>();

    /**
     * Selects only the imgSeqNum column, so CURSOR_IMAGE_COLUMN_IDX_IMG_SEQ_NUM is 0.
     */
    private final String SQL_SELECT_IMAGE = "select imgSeqNum from image_info order by updateDateTime desc";
    private final int CURSOR_IMAGE_COLUMN_IDX_IMG_SEQ_NUM = 0;
    /**
     * The limit of 2 feeds exactly text1 and text2 of a list row, in txtSeqNum order.
     */
    private final String SQL_SELECT_TEXT = "select txt from text_info where imgSeqNum = ? order by txtSeqNum limit 2";
    private final int CURSOR_TEXT_COLUMN_IDX_TXT = 0;

    /**
     * saveRunTime deletes every row before inserting one, so this select normally sees a single
     * counter row.
     */
    private final String SQL_SELECT_RUN_TIME = "select runtime from runTimes";
    private final int CURSOR_RUN_TIME_COLUMN_IDX_RUN_TIME = 0;
    private final String SQL_DELETE_RUN_TIME = "delete from runTimes";
    private final String SQL_INSERT_RUN_TIME = "insert into runTimes (runtime) values (?)";

    // レビューダイアログを表示
    private final int DIALOG_ID_DISP_PLEASE_RATE = 0;
    // ダイアログ表示用の設定 ID
    // ワールプラコピー用プログレスバー
    private final int DIALOG_ID_PROGRESS_COPY = 1;

    // ワールプラ削除用プログレスバー
    private final int DIALOG_ID_PROGRESS_DELETE = 2;

    // 削除実行確認ダイアログ
    private final int DIALOG_ID_DISP_DELETE_OR_NOT = 3;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * worker threads run where views and dialogs may be touched.
     */
    private final Handler mHandler = new Handler();

    /**
     * Markers for editImageSeqNum: DEFAULT means nothing pending, CREATE_NEW means rebuild on the
     * next resume, and CREATE_NEW_FIRST is set when onCreate jumps straight to the creator. Any
     * other value is the sequence number of an image opened for editing.
     */
    private final int IMAGE_SEQ_NUM_DEFAULT = -999;
    private final int IMAGE_SEQ_NUM_CREATE_NEW = -1;
    private final int IMAGE_SEQ_NUM_CREATE_NEW_FIRST = -2;
    private int editImageSeqNum = IMAGE_SEQ_NUM_DEFAULT;

	/**
	 * Text parameters of the edited image as they were before the editor opened; onResume compares
	 * them with the stored ones.
	 */
	private SparseArray<TextParameter> beforeTextParamSa = new SparseArray<TextParameter>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);

		final Button btnCreateNew = findViewById(R.id.btnCreateNew);
		btnCreateNew.setOnClickListener(getBtnCreateOnClickListener());

		final Button btnCopy = findViewById(R.id.btn_copy);
		btnCopy.setOnClickListener(getBtnCopyOnClickListener());

		final Button btnDelete = findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(getBtnDeleteOnClickListener());

		final ListView listView = findViewById(android.R.id.list);
		listView.setOnItemClickListener(getListViewOnItemClickListener());

        // True only when image_info has no rows, so the creator opens at once and the list is left
        // unset here; onResume builds it later.
        if (shouldMoveToNextActivity()) {
            // DBにレコードが存在しない場合は次のActivity(CreateWallpaper)へ遷移

            // Create New Wallpaperを呼び出す
            startActivityWithCreateNew(IMAGE_SEQ_NUM_CREATE_NEW_FIRST);

        } else {
            setListView();
        }

        // バナーを表示
        final AdView adView = findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    private View.OnClickListener getBtnCreateOnClickListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                startActivityWithCreateNew(IMAGE_SEQ_NUM_CREATE_NEW);
            }
        };
    }

    /**
     * The extra is always the string "-1" whatever the flag; the flag only tells onResume how to
     * react when the user comes back.
     */
    private void startActivityWithCreateNew(final int flgImageSeqNum) {

        final Intent intent = new Intent(this, CreateWallpaper.class);
        intent.setAction(Const.ACTION_CREATE_NEW);
        intent.putExtra("imageSeqNo", "-1");

        editImageSeqNum = flgImageSeqNum;

        startActivity(intent);

    }

    private View.OnClickListener getBtnCopyOnClickListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
            	startCopy();
            }
        };
    }

	/**
	 * Only opens the confirmation dialog; the delete itself runs from that dialog's OK button.
	 */
	private View.OnClickListener getBtnDeleteOnClickListener() {

		return new View.OnClickListener() {

			@Override
			public void onClick(final View view) {

				showDialog(DIALOG_ID_DISP_DELETE_OR_NOT);

			}

		};
	}

	/**
	 * Example: a row for image 5 is tapped, so editImageSeqNum is 5 and the snapshots are taken;
	 * on return the stored texts and thumbnail are compared and the list is rebuilt only if either
	 * changed, then the state resets to DEFAULT.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (editImageSeqNum == IMAGE_SEQ_NUM_CREATE_NEW) {

			setListView();
			editImageSeqNum = IMAGE_SEQ_NUM_DEFAULT;

		} else if (editImageSeqNum == IMAGE_SEQ_NUM_CREATE_NEW_FIRST) {

			// The first onResume runs right after onCreate, before the user has left for the
			// creator, so this only turns the marker into CREATE_NEW; the following resume, on
			// return, rebuilds the list.
			editImageSeqNum = IMAGE_SEQ_NUM_CREATE_NEW;

		} else if (editImageSeqNum == IMAGE_SEQ_NUM_DEFAULT) {
			// 何もしない
		} else {

			final SparseArray<TextParameter> textParamSa = getTextParamSa(this, editImageSeqNum);
			final String imageName = Util.getImageName(editImageSeqNum) + Const.THUMBNAIL_IMAGE_NAME_FOOTER;
			final Bitmap nowThumbnail = Util.getBmp(imageName, MainActivity.this);

			if (Util.isSameTextParamSa(textParamSa, beforeTextParamSa) && Util.bmpEquals(beforeThumbnail, nowThumbnail)) {
				// 何もしない
			} else {
				setListView();
			}
			editImageSeqNum = IMAGE_SEQ_NUM_DEFAULT;
		}
	}

	/**
	 * ListViewを作り直してセットする
	 * 保存済みのワールプラが変わった場合に呼び出す
	 */
	private void setListView() {

		// Builds a new adapter on every call. A null cursor means image_info has no rows, so the
		// list is set to an empty adapter.
		final Cursor cursor = getCursor();

		if (cursor == null) {
			final ImageListAdapter adapter = new ImageListAdapter(MainActivity.this, new ArrayList<ImageInfoBean>());
	        setListAdapter(adapter);
		} else {
			final List<ImageInfoBean> list = new ArrayList<ImageInfoBean>();

			if (cursor.moveToFirst()) {

				if (cursor.getCount() > 0) {
					while (!cursor.isAfterLast()) {

						final ImageInfoBean bean = new ImageInfoBean();

						final int imageSeqNum = cursor.getInt(CURSOR_IMAGE_COLUMN_IDX_IMG_SEQ_NUM);
						bean.setImageSeqNum(imageSeqNum);

						// A second query per image; a null result means the image has no texts, so
						// text1 and text2 stay unset and getView shows blanks.
						final Cursor txtCursor = getTxtCursor(String.valueOf(imageSeqNum));

						if (txtCursor != null) {
							if (txtCursor.moveToFirst()) {

								if (cursor.getCount() > 0) {

									final String text1 = txtCursor.getString(CURSOR_TEXT_COLUMN_IDX_TXT);
									bean.setText1(text1);

									// With only one text row this moves past the end, and text2
									// stays null.
									txtCursor.moveToNext();
									if (txtCursor.isAfterLast()) {

									} else {
										final String text2 = txtCursor.getString(CURSOR_TEXT_COLUMN_IDX_TXT);
										bean.setText2(text2);
									}
								}
							}

							txtCursor.close();
						}

						// The thumbnail file name is the image name plus the footer;
						// startNextActivity, onResume and deleteWallpaper build the same name.
						final String imageName = Util.getImageName(imageSeqNum) + Const.THUMBNAIL_IMAGE_NAME_FOOTER;

						final Bitmap imageThumbNail = Util.getBmp(imageName, MainActivity.this);

						bean.setImageThumbnail(imageThumbNail);

						list.add(bean);

						cursor.moveToNext();
					}
				}
			}

			final ImageListAdapter adapter = new ImageListAdapter(MainActivity.this, list);
	        setListAdapter(adapter);
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns the cursor already positioned on its first row, or null when there are no rows, in
	 * which case the empty cursor is closed here. The caller closes a returned cursor.
	 */
	private Cursor getCursor() {
		final DbOpenHelper helper = new DbOpenHelper(MainActivity.this);
		final SQLiteDatabase db = helper.getWritableDatabase();

		try {

			// 現在のワールプラのレコードを最終更新日時の降順(最近つくったもの順)で取得
			final Cursor c = db.rawQuery(SQL_SELECT_IMAGE, null);

			if (c.moveToFirst()) {
				return c;
			} else {
				c.close();
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return null;
	}

	/**
	 * Works like getCursor, binding the sequence number as a string parameter.
	 */
	private Cursor getTxtCursor(final String imageSeqNum) {
		final DbOpenHelper helper = new DbOpenHelper(MainActivity.this);
		final SQLiteDatabase db = helper.getWritableDatabase();
		try {

			// 指定したワールプラのテキストを先頭2件まで取得
			final Cursor c = db.rawQuery(SQL_SELECT_TEXT, new String[]{imageSeqNum});

			if (c.moveToFirst()) {
				return c;
			} else {
				c.close();
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return null;
	}

    /**
     * Closes the probe cursor; only whether one came back matters.
     */
    private boolean shouldMoveToNextActivity() {

        final Cursor cursor = getCursor();

        boolean ret;
        if (cursor == null) {
            ret = true;
        } else {
            ret = false;
        }

        if (cursor != null) {
            cursor.close();
        }

        return ret;
    }

    /**
     * Edit mode passes the sequence number as an int extra. The snapshots are taken before
     * startActivity so onResume has a before-state to compare against.
     */
    private void startNextActivity(final int seqNum) {
        final Intent intent = new Intent(this, CreateWallpaper.class);
        intent.setAction(Const.ACTION_EDIT);
        intent.putExtra(Const.EXTRA_IMG_SEQ_NUM, seqNum);

        editImageSeqNum = seqNum;
        beforeTextParamSa = getTextParamSa(this, editImageSeqNum);
        final String imageName = Util.getImageName(editImageSeqNum) + Const.THUMBNAIL_IMAGE_NAME_FOOTER;
		beforeThumbnail = Util.getBmp(imageName, MainActivity.this);

        startActivity(intent);
    }

    /**
     * Copy and delete buttons are always switched together.
     */
    private void setBtnEnabled(final boolean enabled) {
        setBtnEnabled(R.id.btn_copy, enabled);
        setBtnEnabled(R.id.btn_delete, enabled);
    }

    private void setBtnEnabled(final int id, final boolean enabled) {
        final Button btn = findViewById(id);
        btn.setEnabled(enabled);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // メニューの項目を追加します
        getMenuInflater().inflate(R.menu.activity_main, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // チェックボックスがチェックされてるかどうかでコピーメニューのEnabledフラグを設定

        final MenuItem menuCopy = menu.findItem(R.id.menu_copy);
        // Hashtable.contains tests values, not keys, so this is true when at least one row is
        // checked.
        final boolean blnItemChked = chkBoxStatuses.contains(true);
        menuCopy.setEnabled(blnItemChked);

        final MenuItem menuDelete = menu.findItem(R.id.menu_delete);
        menuDelete.setEnabled(blnItemChked);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // メニューの選択時処理

        if (item.getItemId() == R.id.menu_copy) {

        	startCopy();

        } else if (item.getItemId() == R.id.menu_delete) {
        	showDialog(DIALOG_ID_DISP_DELETE_OR_NOT);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The progress dialog is shown before the thread starts. refresh is posted back through
     * mHandler because it rebuilds views and dismisses the dialog.
     */
    private void startCopy() {
        showDialog(DIALOG_ID_PROGRESS_COPY);
        // スレッドを立てる
        new Thread(new Runnable() {
            @Override
            public void run() {
                copyWallpaper();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh(DIALOG_ID_PROGRESS_COPY);
                    }
                });
            }
        }).start();
    }

    /**
     * Built by onCreateDialog for DIALOG_ID_DISP_DELETE_OR_NOT; the framework keeps and reuses it
     * on later showDialog calls.
     */
    private AlertDialog getDeleteAlertDialog() {

    	return new AlertDialog.Builder(this)
    	// ダイアログのアイコン
    	.setIcon(android.R.drawable.ic_dialog_alert)
    	// ダイアログのタイトル
    	.setTitle("Delete wallpaper?")
    	// ボタン押下時の処理
    	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int whichButton) {

    			// Same pattern as startCopy: dialog first, delete on a worker thread, refresh
    			// posted back to the main thread.
    			showDialog(DIALOG_ID_PROGRESS_DELETE);
    			// スレッドを立てる
    			new Thread(new Runnable() {

    				@Override
    				public void run() {
    					deleteWallpaper();

    					mHandler.post(new Runnable() {
    						@Override
    						public void run() {
    							refresh(DIALOG_ID_PROGRESS_DELETE);
    						}
    					});
    				}
    			}).start();
    		}
    	})
    	// キャンセルボタン押下時の処理
    	.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int whichButton) {

    		}
    	}).create();
    }

	/**
	 * Runs on the main thread after a copy or delete. Clearing the statuses drops the old
	 * selection; rows bound from here on re-add false entries through getView.
	 */
	private void refresh(final int dialogId) {
    	setListView();

        // Dialogの削除
        dismissDialog(dialogId);

        // チェックボックスの状態を元に戻す
        chkBoxStatuses.clear();

        // ボタンを非活性化
        setBtnEnabled(false);
	}

	/**
	 * Runs on a worker thread. For each checked image it takes a new sequence number, writes a new
	 * image_info row, copies the text rows, loads the original bitmap and saves it under the new
	 * name, then writes a thumbnail.
	 */
	private void copyWallpaper() {

        // A copy taken under the table's lock, so rows bound on the UI thread meanwhile can't break
        // the loop.
        @SuppressWarnings("unchecked")
        final Set<String> keyset = ((Hashtable<String, Boolean>) chkBoxStatuses.clone()).keySet();
        // key で Loop
        for (Iterator<String> ite = keyset.iterator(); ite.hasNext();) {
            final String strImageSeqNum = ite.next();

            final boolean checked = chkBoxStatuses.get(strImageSeqNum);

            if (checked) {

                final int imageSeqNum = Integer.parseInt(strImageSeqNum);

                final SparseArray<TextParameter> textParamSa = getTextParamSa(MainActivity.this, imageSeqNum);

                // The new number must exist before the info, text and bitmap saves, because they
                // are all keyed by it.
                final int newImageSeqNum = Util.getNewImgSeqNum(MainActivity.this);
                Util.saveImgInfo(MainActivity.this, newImageSeqNum);
                Util.saveTxtInfo(MainActivity.this, newImageSeqNum, textParamSa);

                final Bitmap bmp = Util.getOriginalWallpaper(MainActivity.this, imageSeqNum, Const.ACTION_EDIT);

                final String imageName = Util.getImageName(newImageSeqNum);
                Util.saveBmp(bmp, imageName, MainActivity.this);

    			Util.saveThumbnail(MainActivity.this, newImageSeqNum, bmp, Const.ACTION_CREATE_NEW);
            }
        }
	}

	/**
	 * Maps txtSeqNum to the TextParameter read from each text row. Example: texts at 0 and 1 give
	 * two entries, and an image with no texts gives one default TextParameter at key 0, so callers
	 * always get at least one entry.
	 */
	static SparseArray<TextParameter> getTextParamSa(final Context ctx, final int imageSeqNum) {
		final SparseArray<TextParameter> sa = new SparseArray<TextParameter>();

		final Cursor c = Util.getTxtParamCursor(ctx, imageSeqNum);

		if (c != null && c.moveToFirst()) {
			if (c.getCount() > 0) {
				while (!c.isAfterLast()) {

                	final int txtSeqNum = c.getInt(Const.CURSOR_TEXT_IDX_TXT_SEQ_NUM);
                	final TextParameter param = Util.getTextParam(c);

                	sa.put(txtSeqNum, param);

                    c.moveToNext();
                }
			}
		}

		// A failure while closing is ignored so the parameters already read are still returned.
		try {
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {

		}

		// cursorから詰め替えた結果、saが0件だったら新規保存用に初期値をセットしたtxtSeqNum=0のデータをセットする
		if (sa.size() == 0) {
			final int txtSeqNum = 0;
			sa.put(txtSeqNum, new TextParameter());
		}

		return sa;
	}

	/**
	 * Runs on a worker thread: for each checked image it removes the image_info and text rows,
	 * then the full-size and thumbnail files from the app's private storage.
	 */
	private void deleteWallpaper() {

        // A copy taken under the table's lock, so rows bound on the UI thread meanwhile can't break
        // the loop.
        @SuppressWarnings("unchecked")
        final Set<String> keyset = ((Hashtable<String, Boolean>) chkBoxStatuses.clone()).keySet();

        // key で Loop
        for (Iterator<String> ite = keyset.iterator(); ite.hasNext();) {

            final String strImageSeqNum = ite.next();
            final boolean checked = chkBoxStatuses.get(strImageSeqNum);

            if (checked) {
                final int imageSeqNum = Integer.parseInt(strImageSeqNum);

                // Read before the rows are deleted, because deleteTxtInfo is given these
                // parameters.
                final SparseArray<TextParameter> textParamSa = getTextParamSa(MainActivity.this, imageSeqNum);

                Util.deleteImgInfo(MainActivity.this, imageSeqNum);
                Util.deleteTxtInfo(MainActivity.this, imageSeqNum, textParamSa);

                final String imageName = Util.getImageName(imageSeqNum);
                deleteFile(imageName);

                final String thumbnailImageName = Util.getImageName(imageSeqNum) + Const.THUMBNAIL_IMAGE_NAME_FOOTER;
                deleteFile(thumbnailImageName);

            }
        }
	}

	/**
	 * ListViewのItemがクリックされたときの処理
	 * imageSeqNoをGet⇒CreateWallpaper(editモード)を起動
	 */
	private AdapterView.OnItemClickListener getListViewOnItemClickListener() {

		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {

				final TextView tv = view.findViewById(R.id.list_row_text_view_img_seq_num);
				final String strSeqNum = tv.getText().toString();

				if (!strSeqNum.equals("")) {
					final int seqNum = Integer.parseInt(strSeqNum);
					startNextActivity(seqNum);
                }

			}

		};
	}

	/**
	 * The count is saved on every back press. Example: a stored 19 becomes 20, so the rating
	 * dialog is shown and the activity stays open; at 21 and later, back behaves normally.
	 */
	@Override
	public void onBackPressed() {

		int runTime = getRunTime();

		// 起動した回数を記録(保存処理)
		runTime += 1;
		saveRunTime(runTime);

		// 20回目の場合にレビューダイアログを表示(表示処理)
		if (runTime == 20) {
			showDialog(DIALOG_ID_DISP_PLEASE_RATE);

		} else {
			// 特に何もせずそのまま終了する
			super.onBackPressed();
		}
	}

	/**
	 * Returns 0 when runTimes is empty, so the first back press stores 1.
	 */
	private int getRunTime() {

		final DbOpenHelper helper = new DbOpenHelper(MainActivity.this);
		final SQLiteDatabase db = helper.getWritableDatabase();

		Cursor c = null;
		try {

			// 記録済みの回数を取得
			c = db.rawQuery(SQL_SELECT_RUN_TIME, null);

			if (c.moveToFirst()) {
				return c.getInt(CURSOR_RUN_TIME_COLUMN_IDX_RUN_TIME);
            }

		} finally {
			if (db != null) {
				db.close();
			}

			if (c != null) {
				c.close();
			}
		}

		return 0;
	}

	/**
	 * Delete-then-insert keeps a single counter row; the count is bound as a string.
	 */
	private void saveRunTime(final int runTime) {

		final DbOpenHelper helper = new DbOpenHelper(MainActivity.this);
		final SQLiteDatabase db = helper.getWritableDatabase();

		try {
			// レコードをdelete

			SQLiteStatement st = db.compileStatement(SQL_DELETE_RUN_TIME);

			st.execute();

			if (st != null) {
				st.close();
			}

			// レコードをinsert
			st = db.compileStatement(SQL_INSERT_RUN_TIME);

			st.bindString(1, String.valueOf(runTime));

			st.execute();

			if (st != null) {
				st.close();
			}

		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Each id is created once; later showDialog calls reuse the dialog the framework kept. An
	 * unknown id gets a plain empty Dialog.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {

		Dialog d = new Dialog(this);

		if (id == DIALOG_ID_DISP_PLEASE_RATE) {
			/* カスタムレイアウトを設定 */
            d.setContentView(R.layout.dialog_review);
            String title = "I'm begging you.";
            d.setTitle(title);
            // ダイアログ以外の部分を押しても閉じないようにする
            d.setCancelable(false);

            // Both buttons end by calling finish, so the activity closes whichever one is pressed.
            final Button btnReview = d.findViewById(R.id.btnReview);
            btnReview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View arg0) {

                    final String url = "https://play.google.com/store/apps/details?id=jp.co.pelleno.letterwallpaper.free";
                    final Uri uri =Uri.parse(url);
                    // ACTION_VIEW hands the store page link to whatever app handles it, and then
                    // this activity finishes.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                    // finishしてアプリ終了
                    finish();
                }
            });

            final Button btnNotReview = d.findViewById(R.id.btnNotReview);
            btnNotReview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View arg0) {

                    // finishしてアプリ終了
                    finish();
                }
            });

            d.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(final DialogInterface dialog) {

                    // finishしてアプリ終了
                    finish();
                }
            });

		} else if (id == DIALOG_ID_PROGRESS_COPY) {
            String dialogMessage = "Copying wallpaper...";

            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(R.string.dialog_title_please_wait);
            progressDialog.setMessage(dialogMessage);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            d = progressDialog;
		} else if (id == DIALOG_ID_PROGRESS_DELETE) {
            String dialogMessage = "Deleting wallpaper...";

            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(R.string.dialog_title_please_wait);
            progressDialog.setMessage(dialogMessage);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            d = progressDialog;
		} else if (id == DIALOG_ID_DISP_DELETE_OR_NOT) {

			d = getDeleteAlertDialog();
		}

		return d;
	}

    /**
     * Resource id 0 is passed because getView inflates its own row layout and never lets the base
     * class inflate one.
     */
    private class ImageListAdapter extends ArrayAdapter<ImageInfoBean> {
    	private LayoutInflater mInflater;
    	public ImageListAdapter(Context context, List<ImageInfoBean> objects) {
    		super(context, 0, objects);
    		mInflater =
    		      (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}

        /**
         * Recycled rows keep their child views in a ViewHolder tag, so findViewById runs only when
         * a row is first inflated.
         */
        @Override
        public View getView(final int position, final View convertView0, final ViewGroup parent) {

        	ViewHolder holder;

            View convertView = convertView0;

            if(convertView == null){
                convertView = mInflater.inflate(R.layout.image_list_row, null);

                // 使い回しチェックのID控えたりする奴
                final ImageView iv = convertView.findViewById(R.id.list_row_thumbnail_image_view);

                final TextView tv1 = convertView.findViewById(R.id.list_row_text_view_1);
                final TextView tv2 = convertView.findViewById(R.id.list_row_text_view_2);

                final TextView tvSeqNum = convertView.findViewById(R.id.list_row_text_view_img_seq_num);

                final CheckBox chkBox = convertView.findViewById(R.id.list_row_chkbox);

                final Button btnEditText = convertView.findViewById(R.id.list_row_btn_edit_text);

                holder = new ViewHolder();
                holder.iv = iv;
                holder.tv1 = tv1;
                holder.tv2 = tv2;
                holder.tvSeqNum = tvSeqNum;
                holder.chkBox = chkBox;
                holder.btnEditText = btnEditText;

                convertView.setTag(holder);
            }else{
            	holder = (ViewHolder)convertView.getTag();
            }
            final ImageInfoBean bean = getItem(position);
            if(bean != null){
            	final String imageSeqNum = String.valueOf(bean.getImageSeqNum());

                final Bitmap bmp = bean.getImageThumbnail();
                holder.iv.setImageBitmap(bmp);

            	String text1 = bean.getText1();
				// Line breaks are stripped so each text fits on one row line; replaceAll treats
				// the separator as a regular expression.
				final String ls = System.getProperty("line.separator"); // 改行コードを取得
            	if (text1 != null) {
                	text1 = text1.replaceAll(ls, "");
                	holder.tv1.setText(text1);
            	} else {
            		holder.tv1.setText("");
            	}

            	String text2 = bean.getText2();

            	if (text2 != null) {
            		text2 = text2.replaceAll(ls, "");
                	holder.tv2.setText(text2);
            	} else {
            		holder.tv2.setText("");
            	}

            	final String seqNum = String.valueOf(bean.getImageSeqNum());

            	if (seqNum != null) {
                	holder.tvSeqNum.setText(seqNum);
            	} else {
            		holder.tvSeqNum.setText("");
            	}


            	// チェックボックスのリスナー
                holder.chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(
                            final CompoundButton buttonView,
                            final boolean isChecked) {

                        chkBoxStatuses.put(imageSeqNum, isChecked);

                        // The buttons are enabled as soon as any row is checked, and disabled
                        // again when none are.
                        setBtnEnabled(chkBoxStatuses.contains(true));
                    }
                });

                // スクロールした際にチェックボックスのチェックが消える問題の対策
                if (chkBoxStatuses.containsKey(imageSeqNum)) {
                	holder.chkBox.setChecked(chkBoxStatuses.get(imageSeqNum));

                } else {
                	holder.chkBox.setChecked(false);
                    // A row seen for the first time gets an explicit false entry, so the table
                    // ends up with one entry per bound row.
                    chkBoxStatuses.put(imageSeqNum, false);
                }

                // 編集ボタンのクリックリスナー
                holder.btnEditText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {

    					// Does the same as tapping the row, but takes the number straight from the
    					// bean.
    					startNextActivity(bean.getImageSeqNum());

                    }
                });

            }

            return convertView;
        }
    }

    private static class ViewHolder {

    	public ImageView iv;
    	public TextView tv1;
    	public TextView tv2;
    	public TextView tvSeqNum;
    	public CheckBox chkBox;
    	public Button btnEditText;

    }


}
